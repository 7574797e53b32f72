/*
 * Immutable record of one purchase: the constructor sets all eight fields once, and each getter
 * returns its field as stored, with no parsing or checking.
 */
package com.ixlelio.wsutils.billing;

/**
 * One purchase of a product (sku), with the payload the app sent when the flow started.
 */
public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final String mOrderId;
    private final String mToken;
    private final String mDeveloperPayload;
    private final String mSignature;
    /**
     * Kept exactly as the caller passed it, with no conversion, so its unit is whatever the
     * builder of the Purchase used.
     */
    private final long mPurchaseTime;
    private final int mPurchaseState;

    /**
     * Arguments are stored as given, nulls included; Inventory later keys the purchase by the sku
     * passed here.
     */
    public Purchase(String itemType, String sku, String orderId, String token, String developerPayload,
                    String signature, long purchaseTime, int purchaseState) {
        mItemType = itemType;
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
        mDeveloperPayload = developerPayload;
        mSignature = signature;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getSignature() {
        return mSignature;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
