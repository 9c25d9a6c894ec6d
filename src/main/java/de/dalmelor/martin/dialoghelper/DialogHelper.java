/*
 * Static factories that build configured dialogs but do not show them. The AlertDialog variants
 * set only the parts that are passed in, treating null text, 0 resource IDs or a null item array
 * as absent. One listener receives the clicks of both buttons or of the item list, and the which
 * argument tells them apart. The last variant configures a ProgressDialog directly instead of
 * using a builder.
 */
package de.dalmelor.martin.dialoghelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

/**
 * Short helper to create Dialogs
 *
 */
public class DialogHelper {
	/**
	 * 
	 * Creates a normal Dialog. Give null to the parameters which should not be used.
	 * 
	 * @param ctx Context
	 * @param title Title
	 * @param message Message
	 * @param positiveButton PositiveButton Text
	 * @param negativeButton NegativeButton Text
	 * @param isCancelable Bool
	 * @param listener OnClickListener
	 * @return
	 */
	public static AlertDialog makeDialog(Context ctx, String title, String message, String positiveButton, String negativeButton, boolean isCancelable, OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
    	
		if (title != null)
			ad.setTitle(title);
		if (message != null)
			ad.setMessage(message);
		if (positiveButton != null)
			ad.setPositiveButton(positiveButton, listener);
    	if (negativeButton != null)
    		ad.setNegativeButton(negativeButton, listener);
    	// With false, the back key and outside touches do not dismiss the dialog, so only a button
    	// or item can close it.
    	ad.setCancelable(isCancelable);

    	// Returns an unshown dialog; the caller must call show().
    	return ad.create();
	}
	
	/**
	 * Resource-ID variant: 0 is never a valid resource ID, so it works as the "leave out" value
	 * here.
	 */
	public static AlertDialog makeDialog(Context ctx, int title, int message, int positiveButton, int negativeButton, boolean isCancelable, OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
    	
		if (title !=0)
			ad.setTitle(title);
		if (message !=0)
			ad.setMessage(message);
		if (positiveButton !=0)
			ad.setPositiveButton(positiveButton, listener);
    	if (negativeButton !=0)
    		ad.setNegativeButton(negativeButton, listener);
    	ad.setCancelable(isCancelable);

    	return ad.create();
	}
	
	/**
	 * items is the ID of an array resource; tapping an entry calls the listener with that entry's
	 * index.
	 */
	public static AlertDialog makeDialog(Context ctx, int title, int items, boolean isCancelable, OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
    	
		if (title !=0)
			ad.setTitle(title);
		if (items !=0)
			ad.setItems(items, listener);
    	ad.setCancelable(isCancelable);

    	return ad.create();
	}
	
	/**
	 * Same as the array-resource variant but takes the entries directly, skipping the list when
	 * items is null.
	 */
	public static AlertDialog makeDialog(Context ctx, int title, CharSequence[] items, boolean isCancelable, OnClickListener listener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(ctx);
    	
		if (title !=0)
			ad.setTitle(title);
		if (items != null)
			ad.setItems(items, listener);
    	ad.setCancelable(isCancelable);

    	return ad.create();
	}
	
	/**
	 * Returns a ProgressDialog; indeterminate true shows a spinner instead of a progress value.
	 * Buttons are added with the BUTTON_POSITIVE and BUTTON_NEGATIVE constants, so the listener
	 * can tell them apart.
	 */
	public static ProgressDialog makeDialog(Context ctx, String title, String message, String positiveButton, String negativeButton, boolean indeterminate, boolean isCancelable, OnClickListener listener) {
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		
		if (title != null)
			progressDialog.setTitle(title);
		if (message != null)
			progressDialog.setMessage(message);
		
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(isCancelable);
		
		if (positiveButton != null)
			progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, listener);
		
		if (negativeButton != null)
			progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, listener);
		
		return progressDialog;
	}
}
