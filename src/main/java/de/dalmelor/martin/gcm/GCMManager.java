package de.dalmelor.martin.gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.dalmelor.martin.helperclasses.R;

import java.io.IOException;

/**
 * Gets a GCM registration id for an Activity, caches it in that Activity's private preferences
 * with the versionCode and an expiry time, and reports it to the listener.
 */
public class GCMManager {

	/**
	 * One day: 1000 * 60 * 60 * 24 = 86,400,000 ms. Static, so a change applies to every manager.
	 */
	private static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24;

	/** Sets the time until a device will refresh his registration id */
	public static void setRegistryExpiryTime(long expiryMilliSeconds) {
		// Only expiry times written after this call use the new value; stored times keep theirs.
		REGISTRATION_EXPIRY_TIME_MS = expiryMilliSeconds;
	}

	public interface GCMListener {
		/** invoked when a registration id is available */
		public void onRegister(String regId);

		/**
		 * Invoked if there is an error on any level with regard to google cloud services.<br>
		 * {@link dlg} is only valid if {@link ErrorCode == ErrorCode.ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE}
		 * */
		public void onError(ErrorCode errorCode, Dialog dlg);
	}

	/**
	 * All error codes that can be passed to {@link GCMManager.GCMListener.onError(ErrorCode, Dialog)}
	 */
	public static enum ErrorCode {
		/** If the service was unable to get a registration id from google services */
		ERROR_REGISTRATION(R.string.gcm_registration_error),
		/**
		 * If google cloud services are not available on the device.<br>
		 * A dialog will be passed to {@link GCMManager.GCMListener.onError(ErrorCode, Dialog)} that will show a dialog to install/activate google play services if available
		 */
		ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE(R.string.play_service_not_available);

		private int resId;

		private ErrorCode(int resId) {
			this.resId = resId;
		}

		public String getMessage(Context ctx) {
			return ctx.getResources().getString(resId);
		}
	}

	private static final String REG_ID = "gcm_registration_id";
	private static final String APP_VERSION = "gcm_app_version";
	private static final String SERVER_EXPIRATION_TIME = "gcm_server_expiration_time";

	private String regID;
	private String senderID;

	private GCMListener listener;

	private GoogleCloudMessaging gcm;

	/**
	 * Request code for the Play Services error dialog, returned to the Activity's
	 * onActivityResult.
	 */
	private static final int RC_GOOGLE_PLAY_SERVICE_ERROR = 0xa;


	/**
	 * Creates a new {@link GCMManager} object.<br>
	 * If the {@link Context} provided is already registered with google cloud services you will only receive a {@link GCMListener#onRegister(String)} message.<br>
	 * To open the dialog to enable previously missing Google Play Services you need be an {@link Activity}.<br>
	 * <b>Avoid Strong references on the listener, the manager stores the listener for registration and does not discard it.</b><br>
	 * <br>
	 * <b>You should obviously check for Google Play Service being available before installing a GCMManager<b><br>
	 * An {@link ErrorCode#ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE} will be pushed to the {@link GCMListener#onError(ErrorCode, Dialog)} if the Google Play Services are not available.<br>
	 * 
	 * @param ctx {@link Context}, Avoid strong references on your contexts !<br>
	 *            You can only pass an {@link Activity} to this constructor.
	 * @param senderID {@link String}
	 * @param listener {@link GCMListener}<br>
	 *            <b>Avoid Strong references on the listener, the manager stores the listener for registration and does not discard it.</b>
	 * @param registerAnyway boolean, if <b>true</b> then you will receive a new registration id regardless of whether a previous is already available<br>
	 *            registration is also an intensive network operation which will call the listener in an async manner
	 */
	public GCMManager(Context ctx, String senderID, GCMListener listener, boolean registerAnyway) throws Exception {
		if (ctx == null) {
			throw new IllegalArgumentException("Context may not be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Listener may not be null");
		}
		if (senderID == null || senderID.length() == 0) {
			throw new IllegalArgumentException("Key may not be null or length 0");
		}
		// Set before the availability check, because that check reports the error dialog through
		// the listener.
		this.listener = listener;
		// By the time this throws, onError has already been called with the dialog.
		if (!isGooglePlayServiceAvailable(ctx)) {
			throw new IllegalArgumentException("Google Play Service not available");
		}
		this.senderID = senderID;
		if (registerAnyway) {
			registerBackground(ctx, this.senderID);
		}
		else { // test if available
			regID = getRegistrationId(ctx);
			if (regID == null) {
				registerBackground(ctx, this.senderID);
			}
			else {
				gcm = GoogleCloudMessaging.getInstance(ctx);
				// With a valid cached id, onRegister runs inside the constructor, before it
				// returns.
				if (this.listener != null)
					this.listener.onRegister(regID);
			}
		}
	}

	private boolean isGooglePlayServiceAvailable(Context ctx) {
		boolean ret = true;
		int statusGooglePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);

		// Only these three states fail; every other status counts as available.
		switch (statusGooglePlayService) {
		case ConnectionResult.SERVICE_DISABLED:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
		case ConnectionResult.SERVICE_MISSING:
			ret = false;
			if (listener != null) {
				// The cast requires ctx to be an Activity; any other Context throws
				// ClassCastException.
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusGooglePlayService, ((Activity) ctx), RC_GOOGLE_PLAY_SERVICE_ERROR, null);
				listener.onError(GCMManager.ErrorCode.ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE, dialog);
			}
			break;
		}
		return ret;
	}

	private String getRegistrationId(Context ctx) {
		// getPreferences is per Activity, so an id cached by one Activity is not seen by another.
		SharedPreferences prefs = ((Activity) ctx).getPreferences(Context.MODE_PRIVATE);
		String ret = prefs.getString(REG_ID, null);
		// A cached id is dropped once past its expiry time or when stored under another
		// versionCode.
		if (ret == null || isRegistrationExpired(ctx) || isNewAppVersion(ctx)) {
			ret = null;
		}
		return ret;
	}

	private void setRegistrationId(Context ctx, String id) {
		((Activity) ctx).getPreferences(Context.MODE_PRIVATE)
				.edit()
				.putLong(APP_VERSION, getAppVersion(ctx))
				.putString(REG_ID, id)
				.putLong(SERVER_EXPIRATION_TIME, System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS)
				.commit();
	}

	private boolean isRegistrationExpired(Context ctx) {
		// A missing time reads as -1, so a registration without one is always expired.
		return System.currentTimeMillis() > ((Activity) ctx).getPreferences(Context.MODE_PRIVATE).getLong(SERVER_EXPIRATION_TIME, -1);
	}

	private boolean isNewAppVersion(Context ctx) {
		// A missing version reads as -1 and so always counts as new.
		return getAppVersion(ctx) != ((Activity) ctx).getPreferences(Context.MODE_PRIVATE).getLong(APP_VERSION, -1);
	}

	/**
	 * versionCode is widened to long to match the stored long.
	 */
	private long getAppVersion(Context context) {
		long ret = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ret = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
		return ret;
	}

	/**
	 * register() blocks on the network, so it runs in doInBackground; the listener is called from
	 * onPostExecute on the main thread.
	 */
	private void registerBackground(final Context ctx, final String key) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean ret = true;
				try {
					if (gcm == null)
						gcm = GoogleCloudMessaging.getInstance(ctx);
					// regID is written on the background thread and read by the listener call only
					// after the task finishes.
					regID = gcm.register(key);
					// We got a registration id from the server
					// update server expiration time and registration id
					setRegistrationId(ctx, regID);
				}
				catch (IOException ex) {
					// Only IOException becomes ERROR_REGISTRATION; other exceptions leave the
					// task.
					ret = false;
				}

				return ret;
			}

			protected void onPostExecute(Boolean success) {
				if (listener != null) {
					if (success) {
						listener.onRegister(regID);
					}
					else {
						listener.onError(ErrorCode.ERROR_REGISTRATION, null);
					}
				}
			};

		}.execute();

	}
}
