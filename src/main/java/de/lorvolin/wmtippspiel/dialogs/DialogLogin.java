/*
 * Asks for a nickname and a password and logs in through the host MainActivity's user manager.
 * Both fields need at least three characters: a short nickname is reported first, and only after
 * that a short password. During the request the buttons are hidden behind a progress bar. The
 * response restores them and closes the dialog only if it carries an access token; otherwise an
 * error toast keeps the dialog open for another try.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.RegisterResponse;

@SuppressLint("ValidFragment")
public class DialogLogin extends MyDialogFragment {

	Button mbtSave;
	Button mbtCancel;
	EditText metNick;
	EditText metPW;
	ProgressBar progress;

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_login, null);
		mbtSave = (Button) v.findViewById(R.id.login_bt_save);
		mbtCancel = (Button) v.findViewById(R.id.login_bt_cancel);
		metNick = (EditText) v.findViewById(R.id.login_et_nick);
		metPW = (EditText) v.findViewById(R.id.login_et_pw);
		metNick.setFocusableInTouchMode(true);
		metNick.requestFocus();
		progress = (ProgressBar) v.findViewById(R.id.login_progress);
		mbtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				close();
			}
		});
		mbtSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				login(metNick.getText().toString(), metPW.getText().toString());
			}
		});

		addLayout(v, null);
	}

	/**
	 * Protected so DialogLoginError can reuse the same checks and request with its own layout.
	 */
	protected void login(final String nick, final String password) {

		// Example: the nickname "ab" shows the nickname error even when the password is also too
		// short.
		if (nick.length() < 3) {
			((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_nick_too_short));
		} else {
			if (password.length() < 3) {
				((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_pw_too_short));
				// The early return leaves the buttons visible and sends no request.
				return;
			}
			mbtSave.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
			mbtSave.setVisibility(View.INVISIBLE);
			mbtCancel.setVisibility(View.INVISIBLE);

			((MainActivity) getActivity()).getUserManager().login(nick, password, new IResponseListener<RegisterResponse>() {
				@Override
				public void onResponse(final RegisterResponse responseObject) {

					mbtSave.setEnabled(true);
					mbtCancel.setVisibility(View.VISIBLE);
					mbtSave.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					// A null response, or one without an access token, counts as a failed login.
					if ((responseObject != null) && (responseObject.getAccessToken() != null)) {
						((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.login_succes));
						close();
					} else {
						((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_login));
					}
				}
			});
		}

	}

}
