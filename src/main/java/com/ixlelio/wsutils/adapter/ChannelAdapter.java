/*
 * Renders a recycler list of channel rows, starting from an empty item list. Type CHANNEL gets the
 * channel layout and holder, built with the activity, the top-margin flag and the click listener;
 * any other type gets a holder wrapped around a blank View.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.ChannelViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;

import java.util.ArrayList;

public class ChannelAdapter extends GNTBaseRecyclerViewAdapter {

    public static final int CHANNEL = 0;
    private OnItemClickListener mItemClickListener;
    private WSMainActivity mActivity;
    private boolean mHasTopMargin;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onActionClick(View view, int position, int action);
    }


    public ChannelAdapter(WSMainActivity activity, boolean hasTopMargin) {
        this.mObjects = new ArrayList<>();
        this.mActivity = activity;
        this.mHasTopMargin = hasTopMargin;
    }


    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent,int type) {
        GNTViewHolder holder;
        switch (type){
            case CHANNEL:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
                // The listener is read when the holder is built, so setOnItemClickListener must be
                // called before rows are created; holders made earlier keep the previous value,
                // which may be null.
                holder = new ChannelViewHolder(v,mActivity,mHasTopMargin,mItemClickListener);
                break;
            default:
                // Unknown types still return a holder, so creating the row does not fail; the row
                // just shows nothing.
                holder = new EmptyViewHolder(new View(mActivity));
        }


        return holder;
    }


    @Override
    public ArrayList<Object> filterData(String input) {
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

}
