package com.ixlelio.wsutils.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.wsutils.WorldShakingSDK;

/**
 * This is a Fragment base class which all global fragments will be extending and will have all
 * Fragment related common operations and functions...
 */
public abstract class WSFragment extends Fragment {

    /**
     * Getting and storing default display metrics...
     */
    protected DisplayMetrics mMetrics;

    /**
     * Getting and storing default width of the device...
     */
    protected int mWidth;

    /**
     * Getting and storing default height of the device...
     */
    protected int mHeight;

    /**
     * SharedPreferences used to preferences...
     */
    protected SharedPreferences mPrefs;

    /**
     * Main activity...
     */
    protected WSMainActivity mActivity;

    /**
     * This stays null until setSDK is called; onCreate does not set it.
     */
    protected WorldShakingSDK mSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//So that we have option menu in fragment...
        // The hosting activity must be a WSMainActivity, or this cast throws.
        mActivity = (WSMainActivity) getActivity();
        //Resolving width, height and Metrics...
        mMetrics = new DisplayMetrics();
        // Width and height are the default display's size in pixels, measured once when the
        // fragment is created.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mWidth = mMetrics.widthPixels;
        mHeight = mMetrics.heightPixels;
        //Initializing shared preferences
        mPrefs = GNTBaseUtils.getDefaultSharedPreferences(mActivity);
        //Hiding ActionBar according to logic...
        mActivity.checkAppBarVisibility();
        //Handling status bar...
        GNTUIUtils.isStatusBarHidden(mActivity);
        //Handling nav bar
        if (GNTDefaultSettings.getInstance() != null && GNTDefaultSettings.getInstance().
                getStyle() != null && GNTDefaultSettings.getInstance().getStyle().
                getAppearance() != null && mActivity != null && GNTDefaultSettings.
                getInstance().getStyle().getAppearance().isNavigation_bar_hidden()) {
            // The action bar is hidden only when the style's navigation-bar-hidden flag is set.
            // The chain above returns false on a null settings, style or appearance rather than
            // throwing.
            if (mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Handling status bar...
        GNTUIUtils.isStatusBarHidden(mActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each fragment that creates its options menu makes the activity update its action bar
        // again.
        super.onCreateOptionsMenu(menu, inflater);
        //Updating the action bar menu for this fragment...
        mActivity.showHideActionBar(-2, -12);
    }

    /**
     * Called on back press; override to handle it
     */
    public void onBackPressed() {
    }


    public WorldShakingSDK getSDK() {
        return mSDK;
    }

    public void setSDK(WorldShakingSDK SDK) {
        mSDK = SDK;
    }

    /**
     * The process's one SDK, or null before it is made. A fragment that the system recreates gets
     * its SDK here, as newInstance's SDK is not kept.
     */
    protected static WorldShakingSDK sharedSDK() {
        try {
            return WorldShakingSDK.getInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
