/*
 * Base class for the app's dialogs. It creates a title-less Holo light dialog with a transparent
 * window background and inflates a shared frame layout. It then calls the subclass's init, which
 * builds the content and places it in the frame's inner container through addLayout. An optional
 * listener is called after the framework's own dismiss handling, and close dismisses the dialog
 * only while it is visible.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;

public abstract class MyDialogFragment extends DialogFragment {

	public interface onMyDismissListener {
		public void dismiss();
	}

	/**
	 * Optional. It is called from onDismiss, and any exception it throws is caught there.
	 */
	onMyDismissListener _dismiss = null;

	public void setOnDismissListener(final onMyDismissListener lsitener) {
		this._dismiss = lsitener;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		try {
			if (_dismiss != null) {
				_dismiss.dismiss();
			}
		} catch (Exception e) {

		}
	}

	private View _root;
	private LinearLayout _llInsert;
	TextView _tvHeader;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set in onCreate, before the dialog is built, for the style to take effect.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// TODO Hint Wo kann ich das korrekt initialisieren, ich sehe keinen direkten Weg auf das root view zuzugreifen
		// backgroundcolor vor dem init
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View v = inflater.inflate(R.layout.frag_my_dialog, container, false);
		_llInsert = (LinearLayout) v.findViewById(R.id.dialog_innerLayout);
		// init must run after _llInsert is assigned, because subclasses call addLayout from init;
		// calling it earlier would leave addLayout with a null container.
		init(inflater);

		return v;

	}

	/**
	 * A null layout is ignored, and null params fall back to the container's default layout
	 * params.
	 */
	public void addLayout(final View layout, final LinearLayout.LayoutParams params) {
		if (layout != null) {
			if (params == null) {
				_llInsert.addView(layout);
			} else {
				_llInsert.addView(layout, params);
			}
		}
	}

	public abstract void init(LayoutInflater inflater);

	public void close() {
		// Skips dismiss when the fragment is not visible, for example when a response callback
		// fires after the dialog is already hidden.
		if (this.isVisible()) {
			dismiss();
		}
	}

	public TextView getHeader() {
		return _tvHeader;
	}

}
