/*
 * Drives one screen of a content app that starts on a splash layout and rebuilds itself from
 * settings fetched over the network. Every onResume fetches the settings. A successful fetch
 * caches the JSON per app id and passes it to initAppContent, which either refreshes only the
 * pages or installs the new settings, then calls buildUserInterface. The first build creates one
 * fragment per hot menu entry; later builds only retitle the entries. Hot menu TextViews use their
 * position as view id, so a click opens that fragment and back removes it again. Clicking an app
 * starts a new instance of this same activity with that app's id and style, and instances for such
 * apps run an UpdateTask whose callback reloads the settings.
 */
package com.ixlelio.vinoble;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTDividerLayout;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.vinoble.vinoble_extras.UpdateTask;
import com.ixlelio.vinoble.vinoble_extras.VinobleFragmentHelper;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.AppAdapter;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.fragments.WSAppsFragment;
import com.ixlelio.wsutils.fragments.WSAppsSlidesFragment;
import com.ixlelio.wsutils.helper.ObjectResolverImpl;
import com.ixlelio.wsutils.helper.WSDialogHelper;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.App;
import com.roughike.bottombar.BottomBarTab;
import com.squareup.picasso.Picasso;

import hotchemi.android.rate.AppRate;

import java.util.Locale;

public class BaseActivity extends WSWorldShaking {

    /**
     * Cleaned hot menu entries; index i matches mFragments[i], mTabs[i] and the hot menu TextView
     * whose view id is i.
     */
    private WSSettings.WSMenu mBottomMenu[];

    private static final String CUSTOM_PRIMARY_FONT = "OpenSansRegular.ttf";
    /**
     * Static, so it outlives an instance: the language toggle starts a new instance, whose
     * onCreate applies the value chosen here. It is empty only until the first onCreate sets it to
     * "de".
     */
    public static String LANGUAGE = "";
    /**
     * Set by reloadAppSettings so that initAppContent installs the settings in full even when the
     * modified stamp has not changed; cleared once the UI is built.
     */
    private static boolean RESET_APP = false;

    //region SDK
    private WorldShakingSDK mSDK;
    private SharedPreferences mPrefs;

    /**
     * Fragments for the main menu entries; setApps only ever shows index 0.
     */
    private Fragment mAppFragments[];
    //endregion

    //region Interaction Layout
    private RelativeLayout mMainInteractionLayout;
    //endregion

    //region Background Image Handling
    final Handler mImageHandler = new Handler();
    //endregion

    //region Update Task
    private UpdateTask mUpdateTask;
    //endregion

    //region Styles
    private GNTDefaultSettings.GNTAppStyle mStyle;
    //endregion

    //region TabBar / Hot Menu
    private FragmentManager mFragmentManager;
    /**
     * A null value means the UI has not been built, which makes buildUserInterface do a full build
     * instead of updateUI.
     */
    private Fragment mFragments[];
    /**
     * Index of the hot menu fragment opened last; handleBackNavigation removes this one.
     */
    private int mCurrentFragment = 0;
    private BaseActivity mActivity;

    private View mHeader;

    private LinearLayout mUpperHotMenu;
    private LinearLayout mLowerHotMenu;
    /**
     * Holds the last entry created by createHotMenu; updateUI treats a non-null value as proof
     * that the hot menu exists.
     */
    private TextView mHotEntry;

    private GNTDividerLayout mMainTopDivider;
    private GNTDividerLayout mMainBottomDivider;

    private LinearLayout mButtonBack;
    private LinearLayout mButtonLanguage;

    private BottomBarTab mTabs[];
    //endregion

    //region Listeners
    protected UpdateTask.UpdateTaskCallBack mUpdateCallback = new UpdateTask.UpdateTaskCallBack() {
        @Override
        public void onUpdate() {
            // For an app other than APP_ID, the running task is stopped and dropped before the
            // reload; onUserInteraction or onRestart start a new one later.
            if (!mAppId.equals(APP_ID) && mUpdateTask != null) {
                mUpdateTask.stopUpdateTask();
                mUpdateTask = null;
            }
            reloadAppSettings();
        }
    };

    private View.OnClickListener mOnTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view id is the position of the hot menu entry
            int position = v.getId();
            // setFragment swallows any exception, so an id outside mFragments changes nothing on
            // screen.
            setFragment(position);
        }
    };

    private AppAdapter.OnItemClickListener mOnAppClickListener = new AppAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, App app) {
            // Starts a new instance of this same activity for the clicked app. onCreate here turns
            // app_id into mAppId and parses app_style back into mStyle.
            Intent intent = new Intent(getApplicationContext(), BaseActivity.class);
            intent.putExtra("app_id", String.valueOf(app.getId()));
            intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
            intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));
            // The current style travels as JSON so that the child instance can copy its colors and
            // color scheme onto its own settings in initAppContent.
            intent.putExtra("app_style", new Gson().toJson(GNTDefaultSettings.getInstance().getStyle()));
            startActivity(intent);
        }
    };
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "exit" extra finishes the instance at once, before any layout is set.
        if (getIntent().hasExtra("exit")) {
            finish();
        } else {
            // Kiosk mode keeps the screen on and dismisses the keyguard; onWindowFocusChanged also
            // closes system dialogs in this mode.
            if (KIOSK_MODE) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
            setContentView(ID_SPLASHSCREEN_LAYOUT);

            // When either credential is null or empty, only a toast appears and none of the fields
            // below are set up.
            if (CLIENT_ID != null && !CLIENT_ID.equals("") && CLIENT_SECRET != null && !CLIENT_SECRET.equals("")) {
                mActivity = this;
                mSDK = WorldShakingSDK.getInstance(this, getString(R.string.app_id));

                mFragmentManager = getSupportFragmentManager();

                mPrefs = GNTBaseUtils.getDefaultSharedPreferences(mActivity);
                VolleyLog.DEBUG = false;

                mAppId = getIntent().getStringExtra("app_id") != null ? getIntent().getStringExtra("app_id") : getString(R.string.app_id);
                // mStyle stays null unless the instance was launched by mOnAppClickListener with
                // an app_style extra.
                mStyle = getIntent().getStringExtra("app_style") != null ? new Gson().fromJson(getIntent().getStringExtra("app_style"), GNTDefaultSettings.GNTAppStyle.class) : null;

                setUpSplashScreen();

                // Defaults are created before any fetch so that GNTDefaultSettings.getInstance
                // already has an object when initAppContent compares modified stamps.
                WSSettings.defaultSettings = new WSSettings(mActivity, mAppId);

                final GNTDefaultSettings.GNTAppFonts appFonts = new GNTDefaultSettings.GNTAppFonts();
                appFonts.setPrimaryFont(CUSTOM_PRIMARY_FONT);
                WSSettings.defaultSettings.getStyle().setFonts(appFonts);
                GNTDefaultSettings.setInstance(WSSettings.defaultSettings);

                // On the very first start LANGUAGE is empty, so it becomes "de" without touching
                // the locale. A later instance applies whichever language was stored.
                if (!LANGUAGE.isEmpty()) {
                    setLanguage(LANGUAGE);
                } else {
                    LANGUAGE = "de";
                }

                // Only instances for an app other than APP_ID run the update task.
                if (!mAppId.equals(APP_ID)) {
                    mUpdateTask = new UpdateTask(mUpdateCallback);
                    mUpdateTask.startAsyncUpdateTask();
                }

            } else {
                Toast.makeText(this, getString(R.string.no_credentials), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads the app settings
     */
    @Override
    protected void reloadAppSettings() {
        try {
            // A reload always switches back to German.
            LANGUAGE = "de";
            setLanguage(LANGUAGE);

            // The config URL is built from the resource app_id, not from mAppId.
            String config_url = WSSettings.defaultSettings.getSettingURL(mActivity.getResources().getString(R.string.app_id), mActivity);
            WSSettings.defaultSettings.setConfigURL(config_url);

            // Clearing mFragments forces buildUserInterface to do a full rebuild; RESET_APP forces
            // initAppContent down its install branch.
            mFragments = null;
            mCurrentFragment = 0;

            RESET_APP = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placed outside the try, so the fetch still runs if a step above throws.
        setUpDefaultSettings();
    }

    @Override
    protected final void setUpDefaultSettings() {
        // Asynchronous fetch of the settings from the stored config URL. On success the response
        // is cached under "app_data_" plus the id (for example "app_data_42" when mAppId is "42")
        // before the content is initialised.
        GNTRequestUtils.getInstance(mActivity).getSettings(WSSettings.defaultSettings.getConfigURL(), new GNTRequestUtils.GNTRequestCallback<WSSettings>() {
            @Override
            public void onSuccess(WSSettings response) {
                mPrefs.edit().putString("app_data_" + mAppId, new Gson().toJson(response)).apply();
                initAppContent(mAppId, response);
            }

            @Override
            public void onError(Throwable error) {
                // Offline fallback: the cached copy for this app id is used when present. The
                // error dialog appears only when there is no cache entry or it parses to null.
                String pref_key = "app_data_" + mAppId;
                boolean showOfflineLayout = true;

                GNTUIUtils.isStatusBarHidden(mActivity);

                WSSettings settings;
                if (mPrefs.contains(pref_key)) {
                    settings = new Gson().fromJson(mPrefs.getString(pref_key, ""), WSSettings.class);

                    if (settings != null) {
                        initAppContent(mAppId, settings);
                        showOfflineLayout = false;
                    }
                }

                if (showOfflineLayout) {
                    WSDialogHelper.showErrorDialog(mActivity);
                }
            }
        }, WSSettings.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Get the app Settings
        setUpDefaultSettings();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        try {
            // Every touch or key event stops the update task and starts a fresh one.
            if (!mAppId.equals(APP_ID)) {
                if (mUpdateTask != null) {
                    mUpdateTask.stopUpdateTask();
                }
                mUpdateTask = null;
                mUpdateTask = new UpdateTask(mUpdateCallback);
                mUpdateTask.startAsyncUpdateTask();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAppContent(String id, WSSettings response) {

        // When the fetched stamp equals the installed one and no reset is pending, only the app
        // pages are fetched and saved into mSDK's prefs. The UI is built whether or not that page
        // request succeeds.
        if (GNTDefaultSettings.getInstance().getModified().equals(response.getModified()) && !RESET_APP) {
            mSDK.getAppPages(id, new GNTRequestUtils.GNTRequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    WSUtils.saveAppPages(response, mSDK.getPrefs());
                    buildUserInterface();
                }

                @Override
                public void onError(Throwable error) {
                    buildUserInterface();
                }
            });
        } else {
            // The fonts are set again because the response replaces the settings object that got
            // its fonts in onCreate.
            WSSettings.defaultSettings = response;
            final GNTDefaultSettings.GNTAppFonts appFonts = new GNTDefaultSettings.GNTAppFonts();
            appFonts.setPrimaryFont(CUSTOM_PRIMARY_FONT);
            WSSettings.defaultSettings.getStyle().setFonts(appFonts);
            GNTDefaultSettings.setInstance(response);

            // A child instance launched from an app click copies the parent's colors and color
            // scheme onto the new settings.
            if (mStyle != null) {
                response.getStyle().setColors(mStyle.getColors());
                response.getStyle().getAppearance().setColor_scheme(mStyle.getAppearance().getColor_scheme());
            }

            // Any app other than the resource app id gets its hot bar unhidden.
            if (!response.getId().equals(getString(R.string.app_id))) {
                GNTDefaultSettings.getInstance().getStyle().getAppearance().setHot_bar_hidden(false);
            }

            try {
                GNTDefaultSettings.getInstance().setApp_url(getString(R.string.app_url));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            WSSettings.defaultSettings.getSettings().setChat_api_key(getString(R.string.chat_api_key));

            buildUserInterface();
            // RESET_APP is cleared only after the UI has been built.
            RESET_APP = false;
        }
    }

    @Override
    public void onFragmentActionCallback(int type, String origin, Object object) {
        // Type 1 opens the login dialog; any other type is ignored.
        if (type == 1) {
            WSDialogHelper.showLoginDialog(this, origin, object, 0);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        super.onIabSetupFinished(result);
    }

    @Override
    public void onBillingSetupFinished(IabResult result) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Recreates the update task that onStop dropped, but only when none is running.
        if (!mAppId.equals(APP_ID) && mUpdateTask == null) {
            mUpdateTask = new UpdateTask(mUpdateCallback);
            mUpdateTask.startAsyncUpdateTask();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the screen halts the sub-app update task; onRestart starts it again.
        if (!mAppId.equals(APP_ID) && mUpdateTask != null) {
            mUpdateTask.stopUpdateTask();
            mUpdateTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the queued slideshow runnable, which would otherwise keep reposting itself
        // against this destroyed activity's view.
        mImageHandler.removeCallbacksAndMessages(null);

        if (!mAppId.equals(APP_ID) && mUpdateTask != null) {
            mUpdateTask.stopUpdateTask();
        }
        super.onDestroy();
    }

    /**
     * Sets a background image for sub apps
     */
    private void setBackgroundImageForSubApp() {
        final ImageView background_image = (ImageView) findViewById(R.id.background_image);

        // Sub apps get a fixed first image instead of the rotating slideshow.
        Picasso.with(mActivity.getBaseContext()).load(R.drawable.image).into(background_image);
    }

    private void handleBackgroundImages() {
        final int imageArray[] = {
                R.drawable.image,
                R.drawable.image2,
                R.drawable.image3,
                R.drawable.image4
        };

        final ImageView background_image = (ImageView) findViewById(R.id.background_image);

        // The counter i lives in the runnable, so it persists across runs. Each run loads image i,
        // fades it in over 1 s, zooms it and fades it out starting at 10 s, then reposts itself 10
        // s later. Runs at 0, 10, 20 and 30 s show images 0 to 3, and the run at 40 s wraps back
        // to image 0.
        Runnable imageRunnable = new Runnable() {

            int i = 0;

            @Override
            public void run() {

                try {
                    Picasso.with(mActivity.getBaseContext()).load(imageArray[i]).into(background_image);

                    Animation zoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
                    Animation aniFadeIn = new AlphaAnimation(0.0f, 1.0f);
                    aniFadeIn.setInterpolator(new DecelerateInterpolator());
                    aniFadeIn.setDuration(1000);

                    Animation aniFadeOut = new AlphaAnimation(1.0f, 0.0f);
                    aniFadeOut.setInterpolator(new AccelerateInterpolator());
                    aniFadeOut.setStartOffset(10000);
                    aniFadeOut.setDuration(1000);

                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(aniFadeIn);
                    animation.addAnimation(zoom);
                    animation.addAnimation(aniFadeOut);
                    animation.setRepeatCount(1);
                    background_image.setAnimation(animation);

                    i++;
                    // Wraps after the last index, for example from 4 back to 0.
                    if (i > imageArray.length - 1) {
                        i = 0;
                    }
                    // The repost sits inside the try, so an exception before it ends the
                    // slideshow.
                    mImageHandler.postDelayed(this, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mImageHandler.postDelayed(imageRunnable, 0);
    }


    /**
     * Creates the hot Menu Entries
     */
    private void createHotMenu() {
        mUpperHotMenu = (LinearLayout) findViewById(R.id.upper_hot_menu);
        mLowerHotMenu = (LinearLayout) findViewById(R.id.lower_hot_menu);

        mMainTopDivider = (GNTDividerLayout) findViewById(R.id.top_divider);
        mMainBottomDivider = (GNTDividerLayout) findViewById(R.id.bottom_divider);

        // Entries 0 to 3 go into the upper row and the rest into the lower row; six entries give
        // four upper and two lower. The view id is set to the position so that mOnTabClickListener
        // can map a click back to its fragment.
        for (int count = 0; count < mBottomMenu.length; count++) {

            mHotEntry = new TextView(this);

            mHotEntry.setText(mBottomMenu[count].getSettings().getTitle());
            mHotEntry.setTextSize(34);
            mHotEntry.setTextColor(Color.WHITE);
            mHotEntry.setId(count);
            mHotEntry.setOnClickListener(mOnTabClickListener);
            mHotEntry.setBackgroundColor(Color.TRANSPARENT);
            mHotEntry.setBackground(getResources().getDrawable(R.drawable.rectangle_white));
            mHotEntry.setPadding(40, 10, 40, 10);

            if (count < 4) {
                mUpperHotMenu.addView(mHotEntry);
                mUpperHotMenu.setBackgroundColor(Color.TRANSPARENT);
                // LinearLayout only assigns default layout params in addView, which is why the
                // margins are set after the entry has been added.
                LinearLayout.LayoutParams upper_params = (LinearLayout.LayoutParams) mHotEntry.getLayoutParams();
                upper_params.setMargins(20, 0, 20, 0);
                mHotEntry.setLayoutParams(upper_params);
            } else {
                mLowerHotMenu.addView(mHotEntry);
                mLowerHotMenu.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout.LayoutParams lower_params = (LinearLayout.LayoutParams) mHotEntry.getLayoutParams();
                lower_params.setMargins(20, 0, 20, 0);
                mHotEntry.setLayoutParams(lower_params);
            }
        }
    }

    /**
     * Creates Main Menu Entries
     */
    private void createMainMenu() {
        WSSettings.WSMenu[] menu = WSUtils.getCleanedMenu(WSSettings.defaultSettings.getMenus().getMain());

        if (menu.length != 0) {
            mAppFragments = new Fragment[menu.length];

            for (int i = 0; i < menu.length; i++) {

                // The "wsappslides" page type gets a slides fragment wired to the app click
                // listener; every other type comes from VinobleFragmentHelper.
                switch (menu[i].getSettings().getPagetype()) {
                    case "wsappslides":
                        mAppFragments[i] = WSAppsSlidesFragment.newInstance(mSDK, menu[i].getSettings(), mOnAppClickListener, false);
                        break;
                    default:
                        mAppFragments[i] = VinobleFragmentHelper.getFragment(mSDK, menu[i], GNTDefaultSettings.getInstance().hasTopMargin(mActivity));
                }
            }
        }

        // When the main menu is empty, mAppFragments keeps its previous value, which is null on
        // the first build, and setApps is skipped. Only the first null slot is filled before the
        // loop stops.
        if (mAppFragments != null) {
            //Check for empty Fragments
            for (int i = 0; i < mAppFragments.length; i++) {

                if (mAppFragments[i] == null) {
                    mAppFragments[i] = new Fragment();
                    break;
                }
            }

            setApps();
        }
    }

    /**
     * Creates a UI
     */
    @Override
    protected void createUserInterface() {
        GNTUIUtils.isStatusBarHidden(mActivity);

        // Replaces the splash layout with the start screen; every findViewById call below depends
        // on this layout.
        setContentView(R.layout.vinoble_startscreen);

        mToolbar = (GNTToolbar) findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.app_bar_layout);

        mButtonBack = (LinearLayout) findViewById(R.id.button_back);

        mButtonLanguage = (LinearLayout) findViewById(R.id.button_language);
        TextView languageText = (TextView) findViewById(R.id.text_language);
        ImageView languageIcon = (ImageView) findViewById(R.id.icon_language);

        // The layout's default button content is kept unless the language is "en"; in that case
        // the button shows the German label and flag, offering the switch back.
        if (LANGUAGE.equals("en")) {
            languageText.setText(mActivity.getResources().getString(R.string.button_language_DE));
            languageIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_icon_germany));
        }

        setLanguage(LANGUAGE);

        mButtonLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between "de" and "en", stores the choice as the fixed default language
                // and starts a new instance without extras, so that instance uses the resource app
                // id and applies LANGUAGE in its onCreate. This instance is not finished.
                if (BaseActivity.LANGUAGE.equals("de")) {
                    BaseActivity.LANGUAGE = "en";
                } else {
                    BaseActivity.LANGUAGE = "de";
                }

                setLanguage(BaseActivity.LANGUAGE);

                GNTDefaultSettings.getInstance().setAutoLanguage(false);
                GNTDefaultSettings.getInstance().setDefaultLanguage(BaseActivity.LANGUAGE);
                GNTDefaultSettings.getInstance().setLanguage(mActivity.getResources());

                Intent i = new Intent(getApplicationContext(), BaseActivity.class);
                startActivity(i);
            }
        });

        mMainInteractionLayout = (RelativeLayout) findViewById(R.id.main_interaction_layout);

        // Both menus are built before the visibility checks below, which use the rows and dividers
        // found in createHotMenu.
        createHotMenu();
        createMainMenu();

        setSupportActionBar(mToolbar);

        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().isNavigation_bar_hidden()) {
            mToolbar.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
        }

        // Only the root app (parent id "0" and the resource app id) shows the hot menu, the
        // dividers and the slideshow. Every other app hides them, shows a back button and gets a
        // static background.
        if (GNTDefaultSettings.getInstance().getParent_app_id().equals("0") && GNTDefaultSettings.getInstance().getId().equals(getString(R.string.app_id))) {
            mUpperHotMenu.setVisibility(View.VISIBLE);
            mLowerHotMenu.setVisibility(View.VISIBLE);

            mMainTopDivider.setVisibility(View.VISIBLE);
            mMainBottomDivider.setVisibility(View.VISIBLE);

            mButtonBack.setVisibility(View.GONE);

            // Loading the images can run out of memory; catching the error lets the screen carry
            // on without the background.
            try {
                handleBackgroundImages();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            mUpperHotMenu.setVisibility(View.GONE);
            mLowerHotMenu.setVisibility(View.GONE);
            mButtonLanguage.setVisibility(View.GONE);
            mMainBottomDivider.setVisibility(View.GONE);

            mButtonBack.setVisibility(View.VISIBLE);
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });

            try {
                setBackgroundImageForSubApp();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the UI
     */
    @Override
    protected void buildUserInterface() {

        if (mFragments == null) {

            try {
                // If the hot menu cannot be read, the activity is recreated and this build stops.
                mBottomMenu = WSUtils.getCleanedMenu(WSSettings.defaultSettings.getMenus().getHot());
            } catch (Exception e) {
                e.printStackTrace();
                recreate();
                return;
            }

            mFragments = new Fragment[mBottomMenu.length];
            mTabs = new BottomBarTab[mBottomMenu.length];

            WSSettings.WSMenu[] main_menu = WSUtils.getCleanedMenu(WSSettings.defaultSettings.getMenus().getMain());

            // When both menus are empty, createUserInterface is not called and the splash layout
            // stays. mFragments then has length 0, so the block further below is skipped.
            if (mBottomMenu.length == 0 && main_menu.length == 0) {

            } else {
                createUserInterface();

                //PAGE TYPES
                for (int i = 0; i < mBottomMenu.length; i++) {

                    // The "wsapp" page type gets the app list fragment with the app click
                    // listener; other types come from VinobleFragmentHelper.
                    switch (mBottomMenu[i].getSettings().getPagetype()) {
                        case "wsapp":
                            mFragments[i] = WSAppsFragment.newInstance(mSDK, mBottomMenu[i].getSettings(), mOnAppClickListener, GNTDefaultSettings.getInstance().hasTopMargin(mActivity));
                            break;
                        default:
                            mFragments[i] = VinobleFragmentHelper.getFragment(mSDK, mBottomMenu[i], GNTDefaultSettings.getInstance().hasTopMargin(mActivity));
                    }

                    // mTabs[i] pairs the icon and the title of hot menu entry i.
                    mTabs[i] = new BottomBarTab(GNTBaseUtils.getIcon(mBottomMenu[i].getSettings().getIcon()), mBottomMenu[i].getSettings().getTitle());
                }
            }

            //Check for empty Fragments
            for (int i = 0; i < mFragments.length; i++) {

                // Every null slot gets an empty Fragment, so setFragment never replaces the
                // content with null.
                if (mFragments[i] == null) {
                    mFragments[i] = new Fragment();
                }
            }

            if (mFragments.length > 0) {
                GNTUIUtils.colorizeStatusBar(mActivity);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                }

                // A deep link from the settings takes precedence; otherwise the launching intent
                // is handled as if it had just arrived.
                if (WSSettings.defaultSettings.getDeeplink() != null && !WSSettings.defaultSettings.getDeeplink().equals("")) {
                    ObjectResolverImpl resolver = new ObjectResolverImpl(mActivity, mSDK);
                    resolver.resolveAndOpenObjectFromURL(WSSettings.defaultSettings.getDeeplink());
                } else {
                    onNewIntent(getIntent());
                }

                AppRate.showRateDialogIfMeetsConditions(mActivity);
            }
        } else {
            updateUI();
        }
    }

    /**
     * Updates the hot menu titles
     */
    private void updateUI() {

        try {
            mBottomMenu = WSUtils.getCleanedMenu(WSSettings.defaultSettings.getMenus().getHot());

            // Each entry is found by its id, in the row chosen by the same rule as in
            // createHotMenu. An entry added after the first build has no view, so findViewById
            // returns null and the instanceof check skips it.
            if (mHotEntry != null) {
                for (int count = 0; count < mBottomMenu.length; count++) {

                    View entry = (count < 4 ? mUpperHotMenu : mLowerHotMenu).findViewById(count);
                    if (entry instanceof TextView) {
                        ((TextView) entry).setText(mBottomMenu[count].getSettings().getTitle());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            recreate();
        }
    }

    /**
     * Sets the Apps to the UI
     */
    private void setApps() {
        // Shows the first main menu fragment. commitAllowingStateLoss is used because this runs
        // from network callbacks, which may arrive after the state has been saved, when a plain
        // commit would throw.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.wsworldshaking_fade_in, R.anim.wsworldshaking_fade_out);
        transaction.replace(R.id.app_container, mAppFragments[0]);
        transaction.commitAllowingStateLoss();

        showHideActionBar(-2, -12);
    }

    /**
     * Opens the fragment of a Hot Menu Entry when it was clicked
     *
     * @param position the position of the selected Hot Menu Item
     */
    protected void setFragment(int position) {
        try {
            // Puts the chosen fragment into the content container, records its position for back
            // navigation and hides the start layout so the fragment can be seen. Any failure, such
            // as a position out of range or no fragments yet, is swallowed.
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.wsworldshaking_fade_in, R.anim.wsworldshaking_fade_out);
            transaction.replace(R.id.content, mFragments[position]);
            transaction.commitAllowingStateLoss();

            mCurrentFragment = position;

            showHideActionBar(-2, -12);

            mMainInteractionLayout.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    @Override
    public void handleBackNavigation() {
        try {

            // In the root app, back closes the current hot menu fragment and shows the start
            // layout and language button again; in that case it leaves the activity only if an
            // exception is thrown. Other apps use the default back behaviour.
            if (GNTDefaultSettings.getInstance().getParent_app_id().equals("0") && GNTDefaultSettings.getInstance().getId().equals(getString(R.string.app_id))) {
                mMainInteractionLayout.setVisibility(View.VISIBLE);
                mButtonLanguage.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().remove(mFragments[mCurrentFragment]).commit();
            } else {
                super.onBackPressed();
            }
        } catch (Exception exception) {
            super.onBackPressed();
        }
    }

    /**
     * Handles the deep links
     *
     * @param intent the intent that was used to call the activity
     */
    @Override
    protected void onNewIntent(Intent intent) {

        // Only ACTION_VIEW is handled; its data string goes to the resolver.
        if (intent.getAction() != null) {
            String action = intent.getAction();
            String data = intent.getDataString();

            switch (action) {
                case Intent.ACTION_VIEW: {
                    ObjectResolverImpl resolver = new ObjectResolverImpl(mActivity, mSDK);
                    resolver.resolveAndOpenObjectFromURL(data);
                    break;
                }
            }
        }

        //Reset the Intent to prevent repeated calling
        getIntent().setAction(null);
    }

    /**
     * When kiosk mode is active, closes system dialogs when the window loses focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && KIOSK_MODE) {

            // In kiosk mode, losing focus broadcasts a request to close system dialogs.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    private void setLanguage(String language) {

        // Replaces the locale in the shared resource configuration, for example new Locale("en").
        // Later resource lookups use it, while views that are already inflated keep their text.
        Configuration conf = mActivity.getResources().getConfiguration();
        conf.locale = new Locale(language);
        mActivity.getResources().updateConfiguration(conf, mActivity.getResources().getDisplayMetrics());
    }
}
