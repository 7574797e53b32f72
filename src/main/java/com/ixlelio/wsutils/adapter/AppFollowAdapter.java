/*
 * Shows a recycler list of App entries in a single follow-row layout. Each holder gets the
 * activity, the top-margin flag and a listener that receives both row clicks and action clicks
 * with an id and a status. Filtering keeps the apps whose display name contains the query,
 * ignoring case.
 */
package com.ixlelio.wsutils.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.AppEntryFollowViewHolder;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

public class AppFollowAdapter extends GNTBaseRecyclerViewAdapter {

    @Override
    public App get(int position) {
        // Narrows the base item to App; a position holding any other type throws
        // ClassCastException.
        return (App) super.get(position);
    }

    private AppCompatActivity mActivity;
    private OnItemClickListener mItemClickListener;
    private boolean mHasTopMargin;


    public AppFollowAdapter(AppCompatActivity activity, boolean has_top_margin, OnItemClickListener listener){
        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = listener;
    }


    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item_follow, parent, false);
        // Every row uses the same layout and holder, so viewType is ignored.
        return new AppEntryFollowViewHolder(v, mActivity, mHasTopMargin, mItemClickListener);
    }


    @Override
    public void onViewRecycled(GNTViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }


    @Override
    public ArrayList<Object> filterData(String input) {
        // This is a case-insensitive substring match on the display name: a null input throws, and
        // an empty query keeps all apps.
        String charText = input.toLowerCase();
        ArrayList<Object> list = mObjects;
        int count = list.size();
        ArrayList<Object> nlist = new ArrayList<>(count);
        App app;

        for (int i = 0; i < count; i++) {
            app = (App) list.get(i);
            if ((app.getDisplay_name().toLowerCase()).contains(charText)) {
                nlist.add(app);
            }
        }
        return nlist;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, App app);
        void onActionClick(View view, int id, int status);
    }
}
