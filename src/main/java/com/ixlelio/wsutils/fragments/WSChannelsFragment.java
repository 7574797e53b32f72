/*
 * Lists the channels under one channel id in a swipe-to-refresh RecyclerView and opens the tapped
 * channel in WSFragmentActivity. onCreateView builds the views and an empty adapter. onResume then
 * either pulls the list through the SDK or re-applies view state. A pull result flows through
 * mChannelsCallBack into createChannelList and then setUpRecyclerView, which chooses between the
 * list and the empty view and stops the refresh spinner. Scrolling is forwarded to the activity to
 * show or hide its action bar unless mPreventScrollListener is set, and a static EVENT_AGREED flag
 * makes the next resume open the channel stored as JSON under "preferred_channel".
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ChannelAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Channels;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSChannelsFragment extends WSFragment {

    /**
     * Static, so every instance of this fragment shares it. onResume consumes it by launching the
     * preferred channel and then setting it back to false; this class never sets it to true.
     */
    private static boolean EVENT_AGREED = false;

    // Adapter
    private ChannelAdapter mAdapter;

    private boolean mHasTopMargin;
    private String mChannelID;
    private Channels mChannels;
    /**
     * Channel opened by the EVENT_AGREED path; getPreferredChannel fills it just before
     * launchChannel reads it.
     */
    private Channel mChannel;
    private WorldShakingSDK mSDK;
    private GNTLocation mLocationClient;

    // UI Elements
    private TextView mEmptyView, mNewItemView, mLoadingView;
    private GNTRecyclerView mRecyclerView;
    private RelativeLayout mBackground;
    private SwipeRefreshLayout mRefreshLayout;
    private ProgressWheel mLoadingWheel;

    // Boolean
    protected boolean mPreventScrollListener = false;

    /**
     * The channel id and top-margin flag are also kept in the arguments, so a fragment the system
     * recreates loads the same channels.
     */
    public static WSChannelsFragment newInstance(WorldShakingSDK sdk, String channelID, boolean hasTopMargin) {
        WSChannelsFragment channelsFragment = new WSChannelsFragment();
        Bundle args = new Bundle();
        args.putString("channel_id", channelID);
        args.putBoolean("has_top_margin", hasTopMargin);
        channelsFragment.setArguments(args);
        // The SDK is set directly rather than through the arguments. A recreated instance, which
        // has no SDK, falls back to sharedSDK() in onCreateView.
        channelsFragment.setSDK(sdk);
        channelsFragment.setHasTopMargin(hasTopMargin);
        channelsFragment.setChannelID(channelID);

        return channelsFragment;
    }

    /**
     * Shared by the first load and by pull-to-refresh. Success stores the result and rebuilds the
     * rows. An error leaves the rows untouched and only re-applies view state: the empty view
     * shows when there are no rows, and the spinner stops either way.
     */
    private GNTRequestUtils.GNTRequestCallback mChannelsCallBack = new GNTRequestUtils.GNTRequestCallback<Channels>() {
        @Override
        public void onSuccess(Channels channels) {
            mChannels = channels;
            createChannelList((ArrayList<Channel>) channels.getObjects());
        }

        @Override
        public void onError(Throwable throwable) {
            setUpRecyclerView();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_channels, container, false);
        // A null SDK means this instance was not built by newInstance in this process. The SDK
        // then comes from sharedSDK(), and the channel id and margin flag come from the arguments.
        if (mSDK == null) {
            mSDK = sharedSDK();
            mChannelID = getArguments().getString("channel_id");
            mHasTopMargin = getArguments().getBoolean("has_top_margin");
        }

        // Any failure while binding views is printed, and the partly set up view is still
        // returned.
        try {
            mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
            mBackground = (RelativeLayout) v.findViewById(R.id.channel_background);
            mRecyclerView = (GNTRecyclerView) v.findViewById(R.id.recycler_view);
            mLoadingWheel = (ProgressWheel) v.findViewById(R.id.loading_wheel);
            mEmptyView = (TextView) v.findViewById(R.id.empty_view);
            mLoadingView = (TextView) v.findViewById(R.id.loading_view);
            mNewItemView = (TextView) v.findViewById(R.id.new_items);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView
                    .getLayoutParams();

            // The empty view always gets the settings top margin. When mHasTopMargin is set, it
            // also gets the same amount as top padding below.
            params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);

            mEmptyView.setLayoutParams(params);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());

            // Set the recycler view on scroll listener
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Passes the vertical delta and the top of the first attached child to the
                    // activity. setUpOnScrollListener replaces this listener the first time the
                    // list state is applied.
                    if (!mPreventScrollListener) {
                        View view = recyclerView.getChildAt(0);
                        if (view != null) {
                            mActivity.showHideActionBar(dy, view.getTop());
                        }
                    }
                }
            });

            // The adapter starts empty, so the first onResume sees zero items and triggers the
            // first pull.
            mAdapter = new ChannelAdapter(mActivity, mHasTopMargin);
            mAdapter.setOnItemClickListener(mItemClickListener);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getChannels(true);
                }
            });

            if (mHasTopMargin) {
                // Moves the refresh indicator down by the top margin so it starts below that area.
                mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
                mEmptyView.setPadding(20, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location client exists only when the host activity has a Google API client. onStart
        // connects it and onStop disconnects it, and both skip a null client.
        if (mActivity.getGoogleApiClient() != null) {
            mLocationClient = new GNTLocation(mActivity, mActivity.getGoogleApiClient());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mLocationClient != null) {
            mLocationClient.connectClient();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mLocationClient != null) {
            mLocationClient.disconnectClient();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // getPreferredChannel must run first because launchChannel reads mChannel. The flag is
            // cleared after launching so the next resume does not open the channel again.
            if (EVENT_AGREED) {
                getPreferredChannel();
                // Launch the channel activity and reset the tag
                WSFragmentActivity.launchChannel(mActivity, mChannel);
                EVENT_AGREED = false;
            }

            // Pulls only when the adapter exists and has no rows. If rows are already loaded, it
            // re-applies view state without a network call.
            if (mAdapter != null && mAdapter.getItemCount() <= 0) {
                getChannels(false);
            } else {
                setUpRecyclerView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getChannels(boolean refresh) {

        try {
            ArrayMap<String, String> options = new ArrayMap<>();

            if (refresh) {
                mSDK.pullChannels(options, mChannelID, mChannelsCallBack);
            } else {
                mSDK.pullChannels(options, mChannelID, mChannelsCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createChannelList(ArrayList<Channel> channels) {

        // A non-empty result replaces all rows. A null or empty result leaves any current rows in
        // place and registers mEmptyView with the GNTRecyclerView. setUpRecyclerView then shows
        // the remaining rows, or the empty view if none remain.
        if (channels != null && channels.size() > 0) {
            mAdapter.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mAdapter.addAll(channels);
            mAdapter.notifyDataSetChanged();
            setUpRecyclerView();
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
            setUpRecyclerView();
        }
    }

    private void setUpRecyclerView() {

        // Visibility depends only on the adapter count, so it behaves the same after success,
        // error or resume. The loading wheel is hidden in both branches.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        mRefreshLayout.setRefreshing(false);

        setUpOnScrollListener();
    }

    private void setUpOnScrollListener() {

        // Clearing first keeps repeated calls from stacking listeners. It also drops the listener
        // added in onCreateView; the replacement listener applies the same mPreventScrollListener
        // check.
        mRecyclerView.clearOnScrollListeners();

        addParallaxScrolling();
    }

    public void addParallaxScrolling() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // Exceptions from the activity callback are swallowed so scrolling does not
                    // crash the list.
                    View view = recyclerView.getChildAt(0);
                    if (!mPreventScrollListener && view != null) {
                        mActivity.showHideActionBar(dy, view.getTop());
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    private void getPreferredChannel() {
        String preChannel = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE)
                .getString("preferred_channel", null);

        // When no preference is stored the string is null, and Gson returns null for null input,
        // so mChannel becomes null.
        Channel channel = new Gson().fromJson(preChannel, Channel.class);
        setChannel(channel);
    }

    @Override
    public WorldShakingSDK getSDK() {

        return mSDK;
    }

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    public boolean hasTopMargin() {
        return this.mHasTopMargin;
    }

    /**
     * When true, both the listener from onCreateView and the one from addParallaxScrolling stop
     * forwarding scroll movement to the activity.
     */
    public void setPreventScrollListener(boolean preventScrollListener) {
        this.mPreventScrollListener = preventScrollListener;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }


    private ChannelAdapter.OnItemClickListener mItemClickListener = new ChannelAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // The adapter row at the tapped position is cast to Channel and opened; onActionClick
            // ignores all actions.
            Channel channel = (Channel) mAdapter.get(position);
            WSFragmentActivity.launchChannel(mActivity, channel);
        }

        @Override
        public void onActionClick(View view, int action, int position) {
        }
    };
}
