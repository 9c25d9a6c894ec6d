package de.dalmelor.martin.inapp;

/**
 * Supplies the billing public key and the SKUs, one array per kind: premium, subscription and
 * consumable.
 */
public interface IASource {
	/**
	 * Return a base64 encoded public key as provided by google for your app development<br>
	 * <b>IT IS HIGHLY RECOMMENDED TO OBFUSCATE THIS KEY</b>
	 * 
	 * @return
	 */
	public String getBase64EncodedPublicKey();

	/**
	 * Return all premium, non consumable products from your inventory
	 * 
	 * @return
	 */
	public String[] getSKUPremium();

	/**
	 * Return all subscriptions from your inventory
	 * 
	 * @return
	 */
	public String[] getSKUSubscription();

	/**
	 * Return all consumable and re-buyable items from your inventory
	 * 
	 * @return
	 */
	public String[] getSKUConsumable();
}
