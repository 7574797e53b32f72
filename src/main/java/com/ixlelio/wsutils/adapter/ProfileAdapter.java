/*
 * Supplies one profile-settings row layout to a RecyclerView, whatever the view type, and wraps
 * each inflated row in a ProfileSettingsViewHolder that gets the activity and the click listener
 * current at that moment.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.ProfileSettingsViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;

import java.util.ArrayList;

public class ProfileAdapter extends GNTBaseRecyclerViewAdapter {

    private WSMainActivity mActivity;
    private OnItemClickListener mOnItemClickListener;

    public static final int ACTION_EDIT_PROFILE_IMAGE = 0;
    public static final int ACTION_EDIT_UDER_DATA = 1;
    public static final int ACTION_DELETE = 2;


    public ProfileAdapter(WSMainActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder vh;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_settings_item, parent, false);
        // The listener is handed over when the holder is built, so setOnItemClickListener must be
        // called before rows are created; holders made earlier keep the listener set at that time,
        // possibly null.
        vh = new ProfileSettingsViewHolder(v, mActivity, mOnItemClickListener);

        return vh;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }


    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mOnItemClickListener = mListener;
    }


    /**
     * Callback receiving the clicked row view, its adapter position and an action code.
     */
    public interface OnItemClickListener {
        void onItemClick(View item, int position, int action);
    }
}
