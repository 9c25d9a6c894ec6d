/*
 * Reads a new password twice. When both entries match and are at least four characters long, it
 * sends the password through the host MainActivity's user manager. The buttons are swapped for a
 * progress bar until the response arrives; then they are restored, a confirmation toast is shown
 * if the dialog is still attached, and the dialog closes. The soft keyboard is hidden as soon as
 * the request has been started.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;

@SuppressLint("ValidFragment")
public class DialogChangePassword extends MyDialogFragment {

	Button mbtSave;
	Button mbtCancel;
	EditText metPW1;
	EditText metPW2;
	ProgressBar progress;

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_change_pw, null);
		mbtSave = (Button) v.findViewById(R.id.changepw_bt_save);
		mbtCancel = (Button) v.findViewById(R.id.changepw_bt_cancel);
		metPW1 = (EditText) v.findViewById(R.id.changepw_et_pw1);
		metPW2 = (EditText) v.findViewById(R.id.changenick_et_pw2);
		metPW1.setFocusableInTouchMode(true);
		metPW1.requestFocus();
		progress = (ProgressBar) v.findViewById(R.id.changepw_progress);
		mbtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				close();
			}
		});
		mbtSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				changePW(metPW1.getText().toString(), metPW2.getText().toString());
			}
		});

		addLayout(v, null);
	}

	private void changePW(final String pw, final String pw2) {

		// The match is checked before the length, so "ab" against "abc" reports a mismatch rather
		// than a short password.
		if (!pw.equals(pw2)) {
			((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_pws_do_not_match));
		} else if (pw.length() < 4) {
			((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_pw_too_short));
		} else {
			mbtSave.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
			mbtSave.setVisibility(View.INVISIBLE);
			mbtCancel.setVisibility(View.INVISIBLE);
			((MainActivity) getActivity()).getUserManager().changePassword(pw, new IResponseListener<PutMeResponse>() {
				@Override
				public void onResponse(final PutMeResponse responseObject) {
					// The controls are restored for every response; the response object is not
					// read.
					mbtSave.setEnabled(true);
					mbtCancel.setVisibility(View.VISIBLE);
					mbtSave.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					// A dialog that was already detached shows nothing.
					if (getActivity() != null) {
						((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.pw_changed));
					}
					close();
				}

			});
			// Hides the keyboard that was raised by focusing the first field. Any exception, for
			// example with no activity attached, is caught.
			try {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(metPW2.getWindowToken(), 0);
			} catch (Exception e) {

			}
		}
	}

}
