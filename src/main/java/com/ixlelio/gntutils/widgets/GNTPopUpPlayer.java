/*
 * A LinearLayout given a fully transparent background when it is created outside the layout
 * editor.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GNTPopUpPlayer extends LinearLayout {

    public GNTPopUpPlayer(Context context) {
        super(context);
        if (!isInEditMode()) {
            initUI();
        }
    }

    public GNTPopUpPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initUI();
        }
    }

    public GNTPopUpPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initUI();
        }
    }

    private void initUI() {
        // ColorDrawable(0) has zero alpha, so whatever lies behind the layout shows through.
        // setBackgroundDrawable is the older, deprecated setter, which still exists on later API
        // levels.
        Drawable background = new ColorDrawable(0);
        setBackgroundDrawable(background);
    }
}
