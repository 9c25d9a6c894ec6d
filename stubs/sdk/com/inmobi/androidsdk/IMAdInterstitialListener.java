/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): not served by any registry. */
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener {
	void onAdRequestFailed(IMAdInterstitial adView, IMAdRequest.ErrorCode errorCode);

	void onAdRequestLoaded(IMAdInterstitial adView);

	void onDismissAdScreen(IMAdInterstitial adView);

	void onLeaveApplication(IMAdInterstitial adView);

	void onShowAdScreen(IMAdInterstitial adView);
}
