/*
 * A clans fab FloatingActionButton coloured from the shared style's accent colour. It uses the
 * accent itself when idle, a darker shade when pressed, and a lighter shade for the ripple. All
 * four constructors apply these colours only outside the layout editor.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionButton;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;

public class GNTFloatingActionButton extends FloatingActionButton {

    public GNTFloatingActionButton(final Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTFloatingActionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTFloatingActionButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTFloatingActionButton(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI() {
        // The same 0.6f factor goes to both GNTColorUtils.darker and GNTColorUtils.lighter. The
        // accent colour is read again from the settings singleton for each of the three setters.
        setColorNormal(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
        setColorPressed(GNTColorUtils.darker(
                GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color(),
                0.6f));
        setColorRipple(GNTColorUtils.lighter(
                GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color(),
                0.6f));
    }
}
