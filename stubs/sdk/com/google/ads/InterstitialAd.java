/* Stand-in for the legacy AdMob SDK (com.google.ads): an interstitial that "loads" at once,
 * tells its listener, and shows as a plain dialog. No ad network is contacted. */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	/**
	 * onDismissScreen never fires when the dialog closes, unlike the real ad, which calls it on
	 * dismissal.
	 */
	public void show() {
		ready = false;
		new AlertDialog.Builder(activity).setMessage("AdMob " + adUnitId).setPositiveButton(android.R.string.ok, null).show();
		if (listener != null) {
			listener.onPresentScreen(this);
		}
	}
}
