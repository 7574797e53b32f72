/*
 * Shows the messages of one channel in a swipe-to-refresh list and lets the user open, vote on,
 * flag or post to them. A factory fills both the fields and the arguments Bundle, and onCreateView
 * reads the Bundle back when the fields are empty. onResume either pulls the channel with its
 * messages through the SDK or only refreshes the list state. mChannelCallBack then stores the
 * channel, tints the empty view and hands the messages to createMessageList, which fills the
 * adapter and calls setUpRecyclerView. Vote and flag actions need an active Session; without one,
 * the channel goes to the activity with action code 1 instead. The location client, when present,
 * connects in onStart and disconnects in onStop.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Relies on WSFragment for mActivity and sharedSDK(); mActivity must already be set by onCreate,
 * which calls getGoogleApiClient on it.
 */
public class WSChannelFragment extends WSFragment {

    /**
     * The full channel. It is set by the Channel factory or replaced on each successful pull, and
     * post and the item actions hand it to the activity.
     */
    private Channel mChannel;
    /**
     * The ID sent with every pull. It comes from the factory, from the arguments, or from mChannel
     * in onCreateView.
     */
    private String mChannelID;
    private WorldShakingSDK mSDK;
    private GNTRecyclerView mRecyclerView;

    private SwipeRefreshLayout mRefreshLayout;

    private ProgressWheel mLoadingWheel;

    private TextView mEmptyView;

    private MessageAdapter mAdapter;

    private TextView mNewItemView;

    private View mView;

    /**
     * Only the first scroll listener added in onCreateView reads this, and that listener is
     * removed by setUpOnScrollListener.
     */
    protected boolean mPreventScrollListener = false;

    /**
     * Static, so one flag is shared by every instance in the process: updateChannel(true) on any
     * fragment makes the next onResume of any fragment pull again.
     */
    private static boolean mNewMessage;

    private RelativeLayout mBackground;

    private CircleImageView mButtonChat;

    //Location variables
    private GNTLocation mLocationClient;

    private TextView mLoadingView;

    /*
    *   Constructors
     */
    public WSChannelFragment() {
    }

    /**
     * Used when only the channel ID is known. The Channel itself arrives later, from the pull
     * started in onResume. Both variants also keep the channel ID and flags in the arguments, so a
     * fragment the system recreates pulls the same channel.
     */
    public static WSChannelFragment newInstance(WorldShakingSDK sdk, String channel_id, boolean hasTopMargin) {
        WSChannelFragment fragment = new WSChannelFragment();
        fragment.setArguments(arguments(channel_id, hasTopMargin, false));
        // The SDK is not stored in the arguments; a fragment rebuilt from the Bundle takes
        // sharedSDK() in onCreateView instead.
        fragment.setSDK(sdk);
        fragment.setChannelID(channel_id);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    public static WSChannelFragment newInstance(WorldShakingSDK sdk, Channel channel, boolean hasTopMargin, boolean hasParentChannel) {
        WSChannelFragment fragment = new WSChannelFragment();
        // The channel's ID is what goes into the arguments, so a recreated fragment can still pull
        // it by ID.
        fragment.setArguments(arguments(channel.getChannel(), hasTopMargin, hasParentChannel));
        fragment.setSDK(sdk);
        fragment.setChannel(channel);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setHasParentChannel(hasParentChannel);
        return fragment;
    }

    /**
     * The three keys here are the ones onCreateView reads back.
     */
    private static Bundle arguments(String channel_id, boolean hasTopMargin, boolean hasParentChannel) {
        Bundle args = new Bundle();
        args.putString("channel_id", channel_id);
        args.putBoolean("has_top_margin", hasTopMargin);
        args.putBoolean("has_parent_channel", hasParentChannel);
        return args;
    }

    /**
     * Passed to the adapter, and it also shifts the refresh spinner and pads the empty view below
     * the top margin.
     */
    private boolean mHasTopMargin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_channel, container, false);
        // Both are null when the fragment was not built through a factory, for example when the
        // system recreates it with the empty constructor; then the SDK and all flags are restored
        // together.
        if (mChannelID == null && mChannel == null) {
            mSDK = sharedSDK();
            mChannelID = getArguments().getString("channel_id");
            mHasTopMargin = getArguments().getBoolean("has_top_margin");
            mHasParentChannel = getArguments().getBoolean("has_parent_channel");
        }

        // Any failure while wiring the views is only printed, and the view is still returned,
        // possibly partly set up.
        try {

            // Either a channel ID or a Channel must be set before the view is created; a recreated
            // fragment takes the ID back from its arguments above.
            if (mChannelID == null) {
                mChannelID = mChannel.getChannel();
            }
            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
            mBackground = (RelativeLayout) mView.findViewById(R.id.channel_background);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);

            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);

            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            mLoadingView = (TextView) mView.findViewById(R.id.loading_view);

            mNewItemView = (TextView) mView.findViewById(R.id.new_items);

            mButtonChat = (CircleImageView) mView.findViewById(R.id.button_chat);

            mButtonChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    post();
                }
            });

            // Item changes are not meant to resize the list, so RecyclerView can skip re-measuring
            // itself on adapter updates.
            mRecyclerView.setHasFixedSize(true);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!mPreventScrollListener) {
                        final View firstItem = recyclerView.getChildAt(0);
                    }
                }
            });

            // The adapter must exist before the list gets it and before onResume checks its item
            // count.
            mAdapter = new MessageAdapter(mActivity, mHasTopMargin);
            mAdapter.setOnItemClickListener(mItemClickListener);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());

            // A swipe starts a new pull; the spinner stops later in setUpRecyclerView, in the
            // empty branch of createMessageList, or in mChannelCallBack.onError.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getMessages(true);
                }
            });
            // The spinner travels from 0 down to the top margin, and the empty text gets 20 px
            // left padding and the top margin as top padding.
            if (mHasTopMargin) {
                mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
                mEmptyView.setPadding(20, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client wraps the activity's GoogleApiClient; creating it here, before onStart, lets
        // onStart connect it.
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
            // && binds tighter than ||, so this reads (adapter exists and is empty) or
            // mNewMessage. For example, an adapter with 5 items and the flag false only refreshes
            // the list state; the flag set to true pulls again whatever the count.
            if (mAdapter != null && mAdapter.getItemCount() <= 0 || mNewMessage) {
                getMessages(false);
            } else {
                setUpRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************************************
     * Conexión de datos
     **************************************************************/

    /*
    *   Creación del listener del servicio REST
     */
    private GNTRequestUtils.GNTRequestCallback<Channel> mChannelCallBack = new GNTRequestUtils.GNTRequestCallback<Channel>() {
        @Override
        public void onSuccess(Channel result) {
            // A null result changes nothing: the old channel, list and spinners stay as they were.
            if (result != null) {
                mChannel = result;

                try {

                    // The first colour string must be in a form Color.parseColor accepts, such as
                    // "#RRGGBB"; an empty list leaves the default background.
                    if (mChannel.getColors().size() > 0) {
                        mEmptyView.setBackgroundColor(Color.parseColor(mChannel.getColors().get(0)));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                try {
                    // The channel's objects are copied into a new ArrayList, because
                    // createMessageList takes that type; any failure here is printed and the list
                    // is left unchanged.
                    ArrayList<Message> messages = new ArrayList<>();
                    messages.addAll(mChannel.getObjects());
                    createMessageList(messages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // On failure the wheel is hidden and the swipe spinner stopped, while messages already
            // shown stay in place.
            error.printStackTrace();
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }
    };

    /*
    *   Creación del listener del servicio REST
     */
    private GNTRequestUtils.GNTRequestCallback<ArrayList<Message>> mMessagesCallBack = new GNTRequestUtils.GNTRequestCallback<ArrayList<Message>>() {
        @Override
        public void onSuccess(ArrayList<Message> result) {
            createMessageList(result);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
        }
    };

    /**
     * Sends includemessages=true and an empty colors parameter, and the answer arrives in
     * mChannelCallBack. Both values of refresh send the same request.
     */
    private void getMessages(boolean refresh) {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("includemessages", "true");
            params.put("colors", "");

            if (refresh) {
                mSDK.pullChannel(mChannelID, params, mChannelCallBack);
            } else {
                mSDK.pullChannel(mChannelID, params, mChannelCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the list only when there is at least one message. For example, 3 messages clear the
     * adapter, add 3, redraw and show the list. Null or an empty list leaves the old items in the
     * adapter.
     */
    private void createMessageList(ArrayList<Message> messages) {
        if (messages != null && messages.size() > 0) {
            mAdapter.clear();

            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            mAdapter.addAll(messages);
            mAdapter.notifyDataSetChanged();

            setUpRecyclerView();
        } else {
            // The adapter is not cleared here, so messages from an earlier pull stay visible; the
            // empty view is only registered with the list.
            mRecyclerView.setEmptyView(mEmptyView);
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Picks between the list and the empty view by adapter count alone, and in both cases hides
     * the wheel, stops the refresh spinner and resets the scroll listeners.
     */
    private void setUpRecyclerView() {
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
        // Clearing first stops listeners from piling up across repeated calls, and it also removes
        // the listener added in onCreateView.
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }


    @Override
    public void onBackPressed() {
        // The host activity is finished before the base class handles the back press.
        mActivity.finish();

        super.onBackPressed();
    }


    /**
     * Public, so a caller adding it outside setUpOnScrollListener adds another listener without
     * clearing the old ones first.
     */
    public void addParallaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    View firstChild = recyclerView.getChildAt(0);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * With an active session this opens the message writer for the channel. Otherwise the activity
     * gets code 1, tagged "wsanongroupchat" when the fragment sits under a parent channel and ""
     * when it does not.
     */
    private void post() {
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            WSFragmentActivity.launchMessageWriter(mActivity, mChannel, null, "");
        } else {
            if (mHasParentChannel) {
                mActivity.onFragmentActionCallback(1, "wsanongroupchat", mChannel);
            } else {
                mActivity.onFragmentActionCallback(1, "", mChannel);
            }
        }
    }

    /**
     * Only sets the shared flag; nothing is pulled until the next onResume.
     */
    public void updateChannel(boolean event_triggered) {
        mNewMessage = event_triggered;
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        mSDK = sdk;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setChannelID(String channel_id) {
        mChannelID = channel_id;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public void setHasParentChannel(boolean hasParentChannel) {
        mHasParentChannel = hasParentChannel;
    }

    @Override
    public WorldShakingSDK getSDK() {
        return mSDK;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    private boolean mHasParentChannel = false;

    private MessageAdapter.OnItemClickListener mItemClickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            final Message message = mAdapter.get(position);
            // Only "TXT" messages open; the channel remembers the tapped message's key before the
            // message screen is launched with that key. Other types do nothing.
            switch (message.getType()) {
                case "TXT":
                    mChannel.setCurrentMessageKey(message.getMessageKey());
                    WSFragmentActivity.launchMessage(mActivity, mChannel, message.getMessageKey());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActionClick(View v, final int action, final int position) {
            final Message message = mAdapter.get(position);
            switch (action) {
                case 0:
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        message.voteUp(mSDK, new WorldShakingSDK.InteractionCallback() {
                            @Override
                            public void onSuccess(Interaction interaction) {
                                // The local counter and vote mark (1 up, -1 down) change only
                                // after the server call succeeds, and then the whole list is
                                // redrawn.
                                message.voteUp();
                                message.setVote(1);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
                    } else {
                        // Without a session, the message key is stored on the channel before the
                        // channel is handed to the activity with code 1, using the same tag choice
                        // as post.
                        mChannel.setCurrentMessageKey(message.getMessageKey());
                        if (mHasParentChannel) {
                            mActivity.onFragmentActionCallback(1, "wsanongroupchat", mChannel);
                        } else {
                            mActivity.onFragmentActionCallback(1, "", mChannel);
                        }
                    }
                    break;
                case 1:
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        message.voteDown(mSDK, new WorldShakingSDK.InteractionCallback() {
                            @Override
                            public void onSuccess(Interaction interaction) {
                                message.voteDown();
                                message.setVote(-1);
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
                    } else {
                        mChannel.setCurrentMessageKey(message.getMessageKey());
                        if (mHasParentChannel) {
                            mActivity.onFragmentActionCallback(1, "wsanongroupchat", mChannel);
                        } else {
                            mActivity.onFragmentActionCallback(1, "", mChannel);
                        }
                    }
                    break;
                case 2:
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        // A Yes/Cancel dialog with an input field asks for confirmation before the
                        // flag is sent.
                        AlertDialog messageDialog =
                                GNTDialogUtils.createYesNoDialogWithInput(mActivity, mActivity.getString(R.string.cancel)
                                        , mActivity.getString(R.string.yes), mActivity.getString(R.string.notify_message),
                                        new GNTDialogUtils.DialogCallback() {
                                            @Override
                                            public void onPositiveClick(AlertDialog dialog) {
                                                dialog.dismiss();

                                                // The flag request is sent with an empty string as
                                                // its text argument, and the dialog is already
                                                // dismissed before the request starts.
                                                message.flagMessage(mSDK, "", new GNTRequestUtils.GNTRequestCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        GNTLog.d(result);
                                                        // Any reply containing "error" anywhere counts as a
                                                        // failed flag, even when the request itself
                                                        // succeeded.
                                                        if (!result.contains("error")) {
                                                            Toast.makeText(mActivity.getBaseContext(), mActivity.getString(R.string.flag_send_ok), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(mActivity.getBaseContext(), mActivity.getString(R.string.flag_send_error), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        Toast.makeText(mActivity.getBaseContext(), mActivity.getString(R.string.flag_send_error), Toast.LENGTH_SHORT).show();
                                                        error.printStackTrace();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onNegativeClick(AlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                        messageDialog.show();
                    } else {
                        mChannel.setCurrentMessageKey(message.getMessageKey());
                        if (mHasParentChannel) {
                            mActivity.onFragmentActionCallback(1, "wsanongroupchat", mChannel);
                        } else {
                            mActivity.onFragmentActionCallback(1, "", mChannel);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
