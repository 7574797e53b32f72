/*
 * A base activity for the library's screens: it colours the status bar, installs MultiDex, and
 * optionally runs in-app billing through IabHelper. Billing starts with createInAppBilling, which
 * reports to onIabSetupFinished; on success the subclass hook onBillingSetupFinished runs and an
 * inventory query fills mInventory, and unbindInAppBillingService disposes the helper.
 * onActivityResult and onRequestPermissionsResult route codes to the login and action helpers, to
 * the fragment shown in R.id.frame_layout or R.id.content, or to GNTLocation, and every activity
 * result is also passed to the billing helper. showHideActionBar slides the app bar with scroll
 * deltas, and kiosk mode closes system dialogs when the window loses focus.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.helper.WSActionHelper;
import com.ixlelio.wsutils.login.WSLoginHelper;
import com.ixlelio.wsutils.login.WSProfileSettings;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

/**
 * The WSMainActivity is a base activity that has
 * all required functionality from this library.
 * Including In-App Purchases. To enable just call
 * createInAppBilling(String licence) and unbindInAppBillingService.
 * If the class is abstract, and if it your only activity
 * you must implement onBillingSetupFinished(IabResult result).
 * In order to use In App Purchases.
 */
public abstract class WSMainActivity extends AppCompatActivity implements IabHelper.OnIabSetupFinishedListener {

    /**
     * Result codes that child screens hand back; onActivityResult matches the value 1
     * (NOT_LOGGED_IN's value), ACTION_LIKE and ACTION_UPDATE.
     */
    public static final int NOT_LOGGED_IN = 1;
    public static final int RETURN_FROM_LOGIN = 2;
    public static final int CLOSE_POPUP = 5;
    public static final int ACTION_FOLLOW = 6;
    public static final int ACTION_LIKE = 7;
    public static final int ACTION_CLICK = 8;
    public static final int ACTION_UPDATE = 9;

    public static final int BACK_FROM_MODULE = 100;

    /**
     * Static, so one value is shared by every instance; set through setGoogleMapsApiKey.
     */
    public static String GOOGLE_MAPS_API_KEY;

    public String mAppId;

    protected View mAppBarLayout;
    /**
     * Assigned to this in onActivityResult; showHideActionBar loads its animation with it.
     */
    protected WSMainActivity mActivity;
    protected GNTToolbar mToolbar;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * While true, showHideActionBar ignores every scroll event; it is cleared 500 ms after the
     * slide-down animation ends.
     */
    private boolean mAnimationRunning = false;
    /**
     * Running sum of scroll deltas in pixels, used as the upward offset of the app bar; reset to 0
     * when the bar is brought back by animation.
     */
    private int overallYScroll;

    /**
     * Null until createInAppBilling gets a non-null licence, and null again after
     * unbindInAppBillingService, so every use either checks it or sits inside a catch.
     */
    protected IabHelper mBillingHelper;
    /**
     * Last inventory returned by a query; stays null if setup or the first query fails.
     */
    protected Inventory mInventory;

    public static boolean hasLockScreen = false;
    /**
     * Read in onWindowFocusChanged; static, so it applies to every instance at once.
     */
    public static boolean KIOSK_MODE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //STATUS BAR COLOR CHANGER
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on Lollipop and later, because Window.setStatusBarColor was added in API 21.
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Black));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed after super so the base context is attached; on older Android versions this
        // lets classes from secondary dex files load.
        MultiDex.install(this);
    }

    public void createInAppBilling(String licence){
        // A null licence does nothing, leaving billing off; setup is asynchronous and reports back
        // to onIabSetupFinished because this activity is passed as the listener.
        if(licence != null) {
            mBillingHelper = new IabHelper(this, licence);
            mBillingHelper.startSetup(this);
        }
    }

    public void unbindInAppBillingService(){
        // Disposing and then nulling makes later billing calls skip the helper; an exception from
        // dispose is printed and swallowed.
        try {
            if (mBillingHelper != null) {
                mBillingHelper.dispose();
                mBillingHelper = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * IN APP BILLING
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        try{
            // On failure the problem is only logged: onBillingSetupFinished is not called and
            // mInventory keeps its old value. On success the hook runs before the inventory query
            // starts, so getInventory may still return null inside it.
            if (!result.isSuccess()) {
                GNTLog.e("Problem setting up in-app billing: " + result);
            } else {
                if (mBillingHelper != null){
                    mBillingHelper.enableDebugLogging(false);
                    onBillingSetupFinished(result);
                    mBillingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            // The helper can be disposed between the request and this callback;
                            // the null check drops the result in that case.
                            if (mBillingHelper != null) {
                                if (result.isFailure()) {
                                    Toast.makeText(WSMainActivity.this, getString(R.string.inventory_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    mInventory = inv;
                                }
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decoded once before the switch so each branch gets the same payload, null when the
        // intent carries none.
        Object originData = getData(data);
        mActivity = this;
        // Dispatch is on resultCode first and only then on requestCode. For example, RESULT_OK
        // with request code 203 reaches WSProfileSettings only if that fragment is currently in
        // R.id.frame_layout; otherwise nothing happens for it.
        switch(resultCode){
            case 1:
                // LOGIN_REQUIRED
                WSLoginHelper.handleLoginRequest(mActivity, requestCode, originData);
                break;
            case ACTION_LIKE:
                //HANDLE ACTION
                WSActionHelper.handleActionClick(mActivity, requestCode, originData);
                break;

            case ACTION_UPDATE:
                //HANDLE ACTION
                WSActionHelper.handleActionUpdate(mActivity, requestCode, originData);
                break;

            case Activity.RESULT_OK:
                if(requestCode == 203){
                    // EDIT USER IMAGE RESULT
                    if(getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSProfileSettings) {
                        final WSProfileSettings fragment = ((WSProfileSettings) getSupportFragmentManager().findFragmentById(R.id.frame_layout));
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }else if(requestCode == 1001){
                    // The flag is reset first; a new GNTLocation is built only when a client
                    // exists and is neither connected nor connecting, so a live connection attempt
                    // is not started twice.
                    GNTLocation.RESOLVING_ERROR = false;
                    if(mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()){
                        new GNTLocation(mActivity, mGoogleApiClient);
                    }
                }else if(requestCode == 6969) {
                    if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment) {
                        WSBaseCameraFragment fragment = ((WSBaseCameraFragment) getSupportFragmentManager().findFragmentById(R.id.content));
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;

            case Activity.RESULT_CANCELED:
                if(requestCode == 47){
                    if(getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSProfileSettings) {
                        final WSProfileSettings fragment = ((WSProfileSettings) getSupportFragmentManager().findFragmentById(R.id.frame_layout));
                        fragment.updateUser();
                    }
                }else if(requestCode == 6969) {
                    if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment) {
                        WSBaseCameraFragment fragment = ((WSBaseCameraFragment) getSupportFragmentManager().findFragmentById(R.id.content));
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

        // Runs after the switch for every result, whichever branch ran, so purchase flows reach
        // the helper too.
        try{
            if (mBillingHelper != null) {
                mBillingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * origin_data_type picks which extra is parsed with Gson and into which class. A null intent,
     * a missing type or an unknown type returns null, and if the named extra is absent Gson also
     * yields null.
     */
    protected static Object getData(Intent data) {
        Object originData = null;
        if(data != null){
            String originDataType = data.getStringExtra("origin_data_type");
            if(originDataType != null) {
                switch (originDataType) {
                    case "content":
                        originData = new Gson().fromJson(data.getStringExtra("content"), Content.class);
                        break;
                    case "post":
                        originData = new Gson().fromJson(data.getStringExtra("post"), Post.class);
                        break;
                    case "channel":
                        originData = new Gson().fromJson(data.getStringExtra("channel"), Channel.class);
                        break;
                }
            }
        }
        return originData;
    }

    public void updateInventory(){
        try {
            // Stores inv whatever the result; if no helper exists the call throws, the exception
            // is printed and mInventory is unchanged.
            mBillingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    mInventory = inv;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 2 and 5 go to the camera fragment in R.id.content if it is the one shown. Code 3
        // starts GNTLocation only when the first grant is PERMISSION_GRANTED; an empty
        // grantResults array, as on a cancelled request, skips it.
        switch (requestCode) {
            case 2:
                if(getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment){
                    WSBaseCameraFragment fragment = ((WSBaseCameraFragment)getSupportFragmentManager().findFragmentById(R.id.content));
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new GNTLocation(this, mGoogleApiClient);
                }
                break;
            case 5:
                if(getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment){
                    WSBaseCameraFragment fragment = ((WSBaseCameraFragment)getSupportFragmentManager().findFragmentById(R.id.content));
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * UTILS ----------------------------------------------------------
     */
    public void updateInventory(final IabHelper.QueryInventoryFinishedListener listener){
        // Same query as updateInventory() but then hands result and inv to listener, after
        // mInventory is set, so the listener can already read getInventory.
        try {
            mBillingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    mInventory = inv;
                    listener.onQueryInventoryFinished(result, inv);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Inventory getInventory() {
        return mInventory;
    }

    public void setInventory(Inventory mInventory) {
        this.mInventory = mInventory;
    }

    public IabHelper getBillingHelper() {
        return mBillingHelper;
    }

    public void showHideActionBar(int dy, int top_first_item) {
        try {
            if (!mAnimationRunning) {
                // Negative dy means scrolling back up. With a 150 px bar and overallYScroll 160
                // (translation -160), dy -20 sees 160 >= 150 and plays the slide-down animation.
                // With overallYScroll 100 and dy -30, it instead becomes max(0, 70) = 70 and the
                // translation -70.
                if (dy < 0) {
                    float translation = mAppBarLayout.getTranslationY();
                    if(-translation >= mAppBarLayout.getHeight()) {//EXIT_UNTIL_COLLAPSED
                        mAnimationRunning = true;
                        Animation hideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_negative);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The flag is cleared 500 ms after the animation ends, so scroll
                                // events during it and just after are ignored.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAnimationRunning = false;
                                    }
                                }, 500);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mAppBarLayout.startAnimation(hideAnimation);
                        // Reset at once because a view animation only draws the slide and does not
                        // move the view's real translation.
                        mAppBarLayout.setTranslationY(0);
                        overallYScroll = 0;
                    }else{
                        if(overallYScroll > 0) {
                            overallYScroll = Math.max(0, overallYScroll + dy);
                            mAppBarLayout.setTranslationY(-overallYScroll);
                        }else{
                            mAppBarLayout.setTranslationY(0);
                        }
                    }
                    // With navigation bar opacity 0 the bar is painted once the first item has
                    // scrolled more than 10 px above the top, and made transparent otherwise.
                    if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getNavigationbar_opacity() == 0) {
                        if (top_first_item < -10) {
                            GNTUIUtils.setBackgroundColor(mAppBarLayout);
                        } else {
                            mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                } else {
                    // Scrolling down has no upper clamp: the bar keeps moving up by the full sum.
                    overallYScroll += dy;
                    if (overallYScroll > 0) {
                        mAppBarLayout.setTranslationY(-overallYScroll);
                    } else {
                        mAppBarLayout.setTranslationY(0);
                    }
                }
                // A first item exactly at 0 forces transparency in either scroll direction.
                if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getNavigationbar_opacity() == 0) {
                    if (top_first_item == 0) {
                        mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }catch (Exception ignored){}
    }

    public void setAppBarTransparent(){
        if(mAppBarLayout != null) {
            mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void checkAppBarVisibility(){
        try{
            // A hidden navigation bar is shown as a transparent app bar; errors from the settings
            // chain are printed and ignored.
            if(GNTDefaultSettings.getInstance().getStyle().getAppearance().isNavigation_bar_hidden()){
                setAppBarTransparent();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * KIOSK MODULE ----------------------------------------------------------
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so overlays such as
        // the notification shade are dismissed.
        if(!hasFocus && KIOSK_MODE) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    /**
     * GOOGLE API CLIENT ----------------------------------------------------------
     */
    protected void createGoogleApiClient(){
        // Built at most once, with only the LocationServices API, and not connected here;
        // GNTLocation receives it later.
        if(mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        }
    }

    public static void setGoogleMapsApiKey(String GOOGLE_MAPS_API_KEY) {
        WSMainActivity.GOOGLE_MAPS_API_KEY = GOOGLE_MAPS_API_KEY;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }


    /**
     * INTERFACES ----------------------------------------------------------
     */
    public interface OnActionClickListener {
        /**
         * Receives an action code, such as one of the ACTION_ constants, together with its
         * payload.
         */
        void onActionClick(int action, Object data);

    }

    /**
     * ABSTRACTS ----------------------------------------------------------
     */
    public abstract void onFragmentActionCallback(int action, String link, Object data);
    /**
     * Called from onIabSetupFinished only when setup succeeded, before the first inventory query
     * is sent.
     */
    public abstract void onBillingSetupFinished(IabResult result);
}
