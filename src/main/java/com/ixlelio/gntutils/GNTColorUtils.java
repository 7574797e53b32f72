package com.ixlelio.gntutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Random;

/**
 * Colour shading helpers. Alpha is kept as it is.
 */
public class GNTColorUtils {

    private static final Random RANDOM = new Random();

    private GNTColorUtils() {
    }

    /**
     * Multiplies each channel by factor: 1 keeps the colour, 0.6 gives 60 % of its brightness.
     */
    public static int darker(int color, float factor) {
        return Color.argb(Color.alpha(color), shade(Color.red(color) * factor),
                shade(Color.green(color) * factor), shade(Color.blue(color) * factor));
    }

    /**
     * Moves each channel the given fraction of the way to white: 0 keeps the colour, 1 is white.
     */
    public static int lighter(int color, float factor) {
        return Color.argb(Color.alpha(color), shade(Color.red(color) + (255 - Color.red(color)) * factor),
                shade(Color.green(color) + (255 - Color.green(color)) * factor),
                shade(Color.blue(color) + (255 - Color.blue(color)) * factor));
    }

    private static int shade(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * A copy of the drawable painted in the given colour, keeping its shape.
     */
    public static Drawable getColorizedDrawable(Context context, int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * A flat drawable in a random lighter shade of the colour, so neighbouring placeholders differ.
     */
    public static Drawable getRandomColoredDrawable(int color) {
        return new ColorDrawable(lighter(color, RANDOM.nextFloat()));
    }
}
