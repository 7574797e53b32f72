/*
 * Extends AutoCompleteTextView: outside the layout editor it applies the library typeface, and it
 * reports a released Back key to an optional listener while the input method is showing. All three
 * constructors pass style 0 and null attributes to updateUI, so attributes given in XML never
 * reach the typeface lookup.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTAutoCompleteTextView extends AutoCompleteTextView {

    private GNTKeyboardListener mKeyboardListener;

    public GNTAutoCompleteTextView(final Context context) {
        super(context);
        if (!isInEditMode()) {
            updateUI(0, null);
        }

    }

    public GNTAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    public GNTAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            updateUI(0, null);
        }
    }

    public void updateUI(final int defStyle, final AttributeSet attrs) {
        GNTUIUtils.setTypeface(this, defStyle, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees keys before the input method does. Only the ACTION_UP of Back fires the
        // callback, so one press calls the listener once with the current text. The event then
        // goes on to super unchanged.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mKeyboardListener != null) {
                    mKeyboardListener.onImeBack(
                            this, ((GNTAutoCompleteTextView) this).getText().toString());
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardListener(final GNTKeyboardListener listener) {
        this.mKeyboardListener = listener;
    }

    public interface GNTKeyboardListener {
        void onImeBack(GNTAutoCompleteTextView ctrl, String text);
    }
}
