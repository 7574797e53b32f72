package com.ixlelio.wsutils.billing;

import android.widget.Toast;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

public class WSBillingHelper {

    public static final int ITEM_NOT_LISTED = -1005;
    /**
     * Verifies the developer payload of a purchase.
     */
    public static boolean verifyIabPayload(Purchase p, String tag) {
        String payload = p.getDeveloperPayload();


        if(payload.equals(tag))
            return true;


        return false;


    }

    public static void checkIfPurchased(final WSMainActivity activity, final Content content, final boolean force_online, final PurchaseCallback callback){

        if (content.getGoogle_product_id() == null || content.getGoogle_product_id().equals("")){
            callback.onNotPurchaseAble();
            return;
        }

        content.checkIfItemIsPurchased(activity, force_online, new Content.PurchaseCallback() {
            @Override
            public void isPurchased(boolean is_puchased) {
                if(is_puchased){
                    callback.onPurchased();
                }else{
                    content.createPurchaseDialog(activity, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            if (result.isSuccess()){
                                activity.getInventory().addPurchase(purchase);
                                activity.updateInventory();
                                callback.onPurchased();

                                Toast.makeText(activity,activity.getString(R.string.content_bought), Toast.LENGTH_LONG).show();
                            }else{
                                callback.onNotPurchased();
                                Toast.makeText(activity,activity.getString(R.string.content_not_bought), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    public static void checkIfPurchasable(final WSMainActivity activity, final Content content, final boolean force_online, final PurchaseCallback callback){

        if (content.getGoogle_product_id() == null || content.getGoogle_product_id().equals("")){
            callback.onNotPurchaseAble();
            return;
        }

        content.checkIfItemIsPurchased(activity, force_online, new Content.PurchaseCallback() {
            @Override
            public void isPurchased(boolean is_puchased) {
                if(is_puchased){
                    callback.onPurchased();
                }else{
                    callback.onNotPurchased();
                }
            }
        });
    }

    /**
     * Callback for the user purchase.
     * */
    public interface PurchaseCallback {
        public void onPurchased();
        public void onNotPurchased();
        public void onNotPurchaseAble();
    }
    /**
     * Callback for opening the premium app.
     * */
    public interface PremiumCallback {
        public void onOpenPremiumApp(String amazon_item_id);
    }


    /**
     * XOR and Base64 helper for obfuscated strings.
     * getEncoded() returns the decoded text, e.g.
     * new WSBillingHelper().new handleSig("ENCODED TEXT","KEY").getEncoded();
     */
    public class handleSig {

        private String mText;
        private String mKey;

        handleSig(){};

        public handleSig(String text, String key) {

            // Initialize variables

            mText = text;
            mKey = key;
            encode();

        }


        // Method to encode the specified byte stream with the given key

        private String encode() {

            return base64Encode(applyByteTransformation(mText.getBytes(), mKey.getBytes()));

        }


        // Method to decode the source text with the given key

        private String decode() {

            return new String(applyByteTransformation(base64Decode(mText), mKey.getBytes()));

        }


        // Method to perform encoding and decoding transformation on the operands

        private byte[] applyByteTransformation(byte[] text, byte[] key) {

            // Declare a byte array

            byte[] out = new byte[text.length];

            // For each byte in the input

            for (int count = 0; count < text.length; count++) {

                // Perform the byte operation

                out[count] = (byte) (text[count] ^ key[count % key.length]);

            }

            // Return the resulting byte array

            return out;

        }

        // Method to decode base64 encoded byte array

        private byte[] base64Decode(String text) {

            // Return decoded byte array

            return android.util.Base64.decode(text, 0);

        }


        // Method to encode into base64 format

        private String base64Encode(byte[] bytes) {

            // Return encoded string

            return android.util.Base64.encodeToString(bytes, 0);

        }

        public String getEncoded() {
            return this.decode();
        }

    }
}
