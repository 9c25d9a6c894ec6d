/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): a plain banner view that "loads" at once
 * and tells its listener that an ad arrived. No ad network is contacted. */
package com.inmobi.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class IMAdView extends TextView {
	private IMAdListener listener;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
		setText("InMobi " + appId);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here, so the banner loads only on loadNewAd, while the real view refreshes on this
	 * interval.
	 */
	public void setRefreshInterval(int seconds) {

	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void loadNewAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdRequestCompleted(IMAdView.this);
				}
			}
		});
	}
}
