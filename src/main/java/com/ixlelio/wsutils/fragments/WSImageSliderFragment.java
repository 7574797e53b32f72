/*
 * Lists the subcontent of one parent content in a single-column RecyclerView with
 * swipe-to-refresh. Each resume and each refresh asks the SDK's pullContentGroups for the parent
 * by ID and replaces the adapter's items with its subcontent. A null or empty list hands the empty
 * view to the RecyclerView instead. A result and an error both stop the loading wheel and the
 * refresh indicator. Scrolling passes the scroll delta and the first child's top to the activity's
 * showHideActionBar.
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
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSImageSliderFragment extends WSFragment {

    protected ProgressWheel mLoadingWheel;
    protected GNTRecyclerView mRecylcerView;
    protected GridLayoutManager mLayoutManager;
    protected TextView mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;
    private WorldShakingSDK mSDK;
    private String mContentID;
    private ContentAdapter mAdapter;
    private Content mParentContent;
    private View mView;

    public static WSImageSliderFragment newInstance(WorldShakingSDK pSDK, String pContentID) {
        WSImageSliderFragment fragment = new WSImageSliderFragment();
        fragment.setSDK(pSDK);
        fragment.setContentID(pContentID);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_imageslider, container, false);
        try {
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecylcerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            String empty_text = getString(R.string.no_content);
            mEmptyView.setText(empty_text);
            // Pushes the empty view below the configured top margin; its parent must supply
            // RelativeLayout parameters.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(params);

            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //On Refresh Listener
                    getImages();
                }
            });

            // A span count of 1 makes the grid a single column.
            mLayoutManager = new GridLayoutManager(mActivity, 1);
            mRecylcerView.setLayoutManager(mLayoutManager);
            mRecylcerView.setHasFixedSize(true);
            mRecylcerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
            mRecylcerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // getChildAt(0) is the first attached child, which is missing while nothing is
                    // laid out; in that case nothing is reported.
                    View firstChild = recyclerView.getChildAt(0);
                    if (firstChild != null) {
                        mActivity.showHideActionBar(dy, firstChild.getTop());
                    }
                }
            });
            mAdapter = new ContentAdapter(mActivity, 21, true);
            mRecylcerView.setAdapter(mAdapter);
            // Stays hidden until a reply has been handled.
            mEmptyView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is only set when onCreateView got through its setup, so a failed setup skips
        // the request.
        if (mAdapter != null) {
            getImages();
        }
    }

    private void getImages(){
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", mContentID);
        mSDK.pullContentGroups(options, new GNTRequestUtils.GNTRequestCallback<Content>(){
            @Override
            public void onSuccess(Content response) {
                mParentContent = response;
                // The parent is kept, and only its subcontent list is shown.
                createImageList(response.getSubcontent());
            }
            @Override
            public void onError(Throwable error) {
                // On error the current items stay, and only the progress indicators are stopped.
                error.printStackTrace();
                mLoadingWheel.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void createImageList(ArrayList<Content> subcontent){
        // A non-empty result replaces all items, so a refresh never appends duplicates.
        if(subcontent != null && subcontent.size() > 0){
            try {
                mAdapter.clear();
                // The raw ArrayList cast lets the Content list pass to the adapter's addAll.
                mAdapter.addAll((ArrayList) subcontent);
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(View.GONE);
                mRecylcerView.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // With a null or empty list, the old items stay in the adapter and the empty view is
            // handed to the RecyclerView.
            mRecylcerView.setEmptyView(mEmptyView);
        }
        // Reached on both branches, so a refresh gesture always ends once a reply arrives.
        mLoadingWheel.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    public void setContentID(String pContentID) {
        mContentID = pContentID;
    }

    @Override
    public void setSDK(WorldShakingSDK pSDK) {
        mSDK = pSDK;
    }
}
