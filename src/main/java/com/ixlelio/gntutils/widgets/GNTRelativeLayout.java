/*
 * A RelativeLayout whose background colour comes from GNTUIUtils.setBackgroundColor in every
 * constructor. The call is skipped in the layout editor, so the preview never reads the shared
 * settings.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTRelativeLayout extends RelativeLayout {

    public GNTRelativeLayout(final Context context) {
        super(context);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }
}
