/*
 * Robolectric tests of WSBillingHelper's purchase checks for paid content, using a host activity
 * whose billing answers unpaid unless a test supplies an inventory holding the purchase or a
 * selling IabHelper subclass. Answer records which callback fired last. A buy runs through
 * clickBuy, which presses the positive button of the latest dialog and drains the main looper so
 * the purchase flow finishes before the assertions.
 */
package com.ixlelio.wsutils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.ixlelio.wsutils.ModelTestHostActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchase checks of paid content against the billing stand-in, which answers unpaid. Only the
 * test builds a paid state: an inventory holding a purchase, or a store subclass that sells.
 */
@RunWith(RobolectricTestRunner.class)
public class WSBillingHelperUnpaidTest {

    /** Records which answer a purchase check gave. */
    static class Answer implements WSBillingHelper.PurchaseCallback {
        /**
         * "none" means no callback has fired.
         */
        String value = "none";

        @Override
        public void onPurchased() {
            value = "purchased";
        }

        @Override
        public void onNotPurchased() {
            value = "not purchased";
        }

        @Override
        public void onNotPurchaseAble() {
            value = "not purchasable";
        }
    }

    /** A store that sells the item, signing the purchase with the given payload. */
    static class SellingStore extends IabHelper {
        String payload;

        SellingStore(Context context) {
            // No signature key is passed to the helper.
            super(context, null);
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String developerPayload) {
            // With payload null the developer payload sent by the helper is echoed back and
            // matches; a set payload makes the returned purchase carry a different one.
            String signed = payload != null ? payload : developerPayload;
            // Response 0 is the success code; the purchase is for the requested sku.
            listener.onIabPurchaseFinished(new IabResult(0, "bought"),
                    new Purchase("inapp", sku, "order-1", "token-1", signed, "sig", 1L, 0));
        }
    }

    private ModelTestHostActivity mActivity;
    private Content mSong;
    private Answer mAnswer;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(ModelTestHostActivity.class).create().start().resume().get();
        // Billing is set up with a string that is not a valid key.
        mActivity.createInAppBilling("not-a-key");
        // The googleproductid makes the song paid content with the sku sku_song.
        mSong = new Gson().fromJson("{\"id\":\"5\",\"title\":\"Song\",\"content\":\"https://audio.example/5.mp3\",\"googleproductid\":\"sku_song\"}", Content.class);
        mAnswer = new Answer();
    }

    @Test
    public void paidContentIsNotPurchased() {
        WSBillingHelper.checkIfPurchasable(mActivity, mSong, false, mAnswer);

        assertEquals("not purchased", mAnswer.value);
    }

    @Test
    public void ownedPurchaseCountsUntilTheStoreIsAskedAgain() {
        Inventory owned = new Inventory();
        owned.addPurchase(new Purchase("inapp", "sku_song", "order-1", "token-1", "p", "sig", 1L, 0));
        // The stored inventory already holds a purchase of sku_song.
        mActivity.setInventory(owned);

        WSBillingHelper.checkIfPurchasable(mActivity, mSong, false, mAnswer);
        assertEquals("purchased", mAnswer.value);

        // true makes the check ask the store again; the store answers unpaid, which overrides the
        // stored inventory.
        WSBillingHelper.checkIfPurchasable(mActivity, mSong, true, mAnswer);
        assertEquals("not purchased", mAnswer.value);
    }

    @Test
    public void buyingEndsUnpurchased() {
        WSBillingHelper.checkIfPurchased(mActivity, mSong, false, mAnswer);
        clickBuy();

        // No callback fires; the user only sees a toast that the item was not synchronized.
        assertEquals("none", mAnswer.value);
        assertEquals(mActivity.getString(R.string.item_not_synchronized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseWithForeignPayloadIsRefused() {
        SellingStore store = new SellingStore(mActivity);
        mActivity.useBillingHelper(store);

        // The purchase comes back with a payload that is not the one the helper sent.
        store.payload = "someone-else";
        WSBillingHelper.checkIfPurchased(mActivity, mSong, false, mAnswer);
        clickBuy();
        assertEquals("none", mAnswer.value);
        // A payload mismatch gets no callback, only the authenticity failure toast.
        assertEquals(mActivity.getString(R.string.purchase_authenticity_verification_failure), ShadowToast.getTextOfLatestToast());

        // Echoing the helper's own payload lets the same flow end as purchased.
        store.payload = null;
        WSBillingHelper.checkIfPurchased(mActivity, mSong, false, mAnswer);
        clickBuy();
        assertEquals("purchased", mAnswer.value);
    }

    private void clickBuy() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the click, so the purchase result is delivered before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
