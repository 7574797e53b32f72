/*
 * Shows the subcontent of one content group as a three-column product grid, and opens the swipe
 * view for a tapped product. newInstance stores the SDK and content id. onCreateView builds the
 * grid, the empty-state text and the adapter. Each onResume then asks the SDK for the group, and
 * the callback hands the result to createProductList, which replaces the adapter's items. The
 * fetched parent content is kept so that a tap can pass its title and id along with the tapped
 * item.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ProductAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSProductGridFragment extends WSFragment {
    protected ProgressWheel mLoadingWheel;
    protected GNTRecyclerView mRecyclerView;
    protected TextView mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected String mContentType;

    private RecyclerView.LayoutManager mLayoutManager;
    private ProductAdapter mAdapter;
    /**
     * Set by a successful fetch; the click listener reads its title and id, so it always describes
     * the group whose items fill the grid.
     */
    protected Content mParentContent = null;
    private String mContentID;
    private WorldShakingSDK mSDK;
    private View mView;

    //Get Content Callback
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content content) {
            mParentContent = content;
            createProductList(content.getSubcontent());
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            createProductList(null);
        }
    };

    // Open Product Swipe Fragment
    private ProductAdapter.OnItemClickListener mOnItemClickListener = new ProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The position indexes the adapter's current list, which createProductList replaced on
            // the latest successful fetch.
            Content currentContent = (Content) mAdapter.get(position);
            WSFragmentActivity.launchProductSwipeList(mActivity, mParentContent.getTitle(), mParentContent.getId(), currentContent);
        }

        @Override
        public void onActionClick(View view, int action, int position) {
        }
    };

    public WSProductGridFragment() {
        // Required empty public constructor
    }

    /**
     * Configuration goes through setters rather than an arguments bundle, so the SDK and id are
     * held only in this instance's fields.
     */
    public static WSProductGridFragment newInstance(WorldShakingSDK sdk, String contentID) {
        WSProductGridFragment fragment = new WSProductGridFragment();
        fragment.setSDK(sdk);
        fragment.setContentID(contentID);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_product_grid, container, false);

        // Any failure while finding or configuring views is printed and swallowed, and the view is
        // still returned; if the adapter was not yet created at that point, onResume skips the
        // fetch.
        try{
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);

            //Setup empty view text settings
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            final String emptyString = getString(R.string.no_content);
            mEmptyView.setText(emptyString);
            final RelativeLayout.LayoutParams emptyViewParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            emptyViewParams.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(emptyViewParams);

            //Setup recycler view layout manager
            mLayoutManager = new GridLayoutManager(mActivity, 3);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // Stays hidden until a fetch returns no items or fails.
            mEmptyView.setVisibility(View.GONE);

            //Setup RecyclerView Adapter
            mAdapter = new ProductAdapter(mActivity, 1, true);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);

            //Make action bar transparent
            mActivity.setAppBarTransparent();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
            // A null adapter means onCreateView failed before building it; otherwise every resume
            // re-fetches, so returning to this screen refreshes the grid.
            if (mAdapter != null) {
                getProducts();
            }
    }

    private void getProducts() {
        ArrayMap<String, String> typeOptions = new ArrayMap<>();
        typeOptions.put("id", mContentID);
        typeOptions.put("type", mContentType);

        mSDK.pullContentGroups(typeOptions, mCallback);
    }

    /**
     * Replaces the adapter's items rather than appending to them, and hides the loading wheel
     * after either branch.
     */
    private void createProductList(ArrayList<Content> articles) {
        // A null or empty result clears the current items and shows the empty view.
        if (articles != null && articles.size() > 0) {

            // An exception while filling the adapter is printed, and the loading wheel below is
            // still hidden.
            try {
                mAdapter.clear();
                mAdapter.addAll((ArrayList) articles);
                mAdapter.notifyDataSetChanged();

                mEmptyView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mLoadingWheel.setVisibility(View.GONE);
    }

    @Override
    public void setSDK(WorldShakingSDK WSSDK) {
        this.mSDK = WSSDK;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }
}
