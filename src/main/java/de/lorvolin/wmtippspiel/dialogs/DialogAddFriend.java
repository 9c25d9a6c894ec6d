/*
 * Shows a menu of four tappable rows for adding a friend. One row opens a second dialog where a
 * nickname is typed. The other three send an invitation text through an email chooser, a chooser
 * limited to WhatsApp, or a generic share chooser. All rows go through one click handler, which
 * picks the action by view id and then records an analytics event, but only for the three
 * invitation rows. The friend-added listener set here is handed to the nickname dialog when that
 * dialog is created, so it must be set before the row is tapped.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AppEventsLogger;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;

@SuppressLint("ValidFragment")
public class DialogAddFriend extends MyDialogFragment implements View.OnClickListener {
	RelativeLayout rlAddByName;
	RelativeLayout rlInviteMail;
	RelativeLayout rlInviteWhatsapp;
	RelativeLayout rlInviteOther;
	/**
	 * Handed to DialogAddFriendByName's constructor on each tap of the add-by-name row. Setting a
	 * new listener afterwards does not reach a nickname dialog that is already open.
	 */
	private IFriendAdded mFriendAdded;

	public void setFriendAddedListener(final IFriendAdded listener) {
		Log.i("DialogAddFriend", "setting up callback");
		this.mFriendAdded = listener;
	}

	@Override
	public void init(final LayoutInflater inflater) {
		// Inflated without a parent; addLayout below places it into the base class's inner
		// container.
		View v = inflater.inflate(R.layout.dialog_add_friend, null);

		rlAddByName = (RelativeLayout) v.findViewById(R.id.add_friend_ll_addfriend);
		rlInviteMail = (RelativeLayout) v.findViewById(R.id.add_friend_ll_invite_mail);
		rlInviteWhatsapp = (RelativeLayout) v.findViewById(R.id.add_friend_ll_invite_whatsapp);
		rlInviteOther = (RelativeLayout) v.findViewById(R.id.add_friend_ll_invite_other);

		rlAddByName.setOnClickListener(this);
		rlInviteMail.setOnClickListener(this);
		rlInviteWhatsapp.setOnClickListener(this);
		rlInviteOther.setOnClickListener(this);

		addLayout(v, null);
	}

	@Override
	public void onClick(final View v) {
		// Stays null for the add-by-name row and for unknown ids, so logFB records nothing in
		// those cases.
		FacebookShareLogging log = null;
		switch (v.getId()) {
		case R.id.add_friend_ll_addfriend:
			DialogAddFriendByName dialog = new DialogAddFriendByName(mFriendAdded);
			// The fixed "ADD_FRIEND" tag makes DialogHelper dismiss an earlier dialog under that
			// tag instead of stacking a second one.
			DialogHelper.showDialog(dialog, getActivity(), "ADD_FRIEND");
			break;

		case R.id.add_friend_ll_invite_mail:
			log = FacebookShareLogging.MAIL;
			sendMail();
			break;
		case R.id.add_friend_ll_invite_whatsapp:
			log = FacebookShareLogging.WHATSAPP;
			sendWhatsapp();
			break;
		case R.id.add_friend_ll_invite_other:
			log = FacebookShareLogging.OTHER;
			sendOther();
			break;
		default:
			break;
		}
		logFB(log);
	}

	private void logFB(final FacebookShareLogging log) {
		if (log != null) {
			// A new logger is created for each event. The event name comes from the enum's
			// toString, e.g. MAIL logs "invite_mail".
			AppEventsLogger logger = AppEventsLogger.newLogger(getActivity(), "YOUR_FACEBOOK_APP_ID");
			logger.logEvent(log.toString());
		}
	}

	private void sendOther() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getShareMessage());
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, "Send via"));

	}

	private void sendWhatsapp() {
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		String text = getShareMessage();

		// Setting the package limits the chooser below to that one app.
		waIntent.setPackage("com.whatsapp");

		if (waIntent != null) {
			waIntent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(waIntent, "Send Whatsapp"));

		} else {
			Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		}

	}

	private void sendMail() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getShareSubject());
		intent.putExtra(android.content.Intent.EXTRA_TEXT, getShareMessage());
		getActivity().startActivity(Intent.createChooser(intent, "Send Email"));
	}

	private String getShareMessage() {
		// Fills the current user's display name into the share_message string resource, then
		// appends a blank line and a fixed link. The host activity must be a MainActivity with a
		// current user, or the cast or lookup throws.
		return getActivity().getString(R.string.share_message, ((MainActivity) getActivity()).getUserManager().getCurrentUser().getName())
				+ "\n\n http://m.apps.example/share-page.htm";
	}

	private String getShareSubject() {
		return getActivity().getString(R.string.share_subject);
	}

	/**
	 * toString is overridden to return the short event label instead of the constant's name.
	 */
	private enum FacebookShareLogging {
		WHATSAPP("invite_whatsapp"), MAIL("invite_mail"), OTHER("invite_other");
		String log;

		FacebookShareLogging(final String log) {
			this.log = log;
		}

		@Override
		public String toString() {
			return log;
		}
	}

	public interface IFriendAdded {

		public void onFreindAdded();
	}
}
