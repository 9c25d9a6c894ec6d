package de.lorvolin.wmtippspiel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Starts the stand-in servers and the app as its launcher does, and waits for answers. */
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	protected static MainActivity launch(Intent intent) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Closes the dialogs a test left open: the helper libraries' boxes keep theirs across tests. */
	@After
	public void closeDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	/** Launches the app and waits until its first start has registered a player. */
	protected static MainActivity launchRegistered() throws Exception {
		final MainActivity activity = launch(new Intent());
		if (!idleUntil(() -> activity.getNetwork().getAccesToken() != null)) {
			throw new AssertionError("no account registered");
		}
		return activity;
	}

	/** The stand-in's record of the player that uses the app. */
	protected static StandInServer.Player me(MainActivity activity) {
		return server.player(activity.getNetwork().getAccesToken());
	}

	/** Taps a drawer entry as the user does. */
	protected static void drawer(MainActivity activity, int position) throws Exception {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_listView);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	protected static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Draws a view's frames a second apart. View animations start at their first drawing and run
	 * on the window's drawing time, which only a real frame sets: it is set here before each.
	 */
	public static void drawFrames(View view, Bitmap bitmap, int frames) throws Exception {
		Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
		attachInfoField.setAccessible(true);
		Object attachInfo = attachInfoField.get(view);
		Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		for (int i = 0; i < frames; i++) {
			drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
			view.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idle();
			if (i < frames - 1) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
		}
	}

	/** Runs the main looper until the condition holds, at most about ten seconds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets the requests in flight finish. */
	public static void idle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
