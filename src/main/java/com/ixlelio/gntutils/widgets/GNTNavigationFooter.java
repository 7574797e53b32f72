/*
 * A LinearLayout whose background is set by GNTUIUtils.setNavigationBackgroundColor, the same call
 * GNTNavigationView uses. GNTLinearLayout uses the general setBackgroundColor instead. Each
 * constructor applies it only outside the layout editor.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTNavigationFooter extends LinearLayout {

    public GNTNavigationFooter(final Context context) {
        super(context);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationFooter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationFooter(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }
}
