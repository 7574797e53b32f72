/*
 * An abstract GNTTextView base for animated text effects: subclasses take a progress value and
 * animate to new text. The shorter constructors chain to the three-argument one, with null
 * attributes and style 0.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GNTEffectTextView extends GNTTextView {
    public GNTEffectTextView(Context context) {
        this(context, null);
    }

    public GNTEffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GNTEffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setProgress(float progress);

    public abstract void animateText(CharSequence text);
}
