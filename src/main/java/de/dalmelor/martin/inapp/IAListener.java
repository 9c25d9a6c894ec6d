package de.dalmelor.martin.inapp;

/**
 * Callbacks for in-app billing results: owned premium items, active subscriptions, consumed and
 * revoked SKUs, errors, the start and end of a purchase, and the developer payload.
 */
public interface IAListener {
	/**
	 * A premium item as well as potentially any number of subscriptions have
	 * been returned for this account<br>
	 * <b>If there was no Exception thrown during get items, this method will
	 * always be invoked, (even if the user has actually no premium or
	 * subscription</b>.<br>
	 * If any item has been purchased
	 * 
	 * @param premiumSku
	 */
	public void onIsPremium(String premiumSku);

	/**
	 * At least one subscription is still active on this account
	 * 
	 * @param subscriptionSku
	 */
	public void onHasSubscription(String subscriptionSku);

	/**
	 * A user consumable is not consumed any longer
	 * 
	 * @param consumedSku
	 */
	public void onConsumed(String consumedSku);

	public boolean verifyDeveloperPayload(String payload);

	public String getPayload();

	public void onError(ErrorCode error, String additionalDescription);

	public void onStartPurchase();

	public void onFinishPurchase();
	
	
	public void onRevoked(String sku);
}
