/*
 * A login dialog the user cannot simply dismiss. It inflates its own layout, turns off dismissal
 * by Back or by tapping outside, and hides the cancel button. The checks and the login request are
 * inherited from DialogLogin.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import de.lorvolin.wmtippspiel.R;

@SuppressLint("ValidFragment")
public class DialogLoginError extends DialogLogin {

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_login_error, null);
		mbtSave = (Button) v.findViewById(R.id.login_bt_save);
		mbtCancel = (Button) v.findViewById(R.id.login_bt_cancel);
		metNick = (EditText) v.findViewById(R.id.login_et_nick);
		metPW = (EditText) v.findViewById(R.id.login_et_pw);
		progress = (ProgressBar) v.findViewById(R.id.login_progress);
		// With cancelling off, the only ways to close are close(), reached after a login response
		// with a token, or the cancel button.
		setCancelable(false);
		// Hidden only on open: the inherited response handler sets the cancel button to VISIBLE
		// after each request, so its listener below can then be used.
		mbtCancel.setVisibility(View.GONE);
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
}
