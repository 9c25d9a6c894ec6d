/* Stand-in for the Google Play billing client (IabHelper and its classes): not served by any registry. */
package de.dalmelor.martin.inapp.google;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	/**
	 * The real constructor parses purchase JSON instead.
	 */
	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
