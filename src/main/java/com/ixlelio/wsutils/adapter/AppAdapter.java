/*
 * Builds the rows of a recycler list of App entries in one of three layouts, chosen once for the
 * whole adapter: a wide vertical row, a slide row for horizontal lists, or a chooser row. The type
 * given to the constructor is returned for every position by getItemViewType, and
 * onCreateViewHolder uses it to pick the layout and holder, handing each holder the activity, the
 * top-margin flag and the click listener. Filtering keeps the apps whose display name contains the
 * query, ignoring case.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.AppChooserEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.AppEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.AppSlideEntryViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

public class AppAdapter extends GNTBaseRecyclerViewAdapter {

    /**
     * VERTICAL is 0, so getItemViewType turns it into -1 and it reaches the default branch in
     * onCreateViewHolder, just like an adapter built without a type.
     */
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int CHOOSE_APP = 3;
    private WSMainActivity mActivity;
    private OnItemClickListener mItemClickListener;
    private boolean mHasTopMargin;
    /**
     * Items per row, passed only to the horizontal slide holder; it stays 1 unless the
     * five-argument constructor sets it.
     */
    private int mRowItems = 1;
    private int mViewType = -1;
    private int mWidth;
    private int mHeight;


    public AppAdapter(WSMainActivity activity, boolean has_top_margin, OnItemClickListener listener)throws Exception {
        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = listener;
    }

    public AppAdapter(WSMainActivity activity, boolean has_top_margin, OnItemClickListener listener, int type)throws Exception {
        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = listener;
        this.mViewType = type;
    }

    public AppAdapter(WSMainActivity activity, boolean has_top_margin, OnItemClickListener listener, int type, int row_items)throws Exception {
        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = listener;
        this.mViewType = type;
        this.mRowItems = row_items;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;
        View v;

        switch (viewType) {
            //horizontal mode
            case HORIZONTAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_slide_item, parent, false);
                holder = new AppSlideEntryViewHolder(v, mActivity, mHasTopMargin, mItemClickListener, mRowItems);
                break;
            //chooser mode
            case CHOOSE_APP:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_choose_list_item, parent, false);
                holder = new AppChooserEntryViewHolder(v, mActivity, mHasTopMargin, mItemClickListener);
                break;
            default:
                //vertical mode
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_wide, parent, false);
                holder = new AppEntryViewHolder(v, mActivity, mHasTopMargin, mItemClickListener);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only positive types pass through: HORIZONTAL gives 1 and CHOOSE_APP gives 3, while
        // VERTICAL (0) and the unset -1 both give -1. The value is the same for every position, so
        // all rows share one layout.
        return mViewType > 0 ? mViewType : -1;
    }

    @Override
    public void onViewRecycled(GNTViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }


    @Override
    public ArrayList<Object> filterData(String input) {
        // Lower-casing both sides makes the match case-insensitive. A null input throws here, and
        // an empty input keeps every app because every string contains the empty string.
        String charText = input.toLowerCase();
        ArrayList<Object> list = mObjects;
        int count = list.size();
        ArrayList<Object> nlist = new ArrayList<>(count);
        App app;

        for (int i = 0; i < count; i++) {
            // Every stored object is cast to App, so the list must hold only App items or a
            // ClassCastException stops the filter.
            app = (App) list.get(i);
            if ((app.getDisplay_name().toLowerCase()).contains(charText)) {
                nlist.add(app);
            }
        }
        return nlist;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, App app);
    }

}
