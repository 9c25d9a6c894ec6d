/*
 * Tests the helper library under Robolectric. Each test gets a freshly set-up Activity and an
 * empty calls list that the callbacks append to, so assertions can check which callbacks ran and
 * how often. Network tests start a local HTTP server and wait with AppTest.idleUntil, because
 * HttpGetTask and NewsBox deliver their results asynchronously. The other tests draw frames to
 * move animations forward, make round trips through preferences and alarm shadows, look up
 * resources by name, check speech after engine start-up, and read titles, colors and pixels back
 * from the action bar and view helpers.
 */
package de.alrera.andihelperclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import de.alrera.andihelperclasses.animations.Animations;
import de.alrera.andihelperclasses.application.ApplicationTricks;
import de.alrera.andihelperclasses.connection.DefaultHttpGetListener;
import de.alrera.andihelperclasses.connection.HttpGetData;
import de.alrera.andihelperclasses.connection.HttpGetTask;
import de.alrera.andihelperclasses.deviceinfo.DeviceInfo;
import de.alrera.andihelperclasses.newsbox.NewsBox;
import de.alrera.andihelperclasses.no.permission.notification.MyNotificationManager;
import de.alrera.andihelperclasses.prefs.MyPrefs;
import de.alrera.andihelperclasses.resources.ResourcesHelper;
import de.alrera.andihelperclasses.strings.StringReplacer;
import de.alrera.andihelperclasses.texttospeech.MyTextToSpeech;
import de.alrera.andihelperclasses.undeprecateds.ActionbarUndeprecateds;
import de.alrera.andihelperclasses.undeprecateds.MyUndeprecateds;
import de.alrera.andihelperclasses.views.ViewHelper;
import de.lorvolin.wmtippspiel.AppTest;
import de.lorvolin.wmtippspiel.R;
import standin.StandInServer;

/**
 * Native graphics mode makes drawing real, so the pixels read in cornerColor and the frames drawn
 * for the animations show actual rendering.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndiHelpersTest {
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Callbacks record strings here; comparing the whole list checks both what ran and how many
	 * times.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void animationsFadeAndCallBack() throws Exception {
		// The assertions show that the result is an AlphaAnimation of 400 ms that keeps its end
		// state.
		Animation fade = Animations.fadeAnimation(400, true, true);
		assertTrue(fade instanceof AlphaAnimation);
		assertEquals(400, fade.getDuration());
		assertTrue(fade.getFillAfter());

		FrameLayout frame = new FrameLayout(activity);
		TextView text = new TextView(activity);
		text.setVisibility(View.INVISIBLE);
		frame.addView(text);
		activity.setContentView(frame);
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// fadeIn returns a Runnable; after it runs and one frame is drawn, the hidden text is
		// visible and shows the given text.
		Animations.fadeIn(text, 400, 0, "Tor!").run();
		AppTest.drawFrames(frame, bitmap, 1);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("Tor!", text.getText().toString());

		// After two frames the new text is set; after two more the done callback has run exactly
		// once.
		Animations.fadeInOutWithBounce(text, 400, 100, new Handler(Looper.getMainLooper()), "2:1", () -> calls.add("done")).run();
		AppTest.drawFrames(frame, bitmap, 2);
		assertEquals("2:1", text.getText().toString());
		AppTest.drawFrames(frame, bitmap, 2);
		assertEquals(Arrays.asList("done"), calls);
	}

	@Test
	public void applicationTricksCountStarts() {
		// A fresh app counts zero starts, and each increment adds one.
		assertEquals(0, ApplicationTricks.getStarts(activity));
		ApplicationTricks.incrementStarts(activity);
		ApplicationTricks.incrementStarts(activity);
		assertEquals(2, ApplicationTricks.getStarts(activity));
		// The default qualifiers do not make a tablet; the next test changes this with the xlarge
		// qualifier.
		assertFalse(ApplicationTricks.isTabletDevice(activity));
	}

	@Test
	@Config(qualifiers = "xlarge-mdpi")
	public void applicationTricksKnowATablet() {
		assertTrue(ApplicationTricks.isTabletDevice(activity));
	}

	@Test
	public void httpGetTaskHandsOnLinesOrErrors() throws Exception {
		// Starts the local HTTP server whose base URL the first request uses.
		StandInServer server = StandInServer.start();
		DefaultHttpGetListener listener = new DefaultHttpGetListener() {
			@Override
			public void onDataRetrieved(HttpGetData data) {
				calls.add(Arrays.toString(data.getData()));
			}

			@Override
			public void onIOException() {
				calls.add("io");
			}
		};
		// The reply arrives as an array of lines, which Arrays.toString joins for a single
		// comparison.
		new HttpGetTask(activity, server.baseUrl() + "/tools/app/adserver.php?size=320x50", listener).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("[admob, standin-banner, 30]"), calls);
		calls.clear();
		// Binding to port 0 and closing the socket at once yields a port with no listener, so the
		// request fails and onIOException fires.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		new HttpGetTask(activity, "http://127.0.0.1:" + closed.getLocalPort() + "/", listener).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("io"), calls);

		// a reply without a body reads as an empty one
		calls.clear();
		HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Status 204 with length -1 sends the headers and no body.
		noContent.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
		noContent.start();
		new HttpGetTask(activity, "http://127.0.0.1:" + noContent.getAddress().getPort() + "/", listener).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		// Stopped without delay once the callback has arrived.
		noContent.stop(0);
		assertEquals(Arrays.asList("[]"), calls);
	}

	@Test
	public void newsBoxShowsEachItemOnce() throws Exception {
		// Only the running local server is needed; its handle is not kept.
		StandInServer.start();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Resetting makes getLatestAlertDialog show only the dialog of this round.
			ShadowAlertDialog.reset();
			NewsBox.getInstance().showNextNews(activity);
			AppTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
			// The null check allows a round in which no dialog appears.
			if (news != null) {
				titles.add(shadowOf(news).getTitle().toString());
				if (i == 0) {
					// Only the first round presses the positive button, which must start an
					// activity whose data string has the expected news prefix.
					news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					shadowOf(Looper.getMainLooper()).idle();
					assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://m.apps.example/news-"));
				}
				news.dismiss();
			}
		}
		// Three rounds give only two dialogs with different titles: each item is shown once, and
		// the third round finds none left.
		assertEquals(2, titles.size());
		assertFalse(titles.get(0).equals(titles.get(1)));
	}

	@Test
	public void notificationAlarmIsSetAndCancelled() {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadow = shadowOf(alarms);
		MyNotificationManager notifications = new MyNotificationManager();
		Intent open = new Intent("de.lorvolin.wmtippspiel.REMINDER");
		Calendar kickOff = Calendar.getInstance();
		// Five hours ahead, so the alarm lies in the future.
		kickOff.add(Calendar.HOUR, 5);
		notifications.registerNewNotification(activity, "Anpfiff", R.drawable.ic_launcher, kickOff, open);
		// The alarm fires exactly at the given time, and the message is put on the very Intent
		// that was passed in.
		assertEquals(kickOff.getTimeInMillis(), shadow.peekNextScheduledAlarm().triggerAtTime);
		assertEquals("Anpfiff", open.getStringExtra("alarm_message"));

		long before = System.currentTimeMillis();
		notifications.registerNewNotificationInXDays(activity, "Finale", R.drawable.ic_launcher, 2, open);
		long inTwoDays = shadow.peekNextScheduledAlarm().triggerAtTime - before;
		// Two days are 172,800,000 ms; a minute of slack covers the time between reading before
		// and scheduling.
		assertTrue(Math.abs(inTwoDays - 2 * 24 * 3600 * 1000L) < 60000);
		notifications.cancelNotifications(activity, open);
		// Cancelling with the same Intent removes the alarm, so none is left pending.
		assertNull(shadow.peekNextScheduledAlarm());
	}

	@Test
	public void prefsDeviceInfoAndStrings() {
		// A missing key reads as -1 unless a default is given.
		assertEquals(-1, MyPrefs.getInt(activity, "tipps", "bets"));
		assertEquals(4, MyPrefs.getInt(activity, "tipps", "bets", 4));
		assertTrue(MyPrefs.putInt(activity, "tipps", "bets", 7));
		assertEquals(7, MyPrefs.getInt(activity, "tipps", "bets"));
		// The test environment's default locale is English.
		assertEquals("en", DeviceInfo.getDisplayLanguage());
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("%NAME%", "Müller & Co");
		// Values are form-encoded as UTF-8: the umlaut becomes two percent-escaped bytes, the
		// ampersand becomes %26 and spaces become plus signs.
		assertEquals("name=M%C3%BCller+%26+Co", StringReplacer.replace("name=%NAME%", values));
	}

	@Test
	public void resourcesByName() {
		// A bare name is looked up as one of the app's drawables; the package:type/name form
		// reaches other packages and resource types.
		assertEquals(R.drawable.globe, ResourcesHelper.getresourceByString(activity, "globe"));
		assertEquals(android.R.drawable.ic_delete, ResourcesHelper.getresourceByString(activity, "android:drawable/ic_delete"));
		assertEquals(R.drawable.globe, ResourcesHelper.getresourceByString(activity, "de.lorvolin.wmtippspiel:drawable/globe"));
		assertEquals(R.string.app_name, ResourcesHelper.getresourceByString(activity, "de.lorvolin.wmtippspiel:string/app_name", 42));
		// With a default, an unknown name returns that default; without one, the lookup throws a
		// NullPointerException whose message names the resource.
		assertEquals(42, ResourcesHelper.getresourceByString(activity, "android:drawable/no_such_picture", 42));
		try {
			ResourcesHelper.getresourceByString(activity, "android:drawable/no_such_picture");
			// Reached only when no exception was thrown, which fails the test.
			throw new AssertionError("no exception");
		} catch (NullPointerException expected) {
			assertTrue(expected.getMessage().contains("no_such_picture"));
		}
	}

	@Test
	public void textToSpeechSpeaksOnceReady() {
		// the host's engine speaks German, as the class asks
		ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.GERMAN);
		// The constructor only creates the engine; speech waits for the init callback, which is
		// triggered by hand below.
		new MyTextToSpeech(activity, "Tor für Deutschland");
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reporting SUCCESS makes the class speak the text it was given.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Tor für Deutschland", shadowOf(engine).getLastSpokenText());
		// once spoken, the engine is let go
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(engine).isShutdown());
	}

	private static int cornerColor(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		// Samples the pixel two in from the top-right corner of the view drawn at its own size.
		return bitmap.getPixel(view.getWidth() - 2, 2);
	}

	@Test
	public void actionBarViewsAndNumbers() {
		// Sets the background color, title, text color and up button on the activity's action bar,
		// then reads each back from the framework objects.
		ActionbarUndeprecateds.setBackgroundColor(activity, Color.WHITE);
		ActionbarUndeprecateds.setTitle(activity, "Spielplan");
		ActionbarUndeprecateds.setTextColor(activity, Color.BLACK);
		ActionbarUndeprecateds.setBackBButtonActionbar(activity, true);
		assertEquals("Spielplan", activity.getActionBar().getTitle());
		assertEquals(Color.BLACK, ActionbarUndeprecateds.getTextView(activity).getCurrentTextColor());
		assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The action bar's container is found through its framework id name, so that its drawn
		// color can be sampled.
		View bar = activity.findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(Color.WHITE, cornerColor(bar));
		ViewHelper.setActionBarBackground(activity, "#2E7D32");
		assertEquals(Color.parseColor("#2E7D32"), cornerColor(bar));
		ViewHelper.setActionBarTextColor(activity, "#FF0000");
		assertEquals(Color.RED, ActionbarUndeprecateds.getTextView(activity).getCurrentTextColor());
		MyUndeprecateds.setTitle(activity, "Tabelle");
		assertEquals("Tabelle", activity.getActionBar().getTitle());
		MyUndeprecateds.hideActionBar(activity);
		assertFalse(activity.getActionBar().isShowing());

		ImageView flag = new ImageView(activity);
		ViewHelper.setImageSource(activity, flag, R.drawable.globe);
		MyUndeprecateds.setBackground(activity, flag, R.drawable.button_background_selector);
		assertNotNull(flag.getDrawable());
		assertNotNull(flag.getBackground());
		MyUndeprecateds.setAlpha(flag, 0.5f);
		assertEquals(0.5f, flag.getAlpha(), 0);
		// Only the y part of the offset is asserted, through getY.
		MyUndeprecateds.giveViewOffset(activity, flag, new android.graphics.Point(10, 20));
		assertEquals(20f, flag.getY(), 0);
		assertEquals(35, MyUndeprecateds.getBuildVersoin(activity));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MyUndeprecateds.getScreenWidth(activity), 0);

		// formatDouble takes two digit counts before the value: 3.14159 rounds to 3.14, the text
		// 2.5 is parsed and padded to 2.50, and text that is not a number gives an empty string.
		assertEquals("3.14", ViewHelper.formatDouble(2, 2, 3.14159));
		assertEquals("2.50", ViewHelper.formatDouble(2, 2, "2.5"));
		assertEquals("", ViewHelper.formatDouble(2, 2, "zwei"));
	}
}
