/*
 * Provides a text view whose font and colour are set from the app's shared settings when it is
 * created. Every constructor except the one used in the layout editor calls updateUI. updateUI
 * reads an optional textTypes integer from the XML attributes and hands it to GNTUIUtils together
 * with the style and attributes.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.R;

public class GNTTextView extends AppCompatTextView {

    /**
     * Integer codes for the textTypes attribute. updateUI passes them unchanged to
     * GNTUIUtils.setTextColor, which chooses the colour.
     */
    public static final int TYPE_PRIMARY_TEXT = 0;
    public static final int TYPE_SECONDARY_TEXT = 1;
    public static final int TYPE_TEXT_AND_ICON = 2;
    public static final int TYPE_PRIMARY_COLOR = 3;
    public static final int TYPE_PRIMARY_LIGHT_COLOR = 4;
    public static final int TYPE_PRIMARY_DARK_COLOR = 5;
    public static final int TYPE_WHITE = 6;
    public static final int TYPE_BLACK = 7;
    public static final int TYPE_AD_PRIMARY_TEXT_COLOR = 8;
    public static final int TYPE_AD_SECONDARY_TEXT_COLOR = 9;
    public static final int TYPE_DEFAULT = -1;

    public GNTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) updateUI(defStyleAttr, attrs);
    }

    public GNTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) updateUI(0, attrs);
    }

    public GNTTextView(Context context) {
        super(context);
        if (!isInEditMode()) updateUI(0, null);
    }

    public void updateUI(int defStyle, AttributeSet attrs) {
        // Uses 0 for the default style here even when the constructor received defStyleAttr, which
        // is only passed on to the typeface helper.
        TypedArray custom = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTTextView, 0, 0);
        int textType = custom.getInt(R.styleable.GNTTextView_textTypes, TYPE_DEFAULT);
        // The TypedArray is recycled right after its single read, so it must not be used after
        // this point.
        custom.recycle();
        GNTUIUtils.setTypeface(this, defStyle, attrs);
        GNTUIUtils.setTextColor(this, textType);
    }
}
