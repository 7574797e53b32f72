/*
 * Paints a radial gradient background, applied only when the shared settings use the BLACK colour
 * scheme. With any other scheme updateUI changes nothing and the drawable keeps ShapeDrawable's
 * defaults. The Activity constructor fixes the centre at the middle of the screen and the radius
 * at the screen height. The other two constructors leave these at zero, so the shader factory
 * falls back to the drawable's own bounds each time it is resized.
 */
package com.ixlelio.gntutils.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ixlelio.gntutils.GNTDefaultSettings;

public class GNTShapeDrawable extends ShapeDrawable {

    /**
     * Gradient centre and radius in screen pixels; they stay 0 unless the Activity constructor set
     * them.
     */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public GNTShapeDrawable() {
        updateUI();
    }

    public GNTShapeDrawable(Shape shape) {
        super(shape);
        updateUI();
    }

    public GNTShapeDrawable(Activity activity) {
        Center center = new Center(activity);
        DisplaySize display = new DisplaySize(activity);
        // On a 1080×1920 display this gives centre (540, 960) and radius 1920, so the gradient
        // covers the whole screen from its middle.
        setOptimalRadius(display);
        mCenterX = center.x;
        mCenterY = center.y;
        updateUI();
    }

    private void setOptimalRadius(DisplaySize display) {
        mRadius = display.height;
    }

    /**
     * Java runs field initializers before constructor bodies, so mShaderFactory is already
     * assigned when this passes it on.
     */
    private void updateUI() {
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            setShape(new RectShape());
            setShaderFactory(mShaderFactory);
        }
    }

    private ShaderFactory mShaderFactory = new ShaderFactory() {
        @Override
        public Shader resize(int width, int height) {
            // Outside the BLACK scheme all three colours stay 0, which is fully transparent.
            int start_color = 0, center_color = 0, end_color = 0;
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                start_color = GNTDefaultSettings.getInstance().getStyle().getColors().getLight_primary_color();
                center_color = Color.BLACK;
                end_color = Color.BLACK;
            }
            float center_x = mCenterX, center_y = mCenterY, radius = mRadius;
            // A radius of 0 means no Activity supplied one. For bounds of 400×200 this gives
            // centre (200, 100) and radius 200.
            if (radius <= 0) {
                center_x = width / 2f;
                center_y = height / 2f;
                radius = height;
            }
            // Still 0 when the bounds have zero height, and then no shader is returned.
            if (radius <= 0) {
                return null;
            }
            // The light primary colour sits at the centre and fades to black by half the radius,
            // then stays black out to the edge.
            RadialGradient radial_gradient = new RadialGradient(center_x,center_y,radius,
                    new int[]{start_color,center_color,end_color},
                    new float[]{0,0.5f,1}, Shader.TileMode.REPEAT);

            return radial_gradient;
        }
    };

    private class Center {

        private int x;
        private int y;

        Center(Activity activity) {
            setDisplayCenter(activity);
        }

        /**
         * Uses Display.getSize, which can report a different height from the DisplayMetrics that
         * DisplaySize reads.
         */
        private void setDisplayCenter(Activity activity) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screen_height = size.y;
            int screen_width = size.x;
            x = screen_width / 2;
            y = screen_height / 2;
        }
    }

    private class DisplaySize {

        private int width;
        private int height;

        DisplaySize(Activity activity) {
            setDisplayMetrics(activity);
        }

        private void setDisplayMetrics(Activity activity) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }
    }
}
