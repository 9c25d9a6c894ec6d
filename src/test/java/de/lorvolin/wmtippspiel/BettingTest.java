/*
 * Tests the betting screens: the list of match weeks, a week's match rows, and how taps on goals,
 * send and the hints that follow bets change the server's records. openWeek switches to MYBETS,
 * then to MYBETSMATCHWEEK with matchWeekID, and waits for the adapter. row builds a fresh view
 * from that adapter, so the test calls it again to read state after a change. Bets are checked in
 * the server player's bets map, keyed by match id.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.lorvolin.wmtippspiel.fragment.mybetsmatchweek.FragmentMyBetsMatchweek;
import de.lorvolin.wmtippspiel.fragment.settings.FragmentSettings;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel.FragmentTag;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BettingTest extends AppTest {

	private ListView openWeek(final MainActivity activity, int week) throws Exception {
		activity.showFragment(FragmentTag.MYBETS);
		idle();
		Bundle params = new Bundle();
		params.putInt("matchWeekID", week);
		activity.showFragment(FragmentTag.MYBETSMATCHWEEK, params);
		idle();
		final ListView list = (ListView) activity.findViewById(R.id.mybetsmatchweek_listview);
		// The result is not checked; if no adapter comes, later calls on the list fail instead.
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A new view comes from getView without a convertView, and measure with unspecified specs
		// lays it out without a parent.
		row.measure(0, 0);
		return row;
	}

	@Test
	public void myMatchweeksListAndOpenAWeek() throws Exception {
		MainActivity activity = launchRegistered();
		final ListView weeks = (ListView) activity.findViewById(R.id.mybeats_listview);
		assertTrue(idleUntil(() -> weeks.getAdapter() != null));
		View first = weeks.getAdapter().getView(0, null, weeks);
		assertEquals("1. Spieltag", text(first, R.id.mybets_tv_title));
		assertEquals("12.06. - 13.06.", text(first, R.id.mybets_tv_subtitle));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.mybets_iv_betted).getVisibility());
		// the last week has no matches, so all of them are bet on
		assertEquals(View.VISIBLE, weeks.getAdapter().getView(4, null, weeks).findViewById(R.id.mybets_iv_betted).getVisibility());

		weeks.performItemClick(first, 1, 1);
		idle();
		Fragment shown = shown(activity);
		assertTrue(shown instanceof FragmentMyBetsMatchweek);
		final ListView matches = (ListView) activity.findViewById(R.id.mybetsmatchweek_listview);
		assertTrue(idleUntil(() -> matches.getAdapter() != null));
		assertEquals("Fortaleza", text(row(matches, 0), R.id.mybetsmatchweek_tv_location));
	}

	@Test
	public void betIsCountedUpSentAndStored() throws Exception {
		MainActivity activity = launchRegistered();
		ListView list = openWeek(activity, 2);
		View row = row(list, 0);
		assertEquals("Brasilien", text(row, R.id.mybetsmatchweek_tv_name_teamA));
		assertEquals("Mexiko", text(row, R.id.mybetsmatchweek_tv_name_teamB));
		assertEquals("-", text(row, R.id.mybetsmatchweek_tv_teamA_goals));
		assertEquals(View.GONE, row.findViewById(R.id.mybetsmatchweek_bt_send).getVisibility());
		assertFalse(text(row, R.id.mybetsmatchweek_tv_date).isEmpty());
		assertFalse(text(row, R.id.mybetsmatchweek_tv_time).isEmpty());

		// the first tap sets 0:0, then each tap counts a team's goals up, and 9 wraps to 0
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.mybetsmatchweek_rl_teamA_goals).performClick();
		}
		row.findViewById(R.id.mybetsmatchweek_rl_teamB_goals).performClick();
		// Traced: the first A tap gives 0:0, two more give 2:0, and the B tap gives 2:1.
		assertEquals("2", text(row, R.id.mybetsmatchweek_tv_teamA_goals));
		// A fresh row is read because the send button shows only once goals are set.
		row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mybetsmatchweek_bt_send).getVisibility());
		for (int i = 0; i < 9; i++) {
			row.findViewById(R.id.mybetsmatchweek_rl_teamB_goals).performClick();
		}
		// From B = 1, eight taps reach 9 and the ninth wraps to 0; the next tap makes it 1 again,
		// so 2:1 is sent.
		assertEquals("0", text(row, R.id.mybetsmatchweek_tv_teamB_goals));
		row.findViewById(R.id.mybetsmatchweek_rl_teamB_goals).performClick();

		row.findViewById(R.id.mybetsmatchweek_bt_send).performClick();
		// The progress bar shows while the bet is in flight. After the reply, send turns INVISIBLE
		// and the bar GONE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mybetsmatchweek_pb_send).getVisibility());
		final StandInServer.Player me = me(activity);
		assertTrue(idleUntil(() -> "2:1".equals(me.bets.get(5))));
		final ListView sent = list;
		assertTrue(idleUntil(() -> row(sent, 0).findViewById(R.id.mybetsmatchweek_bt_send).getVisibility() == View.INVISIBLE));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.mybetsmatchweek_pb_send).getVisibility());

		list = openWeek(activity, 2);
		assertEquals("2", text(row(list, 0), R.id.mybetsmatchweek_tv_teamA_goals));
		assertEquals("1", text(row(list, 0), R.id.mybetsmatchweek_tv_teamB_goals));
	}

	@Test
	public void startedMatchesCannotBeSentAndEmptyWeekShowsNoContent() throws Exception {
		MainActivity activity = launchRegistered();
		ListView list = openWeek(activity, 1);
		assertFalse(row(list, 0).findViewById(R.id.mybetsmatchweek_bt_send).isEnabled());
		View playing = row(list, 3);
		assertEquals(View.VISIBLE, playing.findViewById(R.id.mybetsmatchweek_ll_playing).getVisibility());
		assertEquals(View.GONE, playing.findViewById(R.id.mybetsmatchweek_bt_send).getVisibility());

		openWeek(activity, 5);
		final View noContent = activity.findViewById(R.id.mybetsmatchweek_no_content);
		assertTrue(idleUntil(() -> noContent.getVisibility() == View.VISIBLE));
	}

	@Test
	public void koBetShowsEndResultHint() throws Exception {
		MainActivity activity = launchRegistered();
		ListView list = openWeek(activity, 4);
		View row = row(list, 0);
		row.findViewById(R.id.mybetsmatchweek_rl_teamA_goals).performClick();
		row.findViewById(R.id.mybetsmatchweek_bt_send).performClick();
		assertEquals(activity.getString(R.string.bet_on_endresult), ShadowToast.getTextOfLatestToast());
		final StandInServer.Player me = me(activity);
		assertTrue(idleUntil(() -> "0:0".equals(me.bets.get(13))));
	}

	@Test
	public void refusedBetShowsTheServersMessage() throws Exception {
		MainActivity activity = launchRegistered();
		ListView list = openWeek(activity, 3);
		View row = row(list, 0);
		row.findViewById(R.id.mybetsmatchweek_rl_teamA_goals).performClick();
		// The state is changed after the tap, so the app still offers sending and the server
		// refuses with its own message. finally restores the state for the other tests sharing the
		// server.
		server.setMatchState(9, "playing");
		try {
			row.findViewById(R.id.mybetsmatchweek_bt_send).performClick();
			assertTrue(idleUntil(() -> "Das Spiel hat schon begonnen.".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			server.setMatchState(9, "new");
		}
	}

	@Test
	public void everyThirdBetHintsAtThePasswordAndLaterBetsAskForARating() throws Exception {
		final MainActivity activity = launchRegistered();
		ListView list = openWeek(activity, 3);
		for (int bet = 1; bet <= 7; bet++) {
			// bet % 4 cycles the rows 1, 2, 3, 0, 1, 2, 3, so rows are bet on again with one more
			// goal.
			View row = row(list, bet % 4);
			row.findViewById(R.id.mybetsmatchweek_rl_teamA_goals).performClick();
			row.findViewById(R.id.mybetsmatchweek_bt_send).performClick();
			idle();
			Fragment hint = activity.getSupportFragmentManager().findFragmentByTag("NotificationChangePW");
			assertEquals("bet " + bet, bet % 3 == 0, hint != null && hint.isVisible());
			if (bet == 6) {
				((Button) hint.getView().findViewById(R.id.notification_bt_ok)).performClick();
				idle();
				assertTrue(shown(activity) instanceof FragmentSettings);
				list = openWeek(activity, 3);
			} else if (hint != null) {
				((Button) hint.getView().findViewById(R.id.notification_bt_cancel)).performClick();
				idle();
			}
		}
		AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(rating);
		assertTrue(rating.isShowing());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		// Registering an activity for the store intent before the click lets the started intent be
		// read back and checked.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(market.getData(), opened.getData());
	}
}
