/*
 * Builds a round button drawable, tinted with a given colour and carrying a given icon.
 */
package com.ixlelio.gntutils.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.ixlelio.gntutils.R;

public class GNTButtonUtils {
    /**
     * The round_button_with_icon resource must be a LayerDrawable whose layer 0 is a
     * GradientDrawable, or the casts throw ClassCastException. MULTIPLY tints the shape by
     * multiplying its pixels with the colour. The icon replaces the layer whose id is that of
     * layer 1.
     */
    public static LayerDrawable getColorizedDrawableWithIcon(final Activity activity,
                                                             final int color, final Drawable icon) {
        final Resources res = activity.getResources();

        LayerDrawable layerDrawable = (LayerDrawable) res.getDrawable(R.drawable.round_button_with_icon);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
        gradientDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        layerDrawable.setDrawableByLayerId(layerDrawable.getId(1), icon);

        return layerDrawable;
    }
}
