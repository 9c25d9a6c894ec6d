/* Stand-in for the Inneractive SDK (com.inneractive.api.ads): a plain banner view that "loads"
 * at once and tells its listener; the interstitial shows as a plain dialog. No ad network is
 * contacted. */
package com.inneractive.api.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class InneractiveAd extends TextView {
	public enum IaAdType {
		Banner, Rectangle, Interstitial
	}

	public InneractiveAd(Activity activity, String appId, IaAdType type, int reloadSeconds, final InneractiveAdListener listener) {
		super(activity);
		setText("Inneractive " + appId);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onIaAdReceived();
				}
			}
		});
	}

	public static boolean displayInterstitialAd(Context ctx, Map<?, ?> metaData, String appId, InneractiveAdListener listener) {
		new AlertDialog.Builder(ctx).setMessage("Inneractive " + appId).setPositiveButton(android.R.string.ok, null).show();
		if (listener != null) {
			listener.onIaAdReceived();
		}
		return true;
	}

	public void cleanUp() {
	}
}
