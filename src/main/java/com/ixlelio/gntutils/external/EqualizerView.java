package com.ixlelio.gntutils.external;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three vertical bars that bounce while audio plays (animateBars) and rest low when it stops
 * (stopBars).
 */
public class EqualizerView extends View {

    private static final int BARS = 3;
    private static final float REST = 0.25f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHeights = new float[BARS];
    private ValueAnimator mAnimator;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.WHITE);
        setRest();
    }

    public void setBarColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void animateBars() {
        if (mAnimator != null && mAnimator.isRunning()) return;
        mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mAnimator.setDuration(1200);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                for (int i = 0; i < BARS; i++) {
                    // each bar moves at its own speed so they do not rise together
                    mHeights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin(phase * (i + 1) + i));
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopBars() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setRest();
        invalidate();
    }

    private void setRest() {
        for (int i = 0; i < BARS; i++) mHeights[i] = REST;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getWidth() / BARS;
        float gap = slot / 4;
        for (int i = 0; i < BARS; i++) {
            float top = getHeight() * (1 - mHeights[i]);
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, getHeight(), mPaint);
        }
    }
}
