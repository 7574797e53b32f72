package com.ixlelio.wsutils.base;

import android.content.Intent;
import android.os.Bundle;

import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WSSetup;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.helper.ObjectResolver;
import com.ixlelio.wsutils.helper.ObjectResolverImpl;

import hotchemi.android.rate.AppRate;

/**
 * The SDK's start activity. The application hands it the credentials, the splash screen
 * attributes and the kiosk flag once per process; the app's launcher activity extends it and fills
 * in the template methods (settings load, content, user interface, back navigation).
 * <p>
 * The SDK's sub-app, push, exit and restart intents name this class. Started as itself, it hands
 * the intent on unchanged (action, extras, flags) to the app's launcher activity, resolves a push
 * payload (action resolve_from_json, extra GNT_Payload) through the ObjectResolver, and finishes.
 */
public class WSWorldShaking extends WSMainActivity {

    public static String APP_ID;
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static int ID_SPLASHSCREEN_LAYOUT;

    private static String LICENCE;
    private static String CHAT_API_KEY;
    private static String APP_URL;

    private static int ID_SPLASHSCREEN;
    private static int ID_APP_STARTIMAGE;
    private static int ID_APP_IMAGE;
    private static int ID_APP_COLOR;
    private static int ID_APP_TITLE;
    private static int ID_APP_NAME;

    private static final String[] FACEBOOK_PERMISSIONS = {"public_profile", "email"};

    public static void setBasicAppSettings(String clientId, String clientSecret, String appId, String licence,
                                           String chatApiKey, String appUrl) {
        CLIENT_ID = clientId;
        CLIENT_SECRET = clientSecret;
        APP_ID = appId;
        LICENCE = licence;
        CHAT_API_KEY = chatApiKey;
        APP_URL = appUrl;
    }

    /**
     * @param splashLayout layout set as content view while the settings load
     * @param splashScreen id of the view that gets the app colour as background
     * @param startImage   id of the ImageView that shows the app image
     * @param appImage     drawable resource with the app image
     * @param appColor     colour resource of the app
     * @param appTitle     id of the TextView with the app title
     * @param appName      string resource with the app name
     */
    public static void setAppAttributes(int splashLayout, int splashScreen, int startImage, int appImage,
                                        int appColor, int appTitle, int appName) {
        ID_SPLASHSCREEN_LAYOUT = splashLayout;
        ID_SPLASHSCREEN = splashScreen;
        ID_APP_STARTIMAGE = startImage;
        ID_APP_IMAGE = appImage;
        ID_APP_COLOR = appColor;
        ID_APP_TITLE = appTitle;
        ID_APP_NAME = appName;
    }

    public static void setKioskMode(boolean kioskMode) {
        KIOSK_MODE = kioskMode;
    }

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getClientSecret() {
        return CLIENT_SECRET;
    }

    /**
     * The app is configured with one client id, which also serves Google sign-in.
     */
    public static String getGPClientId() {
        return CLIENT_ID;
    }

    public static String[] getFacebookPermissions() {
        return FACEBOOK_PERMISSIONS.clone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        if (getClass() == WSWorldShaking.class) {
            Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launcher != null) {
                Intent intent = new Intent(getIntent());
                intent.setComponent(launcher.getComponent());
                startActivity(intent);
            }
            if (ObjectResolver.ACTION_OPEN_FROM_JSON.equals(getIntent().getAction())) {
                new ObjectResolverImpl(this, WorldShakingSDK.getInstance(this, APP_ID)).resolveAndOpenObjectFromJSON(getIntent());
            }
            finish();
        } else {
            createInAppBilling(LICENCE);
            createGoogleApiClient();
            // The rate prompt that the launcher activity shows counts launches from here.
            AppRate.with(this).monitor();
        }
    }

    @Override
    protected void onDestroy() {
        unbindInAppBillingService();
        super.onDestroy();
    }

    /**
     * Colours and fills the splash layout: a sub-app's "app_style" or "app_color" and "app_title"
     * extras win over the attributes given to setAppAttributes.
     */
    protected void setUpSplashScreen() {
        WSSetup.setupSplashScreen(this, ID_SPLASHSCREEN, ID_APP_STARTIMAGE, ID_APP_IMAGE, ID_APP_COLOR, ID_APP_TITLE, ID_APP_NAME);
    }

    /**
     * TEMPLATE METHODS ----------------------------------------------------------
     * The launcher activity overrides these; started as itself this activity only hands on.
     */
    protected void reloadAppSettings() {
    }

    protected void setUpDefaultSettings() {
    }

    protected void initAppContent(String id, WSSettings response) {
    }

    protected void createUserInterface() {
    }

    protected void buildUserInterface() {
    }

    public void handleBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onFragmentActionCallback(int action, String link, Object data) {
    }

    @Override
    public void onBillingSetupFinished(IabResult result) {
    }
}
