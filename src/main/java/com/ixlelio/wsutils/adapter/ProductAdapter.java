/*
 * Shows Content items as product grid cells. Every view type, GRID_VIEW or not, inflates
 * product_grid_list_item into a ProductGridViewHolder that is given a fixed cell size. That size
 * is computed once, in the constructor, from the screen's pixel dimensions divided by the row size
 * of 3. filterData keeps items whose title or subtitle contains the query, ignoring case.
 */
package com.ixlelio.wsutils.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.ProductGridViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class ProductAdapter extends GNTBaseRecyclerViewAdapter {

    public static final int GRID_VIEW = 1;

    private WSMainActivity mActivity;
    private OnItemClickListener mItemClickListener;
    private int mViewType = -1;
    private boolean mHasTopMargin = true;
    private int mTopMargin;
    /**
     * Cells per row, used to split the screen. Only resizeViews changes it, and resizeViews is
     * private and called only from the constructor.
     */
    private int mRowSize = 3;
    private int mWidth;
    private int mHeight;

    public ProductAdapter(WSMainActivity activity, int type, boolean has_top_margin) {
        mObjects = new ArrayList<>();
        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mViewType = type;
        // Must run after mActivity is set, because it reads the display metrics through the
        // activity's window manager.
        resizeViews(mRowSize);
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;
        switch (viewType) {
            case GRID_VIEW:
                View list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_list_item, parent, false);
                return new ProductGridViewHolder(list_entry, mActivity, mWidth, mHeight, mHasTopMargin, mTopMargin, mItemClickListener);

            default:
                View grid_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_list_item, parent, false);
                holder = new ProductGridViewHolder(grid_list_entry, mActivity, mWidth, mHeight, mHasTopMargin, mTopMargin, mItemClickListener);
                break;
        }
        return holder;
    }

    /**
     * Uses integer division, which truncates. On a 1080 x 1920 screen with row size 3, each cell
     * is 360 x 640 pixels; on 1080 x 2340 the height becomes 780. Holders take the size when they
     * are created.
     */
    private void resizeViews(int row_size) {
        mRowSize = row_size;
        DisplayMetrics display = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
        mWidth = display.widthPixels / row_size;
        mHeight = display.heightPixels / row_size;
    }

    @Override
    public ArrayList<Object> filterData(String input) {
        // As in ContentAdapter, an empty query returns every item, and each element must be a
        // Content for the cast to succeed.
        input = input.toLowerCase();
        final ArrayList<Object> data = mObjects;
        final int count = data.size();
        final ArrayList<Object> filtered_data = new ArrayList<>(count);
        Content filterable_string;
        for (int i = 0; i < count; i++) {
            filterable_string = (Content) data.get(i);
            if (filterable_string.getTitle().toLowerCase().contains(input) || filterable_string.getSubtitle().toLowerCase().contains(input)) {
                filtered_data.add(filterable_string);
            }
        }
        return filtered_data;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onActionClick(View view, int position, int action);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
