/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the SDK is
 * available at once for one local user, who owns nothing. Answers reach the registered observer
 * on the main looper, as the SDK delivers them. No store is contacted. */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public final class PurchasingManager {
	private static final String USER_ID = "local-user";

	private static BasePurchasingObserver observer;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		post(new Runnable() {
			@Override
			public void run() {
				// The flag is fixed at true here. The real SDK passes true only when it runs in
				// sandbox mode.
				observer.onSdkAvailable(true);
			}
		});
	}

	public static void initiateGetUserIdRequest() {
		post(new Runnable() {
			@Override
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest(final Offset offset) {
		post(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(USER_ID, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
						new HashSet<Receipt>(), new HashSet<String>(), offset, false));
			}
		});
	}

	private static void post(Runnable r) {
		if (observer != null) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
