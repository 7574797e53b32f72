package com.ixlelio.wsutils.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;

/**
 * Base activity to manage all the activities and related UI operations...
 *
 */
public class WSCentralControlActivity extends AppCompatActivity {

    protected View mView;//Contains parent view

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar state is applied in both onCreate and onResume, so it is restored when
        // the activity returns to the foreground.
        super.onCreate(savedInstanceState);
        //Handling status bar...
        GNTUIUtils.isStatusBarHidden(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Handling status bar...
        GNTUIUtils.isStatusBarHidden(this);
    }

    /**
     * Setups toolbar and its navigation icon and colors...
     *
     * @param toolBar App main Toolbar
     */
    protected void setToolBar(GNTToolbar toolBar) {
        setSupportActionBar(toolBar);
        // Clears the action bar's own background so the toolbar color set below is what shows.
        getSupportActionBar().setBackgroundDrawable(null);
        //Creating our custom back icon
        toolBar.setNavigationIcon(GNTCameraImageOperator.resize(getResources(), getResources().
                getDrawable(R.drawable.ic_icon_back)));
        //Handling click on back icon...
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Delegating to the default back press handling...
                onBackPressed();
            }
        });
        //Handling toolbar colors....
        GNTDefaultSettings.GNTAppStyle appStyle = GNTDefaultSettings.getInstance().getStyle();
        // Translucent, colorized status bar on devices above KitKat when it isn't hidden....
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !GNTDefaultSettings.getInstance().
                getStyle().getAppearance().isStatus_bar_hidden()) {
            // This only runs above KitKat and when the style does not hide the status bar. The
            // translucent flag lets the colorized status bar draw over the content.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            GNTUIUtils.colorizeStatusBar(this);
        }
        // The BLACK scheme gives a transparent toolbar. DARK and LIGHT both use the dark primary
        // color, and any other scheme falls back to white.
        if (appStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            toolBar.setBackgroundColor(Color.TRANSPARENT);
        } else if (appStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
            toolBar.setBackgroundColor(appStyle.getColors().getDark_primary_color());
        } else if (appStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
            toolBar.setBackgroundColor(appStyle.getColors().getDark_primary_color());
        } else {
            toolBar.setBackgroundColor(Color.WHITE);
        }
    }
}
