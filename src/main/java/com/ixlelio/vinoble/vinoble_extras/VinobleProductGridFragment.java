/*
 * Shows the subcontent of one content item as a three-column product grid and opens a swipe list
 * when a product is tapped. newInstance sets the SDK and content id. onCreateView restores both
 * when they are missing and wires the adapter and click listener. Each onResume with an adapter
 * requests content groups through the SDK. The callback stores the parent content and refills the
 * adapter, and the click listener later reads that parent's title and id.
 */
package com.ixlelio.vinoble.vinoble_extras;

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
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ProductAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class VinobleProductGridFragment extends WSFragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private View mView;
    protected GNTRecyclerView mRecyclerView;
    protected ProgressWheel mLoadingWheel;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TextView mEmptyView;
    protected String mContentType;
    private ProductAdapter mAdapter;
    /**
     * Set only by a successful load. The click listener reads its title and id, so taps rely on a
     * load having finished.
     */
    protected Content mParentContent = null;
    private WorldShakingSDK mSDK;
    private String mContentID;

    /**
     * The content id is also kept in the arguments, so a fragment the system recreates loads it.
     */
    public static VinobleProductGridFragment newInstance(WorldShakingSDK sdk, String contentID) {
        VinobleProductGridFragment fragment = new VinobleProductGridFragment();
        Bundle args = new Bundle();
        args.putString("content_id", contentID);
        fragment.setArguments(args);

        fragment.setSDK(sdk);
        fragment.setContentID(contentID);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_product_grid, container, false);
        // The SDK and id are missing when a fragment is recreated without newInstance, so they
        // fall back to the shared SDK and the saved argument.
        if (mSDK == null) mSDK = sharedSDK();
        if (mContentID == null) mContentID = getArguments().getString("content_id");

        // A failure before the adapter is created leaves mAdapter null, which makes onResume skip
        // loading entirely.
        try {
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

            String empty_text = getString(R.string.no_content);

            mEmptyView.setText(empty_text);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            // The empty message gets the app-wide top margin for this activity from the global
            // settings.
            params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(params);

            mLayoutManager = new GridLayoutManager(mActivity, 3);

            mRecyclerView.setLayoutManager(mLayoutManager);

            // Starts hidden and stays hidden until createProductList decides from the loaded
            // result.
            mEmptyView.setVisibility(View.GONE);

            mAdapter = new ProductAdapter(mActivity, 1, true);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);

            mActivity.setAppBarTransparent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading happens on every resume, not just the first one, so the grid is fetched again
        // each time the fragment comes back into view.
        if (mAdapter != null) {
            getProducts();
        }
    }

    private void getProducts() {
        ArrayMap<String, String> options = new ArrayMap<>();
        // The request is keyed by "id" and "type", taken from mContentID and mContentType.
        options.put("id", mContentID);
        options.put("type", mContentType);

        if(mSDK != null) {
            mSDK.pullContentGroups(options, mCallback);
        } else {
            // With no SDK, no request is sent and only an error toast is shown.
            GNTToast.showToast(mActivity, mActivity.getString(R.string.other_error));
        }
    }

    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content response) {
            // The parent is stored before the list is built so that clicks on the new items can
            // use its title and id.
            mParentContent = response;

            createProductList(response.getSubcontent());
        }

        @Override
        public void onError(Throwable error) {
            // Errors are printed and reported; the loading wheel is hidden and existing items remain.
            error.printStackTrace();
            mLoadingWheel.setVisibility(View.GONE);
            GNTToast.showToast(mActivity, mActivity.getString(R.string.other_error));
        }
    };

    private ProductAdapter.OnItemClickListener mOnItemClickListener = new ProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Item positions come from the adapter, so the cast to Content depends on the adapter
            // holding only what createProductList added.
            Content product = (Content) mAdapter.get(position);

            // Opens the swipe list with the parent's title and id plus the tapped product.
            VinobleFragmentActivity.launchVinobleProductSwipeList(mActivity, mParentContent.getTitle(), mParentContent.getId(), product);
        }

        @Override
        public void onActionClick(View v, int action, int position) {

        }
    };

    private void createProductList(ArrayList<Content> products) {
        // A null or empty list clears earlier items and shows the empty view; the wheel is hidden either way.
        if(products != null && products.size() > 0) {
            try {
                // Clearing first replaces the old items instead of adding to them, so reloading on
                // resume does not duplicate products.
                mAdapter.clear();
                // The raw cast lets the content list go into the adapter's addAll.
                mAdapter.addAll((ArrayList) products);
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
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    /**
     * Used by newInstance. If it is never called, onCreateView reads the id from the arguments
     * instead.
     */
    public void setContentID(String contentID) {
        mContentID = contentID;
    }
}
