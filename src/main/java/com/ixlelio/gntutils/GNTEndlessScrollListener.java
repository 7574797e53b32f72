/*
 * Tracks a RecyclerView's scrolling to drive three hooks. It calls onLoadMore when the end of the
 * list comes within five items, and onHide or onShow after more than 20 pixels of scroll one way.
 * It also sets whether the SwipeRefreshLayout is enabled, turning it on only at the top of the
 * list. loading and previousTotal together allow one onLoadMore per growth of the item count, and
 * subclasses override the empty hooks.
 */
package com.ixlelio.gntutils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class GNTEndlessScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = GNTEndlessScrollListener.class.getSimpleName();
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private int mRefreshTopMargin;

    int visibleItemCount, totalItemCount, firstVisibleItem;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    private int previousTotal = 0;

    private boolean loading = true;
    private int visibleThreshold = 5;

    public GNTEndlessScrollListener(LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
        this.mLayoutManager = layoutManager;
        this.mRefreshLayout = refreshLayout;
        mRefreshTopMargin = 0;
    }

    public GNTEndlessScrollListener(LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout, int refresh_top_margin) {
        this.mLayoutManager = layoutManager;
        this.mRefreshLayout = refreshLayout;
        mRefreshTopMargin = refresh_top_margin;
    }

    public GNTEndlessScrollListener(GridLayoutManager layoutManager, SwipeRefreshLayout refreshLayout, int refresh_top_margin) {
        this.mLayoutManager = layoutManager;
        this.mRefreshLayout = refreshLayout;
        mRefreshTopMargin = refresh_top_margin;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScroll(recyclerView, dx, dy);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLayoutManager.getItemCount();
        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        // loading clears only when the item count grows past the last recorded total, so a load
        // that adds no items blocks onLoadMore until resetListener is called.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 40 items with 8 on screen and the first visible at 27 gives 32 <= 32, so the
        // next page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
            loading = true;
        }

        // This uses the distance gathered before the current dy is added, so a crossing is acted
        // on at the following event.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only movement toward the opposite state accumulates; scrolling back the other way does
        // not reduce the running distance.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

        if (mRefreshLayout != null) {
            // An empty list reports position -1, so getChildAt is skipped by the short-circuit;
            // with margin 0 the layout is enabled while the first child's y is greater than -10.
            if (mLayoutManager.findFirstVisibleItemPosition() == 0 && mLayoutManager.getChildAt(0).getY() > mRefreshTopMargin - 10)
                mRefreshLayout.setEnabled(true);
            else mRefreshLayout.setEnabled(false);
        }

    }

    /**
     * Call after the data is replaced, or a reloaded list smaller than previousTotal keeps loading
     * set.
     */
    public void resetListener() {
        previousTotal = 0;
        loading = true;
    }

    public void onLoadMore() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
    }
}
