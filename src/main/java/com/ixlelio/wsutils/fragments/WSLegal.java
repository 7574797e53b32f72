/*
 * Shows a fragment listing the two legal entries of a WSSettings.WSLegal, privacy and terms, in a
 * recycler view. Tapping an entry opens its HTML content by content id. The settings arrive
 * through newInstance, which stores them in a field and also as JSON in the arguments.
 * onCreateView falls back to that JSON when the field is empty, builds and attaches the adapter,
 * and lets initUI swap the loading wheel for either the list or the empty view.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.LegalAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSLegal extends WSFragment {

    private WSSettings.WSLegal mLegal;
    private WorldShakingSDK mSDK;

    private LegalAdapter mAdapter;
    private GNTRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ProgressWheel mLoadingWheel;

    /**
     * setupAdapter reads mLegal when the view is created. It is also kept in the arguments, so a
     * fragment the system recreates builds the same list.
     */
    public static WSLegal newInstance(WorldShakingSDK mSDK, WSSettings.WSLegal mLegal) {
        WSLegal fragment = new WSLegal();
        Bundle args = new Bundle();
        args.putString("legal", new Gson().toJson(mLegal));
        fragment.setArguments(args);
        fragment.setSDK(mSDK);
        fragment.setLegal(mLegal);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_legal,container,false);
        // A null field means the instance was recreated without newInstance's setters. In that
        // case the SDK comes from sharedSDK and the settings are parsed back from the "legal"
        // argument that newInstance wrote.
        if (mLegal == null) {
            mSDK = sharedSDK();
            mLegal = new Gson().fromJson(getArguments().getString("legal"), WSSettings.WSLegal.class);
        }

        // Any setup failure is printed, and the inflated view is still returned with the wheel
        // hidden and the empty view showing.
        try {

            mLoadingWheel = (ProgressWheel)view.findViewById(R.id.loading_wheel);
            mRecyclerView = (GNTRecyclerView)view.findViewById(R.id.recycler_view);
            mEmptyView = (TextView)view.findViewById(R.id.empty_view);
            setupAdapter();
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

            initUI();

        } catch (Exception e) {
            e.printStackTrace();
            if (mLoadingWheel != null) mLoadingWheel.setVisibility(View.GONE);
            if (mEmptyView != null) mEmptyView.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * The position indexes straight into the list built in setupAdapter, so 0 opens the privacy
     * content and 1 opens the terms content. A null item does nothing.
     */
    private LegalAdapter.OnItemClickListener mOnItemClickListener   = new LegalAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            WSSettings.WSMenuSettings settings = (WSSettings.WSMenuSettings)mAdapter.get(position);
            if (settings != null) {
                WSFragmentActivity.launchHTMLContentFromId(mActivity, settings.getContent_id());
            }
        }
    };

    /**
     * Needs mLegal and mActivity to be set already. A null privacy or terms object throws here and
     * ends up in onCreateView's catch. The order of adding fixes the list order: privacy first,
     * terms second.
     */
    private void setupAdapter() {
        mAdapter = new LegalAdapter(mActivity);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        mAdapter.clear();

        ArrayList<WSSettings.WSMenuSettings> settings = new ArrayList<>();
        settings.add(mLegal.getPrivacy().getSettings());
        settings.add(mLegal.getTerms().getSettings());
        mAdapter.addAll(settings);
        mAdapter.notifyDataSetChanged();
    }

    private void initUI() {
        // Both branches hide the wheel. Only a non-empty adapter reveals the list; otherwise the
        // empty view is shown instead.
        if (mAdapter != null && mAdapter.getAll().size() > 0) {
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else
        {
            mLoadingWheel.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public void setLegal(WSSettings.WSLegal legal) {
        this.mLegal = legal;
    }
}
