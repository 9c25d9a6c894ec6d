/*
 * Lets the user choose a new nickname and sends it through the host MainActivity's user manager.
 * While the change is in flight, both buttons are hidden and a progress bar is shown. The response
 * restores the buttons, shows a toast and closes the dialog. Input under four characters, or equal
 * to the current name, is rejected with a toast before any request is made.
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
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;

@SuppressLint("ValidFragment")
public class DialogChangeNick extends MyDialogFragment {

	Button mbtSave;
	Button mbtCancel;
	EditText metNick;
	ProgressBar progress;

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_change_nick, null);
		mbtSave = (Button) v.findViewById(R.id.changenick_bt_save);
		mbtCancel = (Button) v.findViewById(R.id.changenick_bt_cancel);
		metNick = (EditText) v.findViewById(R.id.changenick_et_nick);
		// Lets the requestFocus on the next line take effect when the device is in touch mode.
		metNick.setFocusableInTouchMode(true);
		metNick.requestFocus();
		progress = (ProgressBar) v.findViewById(R.id.changenick_progress);

		mbtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				close();
			}
		});
		mbtSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				changeNick(metNick.getText().toString());
			}
		});

		addLayout(v, null);
	}

	private void changeNick(final String nick) {

		// Example: "Tom" (length 3) fails here; "Tomi" goes on to the comparison with the current
		// name.
		if (nick.length() < 4) {
			((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_nick_too_short));
		} else if (nick.equals(((MainActivity) getActivity()).getUserManager().getCurrentUser().getName())) {
			((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.error_same_nick));

		} else {
			// Disabling and hiding both buttons prevents a second submit, or a cancel, while the
			// request runs.
			mbtSave.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
			mbtSave.setVisibility(View.INVISIBLE);
			mbtCancel.setVisibility(View.INVISIBLE);
			((MainActivity) getActivity()).getUserManager().changeNick(nick, new IResponseListener<PutMeResponse>() {

				@Override
				public void onResponse(final PutMeResponse responseObject) {
					// The whole callback uses the activity. If the dialog was detached first,
					// getActivity returns null and the resulting exception is caught here.
					try {

						mbtSave.setEnabled(true);
						mbtCancel.setVisibility(View.VISIBLE);
						mbtSave.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);

						((MainActivity) getActivity()).toast(getActivity().getResources().getString(R.string.nick_changed));
						close();
					} catch (Exception e) {

					}
				}
			});
		}
	}

}
