/*
 * Keeps one NewsBox that fetches a news entry from a server and shows it as a dialog, at most once
 * per entry id. showNextNews builds the request URL from the package, language, test flag, market
 * and app version, then runs an HttpGetTask. The response lines are parsed into NewsData; if the
 * entry is complete, showNewsFromData shows it unless its id is already stored in the Activity's
 * preferences. The id is stored when the dialog is shown, and the positive button opens the
 * entry's link. Every Context passed in must be an Activity.
 */
package de.dalmelor.martin.newsbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import de.dalmelor.martin.connection.DefaultHttpGetListener;
import de.dalmelor.martin.connection.HttpGetData;
import de.dalmelor.martin.connection.HttpGetListener;
import de.dalmelor.martin.connection.HttpGetTask;
import de.dalmelor.martin.dialoghelper.DialogHelper;
import de.dalmelor.martin.logger.Logger;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.strings.StringReplacer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NewsBox {

	private final static String DEBUGTAG = NewsBox.class.getName();

	/**
	 * Created on the first getInstance call; after that, every caller shares the dialog reference.
	 */
	private static NewsBox instance;

	/**
	 * Kept so showNextNews can skip a new request while a dialog is still on screen.
	 */
	private Dialog dialog;

	private static final String VERSION_NUMBER = "2";

	/**
	 * Static, so it applies to every later request; it is sent as "1" or "0".
	 */
	private static boolean testMode;

	/**
	 * The host comes from the system property "apps.example", with a default. The placeholders are
	 * filled in showNextNews.
	 */
	private static final String BASEURL = System.getProperty("apps.example", "http://apps.example") + "/tools/app/news.php?app=%PACKAGE_NAME%&android=1&lang=%LANGUAGE%&testmode=%TESTMODE%&market=%MARKET%&appVersion=%APPVERSION%";

	private NewsBox() {
		Logger.log(DEBUGTAG, "Version : " + getVersion());
	}

	public static NewsBox getInstance() {
		if (instance == null) {
			instance = new NewsBox();
		}
		return instance;
	}

	public static void setTestMode(boolean enable) {
		testMode = enable;
	}

	private static String getVersion() {
		return VERSION_NUMBER;
	}

	public void showNextNews(final Context ctx,
			final Market.MarketNames marketName) {
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		String url = StringReplacer.replace(BASEURL,
				new HashMap<String, String>() {
					{
						put("%PACKAGE_NAME%", ctx.getPackageName());
						put("%LANGUAGE%", Locale.getDefault().getLanguage());
						put("%TESTMODE%", testMode ? "1" : "0");
						put("%MARKET%", marketName.getShortName());
						// If the package info cannot be found, the version is sent as "0", so the
						// request is still made.
						try {
							put("%APPVERSION%",
									ctx.getPackageManager().getPackageInfo(
											ctx.getPackageName(), 0).versionName);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							put("%APPVERSION%", "0");
						}
					}
				});
		HttpGetListener listener = new DefaultHttpGetListener() {
			public void onDataRetrieved(HttpGetData httpGetData) {
				super.onDataRetrieved(httpGetData);
				NewsData data = new NewsData(httpGetData.getData());
				// An incomplete entry, such as a response with fewer than six lines, is dropped
				// without any message.
				if (data != null && data.isComplete()) {
					showNewsFromData(ctx, data);
				}
			}
		};
		HttpGetTask task = new HttpGetTask(ctx, url, listener, false);
		task.execute();
	}

	private void showNewsFromData(final Context ctx, NewsData data) {
		String appID = data.getAppID();
		// Nothing is shown if the entry has no id or if its id was recorded earlier.
		if (appID == null || isIdUsed(ctx, appID)) {
			return;
		}
		String title = data.getTitle();
		String message = data.getMessage();
		String positive = data.getPositive();
		String negative = data.getNegative();
		final String link = data.getLink();

		Logger.log(DEBUGTAG, title + "/" + message + "/" + positive + "/"
				+ negative + "/" + link);

		dialog = DialogHelper.makeDialog(ctx, title, message, positive,
				negative, true, new DialogInterface.OnClickListener() {
					// Only the positive button opens the link; any button closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						if (which == Dialog.BUTTON_POSITIVE) {
							openUrl(ctx, link);
						}
						dialog.dismiss();
					}
				});
		Logger.log(DEBUGTAG, "showing");

		// The dialog is not shown on a finishing Activity. The id is saved before show, so a
		// dismissed entry never appears again.
		if (((Activity) ctx).isFinishing() == false) {
			saveID(ctx, appID);
			dialog.show();
		}
	}

	private void openUrl(Context ctx, String url) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private boolean isIdUsed(Context ctx, String id) {
		// The key is the class name plus the id, stored in this Activity's own getPreferences
		// file, so another Activity keeps a separate record.
		return ((Activity) ctx).getPreferences(Context.MODE_PRIVATE)
				.getBoolean(DEBUGTAG + id, false);
	}

	/**
	 * commit writes at once, so the id is stored before the dialog is shown.
	 */
	private void saveID(Context ctx, String id) {
		((Activity) ctx).getPreferences(Context.MODE_PRIVATE).edit()
				.putBoolean(DEBUGTAG + id, true).commit();
	}

	/**
	 * Reads the response by line position: 0 is the id, then title, message, positive label,
	 * negative label, and 5 is the link. With five lines, the first five setters run, get(5)
	 * throws, and isComplete returns false.
	 */
	private class NewsData extends HttpGetData {

		private boolean isDirty;

		private String appID;
		private String title;
		private String message;
		private String positive;
		private String negative;
		private String link;

		private NewsData(ArrayList<String> data) {
			super(data);
			isDirty = false;
			try {
				setAppID(data.get(0));
				setTitle(data.get(1));
				setMessage(data.get(2));
				setPositive(data.get(3));
				setNegative(data.get(4));
				setLink(data.get(5));
			} catch (IndexOutOfBoundsException aioobe) {
				aioobe.printStackTrace();
				isDirty = true;
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				isDirty = true;
			}
		}

		private final boolean isComplete() {
			return !isDirty;
		}

		private final String getAppID() {
			return appID;
		}

		private final void setAppID(String appID) {
			this.appID = appID;
		}

		private final String getTitle() {
			return title;
		}

		private final void setTitle(String title) {
			this.title = title;
		}

		private final String getMessage() {
			return message;
		}

		private final void setMessage(String message) {
			this.message = message;
		}

		private final String getPositive() {
			return positive;
		}

		private final void setPositive(String positive) {
			this.positive = positive;
		}

		private final String getNegative() {
			return negative;
		}

		private final void setNegative(String negative) {
			this.negative = negative;
		}

		private final String getLink() {
			return link;
		}

		private final void setLink(String link) {
			this.link = link;
		}
	}
}
