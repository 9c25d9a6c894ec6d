/*
 * Fetches a news item from a server and shows it once as a dialog. showNextNews fills the URL
 * placeholders with the package name, default language and test flag, then starts an HttpGetTask.
 * Its listener passes the returned string array to showNewsFromData. That method skips IDs already
 * marked in the Activity's private preferences, records the new ID, builds the dialog with
 * DialogHelper and shows it. The single shared instance keeps the current dialog, so a call while
 * it is still showing does nothing.
 */
package de.alrera.andihelperclasses.newsbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import de.alrera.andihelperclasses.connection.DefaultHttpGetListener;
import de.alrera.andihelperclasses.connection.HttpGetData;
import de.alrera.andihelperclasses.connection.HttpGetListener;
import de.alrera.andihelperclasses.connection.HttpGetTask;
import de.alrera.andihelperclasses.logger.Logger;
import de.alrera.andihelperclasses.strings.StringReplacer;

import java.util.HashMap;
import java.util.Locale;

public class NewsBox {

	private static NewsBox instance;
	/**
	 * Static, so it affects every request made after it is set, sent as "1" or "0".
	 */
	private static boolean testMode = false;
	/**
	 * The system property, when set, replaces the host part. The three %…% markers are filled and
	 * URL-encoded by StringReplacer in showNextNews.
	 */
	private static final String baseUrl = System.getProperty("news.example", "http://news.example") + "/tools/app/news.php?app=%PACKAGE_NAME%&android=1&lang=%LANGUAGE%&testmode=%TESTMODE%";
	private static final String version = "2";
	private static final String debugTag = NewsBox.class.getName();
		
	/**
	 * Kept between calls so showNextNews can detect a dialog that is still on screen.
	 */
	private Dialog dialog;
	

	/**
	 * Lazily created without synchronization; meant to be called from the UI thread.
	 */
	public static NewsBox getInstance() {
		if (instance == null)
			instance = new NewsBox();
		return instance;
	}
	
	public static void setTestMode(boolean b) {
		testMode = b;
	}
	
	public static String getVersion() {
		return version;
	}
	
	/**
	 * Shows next not seen news
	 * @param ctx
	 */
	public void showNextNews(final Context ctx) {
		// Prevents stacking a second dialog over one the user has not closed yet.
		if (dialog != null && dialog.isShowing())
			return;
		
		final String urlString = StringReplacer.replace(baseUrl, new HashMap<String, String>() {{
			put("%PACKAGE_NAME%", ctx.getPackageName());
			put("%LANGUAGE%", Locale.getDefault().getLanguage());
			put("%TESTMODE%", testMode ? "1" : "0");
		}});
		final HttpGetListener listener = new DefaultHttpGetListener() {
			
			@Override
			public void onDataRetrieved(HttpGetData data) {
				super.onDataRetrieved(data);
				android.util.Log.d("news", data.toString() + "  " + data.getData());
				// The callback runs in HttpGetTask's listener, which may fire after the activity
				// has started finishing; showNewsFromData checks for that.
				showNewsFromData(ctx, data);
			}
		};
		new HttpGetTask(ctx, urlString, listener).execute();

	}
	
	private void showNewsFromData(final Context ctx, HttpGetData data) {
		/* Daten nach Schema:
		 * 0 - ID  (wichtig damit nicht der User dies ansehen muss, wenn er es schon gesehen hat. Muss also gespeichert werden)
		 * 1 - Titel
		 * 2 - Nachricht
		 * 3 - Text OK
		 * 4 - Text Cancel (falls null oder leer oder wenig Zeichen, werden nur OK Button angezeigt)
		 * 5 - Link
		 */
		
		if (data.getData().length < 6)
			return;
		
		final String[] result = data.getData();
		final String id = result[0];
		
		// A null ID means nothing can be remembered, so no news is shown.
		if (id == null || isIdUsed(ctx, id))
			return;
		
		// The ID is stored before the dialog exists. The news counts as seen even when the
		// activity is finishing and show is skipped below.
		saveID(ctx, id);
		final String title, message, ok, close, link;
		
		title = result[1];
		message = result[2];
		ok = result[3];
		// If index 4 is null, DialogHelper adds no cancel button and only OK appears.
		close = result[4];
		link = result[5];

		Log.e(debugTag, title + "/" + message + "/" +  ok + "/" + close+ "/" + link);
		dialog = DialogHelper.makeDialog(ctx, title, message, ok, close, true, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// BUTTON1 is the positive (OK) button. Only it opens the link, and either button
				// then dismisses.
				if (which == DialogInterface.BUTTON1)
					openUrl(ctx, link);
				dialog.dismiss();
			}
		});
		
		Logger.log(debugTag, "showing");
		// Attaching a dialog to an activity that is going away can fail with a window error.
		if (!((Activity)ctx).isFinishing())
			dialog.show();
		
	}
	
	private void openUrl(Context ctx, String url) {
		Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing any explicit component and selector leaves the system to resolve an activity
		// that can browse the URL.
		i.setComponent(null);
		i.setSelector(null);
		ctx.startActivity(i);
	}

	/**
	 * Activity.getPreferences is private to the activity class, so seen IDs are tracked per
	 * activity. The ctx must be an Activity.
	 */
	private boolean isIdUsed(Context ctx, String id) {
		Log.e("NEWSBOX", id);
		Log.e("NEWSBOX", "USED=" +((Activity)ctx).getPreferences(Context.MODE_PRIVATE).getBoolean(id, false));
		return  ((Activity)ctx).getPreferences(Context.MODE_PRIVATE).getBoolean(id, false);
	}
	
	private void saveID(Context ctx, String id) {
		SharedPreferences prefs = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
		// commit writes synchronously, so the ID is on disk before the dialog is shown.
		prefs.edit().putBoolean(id, true).commit();

	}

}
