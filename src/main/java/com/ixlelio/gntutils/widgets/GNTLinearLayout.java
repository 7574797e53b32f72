/*
 * A LinearLayout whose background comes from GNTUIUtils.setBackgroundColor when it is created
 * outside the layout editor, in the same way as GNTRelativeLayout and GNTDrawerLayout.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTLinearLayout extends LinearLayout {

    public GNTLinearLayout(final Context context) {
        super(context);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }
}
