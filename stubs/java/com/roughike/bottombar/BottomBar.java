// Stand-in for the BottomBar library's BottomBar (com.roughike.bottombar), which no registry serves.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal bar of tab views. The selected child is drawn in the active colour and the others
 * in the inactive one; text children also take the bar's typeface. Children added later are styled
 * the same way.
 */
public class BottomBar extends LinearLayout {

    private int mActiveColor = 0xFFFFFFFF;
    private int mInActiveColor = 0x99FFFFFF;
    private Typeface mTypeface;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setActiveTabColor(int color) {
        mActiveColor = color;
        styleTabs();
    }

    public void setInActiveTabColor(int color) {
        mInActiveColor = color;
        styleTabs();
    }

    /**
     * @param path the font's path under the app's assets
     * @throws RuntimeException when the asset is not a font that loads
     */
    public void setTypeFace(String path) {
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), path);
        styleTabs();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        styleTab(child);
    }

    private void styleTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            styleTab(getChildAt(i));
        }
    }

    private void styleTab(View tab) {
        int color = tab.isSelected() ? mActiveColor : mInActiveColor;
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(color);
            if (mTypeface != null) {
                ((TextView) tab).setTypeface(mTypeface);
            }
        } else if (tab instanceof ImageView) {
            ((ImageView) tab).setColorFilter(color);
        }
    }
}
