/*
 * Extends AppCompatEditText: outside the layout editor it takes the library typeface and a text
 * colour chosen by the textTypes attribute. It reports a released Back key to an optional listener
 * while the input method is open. updateUI reads the attribute from the XML attributes and hands
 * the integer to GNTUIUtils.setTextColor, which does the actual colouring.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.R;

public class GNTEditText extends AppCompatEditText {

    /**
     * Passed to GNTUIUtils.setTextColor when no textTypes value is found.
     */
    public static final int TYPE_DEFAULT = -1;

    /**
     * Codes for the textTypes attribute. updateUI forwards the integer it reads unchanged, so
     * GNTUIUtils.setTextColor is what interprets these values.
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

    private GNTKeyboardListener mKeyboardListener;

    public GNTEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            updateUI(defStyle, attrs);
        }
    }

    public GNTEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(0, attrs);
        }
    }

    public GNTEditText(final Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI(0, null);
        }

    }

    public void updateUI(final int defStyle, final AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, only a value supplied by the
        // theme can be found; otherwise typeColor is TYPE_DEFAULT. The TypedArray is recycled
        // before the typeface and colour are set, since they no longer need it.
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GNTEditText, 0, 0);
        int typeColor = typedArray.getInt(R.styleable.GNTEditText_textTypes,
                TYPE_DEFAULT);
        typedArray.recycle();
        GNTUIUtils.setTypeface(this, defStyle, attrs);
        GNTUIUtils.setTextColor(this, typeColor);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Same Back-key handling as GNTAutoCompleteTextView: the listener gets the current text
        // only on ACTION_UP, and super still receives the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mKeyboardListener != null) {
                    mKeyboardListener.onImeBack(
                            this, ((GNTEditText) this).getText().toString());
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardListener(final GNTKeyboardListener listener) {
        this.mKeyboardListener = listener;
    }

    public interface GNTKeyboardListener {
        void onImeBack(GNTEditText ctrl, String text);
    }
}
