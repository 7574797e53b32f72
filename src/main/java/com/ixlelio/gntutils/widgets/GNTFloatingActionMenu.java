/*
 * A clans fab FloatingActionMenu whose main button takes the shared accent colour, with darker and
 * lighter shades for the pressed and ripple states. The colours are set at construction, outside
 * the layout editor.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.github.clans.fab.FloatingActionMenu;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;

public class GNTFloatingActionMenu extends FloatingActionMenu {

    public GNTFloatingActionMenu(Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    public GNTFloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI();
        }
    }

    private void updateUI() {
        // Any exception while reading the settings or setting a colour is printed and swallowed,
        // so construction still completes. Setters that ran before the failure keep their colours,
        // and the rest keep the menu's defaults.
        try {
            setMenuButtonColorNormal(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
            setMenuButtonColorPressed(GNTColorUtils.darker(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color(), 0.6f));
            setMenuButtonColorRipple(GNTColorUtils.lighter(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color(), 0.6f));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
