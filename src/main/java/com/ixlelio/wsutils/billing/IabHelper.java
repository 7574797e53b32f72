/*
 * STAND-IN for the in-app billing store service, which is not rebuilt here. It binds to no store,
 * checks no licence key and makes no network call. It always answers unpaid: setup reports
 * success, every inventory query holds no purchase, and every purchase flow ends unpurchased with
 * a null Purchase.
 */
package com.ixlelio.wsutils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Listeners are called at once, on the calling thread.
 */
public class IabHelper {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    /**
     * The licence key is not kept: nothing is verified against it.
     */
    public IabHelper(Context context, String licence) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup finished, no store bound"));
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refreshed"), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        listener.onIabPurchaseFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "No store: " + sku + " not purchased"), null);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String developerPayload) {
        launchPurchaseFlow(activity, sku, requestCode, listener, developerPayload);
    }

    /**
     * No store activity is ever started, so no result belongs to this helper.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
