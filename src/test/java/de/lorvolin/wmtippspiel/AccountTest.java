/*
 * Drives the account settings of MainActivity against the shared StandInServer. Each test launches
 * a registered app, opens a dialog from the settings screen, types into its fields and taps save,
 * then checks the latest toast, the server's player record and the drawer's name. Local input
 * errors are asserted straight after the click without idling. Server replies go through
 * toastSays, which runs the looper until the toast matches. The server is started once per class,
 * so passwords and nicknames set by one test stay on it for the next.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.lorvolin.wmtippspiel.dialogs.DialogLogin;
import de.lorvolin.wmtippspiel.dialogs.DialogLoginError;
import de.lorvolin.wmtippspiel.fragment.settings.FragmentSettings;
import de.lorvolin.wmtippspiel.user.HashPassword;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Drawer entry 5 must lead to FragmentSettings before the button is tapped. If the dialog
	 * under tag is missing or hidden, dialog returns null and getView throws a
	 * NullPointerException.
	 */
	private static View openDialog(MainActivity activity, int button, String tag) throws Exception {
		drawer(activity, 5);
		assertTrue(shown(activity) instanceof FragmentSettings);
		shown(activity).getView().findViewById(button).performClick();
		idle();
		return dialog(activity, tag).getView();
	}

	/**
	 * Returns the fragment only while it is visible, so a dismissed dialog the manager still holds
	 * counts as closed; tests wait for null to know a dialog went away.
	 */
	private static Fragment dialog(MainActivity activity, String tag) {
		Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog != null && dialog.isVisible() ? dialog : null;
	}

	private static void type(View dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void toastSays(final String text) throws Exception {
		// The expected text doubles as the assertion message, so a failure names the toast that
		// never came.
		assertTrue(text, idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static String drawerName(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.drawer_name)).getText().toString();
	}

	/**
	 * Writes the hash of password straight onto the server's record for player id, so a login with
	 * it can be tried against a known account. The returned object is the server's own record,
	 * which later assertSame calls compare against.
	 */
	private static StandInServer.Player withPassword(int id, String password) {
		StandInServer.Player player = server.player(id);
		player.passwordHash = HashPassword.getHashPassword(password);
		return player;
	}

	@Test
	public void logInWithNicknameAndPassword() throws Exception {
		final MainActivity activity = launchRegistered();
		final StandInServer.Player kaiser = withPassword(1, "kaiser1");
		View login = openDialog(activity, R.id.settings_bt_login, "Login");
		type(login, R.id.login_et_nick, "Ka");
		login.findViewById(R.id.login_bt_save).performClick();
		assertEquals(activity.getString(R.string.error_nick_too_short), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_et_nick, "Kaiser");
		type(login, R.id.login_et_pw, "falsch");
		login.findViewById(R.id.login_bt_save).performClick();
		toastSays(activity.getString(R.string.error_login));
		assertNotNull(dialog(activity, "Login"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_bt_save).getVisibility());
		assertTrue(login.findViewById(R.id.login_bt_save).isEnabled());

		type(login, R.id.login_et_pw, "kaiser1");
		login.findViewById(R.id.login_bt_save).performClick();
		toastSays(activity.getString(R.string.login_succes));
		// Holds because me looks the player up by the app's current access token, which the login
		// has replaced.
		assertSame(kaiser, me(activity));
		// Closing the dialog and renaming the drawer happen in later looper work, hence the wait
		// rather than a plain assertion.
		assertTrue(idleUntil(() -> dialog(activity, "Login") == null && drawerName(activity).equals("Kaiser")));
	}

	@Test
	public void loginErrorDialogLogsIn() throws Exception {
		final MainActivity activity = launchRegistered();
		final StandInServer.Player kaiser = withPassword(1, "kaiser1");
		server.failNext(505);
		drawer(activity, 3);
		assertTrue(idleUntil(() -> dialog(activity, "Login") instanceof DialogLoginError));
		DialogFragment error = (DialogFragment) dialog(activity, "Login");
		assertFalse(error.isCancelable());
		type(error.getView(), R.id.login_et_nick, "Kaiser");
		type(error.getView(), R.id.login_et_pw, "kaiser1");
		error.getView().findViewById(R.id.login_bt_save).performClick();
		toastSays(activity.getString(R.string.login_succes));
		assertSame(kaiser, me(activity));
		assertTrue(idleUntil(() -> dialog(activity, "Login") == null));
	}

	@Test
	public void changeNickname() throws Exception {
		final MainActivity activity = launchRegistered();
		final StandInServer.Player me = me(activity);
		View nick = openDialog(activity, R.id.settings_bt_change_nick, "ChangeNick");
		type(nick, R.id.changenick_et_nick, "abc");
		nick.findViewById(R.id.changenick_bt_save).performClick();
		assertEquals(activity.getString(R.string.error_nick_too_short), ShadowToast.getTextOfLatestToast());
		type(nick, R.id.changenick_et_nick, me.username);
		nick.findViewById(R.id.changenick_bt_save).performClick();
		assertEquals(activity.getString(R.string.error_same_nick), ShadowToast.getTextOfLatestToast());

		type(nick, R.id.changenick_et_nick, "Torjaeger" + me.id);
		nick.findViewById(R.id.changenick_bt_save).performClick();
		toastSays(activity.getString(R.string.nick_changed));
		assertEquals("Torjaeger" + me.id, me.username);
		assertTrue(idleUntil(() -> drawerName(activity).equals(me.username)));
		assertEquals(me.username, text(shown(activity).getView(), R.id.settings_tv_nick));
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		final MainActivity activity = launchRegistered();
		final StandInServer.Player me = me(activity);
		String oldToken = activity.getNetwork().getAccesToken();
		View pw = openDialog(activity, R.id.settings_bt_change_password, "ChangePW");
		type(pw, R.id.changepw_et_pw1, "geheim1");
		type(pw, R.id.changenick_et_pw2, "geheim2");
		pw.findViewById(R.id.changepw_bt_save).performClick();
		assertEquals(activity.getString(R.string.error_pws_do_not_match), ShadowToast.getTextOfLatestToast());
		type(pw, R.id.changepw_et_pw1, "abc");
		type(pw, R.id.changenick_et_pw2, "abc");
		pw.findViewById(R.id.changepw_bt_save).performClick();
		assertEquals(activity.getString(R.string.error_pw_too_short), ShadowToast.getTextOfLatestToast());

		type(pw, R.id.changepw_et_pw1, "geheim1");
		type(pw, R.id.changenick_et_pw2, "geheim1");
		pw.findViewById(R.id.changepw_bt_save).performClick();
		toastSays(activity.getString(R.string.pw_changed));
		assertEquals(HashPassword.getHashPassword("geheim1"), me.passwordHash);
		assertNotEquals(oldToken, activity.getNetwork().getAccesToken());
		assertSame(me, me(activity));
		assertTrue(activity.getSharedPreferences(Settings.PREFS, Context.MODE_PRIVATE).getBoolean(Settings.PREF_HAS_CHANGED_PW, false));

		View login = openDialog(activity, R.id.settings_bt_login, "Login");
		type(login, R.id.login_et_nick, me.username);
		type(login, R.id.login_et_pw, "geheim1");
		login.findViewById(R.id.login_bt_save).performClick();
		toastSays(activity.getString(R.string.login_succes));

		// the dialog is left while the change runs
		pw = openDialog(activity, R.id.settings_bt_change_password, "ChangePW");
		type(pw, R.id.changepw_et_pw1, "geheim2");
		type(pw, R.id.changenick_et_pw2, "geheim2");
		pw.findViewById(R.id.changepw_bt_save).performClick();
		((DialogFragment) dialog(activity, "ChangePW")).dismiss();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(idleUntil(() -> HashPassword.getHashPassword("geheim2").equals(me.passwordHash)));
		// Lets any remaining reply be handled before the test ends.
		idle();
	}

	@Test
	public void newAccountRegistersAnotherPlayer() throws Exception {
		final MainActivity activity = launchRegistered();
		final StandInServer.Player before = me(activity);
		View question = openDialog(activity, R.id.settings_bt_register_new_account, "Register");
		question.findViewById(R.id.new_account_bt_yes).performClick();
		assertTrue(idleUntil(() -> me(activity) != before));
		assertTrue(idleUntil(() -> drawerName(activity).equals(me(activity).username)));
		assertNotEquals(before.username, me(activity).username);
	}

	@Test
	public void errorRepliesToastLoginAndOffline() throws Exception {
		final MainActivity activity = launchRegistered();
		View nick = openDialog(activity, R.id.settings_bt_change_nick, "ChangeNick");
		type(nick, R.id.changenick_et_nick, "Kaiser");
		nick.findViewById(R.id.changenick_bt_save).performClick();
		toastSays("Der Nickname Kaiser ist schon vergeben.");

		// a token the server does not know (any more)
		activity.getNetwork().setAccesToken("veraltet");
		drawer(activity, 3);
		toastSays("Bitte melde dich an.");
		assertTrue(idleUntil(() -> dialog(activity, "Login") instanceof DialogLogin));
		Fragment login = dialog(activity, "Login");
		drawer(activity, 2);
		idle();
		// The same instance must remain after another drawer tap, so a second prompt does not
		// replace an open login dialog.
		assertSame(login, dialog(activity, "Login"));

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, ConnectivityManager reports no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Comparing the request count before and after shows the request is stopped before it is
		// sent.
		int sent = server.requests.size();
		drawer(activity, 3);
		assertEquals(activity.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requests.size());
	}
}
