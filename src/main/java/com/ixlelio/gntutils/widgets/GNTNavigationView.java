/*
 * A support-design NavigationView whose background is set by
 * GNTUIUtils.setNavigationBackgroundColor, matching GNTNavigationFooter. Each constructor applies
 * it only outside the layout editor, so the editor preview shows the layout's own attributes.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTNavigationView extends NavigationView {

    public GNTNavigationView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }

    public GNTNavigationView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            GNTUIUtils.setNavigationBackgroundColor(this);
        }
    }
}
