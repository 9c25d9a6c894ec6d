/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): an interstitial that "loads" at once,
 * tells its listener, and shows as a plain dialog. No ad network is contacted. */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class IMAdInterstitial {
	public enum State {
		INIT, LOADING, READY, ACTIVE
	}

	private final Activity activity;
	private final String appId;
	private IMAdInterstitialListener listener;
	private State state = State.INIT;

	public IMAdInterstitial(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener) {
		this.listener = listener;
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void loadNewAd() {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				state = State.READY;
				if (listener != null) {
					listener.onAdRequestLoaded(IMAdInterstitial.this);
				}
			}
		});
	}

	public State getState() {
		return state;
	}

	/**
	 * onDismissAdScreen never fires when the dialog closes, while the real SDK calls it on
	 * dismissal.
	 */
	public void show() {
		state = State.ACTIVE;
		new AlertDialog.Builder(activity).setMessage("InMobi " + appId).setPositiveButton(android.R.string.ok, null).show();
		if (listener != null) {
			listener.onShowAdScreen(this);
		}
	}
}
