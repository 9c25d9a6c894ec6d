/* Stand-in for Google Play services (com.google.android.gms.common): the services are always
 * available here. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context ctx) {
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
		// Builds a dialog for any code, while the real method returns null for unresolvable codes.
		return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).setOnCancelListener(cancelListener).create();
	}
}
