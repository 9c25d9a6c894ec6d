/*
 * Builds the notification for an incoming push message from its data bundle, or returns null when
 * the bundle lacks a "message" key. The title defaults to the app name unless "title" is given.
 * Tapping the notification brings MainActivity to the front with the bundle as extras, and
 * handleIntent picks the screen from them. A "url" key sends the tap to a browser instead.
 */
package de.lorvolin.wmtippspiel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import de.dalmelor.martin.gcm.GCMBroadcastReceiver;

public class MyGCMBroadcastReceiver extends GCMBroadcastReceiver {

    private static final String TAG = MyGCMBroadcastReceiver.class.getSimpleName();

    @Override
    protected NotificationCompat.Builder getNotificationBuilder(Context ctx, Bundle data) {
        NotificationCompat.Builder mBuilder = null;

        mBuilder = new NotificationCompat.Builder(ctx);

        Intent bringToFrontIntent = null;
        PendingIntent contentIntent = null;
        boolean isValidIntent = true;

        String title = null;
        String content = null;

        // Without "message" the builder is dropped and null is returned, so no notification is
        // built.
        if (!data.containsKey("message")) {
            isValidIntent = false;
            mBuilder = null;
        } else {
            title = ctx.getString(R.string.app_name);

            if (data.containsKey("title")) {
                title = data.getString("title");
            }

            content = data.getString("message");
            bringToFrontIntent = new Intent(ctx, MainActivity.class);
            // Copying the whole bundle passes matchweekID and type on to
            // MainActivity.handleIntent.
            bringToFrontIntent.putExtras(data);

            // SINGLE_TOP together with CLEAR_TOP reuses a running MainActivity, so the extras
            // arrive through onNewIntent rather than a fresh onCreate.
            bringToFrontIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one pending intent,
            // whose extras are replaced by the newest message.
            contentIntent = PendingIntent.getActivity(ctx, 0,
                    bringToFrontIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher);


            if (data.containsKey("sound")) {
                // Only these two names map to raw resources; any other value sets no sound.
                if (data.getString("sound").equals("anpfiff.mp3")) {
                    mBuilder.setSound(Uri.parse("android.resource://"
                            + ctx.getPackageName() + "/" + R.raw.anpfiff));
                } else if (data.getString("sound").equals("abpfiff.mp3")) {
                    mBuilder.setSound(Uri.parse("android.resource://"
                            + ctx.getPackageName() + "/" + R.raw.abpfiff));
                }
            }

            mBuilder.setContentIntent(contentIntent);

            if (data.containsKey("ticker")) {
                mBuilder.setTicker(data.getString("ticker"));
            }

            // A "url" key overrides the content intent set above, so a tap opens that address in a
            // browser instead of the app.
            if (data.containsKey("url")) {

                Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(data.getString("url")));

                PendingIntent notify_pi_url = PendingIntent.getActivity(ctx,
                        0, notificationIntent, 0);

                mBuilder.setContentIntent(notify_pi_url);
            }
        }

        if (!isValidIntent)
            return null;

        return mBuilder;

    }

    @Override
    protected int getNotificationID() {
        return 188;
    }

}
