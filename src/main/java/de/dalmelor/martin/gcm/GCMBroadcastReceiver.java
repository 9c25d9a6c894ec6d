package de.dalmelor.martin.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Base receiver for push messages; the subclass builds the notification and picks its id, and this
 * class posts it.
 */
public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final int NOTIFICATION_ID = 1;
	public static final String debugTag = GCMBroadcastReceiver.class.getName();

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		Log.i("Message", "Received: " + intent.getExtras().toString());
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);

		String messageType = gcm.getMessageType(intent);
		boolean ok = true;
		// Send-error and deleted-messages types are never shown; every other type, including a
		// null type, goes on to the builder.
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) || GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{
			ok = false;
		}

		if (ok)
		{
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;
			NotificationCompat.Builder builder = getNotificationBuilder(ctx, intent.getExtras());
			// Only ids above 0 are used; 0 or a negative id falls back to 1, so every message then
			// replaces the same notification.
			int notificationID = getNotificationID() > 0 ? getNotificationID() : GCMBroadcastReceiver.NOTIFICATION_ID;
			if (builder != null)
			{
				// build() exists from Jelly Bean on; older platforms need getNotification().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					notification = builder.build();
				}
				else
				{
					notification = builder.getNotification();
				}
				// The notification is removed when the user taps it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notificationID, notification);
			}
		}
		// OK is set for every message, including skipped types and a null builder.
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Get the parts of a push message in a {@link Bundle} and create the notification you want to show the user from it
	 * 
	 * @param ctx {@link Context}
	 * @param messageData {@link Bundle}
	 * @return {@link NotificationCompat.Builder} or <b>null</b>
	 */
	protected abstract NotificationCompat.Builder getNotificationBuilder(Context ctx, Bundle messageData);

	/**
	 * If you want to set a different notification id for each message, return a value greater than 0, otherwise {@link GCMBroadcastReceiver.NOTIFICATION_ID} will be used<br>
	 * if you want to update existing notifications on reception of new push notifications, return the id of the notification you want to update
	 * 
	 * @return notifcation id
	 */
	protected abstract int getNotificationID();
}
