/*
 * Plain ImageView subclass: each of its three constructors passes its arguments to the matching
 * ImageView constructor and adds nothing, so the view acts exactly like an ImageView.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The library's ImageView, for layouts; callers tint its drawable themselves.
 */
public class GNTImageView extends ImageView {

    public GNTImageView(Context context) {
        super(context);
    }

    public GNTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNTImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
