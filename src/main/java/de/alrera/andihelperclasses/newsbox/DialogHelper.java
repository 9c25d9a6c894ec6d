/*
 * Builds an AlertDialog, leaving out the title, message or either button when its argument is
 * null.
 */
package de.alrera.andihelperclasses.newsbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	public static AlertDialog makeDialog(Context ctx, String title,
			String message, String okText, String cancelText, boolean isCancelable,
			DialogInterface.OnClickListener clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (okText != null) {
			// Both buttons share one listener, which tells them apart by the `which` argument it
			// receives. Cancelability applies to back-press and outside touches, not to these
			// buttons.
			builder.setPositiveButton(okText, clickListener);
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, clickListener);
		}
		builder.setCancelable(isCancelable);
		return builder.create();
	}

}
