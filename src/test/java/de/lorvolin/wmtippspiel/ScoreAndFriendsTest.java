/*
 * Tests of the score, ranking, friends and profile screens against the server. The current
 * player's bets and friends are changed directly through me(activity), before or during a test.
 * list waits until a list view exists and has its adapter, rows strips a header or footer wrapper
 * so indexes count data rows, and dialogView returns a dialog fragment's view only while that
 * dialog is shown. Several checks read the server's request log or the latest toast to see what
 * the app did.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import com.facebook.AppEventsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.lorvolin.wmtippspiel.fragment.freinds.FragmentFriends;
import de.lorvolin.wmtippspiel.fragment.profile.FragmentProfile;
import de.lorvolin.wmtippspiel.fragment.score.FragmentScore;
import de.lorvolin.wmtippspiel.fragment.scoreweek.FragmentScoreWeek;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel.FragmentTag;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreAndFriendsTest extends AppTest {

	private static ListView list(final MainActivity activity, final int id) throws Exception {
		// The wait's result is not checked; if it times out, the cast below may yield null or a
		// list without an adapter, and the test fails at its first use.
		idleUntil(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null);
		return (ListView) activity.findViewById(id);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// ListView wraps its adapter once headers or footers are added; unwrapping keeps position
		// 0 as the first data row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View dialogView(MainActivity activity, String tag) {
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// null when the tag is unknown or the dialog is not shown yet, so a caller then fails on
		// its next call.
		return dialog != null && dialog.isVisible() ? dialog.getView() : null;
	}

	@Test
	public void myScoreAndAWeeksScore() throws Exception {
		MainActivity activity = launchRegistered();
		StandInServer.Player me = me(activity);
		// Two bets, keyed 1 and 3, are put on the server before the screen loads them.
		me.bets.put(1, "3:1");
		me.bets.put(3, "0:4");
		drawer(activity, 2);
		assertTrue(shown(activity) instanceof FragmentScore);
		ListView weeks = list(activity, R.id.myscore_listview);
		View first = rows(weeks).getView(0, null, weeks);
		assertEquals("1. Spieltag", text(first, R.id.myscore_tv_week));
		// Week 1 scores 3 + 0 + 2 = 5, from the exact bet, the missing bet and the other bet; the
		// footer's total is the same because only this week counts.
		assertEquals("5 Pkt.", text(first, R.id.myscore_tv_points));
		assertEquals("5 Pkt.", text(weeks, R.id.myscore_footer_tv_total_points));

		weeks.performItemClick(first, 0, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentScoreWeek);
		ListView matches = list(activity, R.id.mybeats_listview);
		assertEquals("1. Spieltag", text(matches, R.id.myscore_week_header_tv_header));
		View exact = rows(matches).getView(0, null, matches);
		assertEquals("3:1", text(exact, R.id.myscore_week_item_score));
		assertEquals(activity.getString(R.string.my_bet) + " 3:1", text(exact, R.id.myscore_week_item_tv_mybet));
		assertEquals("+3 Pkt.", text(exact, R.id.myscore_week_item_tv_points));
		View noBet = rows(matches).getView(1, null, matches);
		assertEquals(activity.getString(R.string.no_bet), text(noBet, R.id.myscore_week_item_tv_mybet));
		assertEquals("0 Pkt.", text(noBet, R.id.myscore_week_item_tv_points));
		assertEquals("+2 Pkt.", text(rows(matches).getView(2, null, matches), R.id.myscore_week_item_tv_points));
		// The fourth match has no score yet.
		assertEquals("Noch nicht gewertet", text(rows(matches).getView(3, null, matches), R.id.myscore_week_item_tv_points));
		assertEquals("5 Pkt.", text(matches, R.id.myscore_footer_tv_total_points));
		View explanation = matches.findViewById(R.id.myscore_week_ll_explanation);
		assertEquals(View.GONE, explanation.getVisibility());
		matches.findViewById(R.id.myscore_week_iv_questionmark).performClick();
		// Running the looper for a second lets the expand animation finish before the height is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, explanation.getVisibility());
		// Expanded to 350 here; the second click collapses it back to 0.
		assertEquals(350, explanation.getLayoutParams().height);
		assertTrue(text(explanation, R.id.myscore_week_0points).startsWith("So gibt es Punkte:"));
		matches.findViewById(R.id.myscore_week_iv_questionmark).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, explanation.getLayoutParams().height);
		// matches not played yet are pending
		activity.onBackPressed();
		idle();
		// Opening week 2 through the matchWeek argument shows its unplayed matches as pending.
		Bundle week2 = new Bundle();
		week2.putInt("matchWeek", 2);
		activity.showFragment(FragmentTag.MYSCOREWEEK, week2);
		idle();
		ListView pending = list(activity, R.id.mybeats_listview);
		assertEquals("Ausstehend", text(rows(pending).getView(0, null, pending), R.id.myscore_week_item_tv_points));
	}

	@Test
	public void rankingsOpenAPlayersScoresAndAddHimAsFriend() throws Exception {
		MainActivity activity = launchRegistered();
		StandInServer.Player me = me(activity);
		drawer(activity, 3);
		ListView ranks = list(activity, R.id.layout_list_list);
		View top = rows(ranks).getView(0, null, ranks);
		assertEquals("1.", text(top, R.id.ranklist_tv_rank));
		assertEquals("Kaiser", text(top, R.id.ranklist_tv_name));
		// The top row is rank 1 with 4 points.
		assertEquals("4" + activity.getString(R.string.points_short), text(top, R.id.ranklist_tv_points));
		// The player's own row carries the "you" suffix and must appear somewhere in the list.
		boolean ownRow = false;
		for (int i = 0; i < rows(ranks).getCount(); i++) {
			ownRow |= text(rows(ranks).getView(i, null, ranks), R.id.ranklist_tv_name).equals(me.username + " " + activity.getString(R.string.you));
		}
		assertTrue(ownRow);

		ranks.performItemClick(top, 0, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentScore);
		assertEquals(activity.getString(R.string.title_myscore) + ": Kaiser", ((FragmentScore) shown(activity)).getTitle());
		ListView weeks = list(activity, R.id.myscore_listview);
		assertEquals("4 Pkt.", text(weeks, R.id.myscore_footer_tv_total_points));
		// The request log shows that the score was fetched for the clicked player, id 1, and not
		// for the current player.
		assertTrue(server.requests.contains("GET /api/v1/1/score"));

		// The menu item adds the shown player; confirming the dialog stores player 1 as a friend
		// on the server.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_friend_add));
		idle();
		View question = dialogView(activity, "AddFriend");
		question.findViewById(R.id.delete_freind_bt_yes).performClick();
		assertTrue(idleUntil(() -> me.friends.contains(1)));

		weeks.performItemClick(rows(weeks).getView(0, null, weeks), 0, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentScoreWeek);
		ListView matches = list(activity, R.id.mybeats_listview);
		// The clicked player's own bet is shown, read from that player's week 1 score.
		assertEquals(activity.getString(R.string.my_bet) + " 2:1", text(rows(matches).getView(0, null, matches), R.id.myscore_week_item_tv_mybet));
		assertTrue(server.requests.contains("GET /api/v1/1/score/1"));
	}

	@Test
	public void friendsAddByNameInviteAndDelete() throws Exception {
		MainActivity activity = launchRegistered();
		final StandInServer.Player me = me(activity);
		drawer(activity, 4);
		assertTrue(shown(activity) instanceof FragmentFriends);
		final ListView friends = list(activity, R.id.layout_list_list);
		// No friends at the start.
		assertEquals(0, friends.getAdapter().getCount());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_friend_add));
		idle();
		dialogView(activity, "AddFriend").findViewById(R.id.add_friend_ll_invite_mail).performClick();
		// The mail invite starts a chooser whose wrapped intent's text names the current player,
		// and it logs an invite_mail event.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(me.username));
		assertTrue(AppEventsLogger.getLoggedEvents().contains("invite_mail"));

		dialogView(activity, "AddFriend").findViewById(R.id.add_friend_ll_addfriend).performClick();
		idle();
		// Adding by name opens a second dialog under its own tag, which uses the nickname layout's
		// field and save button.
		View byName = dialogView(activity, "ADD_FRIEND");
		((EditText) byName.findViewById(R.id.changenick_et_nick)).setText("Niemand");
		byName.findViewById(R.id.changenick_bt_save).performClick();
		// An unknown name gives an error toast and adds nobody.
		assertTrue(idleUntil(() -> "Diesen Spieler gibt es nicht.".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) byName.findViewById(R.id.changenick_et_nick)).setText("Bomber");
		byName.findViewById(R.id.changenick_bt_save).performClick();
		// A known name adds player 2 both on the server and to the list.
		assertTrue(idleUntil(() -> friends.getAdapter().getCount() == 1));
		assertTrue(me.friends.contains(2));
		assertEquals(activity.getString(R.string.friend_added), ShadowToast.getTextOfLatestToast());

		View bomber = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bomber", text(bomber, R.id.ranklist_tv_name));
		// Long-pressing the row asks to delete; confirming removes player 2 from both the list and
		// the server.
		friends.getOnItemLongClickListener().onItemLongClick(friends, bomber, 0, 0);
		idle();
		dialogView(activity, "DeleteFriend").findViewById(R.id.delete_freind_bt_yes).performClick();
		assertTrue(idleUntil(() -> friends.getAdapter().getCount() == 0));
		assertFalse(me.friends.contains(2));
	}

	@Test
	public void profileShowsRanksAndAddsAFriend() throws Exception {
		MainActivity activity = launchRegistered();
		final StandInServer.Player me = me(activity);
		// Made a friend before the screen opens, so the friends list has one row to open.
		me.friends.add(1);
		drawer(activity, 4);
		ListView friends = list(activity, R.id.layout_list_list);
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentProfile);
		final View profile = shown(activity).getView();
		// The profile loads asynchronously; its points, overall rank and friends rank are read
		// once the name appears.
		assertTrue(idleUntil(() -> text(profile, R.id.profile_tv_name).equals("Kaiser")));
		assertEquals("4", text(profile, R.id.profile_tv_points));
		assertEquals("1", text(profile, R.id.profile_tv_rank));
		assertEquals("1", text(profile, R.id.profile_tv_freindsrank));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_tr_freindsrank).getVisibility());
		// a friend's profile offers to remove the friend
		assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_ib_addfriend).getVisibility());
		// On a friend's profile the button removes the friend, which the toast and the server
		// confirm.
		profile.findViewById(R.id.profile_ib_addfriend).performClick();
		final String deleted = activity.getString(R.string.friend_deleted);
		assertTrue(idleUntil(() -> deleted.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(me.friends.contains(1));

		Bundle libero = new Bundle();
		libero.putInt("userID", 3);
		activity.showFragment(FragmentTag.MYBETS);
		idle();
		// Player 3 is not a friend; the profile is opened for that player through the userID
		// argument.
		activity.showFragment(FragmentTag.PROFILE, libero);
		idle();
		final View other = shown(activity).getView();
		assertTrue(idleUntil(() -> text(other, R.id.profile_tv_name).equals("Libero")));
		// Without friendship the friends-rank row is hidden, and the button adds the player
		// instead.
		assertEquals(View.GONE, other.findViewById(R.id.profile_tr_freindsrank).getVisibility());
		other.findViewById(R.id.profile_ib_addfriend).performClick();
		final String added = activity.getString(R.string.friend_added);
		assertTrue(idleUntil(() -> added.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(me.friends.contains(3));
	}
}
