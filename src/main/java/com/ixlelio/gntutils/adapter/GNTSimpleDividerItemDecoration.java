package com.ixlelio.gntutils.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlelio.gntutils.GNTDefaultSettings;

/**
 * Draws a line in the configured divider colour under every row but the last, leaving room for
 * it below the row.
 */
public class GNTSimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public GNTSimpleDividerItemDecoration() {
        this(1);
    }

    protected GNTSimpleDividerItemDecoration(float heightDp) {
        mHeight = Math.max(1, Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density));
        mPaint.setColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());
    }

    private static boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(child.getLeft(), top, child.getRight(), top + mHeight, mPaint);
        }
    }
}
