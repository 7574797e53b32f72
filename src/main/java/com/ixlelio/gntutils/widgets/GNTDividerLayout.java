/*
 * A plain View painted with the shared style's divider colour. Each constructor skips the settings
 * lookup inside the layout editor, so the preview never depends on the settings singleton being
 * set up.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixlelio.gntutils.GNTDefaultSettings;

public class GNTDividerLayout extends View {

    public GNTDividerLayout(final Context context) {
        super(context);
        if (!isInEditMode()) {
            setBackgroundColor
                    (GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());
        }
    }

    public GNTDividerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setBackgroundColor
                    (GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());
        }
    }

    public GNTDividerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setBackgroundColor
                    (GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());
        }
    }
}
