/*
 * A support DrawerLayout that takes its background colour from GNTUIUtils outside the layout
 * editor, and whose touch interception does not throw.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixlelio.gntutils.GNTUIUtils;

public class GNTDrawerLayout extends DrawerLayout {

    public GNTDrawerLayout(final Context context) {
        super(context);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTDrawerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    public GNTDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            GNTUIUtils.setBackgroundColor(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If super throws IllegalArgumentException or ArrayIndexOutOfBoundsException, the method
        // returns false. The drawer then does not intercept this event, and it goes on to the
        // children. The first exception is printed; the second is dropped silently.
        boolean result = false;
        // swallow touch-handling exceptions thrown by the support DrawerLayout
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex){

        }
        return result;
    }
}
