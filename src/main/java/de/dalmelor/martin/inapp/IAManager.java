package de.dalmelor.martin.inapp;

import android.content.Context;

/**
 * Starts purchases for the three kinds of SKU that IASource lists: one-time premium, renewing
 * subscription and consumable. Results go to IAListener; close() ends the billing service.
 */
public interface IAManager {
	/**
	 * Start the purchase flow for the given item.<br>
	 * This is a one time purchase<br>
	 * For a renewing subscription please use {@link IAManager.buySubscription(Context, String)}<br>
	 * For a currency, or other item that may be used and returned multiple times use {@link IAManager.buyConsumable(Context, String)}<br>
	 * The result (success or failure) will be passed to the 
	 * {@link IAListener#onIsPremium} / 
	 * {@link IAListener#onHasSubscription(String)} / 
	 * {@link IAListener#onConsumed(String)}
	 * 
	 * @param ctx
	 * @param sku
	 */
	public void buyPremium(Context ctx, String sku);

	/**
	 * Start the purchase flow for the given subscription
	 * 
	 * @param ctx
	 * @param sku
	 * @see IAManager#buyPremium(Context, String)
	 */
	public void buySubscription(Context ctx, String sku);

	/**
	 * Start the purchase flow for the given item.<br>
	 * Success will be passed to {@link IAListener#onConsumed(String)}
	 * 
	 * @param ctx
	 * @param sku
	 */
	public void buyConsumable(Context ctx, String sku);

	/**
	 * Destroy the billing service
	 */
	public void close();
}
