/*
 * Receives purchase and item-data replies from the Amazon in-app purchasing library; both
 * callbacks have empty bodies, so every reply is accepted and dropped.
 */
package de.dalmelor.martin.amazon;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

/**
 * Beobachtet die Antwort vom Amazon InApp Service.
 *
 */
public class InAppObserver extends BasePurchasingObserver {

	/**
	 * The context is passed straight to the base observer.
	 */
	public InAppObserver(Context context) {
		super(context);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}

}
