/*
 * Shows legal entries with a single row kind: for any view type it inflates legal_item and wraps
 * it in a LegalViewHolder with the activity and the click listener.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.LegalViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;

import java.util.ArrayList;

public class LegalAdapter extends GNTBaseRecyclerViewAdapter {

    private WSMainActivity mActivity;

    private int mTopMargin;
    /**
     * Handed to each LegalViewHolder when it is created, so set it before rows are built; holders
     * made earlier keep the old reference.
     */
    private OnItemClickListener mOnItemClickListener;

    public LegalAdapter(WSMainActivity activity) {
        mActivity = activity;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legal_item, parent, false);
        return new LegalViewHolder(view, mActivity, mOnItemClickListener);
    }

    @Override
    public ArrayList<Object> filterData(String input) {  return null;   }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
