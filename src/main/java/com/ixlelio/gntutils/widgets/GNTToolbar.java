/*
 * Sets up a toolbar whose title, title colour and title font come from the shared settings, and
 * which reacts to network changes. Each constructor outside the layout editor first registers a
 * connectivity broadcast receiver, then sets the title, then adds a one-shot layout listener that
 * styles the title text view. When a broadcast reports no connectivity, the title becomes the
 * localized connection-lost text. When another broadcast arrives, updateUI restores the settings
 * title. The registration lasts until disConnectService is called, because nothing in this class
 * unregisters it automatically.
 */
package com.ixlelio.gntutils.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.R;

public class GNTToolbar extends Toolbar {

    /**
     * Static, so it is shared by every GNTToolbar. Set when an instance registers its receiver and
     * cleared when an instance unregisters; each instance tracks its own registration separately.
     */
    public static boolean isRegistered = false;

    /** Whether this instance currently holds its own receiver registration. */
    private boolean mRegistered = false;

    public GNTToolbar(Context context) {
        super(context);
        if (!isInEditMode()) {
            createConnectionService();
            updateUI();
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    public GNTToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            createConnectionService();
            updateUI();
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    public GNTToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            createConnectionService();
            updateUI();
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as connected and restores the normal title.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                SpannableString spannableString = new SpannableString(context.getString(R.string.connection_lost));
                try {
                    // Font file names are resolved under the assets fonts/ folder. If loading the
                    // configured primary font throws, the catch block uses a fixed bundled font
                    // instead.
                    Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFont());
                    spannableString.setSpan(type, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitle(spannableString);
                } catch (Exception e) {
                    Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/FuturaCondensed.otf");
                    spannableString.setSpan(type, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setTitle(spannableString);
                }
            } else {
                updateUI();
            }
        }
    };

    /**
     * mRegistered stops the same receiver from being registered twice on this instance. If
     * registerReceiver throws, both flags stay false and the exception is only printed.
     */
    public void createConnectionService() {
        if (!mRegistered) {
            try {
                getContext().registerReceiver(mConnectionReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                mRegistered = true;
                isRegistered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless this instance registered earlier. The flags are cleared only after
     * unregisterReceiver succeeds.
     */
    public void disConnectService() {
        if (mRegistered) {
            try {
                getContext().unregisterReceiver(mConnectionReceiver);
                mRegistered = false;
                isRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the settings singleton is null. An empty display name gives an empty
     * title.
     */
    public void updateUI() {
        if (GNTDefaultSettings.getInstance() != null) {
            String title;
            if (!GNTDefaultSettings.getInstance().getMetainformation().getDisplay_name().equals("")) {
                title = GNTDefaultSettings.getInstance().getMetainformation().getDisplay_name();
            } else {
                title = "";
            }

            setTitle(title);

            GNTDefaultSettings.GNTAppAppearance appAppearance = GNTDefaultSettings.getInstance().getStyle().getAppearance();
            GNTDefaultSettings.GNTAppColors appColors = GNTDefaultSettings.getInstance().getStyle().getColors();

            // DARK and LIGHT both use the configured text and icon colour. Any other scheme, such
            // as BLACK, gets a white title.
            if (appAppearance.getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                setTitleTextColor(appColors.getText_icons_color());
            } else if (appAppearance.getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                setTitleTextColor(appColors.getText_icons_color());
            } else {
                setTitleTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Runs after every layout pass until child 0 turns out to be a TextView. It then sets that
     * view's font and centring, and removes itself, so this styling happens only once.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View view = getChildAt(0);
            if (view != null)
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    try {
                        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFont());
                        tv.setTypeface(type);
                    } catch (Exception e) {
                        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/FuturaCondensed.otf");
                        tv.setTypeface(type);
                    }

                    // Gravity is set only on API 17 and later, while the listener is removed
                    // whatever the API level.
                    if (Build.VERSION.SDK_INT >= 17) {
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    }
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
        }
    };
}
