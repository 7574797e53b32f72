/*
 * Gives a RelativeLayout a background from the shared style's bar colour and opacity, and turns it
 * red while the device reports no connectivity. Each constructor registers a connectivity
 * broadcast receiver and then paints the styled background. The receiver paints red when
 * connectivity is lost and re-runs updateUI otherwise. The registration lasts until
 * disConnectService is called, and nothing here unregisters on its own, so the owner must call it
 * when the view is discarded.
 */
package com.ixlelio.gntutils.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;

public class GNTAppBarLayout extends RelativeLayout {

    /**
     * Static, so it is shared by every instance. Set when an instance registers its receiver and
     * cleared when an instance unregisters; each instance tracks its own registration separately.
     */
    public static boolean isRegistered = false;

    /** Whether this instance currently holds its own receiver registration. */
    private boolean mRegistered = false;

    /**
     * Registration comes before painting, so broadcasts are received from construction on. The
     * receiver field is already assigned here because instance initializers run as soon as super
     * returns, before the rest of the constructor body.
     */
    public GNTAppBarLayout(final Context context) {
        super(context);
        createConnectionService();
        updateUI();
    }

    public GNTAppBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        createConnectionService();
        updateUI();
    }

    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When the extra is absent, the default false counts the broadcast as connected, and
            // the styled background is restored.
            boolean remove = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (remove) {
                // a red bar signals that the connection is lost
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    setBackgroundDrawable(new ColorDrawable(Color.RED));
                } else {
                    setBackground(new ColorDrawable(Color.RED));
                }
            } else {
                updateUI();
            }
        }
    };

    public void createConnectionService() {
        // mRegistered keeps this instance from registering the same receiver twice. If
        // registerReceiver throws, the exception is printed and both flags stay unchanged, so a
        // later call tries again.
        if (!mRegistered) {
            try {
                getContext().registerReceiver(mConnectionReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mRegistered = true;
                isRegistered = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void disConnectService() {
        // Unregisters only a receiver this instance registered. If unregisterReceiver throws, both
        // flags stay set.
        if (mRegistered) {
            try {
                getContext().unregisterReceiver(mConnectionReceiver);
                mRegistered = false;
                isRegistered = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void updateUI() {

        try {
            // Opacity is read as a 0 to 1 fraction and scaled to the 0 to 255 alpha range. For
            // example, 0.5 gives (int) 127.5 = 127. A negative opacity skips setAlpha.
            Drawable background = new ColorDrawable(GNTUIUtils.getBackgroundColorsBars());
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getNavigationbar_opacity() >= 0) {
                final int alpha = (int) (GNTDefaultSettings.getInstance().getStyle().getAppearance().getNavigationbar_opacity() * 255);
                background.setAlpha(alpha);
            }

            // Below JELLY_BEAN setBackground does not exist, so the deprecated
            // setBackgroundDrawable is used there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                setBackgroundDrawable(background);
            } else {
                setBackground(background);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                setBackgroundDrawable(new ColorDrawable(Color.RED));
            } else {
                setBackground(new ColorDrawable(Color.RED));
            }
        }

        invalidate();
    }
}
