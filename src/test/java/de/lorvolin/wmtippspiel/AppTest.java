/*
 * Starts one StandInServer per test class and drives MainActivity through drawer taps, clicks and
 * synthetic touch events. App requests are answered off the main thread and delivered through the
 * main looper. The waits therefore alternate running that looper's queue with short real sleeps.
 * idleUntil returns false on timeout rather than throwing, so callers assert on its result.
 */
package de.lorvolin.wmtippspiel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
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
	/**
	 * Set once per class by startServer, so the players and recorded requests it keeps carry over
	 * between that class's tests.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	protected static MainActivity launch(Intent intent) throws Exception {
		// setup takes the activity through create, start and resume and makes it visible; the idle
		// then lets the first start's requests come back.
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
		// Looks the record up by the current access token, so after a token change it returns
		// whichever player the new token belongs to.
		return server.player(activity.getNetwork().getAccesToken());
	}

	/** Taps a drawer entry as the user does. */
	protected static void drawer(MainActivity activity, int position) throws Exception {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_listView);
		// performItemClick needs a row view, built here from the adapter for position because the
		// list may not have laid out its rows; the id passed is the position.
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	protected static Fragment shown(MainActivity activity) {
		// The fragment in main_frame, the screen the drawer last selected.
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
		// The view must be attached to a window: a detached view has a null mAttachInfo, and
		// getClass below then throws.
		Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
		attachInfoField.setAccessible(true);
		Object attachInfo = attachInfoField.get(view);
		Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		for (int i = 0; i < frames; i++) {
			drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
			view.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idle();
			// No wait follows the last frame, so frames frames span frames minus one seconds;
			// three frames are drawn at 0, 1 and 2 seconds.
			if (i < frames - 1) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
		}
	}

	/** A short tap, as the user gives it. */
	public static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, at the same point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Two fingers at x, one above the other around y, move apart until a pinch begins, then lift. */
	public static void pinchBegins(View view, float x, float y) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		long t = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the second
		// finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second,
				MotionEvent.ACTION_UP};
		// Each finger's distance from y per event: the fingers start 200 pixels apart and move to
		// 240.
		float[] spread = {100, 100, 120, 120, 120};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			coords[0].x = coords[1].x = x;
			coords[0].y = y - spread[i];
			coords[1].y = y + spread[i];
			// Down and up carry only the first finger, the three events between them carry both,
			// and the events are 20 ms apart.
			int pointers = i == 0 || i == 4 ? 1 : 2;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/** Runs the main looper until the condition holds, at most about ten seconds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of idling and a 20 ms sleep give the ten-second limit. The condition is
		// checked after each idle, so one already true returns after the first round.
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
		// 25 rounds of idling and 20 ms sleeps give background replies about half a second to
		// arrive and be handled.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
