package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll step to a listener, e.g. for parallax headers.
 */
public class GNTScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        /**
         * How far the content moved in this step, in pixels (positive when scrolling down).
         */
        void onScrollChanged(int deltaX, int deltaY);
    }

    private OnScrollChangedListener mListener;

    public GNTScrollView(Context context) {
        super(context);
    }

    public GNTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNTScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) mListener.onScrollChanged(l - oldl, t - oldt);
    }
}
