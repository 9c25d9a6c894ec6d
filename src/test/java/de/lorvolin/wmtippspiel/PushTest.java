/*
 * Tests for push messages. push imitates the platform's delivery by broadcasting a RECEIVE intent
 * to the app's package, then returns the notification the app posted under its id, or null.
 * message builds the payload and adds type and matchweekID only when a type is given. The tests
 * cover sending the push token to the server once, the posted notification's fields, and where a
 * tap on it leads, both into a running activity and at a fresh start.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.lorvolin.wmtippspiel.fragment.mybetsmatchweek.FragmentMyBetsMatchweek;
import de.lorvolin.wmtippspiel.fragment.scoreweek.FragmentScoreWeek;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	/** Delivers a push as the GCM service does: a broadcast of its receive intent. */
	private static Notification push(Bundle extras) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// GCM's receive intents carry the receiving package as their category, so the app's
		// receiver sees the same intent here.
		receive.addCategory(context.getPackageName());
		receive.putExtras(extras);
		context.sendBroadcast(receive);
		// Idles so that the receiver's work, including posting the notification, has run before it
		// is read.
		idle();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// null when the app posted nothing under this id.
		return shadowOf(notifications).getNotification(188);
	}

	private static Bundle message(String type, String matchweekID) {
		Bundle extras = new Bundle();
		extras.putString("message", "Anpfiff!");
		extras.putString("title", "1. Spieltag");
		extras.putString("sound", "anpfiff.mp3");
		extras.putString("ticker", "Gleich geht es los");
		if (type != null) {
			extras.putString("type", type);
			extras.putString("matchweekID", matchweekID);
		}
		return extras;
	}

	@Test
	public void registrationSendsThePushTokenOnce() throws Exception {
		final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// The result is unchecked; the wait lets registration finish before the player's push
		// token is looked up.
		idleUntil(() -> first.get().getNetwork().getAccesToken() != null);
		final StandInServer.Player me = me(first.get());
		// The player's record on the server gets its pushToken only once the app has sent it.
		assertTrue(idleUntil(() -> me.pushToken != null));
		assertTrue(me.pushToken.startsWith("APA91-"));
		// The expiry saved with the push registration must lie in the future.
		long expiry = first.get().getPreferences(Activity.MODE_PRIVATE).getLong("gcm_server_expiration_time", 0);
		assertTrue(expiry > System.currentTimeMillis());
		first.pause().stop().destroy();

		// The clock moves on, so a second registration would save a different expiry; an equal
		// value proves the second start sent nothing.
		Thread.sleep(5);
		MainActivity second = launch(new Intent());
		idle();
		assertEquals(expiry, second.getPreferences(Activity.MODE_PRIVATE).getLong("gcm_server_expiration_time", 0));
	}

	@Test
	public void pushPostsNotificationUnlessAnErrorType() throws Exception {
		// A bet push for week 2; title, text, ticker and sound all end up on the notification.
		Notification notification = push(message("bet", "2"));
		assertEquals("1. Spieltag", shadowOf(notification).getContentTitle());
		assertEquals("Anpfiff!", shadowOf(notification).getContentText());
		assertEquals("Gleich geht es los", notification.tickerText);
		// The sound name maps to the raw resource of the same name, given as an android.resource
		// URI built from the package and the resource id.
		assertEquals(Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.anpfiff), notification.sound);

		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Cleared first, so the null checks below prove that the error pushes posted nothing and
		// did not just find the earlier notification.
		Bundle error = message("bet", "2");
		error.putString("message_type", "send_error");
		assertNull(push(error));
		error.putString("message_type", "deleted_messages");
		assertNull(push(error));
	}

	@Test
	public void tapOpensTheNamedScreenWhileRunningAndAtStart() throws Exception {
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		idleUntil(() -> running.get().getNetwork().getAccesToken() != null);
		// The tap intent is taken from the notification's PendingIntent and delivered as a new
		// intent to the running activity.
		Intent tap = shadowOf(push(message("bet", "2")).contentIntent).getSavedIntent();
		running.newIntent(tap);
		idle();
		assertTrue(shown(running.get()) instanceof FragmentMyBetsMatchweek);
		final ListView bets = (ListView) running.get().findViewById(R.id.mybetsmatchweek_listview);
		assertTrue(idleUntil(() -> bets.getAdapter() != null && "Fortaleza".equals(text(bets.getAdapter().getView(0, null, bets), R.id.mybetsmatchweek_tv_location))));

		// Taken before the activity is destroyed, then used to start a fresh one, which must open
		// week 1's scores.
		Intent score = shadowOf(push(message("score", "1")).contentIntent).getSavedIntent();
		running.pause().stop().destroy();
		MainActivity started = launch(score);
		assertTrue(shown(started) instanceof FragmentScoreWeek);
		final ListView scores = (ListView) started.findViewById(R.id.mybeats_listview);
		assertTrue(idleUntil(() -> scores.getAdapter() != null && "1. Spieltag".equals(text(scores, R.id.myscore_week_header_tv_header))));

		// With no type and only a url, the tap opens a view intent for that url.
		Bundle link = message(null, null);
		link.putString("url", "http://m.apps.example/news-1.htm");
		Intent browser = shadowOf(push(link).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://m.apps.example/news-1.htm"), browser.getData());
	}
}
