/*
 * Relays the Amazon in-app purchasing SDK's callbacks to an IAListener. Each SDK response goes to
 * its own AsyncTask: doInBackground reads the status and posts listener calls through a Handler,
 * and onPostExecute may start a follow-up request or report a finished purchase. The chain starts
 * when the SDK is available. A user ID is requested; on success it is stored in currentUser and
 * purchase updates are requested from the offset saved for that user. Update responses arrive in
 * pages, and each successful page saves its offset in SharedPreferences under a per-user key and
 * asks for the next page while more remain. currentUser is shared by all tasks and is replaced
 * when a purchase response names a different user.
 */
package de.dalmelor.martin.inapp.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import de.dalmelor.martin.inapp.ErrorCode;
import de.dalmelor.martin.inapp.IAListener;
import de.dalmelor.martin.inapp.IASource;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
    /**
     * Prefix of the preference key that stores a user's purchase-update offset. The user ID is
     * appended after an underscore, so user "u1" uses key "offset_u1".
     */
    private static final String OFFSET = "offset";

    private IAListener listener;
    /**
     * Null until a GetUserIdResponse succeeds. Written by the user ID and purchase tasks and read
     * by the update task and both offset helpers.
     */
    private String currentUser;
    private IASource source;
    /**
     * Preference file named after the app's package and opened in private mode. Here it only holds
     * the per-user offsets.
     */
    private SharedPreferences prefs;
    /**
     * Created in the constructor without a Looper argument, so it binds to the constructing
     * thread's Looper. Runnables posted from background work therefore run on that thread.
     */
    private Handler handler;

    /**
     * Must run on a thread that has a Looper, because the Handler created below needs one.
     */
    public AmazonPurchaseObserver(Context ctx, IASource source, IAListener listener) {
        super(ctx);
        this.source = source;
        this.listener = listener;
        this.prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        this.handler = new Handler();
    }

    /**
     * SDK is available, request the current user ID.
     */
    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        // The response arrives in onGetUserIdResponse, which continues the setup chain.
        // isSandboxMode is not consulted.
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
        // Moves status handling into GetUserIdAsyncTask, whose onPostExecute then requests
        // purchase updates for the new user.
        new GetUserIdAsyncTask().execute(getUserIdResponse);
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        // Item data is only turned into listener calls. This task has no onPostExecute, so item
        // data never triggers onFinishPurchase.
        new ItemDataAsyncTask().execute(itemDataResponse);
    }

    /**
     * There has been a response to a purchase request.
     *
     * @param purchaseResponse
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        // PurchaseAsyncTask reports the receipt and, on success or ALREADY_ENTITLED, calls
        // onFinishPurchase afterwards.
        new PurchaseAsyncTask().execute(purchaseResponse);
    }

    /**
     * There has been a response to a request for updates to the customer's transactions.
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // PurchaseUpdatesAsyncTask handles one page of updates and may request the next page
        // itself.
        new PurchaseUpdatesAsyncTask().execute(purchaseUpdatesResponse);
    }

    private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {
        @Override
        protected Boolean doInBackground(GetUserIdResponse... params) {
            GetUserIdResponse getUserIdResponse = params[0];
            Boolean result = false;
            // Only a SUCCESSFUL status records the user. Any other status reports ERROR_SETUP and
            // returns false, so no update request follows and currentUser keeps its previous
            // value.
            if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                currentUser = getUserIdResponse.getUserId();
                result = true;
            } else {
                if (listener != null) {
                    listener.onError(ErrorCode.ERROR_SETUP, "Unable to get user ID");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result) {
                // Runs after the background step has set currentUser. For a user with no saved
                // offset, getOffsetForUser falls back to Offset.BEGINNING, so the first run
                // fetches the whole purchase history.
                PurchasingManager.initiatePurchaseUpdatesRequest(getOffsetForUser(currentUser));
            }
        }
    }

    private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {

        @Override
        protected Void doInBackground(ItemDataResponse... params) {

            final ItemDataResponse itemDataResponse = params[0];
            // Only SUCCESSFUL and FAILED produce callbacks; any other status is ignored silently.
            switch (itemDataResponse.getItemDataRequestStatus()) {
                case SUCCESSFUL:

                    final Map<String, Item> items = itemDataResponse.getItemData();

                    for (String key : items.keySet()) {
                        Item i = items.get(key);
                        // ENTITLED items are reported as premium and SUBSCRIPTION items as
                        // subscriptions. Items of any other type, such as consumables, produce no
                        // callback.
                        switch (i.getItemType()) {
                            case ENTITLED:
                                if(listener != null) {
                                    // Posting through the Handler delivers the callback on the
                                    // Handler's thread rather than the AsyncTask worker thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onIsPremium(i.getSku());
                                        }
                                    });
                                }
                                break;
                            case SUBSCRIPTION:
                                if(listener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onHasSubscription(i.getSku());
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case FAILED:

                    if(listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The error carries an empty message because the response offers
                                // no request-specific detail here.
                                listener.onError(ErrorCode.ERROR_QUERY_INVENTORY, "");
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return null;
        }
    }

    private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PurchaseResponse... params) {

            final PurchaseResponse purchaseResponse = params[0];
            boolean result = false;
            // Captured so that each error callback below can name the request that failed.
            final String requestId = purchaseResponse.getRequestId();

            /*
             * If the response belongs to a different user, switch to that user and request its purchase updates.
             */
            final String userId = currentUser;
            // When currentUser is still null, equals returns false, so the response's user is
            // adopted. For example, with currentUser "A" and a response for "B", currentUser
            // becomes "B" and B's updates are requested from B's own saved offset.
            if (!purchaseResponse.getUserId().equals(userId)) {
                // update userId...forcing it
                currentUser = purchaseResponse.getUserId();
                PurchasingManager.initiatePurchaseUpdatesRequest(getOffsetForUser(currentUser));
            }
            // result stays false for FAILED, INVALID_SKU and unknown statuses, so onFinishPurchase
            // only follows SUCCESSFUL and ALREADY_ENTITLED.
            final PurchaseResponse.PurchaseRequestStatus purchaseRequestStatus = purchaseResponse.getPurchaseRequestStatus();
            switch (purchaseRequestStatus) {
                case SUCCESSFUL:
                    result = true;

                    final Receipt receipt = purchaseResponse.getReceipt();
                    // The receipt's item type decides which callback is used. Consumables are
                    // reported with onConsumed, which the update task never does for them.
                    switch (receipt.getItemType()) {
                        case CONSUMABLE:
                            if(listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onConsumed(receipt.getSku());
                                    }
                                });
                            }
                            break;
                        case ENTITLED:
                            if(listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onIsPremium(receipt.getSku());
                                    }
                                });
                            }
                            break;
                        case SUBSCRIPTION:
                            if(listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onHasSubscription(receipt.getSku());
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case FAILED:
                    if(listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ErrorCode.ERROR_PURCHASE, requestId);
                            }
                        });
                    }
                    break;
                case INVALID_SKU:

                    if(listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // ERROR_SKU_INVALIUD is reported together with the id of the
                                // request that named the unknown SKU.
                                listener.onError(ErrorCode.ERROR_SKU_INVALIUD, requestId);
                            }
                        });
                    }

                    break;
                case ALREADY_ENTITLED:

                    /*
                     * Already entitled counts as a finished purchase, but is still reported.
                     */
                    result = true;

                    // The caller receives both an ERROR_ENTITLED error and, afterwards,
                    // onFinishPurchase, because result was set to true above.
                    if(listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ErrorCode.ERROR_ENTITLED, requestId);
                            }
                        });
                    }
                    break;
                default:
                    break;

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so onFinishPurchase is called directly
            // instead of being posted through the Handler.
            if (result) {
                if (listener != null) {
                    listener.onFinishPurchase();
                }
            }
        }
    }

    private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PurchaseUpdatesResponse... params) {

            PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];

            final String userId = currentUser;
            // A page for a user other than currentUser returns false. Its offset is not saved, no
            // callback fires, and no further page is requested.
            if (!purchaseUpdatesResponse.getUserId().equals(userId)) {
                // Ignore updates that belong to a different user.
                return false;
            }

            // Revoked SKUs are reported before the status is examined, so they reach the listener
            // even on a FAILED page. They are also called directly here rather than posted.
            for (String sku : purchaseUpdatesResponse.getRevokedSkus()) {
                if (listener != null) {
                    listener.onRevoked(sku);
                }
            }

            switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
                case FAILED:
                    // Handle errors from the request.
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(ErrorCode.ERROR_FAILED, "");
                            }
                        });
                    }
                    // Returning false skips both saving the offset and onFinishPurchase, so a
                    // later request resumes from the last successfully stored offset.
                    return false;
                case SUCCESSFUL:
                    // These two locals hold the newest subscription period seen on this page and
                    // every period sharing its start date. They only live for this one response.
                    SubscriptionPeriod latestSubscriptionPeriod = null;
                    LinkedList<SubscriptionPeriod> currentSubscriptionPeriods = new LinkedList<>();
                    for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                        String sku = receipt.getSku();
                        switch (receipt.getItemType()) {
                            // Consumable receipts are skipped in updates; they are only reported
                            // when a purchase response arrives.
                            case CONSUMABLE:
                                break;
                            case ENTITLED:
                                if (listener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onIsPremium(sku);
                                        }
                                    });
                                }
                                break;
                            case SUBSCRIPTION:
                                final SubscriptionPeriod subscriptionPeriod = receipt.getSubscriptionPeriod();

                                /*
                                     A user may have multiple subscription objects. But may only be entitled to content that is in the latest subscription period.
                                     Clear our current subscription periods if 1)We have yet to receive any subscription information. 2)The receipt includes a subscription period that is newer than our current subscription period. Add the receipt's subscription period to our list of current subscriptions periods if it is the latest subscription period.
                                     */
                                final Date startDate = subscriptionPeriod.getStartDate();
                                // Example with start times t1 < t2: a t1 receipt gives [t1]; a t2
                                // receipt clears the list to [t2]; another t2 gives [t2, t2]; a
                                // later t1 receipt changes nothing.
                                if (latestSubscriptionPeriod == null || startDate.after(latestSubscriptionPeriod.getStartDate())) {
                                    currentSubscriptionPeriods.clear();
                                    latestSubscriptionPeriod = subscriptionPeriod;
                                    currentSubscriptionPeriods.add(latestSubscriptionPeriod);
                                } else if (startDate.equals(latestSubscriptionPeriod.getStartDate())) {
                                    currentSubscriptionPeriods.add(receipt.getSubscriptionPeriod());
                                }
                                // The subscription callback is posted for every subscription
                                // receipt, whether or not its period is the latest one.
                                if (listener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onHasSubscription(sku);
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                    }


                    /*
                     * Store the newest offset value
                     */
                    setOffsetForUser(currentUser, purchaseUpdatesResponse.getOffset());

                    /*
                     * Get the next set of data if any is available from the Amazon App Store service
                     */
                    if (purchaseUpdatesResponse.isMore()) {
                        // The offset was saved just before this call, so this read returns the
                        // current page's offset and the next request continues after it. Each
                        // further page runs a new PurchaseUpdatesAsyncTask until isMore is false.
                        PurchasingManager.initiatePurchaseUpdatesRequest(getOffsetForUser(currentUser));
                    }

                    // Each successful page returns true, so onFinishPurchase fires once per page,
                    // including pages with no receipts.
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Only a successful page for the current user reaches onFinishPurchase. Ignored,
            // failed and unknown-status pages all return false.
            if (result) {
                if (listener != null) {
                    listener.onFinishPurchase();
                }
            }
        }
    }

    private void setOffsetForUser(String currentUser, Offset offset) {
        // commit writes synchronously, which is acceptable here because the caller runs on the
        // AsyncTask worker thread. String concatenation turns a null user into the key
        // "offset_null".
        prefs.edit().putString(OFFSET + "_" + currentUser, offset.toString()).commit();
    }

    private Offset getOffsetForUser(String currentUser) {
        // Reads the value written by setOffsetForUser, relying on Offset.toString and
        // Offset.fromString round-tripping. Without a stored key, it starts from Offset.BEGINNING.
        return Offset.fromString(prefs.getString(OFFSET + "_" + currentUser, Offset.BEGINNING.toString()));
    }
}
