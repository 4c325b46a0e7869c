// Stand-in for the In-app Billing v3 helper class IabHelper (Google's sample util code, not
// available here; there is no billing service to talk to). It answers as a store where nothing
// was ever bought: setup succeeds, every inventory owns nothing, a purchase flow ends as
// cancelled by the user without a purchase, and consuming fails because no item is owned.
// The query and consume work runs through the helper's own runnables in this package
// (InventoryQueryTask, ConsumeTask), whose results are posted to the main thread.
package com.cg.android.babynursingrel.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String TAG = "IabHelper";

    private boolean debugLog;
    private String asyncOperation = "";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List purchases, List results);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase of " + sku + " ends without a purchase.");
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
    }

    /** No purchase flow is ever left waiting for an activity result, so none is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        return new Inventory();
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        new InventoryQueryTask(this, true, null, new Handler(Looper.getMainLooper()), listener).run();
    }

    public void consume(Purchase purchase) throws IabException {
        throw new IabException(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                "Item not owned: " + purchase.getSku());
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, null, listener);
    }

    private void consumeAsyncInternal(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
            OnConsumeMultiFinishedListener multiListener) {
        flagStartAsync("consume");
        new ConsumeTask(this, purchases, singleListener, new Handler(Looper.getMainLooper()), multiListener).run();
    }

    public void dispose() {
        logDebug("Disposing.");
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
    }

    private void flagStartAsync(String operation) {
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
