package com.ixlelio.gntutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that shrinks the image by scale and then blurs it with the given radius
 * (three box blur passes, close to a Gaussian blur). The small result is stretched by the view.
 */
public class BlurTransformation implements Transformation {

    private final int mRadius;
    private final float mScale;

    public BlurTransformation(Context context, int radius, float scale) {
        mRadius = radius;
        mScale = scale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = blur(source, mRadius, mScale);
        if (blurred != source) source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        return "blur(radius=" + mRadius + ",scale=" + mScale + ")";
    }

    /**
     * A blurred snapshot of what the view shows now, a tenth of its size.
     */
    public static Bitmap blur(View view) {
        Bitmap snapshot = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));
        Bitmap blurred = blur(snapshot, 10, 0.1f);
        if (blurred != snapshot) snapshot.recycle();
        return blurred;
    }

    private static Bitmap blur(Bitmap source, int radius, float scale) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source) scaled.recycle();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one axis, edges repeated.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int sub = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
