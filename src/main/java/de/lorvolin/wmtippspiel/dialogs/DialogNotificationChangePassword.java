/*
 * A two-button prompt: OK closes it and switches the host MainActivity to the settings screen
 * through showFragment, while Cancel only closes it.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;

@SuppressLint("ValidFragment")
public class DialogNotificationChangePassword extends MyDialogFragment {
	private Button btOk;
	private Button btCancel;

	@Override
	public void init(final LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_notification_change_pw, null);

		btOk = (Button) v.findViewById(R.id.notification_bt_ok);
		btOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// close() dismisses only while the dialog is visible; the switch to settings on
				// the next line runs in either case.
				close();
				((MainActivity) getActivity()).showFragment(FragmentManagerModel.FragmentTag.SETTINGS);
			}
		});

		btCancel = (Button) v.findViewById(R.id.notification_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				close();
			}
		});

		addLayout(v, null);
	}
}
