/*
 * Static helpers that show a MyDialogFragment inside a FragmentActivity under a tag. A fragment
 * already registered under the same tag is dismissed and removed in the same transaction, so
 * reusing a tag replaces the earlier dialog instead of stacking a new one on top.
 */
package de.lorvolin.wmtippspiel.dialogs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class DialogHelper {

	/**
	 * Einen Dialog anzeigen
	 * 
	 * @param dialog
	 * @param context
	 * @param tag
	 */
	public static void showDialog(final Object dialog, final Context context, final String tag) {
		try {

			// context must be a FragmentActivity and dialog must be a MyDialogFragment. With any
			// other type the cast throws, the outer catch absorbs it, and nothing is shown.
			FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
			Fragment prev = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
			if (prev != null) {
				try {
					((MyDialogFragment) prev).dismiss();
					ft.remove(prev);
				} catch (Exception e) {
				}
			}
			// The back-stack entry lets the Back key pop this transaction.
			ft.addToBackStack(null);
			((MyDialogFragment) dialog).show(ft, tag);
		} catch (Exception e) {
		}
	}

	/**
	 * Einen Dialog über alle anderen anzeigen
	 * 
	 * @param dialog
	 * @param context
	 * @param tag
	 */
	public static void showDialogAndDismissAll(final Object dialog, final Context context, final String tag) {
		try {
			((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
			((FragmentActivity) context).getSupportFragmentManager();

			// Delegates to showDialog, so the same replacement by tag applies.
			showDialog(dialog, context, tag);
		} catch (Exception e) {
		}
	}
}
