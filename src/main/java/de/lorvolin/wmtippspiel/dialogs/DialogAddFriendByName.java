/*
 * Collects a nickname, checks it locally, and posts a friend request for it through the host
 * MainActivity's doRequest. When a response arrives, it notifies the friend-added listener, shows
 * a confirmation toast and closes itself. A name shorter than four characters, or equal to the
 * user's own name, only shows an error toast and sends nothing.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PostMeFriendByNicknameRequest;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.PostMeFriendResponse;

@SuppressLint("ValidFragment")
public class DialogAddFriendByName extends MyDialogFragment {
	Button mbtSave;
	Button mbtCancel;
	EditText metNick;
	/**
	 * Set by the constructor and replaceable through the setter. The response callback reads the
	 * field when the response arrives, so the latest listener set before then is the one called.
	 */
	private DialogAddFriend.IFriendAdded mFriendAdded;

	public void setFriendAddedListener(final DialogAddFriend.IFriendAdded listener) {
		Log.i("DialogAddFriendByName", "Setting up listener ");
		this.mFriendAdded = listener;
	}

	public DialogAddFriendByName(final DialogAddFriend.IFriendAdded listener) {
		this.mFriendAdded = listener;
	}

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_add_friend_by_name, null);
		mbtSave = (Button) v.findViewById(R.id.changenick_bt_save);
		mbtCancel = (Button) v.findViewById(R.id.changenick_bt_cancel);
		metNick = (EditText) v.findViewById(R.id.changenick_et_nick);

		mbtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				close();
			}
		});
		mbtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				addFriend(metNick.getText().toString());
			}
		});
		// Puts the cursor in the nickname field as the dialog opens.
		metNick.requestFocus();
		addLayout(v, null);
	}

	private void addFriend(final String nick) {

		// Example: "abc" (length 3) is rejected, while "abcd" goes on to the own-name check, which
		// uses equals and is therefore case-sensitive.
		if (nick.length() < 4) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_nick_too_short), Toast.LENGTH_LONG).show();
		} else if (nick.equals(((MainActivity) getActivity()).getUserManager().getCurrentUser().getName())) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_same_nick), Toast.LENGTH_LONG).show();

		} else {
			Request request = new PostMeFriendByNicknameRequest(nick, new IResponseListener<PostMeFriendResponse>() {
				@Override
				public void onResponse(final PostMeFriendResponse responseObject) {
					if (mFriendAdded != null) {
						mFriendAdded.onFreindAdded();
					} else {
						Log.e("TAG", "Friend Callback is null");
					}
					// getActivity returns null once the fragment is detached. The toast and close
					// are therefore wrapped so a late response does not throw, while the listener
					// above has already been called.
					try {
						Toast.makeText(getActivity(), getActivity().getString(R.string.friend_added), Toast.LENGTH_SHORT).show();
						close();
					} catch (Exception e) {

					}
				}
			});
			((MainActivity) getActivity()).doRequest(request);
		}
	}
}
