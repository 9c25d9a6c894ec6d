/* Stand-in for the Inneractive SDK (com.inneractive.api.ads): not served by any registry. */
package com.inneractive.api.ads;

public interface InneractiveAdListener {
	void onIaAdClicked();

	void onIaAdExpand();

	void onIaAdExpandClosed();

	void onIaAdFailed();

	void onIaAdReceived();

	void onIaAdResize();

	void onIaAdResizeClosed();

	void onIaDefaultAdReceived();

	void onIaDismissScreen();
}
