/*
 * Extends RecyclerView to show an optional empty view while the adapter has no items and hide it
 * otherwise. setAdapter moves a data observer from the old adapter to the new one. The observer
 * rechecks emptiness on full changes, inserts and removals. setEmptyView and setAdapter also
 * recheck immediately, so the view is right before any notification arrives.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class GNTRecyclerView extends RecyclerView {

    @Nullable
    View emptyView;

    public GNTRecyclerView(Context context) {
        super(context);
        if (!isInEditMode()) {

        }
    }

    public GNTRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {

        }
    }

    public GNTRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {

        }
    }

    /**
     * Range changes and moves are not handled, since neither alters the item count.
     */
    final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // emptyView updates on notifyDataSetChanged and on item inserts or removals.
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            checkIfEmpty();
        }
    };

    void checkIfEmpty() {
        try {
            if (emptyView != null) {
                // For example, 3 items set the empty view to GONE, and 0 items make it VISIBLE.
                // With no adapter, getAdapter() is null, and the resulting exception is swallowed,
                // leaving the empty view as it was.
                emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
            }
        } catch (Exception ex){

        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering from the old adapter first keeps a replaced adapter from still triggering
        // checks on this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
