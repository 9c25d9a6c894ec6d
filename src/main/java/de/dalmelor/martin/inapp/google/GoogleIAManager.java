/*
 * Wraps the Google Play billing helper IabHelper. The constructor checks its inputs, builds four
 * callbacks and starts setup at once. When setup succeeds, setupComplete is set and an inventory
 * query runs: owned premium and subscription SKUs are reported to the listener, and owned
 * consumables are consumed. The buy methods start a purchase flow only after setup has completed;
 * otherwise they restart setup and buy nothing. The host Activity must forward its activity
 * results through handleResult so the purchase callback runs, and each reported purchase also
 * sends a GET request to a fixed reporting URL.
 */
package de.dalmelor.martin.inapp.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.dalmelor.martin.connection.HttpGetTask;
import de.dalmelor.martin.inapp.ErrorCode;
import de.dalmelor.martin.inapp.IAListener;
import de.dalmelor.martin.inapp.IAManager;
import de.dalmelor.martin.inapp.IASource;
import de.dalmelor.martin.inapp.google.IabHelper.OnConsumeFinishedListener;
import de.dalmelor.martin.inapp.google.IabHelper.OnIabPurchaseFinishedListener;
import de.dalmelor.martin.inapp.google.IabHelper.OnIabSetupFinishedListener;
import de.dalmelor.martin.inapp.google.IabHelper.QueryInventoryFinishedListener;
import de.dalmelor.martin.strings.StringReplacer;

import java.util.HashMap;

/**
 * In App Billing. Google Implementation.
 * 
 * 
 * 
 * How to use : 1. Create the IASource Object which tells the IaManager where to
 * get PublicKey and productId. 2. Implement the IAListener which has callback
 * methods your code can be notified about success, failure... 3. Create an
 * Object of GoogleIAManager passing IASource, IAListener, and context. 4. Pass
 * the Activity's onResult method to GoogleIAManager to make it work. 5. Use the
 * public methods as you wish
 * 
 * 
 */
public class GoogleIAManager implements IAManager {

	/**
	 * The same request code is passed to every purchase flow started here; handleResult hands
	 * whatever request code the Activity receives to the helper.
	 */
	public static final int RC_REQUEST = 10001; // (arbitrary) request code for
												// the purchase flow

	private IAListener listener;
	/**
	 * Created in the constructor and set to null by close; all callbacks and buy methods go
	 * through this one instance.
	 */
	private IabHelper mHelper;
	private OnConsumeFinishedListener consumeFinishedListener;
	private QueryInventoryFinishedListener gotInventoryListener;
	private OnIabPurchaseFinishedListener purchaseFinishedListener;
	private OnIabSetupFinishedListener setupFinishedListener;

	/**
	 * Set to true only in the setup-success callback and never reset; the buy methods check it
	 * before launching a purchase.
	 */
	private boolean setupComplete;

	/**
	 * The host comes from the system property "apps.example", with a default. informHeadquarters
	 * fills the placeholders, so for package com.x and product gold the query ends in
	 * app=com.x&product=gold.
	 */
	private static final String baseURL = System.getProperty("apps.example", "http://apps.example") + "/tools/app/inApp.php?os=android&app=%PACKAGE_NAME%&product=%PRODUCT%";

	public GoogleIAManager(final Context ctx, final IASource source,
			final IAListener listener) {

		// Source is checked before the key because the key is read from it; any failure throws
		// before a helper is created.
		if (source == null) {
			throw new IllegalArgumentException("skuSource may not be null");
		}

		if (listener == null) {
			throw new IllegalArgumentException(
					"inAppBillerListener may not be null");
		}

		String key = source.getBase64EncodedPublicKey();

		if (key == null) {
			throw new IllegalArgumentException("public key may not be null");
		}

		this.setupComplete = false;

		// create a new IabHelper
		this.mHelper = new IabHelper(ctx, key);

		// debug logging stays off
		this.mHelper.enableDebugLogging(false);

		this.listener = listener;

		// On success the listener gets onConsumed and the SKU is reported to the server; on
		// failure the SKU itself is passed as the error message.
		consumeFinishedListener = new OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {

				if (result.isSuccess()) {
					if (listener != null) {
						listener.onConsumed(purchase.getSku());
					}
					informHeadquarters(ctx, purchase.getSku());
				} else {
					if (listener != null) {
						listener.onError(ErrorCode.ERROR_CONSUME,
								purchase.getSku());
					}
				}
			}
		};

		// On failure only ERROR_QUERY_INVENTORY is raised. On success each of the three SKU groups
		// is checked on its own, and a null group is skipped.
		gotInventoryListener = new QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				if (result.isFailure()) {
					if (listener != null) {
						listener.onError(ErrorCode.ERROR_QUERY_INVENTORY,
								result.getMessage());
					}
				} else {

					String[] SKUPremium = source != null ? source
							.getSKUPremium() : null;

					// An owned premium SKU whose payload the listener accepts is reported with
					// onIsPremium, once for each SKU; nothing is sent to the server from here.
					if (SKUPremium != null) {
						for (String sku : SKUPremium) {
							Purchase purchase = inventory.getPurchase(sku);
							boolean isPremium = purchase != null
									&& verifyDeveloperPayload(purchase);
							if (isPremium) {
								if (listener != null) {
									listener.onIsPremium(sku);
								}
							}
						}
					}

					String[] SKUSubscriptions = source != null ? source
							.getSKUSubscription() : null;

					if (SKUSubscriptions != null) {
						for (String sku : SKUSubscriptions) {
							Purchase purchase = inventory.getPurchase(sku);
							boolean isPremium = purchase != null
									&& verifyDeveloperPayload(purchase);
							if (isPremium) {
								if (listener != null) {
									listener.onHasSubscription(sku);
								}
							}
						}
					}

					String[] SKUConsumable = source != null ? source
							.getSKUConsumable() : null;

					// Owned consumables are consumed on every inventory query, so a consumable
					// left unconsumed is consumed again after the next successful setup.
					if (SKUConsumable != null) {
						for (String sku : SKUConsumable) {
							Purchase purchase = inventory.getPurchase(sku);
							if (purchase != null
									&& verifyDeveloperPayload(purchase)) {
								mHelper.consumeAsync(purchase,
										consumeFinishedListener);
							}
						}
					}
				}
			}
		};

		// Runs after handleResult passes the purchase result to the helper.
		purchaseFinishedListener = new OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(IabResult result,
					final Purchase purchase) {
				// A failed purchase or a rejected payload raises ERROR_PURCHASE and returns early,
				// so onFinishPurchase is not called on these paths.
				if (result.isFailure()) {
					if (listener != null) {
						listener.onError(ErrorCode.ERROR_PURCHASE,
								result.getMessage());
					}
					return;
				} else if (!verifyDeveloperPayload(purchase)) {
					if (listener != null) {
						listener.onError(ErrorCode.ERROR_PURCHASE,
								"Authenticity verification failed.");
					}
					return;
				}

				// The purchased SKU is matched against each group. Consumables are reported only
				// after the consume succeeds, through consumeFinishedListener; premium and
				// subscription SKUs are reported here at once.
				String[] SKUConsumable = source != null ? source
						.getSKUConsumable() : null;

				if (SKUConsumable != null) {
					for (String sku : SKUConsumable) {
						if (purchase.getSku().equals(sku)
								&& verifyDeveloperPayload(purchase)) {
							mHelper.consumeAsync(purchase,
									consumeFinishedListener);
						}
					}
				}

				String[] SKUPremium = source != null ? source.getSKUPremium()
						: null;
				if (SKUPremium != null) {
					for (String sku : SKUPremium) {
						if (purchase.getSku().equals(sku)
								&& verifyDeveloperPayload(purchase)) {
							if (listener != null) {
								listener.onIsPremium(sku);
							}
							informHeadquarters(ctx, sku);
						}
					}
				}

				String[] SKUSubscription = source != null ? source
						.getSKUSubscription() : null;
				if (SKUSubscription != null) {
					for (String sku : SKUSubscription) {
						if (purchase.getSku().equals(sku)
								&& verifyDeveloperPayload(purchase)) {
							if (listener != null) {
								listener.onHasSubscription(sku);
							}
							informHeadquarters(ctx, sku);
						}
					}
				}

				// Called after every successful, verified purchase, even when the SKU matched none
				// of the groups.
				if (listener != null) {
					listener.onFinishPurchase();
				}

			}
		};

		// On failure, ERROR_SETUP is raised and setup starts again from this callback.
		setupFinishedListener = new OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					if (listener != null) {
						listener.onError(ErrorCode.ERROR_SETUP,
								result.getMessage());
					}
					setupHelper();
					return;
				}

				// Hooray, IAB is fully set up. Now, let's get an inventory of
				// stuff we own.
				if (mHelper != null) {
					// The flag is set before the inventory query returns, so purchases are allowed
					// while the query is still running.
					setupComplete = true;
					mHelper.queryInventoryAsync(gotInventoryListener);
				}
			}
		};

		// Setup is asynchronous; the constructor returns before setupComplete can become true.
		setupHelper();

	}

	private void setupHelper() {
		mHelper.startSetup(setupFinishedListener);
	}

	/**
	 * The task gets a null listener, so the response is not read and failures are not reported to
	 * anyone.
	 */
	private void informHeadquarters(final Context ctx, final String product) {
		String url = StringReplacer.replace(baseURL, new HashMap<String, String>() {
			{
				put("%PACKAGE_NAME%", ctx.getPackageName());
				put("%PRODUCT%", product);
			}
		});
		HttpGetTask task = new HttpGetTask(ctx, url, null, false);
		task.execute();
	}

	/**
	 * The listener decides whether a purchase is genuine. It is never null here because the
	 * constructor rejects null, so the true branch is never taken.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return listener != null ? listener.verifyDeveloperPayload(payload)
				: true;
	}

	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true if GoogleIAManager handled the activity result (which means
	 *         you should consume the result and do nothing)
	 */
	public boolean handleResult(int requestCode, int resultCode, Intent data) {
		// True means the helper consumed the result, and the Activity should not handle it itself.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the buy-flow for a Premium product
	 */
	public void buyPremium(Context ctx, String skuPremium) {
		// If setup is not finished, setup is restarted and no callback fires, so the caller must
		// try again. ctx is cast to Activity and must be one.
		if (!setupComplete || mHelper == null) {
			setupHelper();
		} else {
			if (listener != null) {
				listener.onStartPurchase();
			}
			mHelper.launchPurchaseFlow((Activity) ctx, skuPremium, RC_REQUEST,
					purchaseFinishedListener, listener != null ? listener
							.getPayload() : "");
		}
	}

	/**
	 * Starts the buy-flow for a Consumable product
	 */
	public void buyConsumable(Context ctx, String skuConsumable) {
		if (!setupComplete || mHelper == null) {
			setupHelper();
		} else {
			if (listener != null) {
				listener.onStartPurchase();
			}
			// Same gating as buyPremium; consumables are consumed later in
			// purchaseFinishedListener.
			mHelper.launchPurchaseFlow((Activity) ctx, skuConsumable,
					RC_REQUEST, purchaseFinishedListener, listener != null ? listener
							.getPayload() : "");
		}
	}

	/**
	 * Starts the buy-flow for a Subscription product
	 */
	public void buySubscription(Context ctx, String skuSubscription) {
		if (!setupComplete || mHelper == null) {
			setupHelper();
		} else {
			if (listener != null) {
				listener.onStartPurchase();
			}

			// The support check runs after onStartPurchase, so the listener then gets
			// ERROR_SUBSCRIPTIONS with an empty message and no onFinishPurchase.
			if (!mHelper.subscriptionsSupported()) {
				if (listener != null) {
					listener.onError(ErrorCode.ERROR_SUBSCRIPTIONS, "");
				}
				return;
			}
			// The extra "subs" argument selects the subscription item type for this flow.
			mHelper.launchPurchaseFlow((Activity) ctx, skuSubscription,
					"subs", RC_REQUEST,
					purchaseFinishedListener, listener != null ? listener
							.getPayload() : "");
		}
	}

	/**
	 * Free resources needed by this GoogleIAManager Must be called by
	 * Activity.onDestroy
	 */
	public void close() {
		// After close, mHelper is null, but setupComplete stays true.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

}
