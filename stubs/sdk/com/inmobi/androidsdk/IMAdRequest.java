/* Stand-in for the InMobi SDK (com.inmobi.androidsdk): not served by any registry. */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	private boolean testMode;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
