/* Stand-in for the legacy AdMob SDK (com.google.ads): a plain banner view that "loads" at once
 * and tells its listener that an ad arrived. No ad network is contacted. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;
	private boolean ready;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("AdMob " + adUnitId);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This stub always succeeds, while the real view calls onFailedToReceiveAd when no
				// ad is served.
				ready = true;
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	@Override
	public boolean isReady() {
		return ready;
	}
}
