/*
 * Styles a Button from the shared settings: the library typeface, the primary text colour, and the
 * accent colour as a flat background.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;

public class GNTButton extends Button {

    public GNTButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        updateUI(defStyle, attrs);
    }

    public GNTButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(0, attrs);
        }
    }

    public GNTButton(final Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    /**
     * The settings are read anew on each call. setBackgroundColor replaces the button's existing
     * background drawable with a plain colour, so calling updateUI again re-applies the current
     * style.
     */
    public void updateUI(final int defStyle, final AttributeSet attrs) {
        GNTUIUtils.setTypeface(this, defStyle, attrs);
        setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color());
        setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
    }
}
