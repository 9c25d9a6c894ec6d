/*
 * Asks a yes/no question in a dialog and reports the answer to an optional listener before
 * closing. init inflates the layout, wires both buttons to this class and hands the view to the
 * base dialog through addLayout. setActionListener returns the dialog, so it can be chained right
 * after construction.
 */
package de.lorvolin.wmtippspiel.fragment.score;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.dialogs.MyDialogFragment;

@SuppressLint("ValidFragment")
public class DialogAddFriendQuestion extends MyDialogFragment implements View.OnClickListener {

	private Button mbtYes, mbtNo;
	private IActionListener mIActionListener;

	@Override
	public void init(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.dialog_add_friend_question, null);
		mbtYes = (Button)v.findViewById(R.id.delete_freind_bt_yes);
		mbtNo = (Button)v.findViewById(R.id.delete_freind_bt_no);
		mbtYes.setOnClickListener(this);
		mbtNo.setOnClickListener(this);
		addLayout(v,null);
	}
	/**
	 * May stay unset; onClick checks for null and then only closes the dialog.
	 */
	public DialogAddFriendQuestion setActionListener(IActionListener iActionListner) {
		this.mIActionListener = iActionListner;
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_freind_bt_yes:
			if(mIActionListener != null) {
				// The listener runs before close(), while the dialog is still open.
				mIActionListener.onYes();
			}
			close();
			break;
			
		case R.id.delete_freind_bt_no:
			if(mIActionListener != null) {
				mIActionListener.onNo();
			}
			close();
			break;
		}
	}

	/**
	 * Callbacks for the two buttons, called from onClick.
	 */
	public interface IActionListener {
		void onYes();
		void onNo();
	}
}
