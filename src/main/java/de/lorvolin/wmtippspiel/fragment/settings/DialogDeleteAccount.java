/*
 * Shows a yes/no confirmation dialog. init inflates the layout, wires both buttons to this class's
 * onClick and hands the view to addLayout. onClick forwards the choice to an optional
 * IActionListener and then calls close. setActionListener returns the dialog itself, so the
 * listener can be attached in the same expression that creates it.
 */
package de.lorvolin.wmtippspiel.fragment.settings;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.dialogs.MyDialogFragment;

@SuppressLint("ValidFragment")
public class DialogDeleteAccount extends MyDialogFragment implements View.OnClickListener {

	// Content Views
	private Button mbtYes, mbtNo;
	private IActionListener mIActionListener;

	@Override
	public void init(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_register_new_account, null);

		this.mbtYes = (Button) v.findViewById(R.id.new_account_bt_yes);
		this.mbtNo = (Button) v.findViewById(R.id.new_account_bt_no);
		this.mbtYes.setOnClickListener(this);
		this.mbtNo.setOnClickListener(this);

		addLayout(v, null);
	}

	public DialogDeleteAccount setActionListener(IActionListener iActionListner) {
		this.mIActionListener = iActionListner;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_account_bt_yes:
			// The listener is optional; without one, either button only closes the dialog.
			if (this.mIActionListener != null) {
				this.mIActionListener.onYes();
			}
			close();
			break;
		case R.id.new_account_bt_no:
			if (this.mIActionListener != null) {
				this.mIActionListener.onNo();
			}
			close();
			break;
		default:
			break;
		}
	}

	public interface IActionListener {

		public void onYes();

		public void onNo();
	}
}
