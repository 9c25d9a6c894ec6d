/*
 * Confirmation dialog with Yes and No buttons that reports the choice to an optional listener and
 * then closes. init inflates the layout and routes both buttons to the dialog's own onClick.
 * Callers chain setActionListener after construction, and a listener set before the click decides
 * what happens. The class also holds a nickname-change helper that validates input, sends it
 * through the activity's user manager, and closes the dialog on response.
 */
package de.lorvolin.wmtippspiel.fragment.freinds;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.dialogs.MyDialogFragment;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;

@SuppressLint("ValidFragment")
public class DialogDeleteFriend extends MyDialogFragment implements
		View.OnClickListener {

	private Button mbtYes;
	private Button mbtNo;

	private IActionListener mIActionListener;

	/**
	 * Callback for the two answers. Exactly one method runs per button press, and it runs before
	 * the dialog closes.
	 */
	public static interface IActionListener {
		public void onYes();

		public void onNo();
	}

	@Override
	public void init(LayoutInflater inflater) {

		// Inflated with a null parent because addLayout places the view in the dialog.
		View v = inflater.inflate(R.layout.dialog_delete_friend, null);

		mbtYes = (Button) v.findViewById(R.id.delete_freind_bt_yes);
		mbtNo = (Button) v.findViewById(R.id.delete_freind_bt_no);

		mbtYes.setOnClickListener(this);
		mbtNo.setOnClickListener(this);

		addLayout(v, null);

	}

	/**
	 * Returns this so the call can be chained onto construction. Passing null makes both buttons
	 * just close the dialog.
	 */
	public DialogDeleteFriend setActionListener(IActionListener iActionListner) {
		mIActionListener = iActionListner;
		return this;
	}

	/**
	 * Applies the same rules as the change-nick screen: fewer than 4 characters, or the current
	 * name, shows an error. Otherwise it sends the request, and on response it shows a toast and
	 * closes the dialog.
	 */
	private void changeNick(String nick) {

		if (nick.length() < 4) {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.error_nick_too_short), Toast.LENGTH_LONG)
					.show();
		} else {
			// check if same as current nick
			if (nick.equals(((MainActivity) getActivity()).getUserManager()
					.getCurrentUser().getName())) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.error_same_nick), Toast.LENGTH_LONG)
						.show();
			} else {

				((MainActivity) getActivity()).getUserManager().changeNick(
						nick, new IResponseListener<PutMeResponse>() {

							@Override
							public void onResponse(PutMeResponse responseObject) {

								Toast.makeText(
										getActivity(),
										getActivity().getResources()
												.getString(R.string.nick_changed),
										Toast.LENGTH_LONG).show();
								close();
							}
						});
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The buttons are told apart by view id. Any other id falls to default and leaves the
		// dialog open.
		switch (v.getId()) {
		case R.id.delete_freind_bt_yes:
			if (mIActionListener != null) {
				mIActionListener.onYes();
			}
			// Closes after the callback, so the listener runs while the dialog is still showing.
			close();
			break;
		case R.id.delete_freind_bt_no:
			if (mIActionListener != null) {
				mIActionListener.onNo();
			}
			close();
			break;
		default:
			break;
		}

	}

}
