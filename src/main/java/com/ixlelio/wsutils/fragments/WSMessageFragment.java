package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ReplyAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.Reply;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Simple fragment that display all messages/replies from a channel
 */
public class WSMessageFragment extends WSFragment {

    public static final String TAG = "WSMessageFragment";

    private SwipeRefreshLayout mRefreshLayout;

    private GNTRecyclerView mRecyclerView;

    private TextView mEmptyView;
    private TextView mLoadingView;
    private TextView mNewItemView;
    private ProgressWheel mLoadingWheel;

    private GNTButton mButtonResponse;

    private ReplyAdapter mAdapter;

    private Message mMessage;

    private View mView;

    private RelativeLayout mBackground;

    private WorldShakingSDK mSDK;

    private boolean mHasTopMargin;

    private int mDisplayType;

    protected boolean mPreventScrollListener = false;

    private GNTLocation mLocationClient;

    private String mChannelID;
    private String mMessageKey;
    private Channel mChannel;

    private boolean mMessageModus = false;

    /**
     * Create a new instance of the fragment
     *
     * @param sdk           SDK instance
     * @param channel       Channel linked to the fragment
     * @param messageKey    ID of the message linked to the fragment
     * @param hasTopMargin  If the fragment has a top margin
     * @return              Returns an instance of the fragment
     */
    public static WSMessageFragment newInstance(WorldShakingSDK sdk, Channel channel, String messageKey, boolean hasTopMargin) {

        // The values are kept in fields through setters rather than in an arguments bundle.
        // channel must not be null, and its getChannel() value becomes the channel ID used for
        // pulls.
        WSMessageFragment fragment = new WSMessageFragment();

        fragment.setSDK(sdk);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setChannelID(channel.getChannel());
        fragment.setChannel(channel);
        fragment.setMessageKey(messageKey);

        return fragment;

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every lookup below is inside one try. If any of them fails, the error is printed and the
        // inflated view is still returned, with the fields after the failing line left null.
        mView = inflater.inflate(R.layout.fragment_message, container, false);

        try {
            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
            mBackground = (RelativeLayout) mView.findViewById(R.id.channel_background);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            mLoadingView = (TextView) mView.findViewById(R.id.loading_view);
            mNewItemView = (TextView) mView.findViewById(R.id.new_items);

            mButtonResponse = (GNTButton) mView.findViewById(R.id.button_chat);

            Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);

            mButtonResponse.setBackground(button_drawable);

            mButtonResponse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Writing a reply needs an active session. Without one, the hosting activity
                    // gets action code 1 with the channel, the same code onActionClick sends for
                    // logged-out clicks.
                    if(Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        // launch the message input activity
                        WSFragmentActivity.launchMessageWriter(mActivity, mChannel, mMessage, mMessageKey);

                        mMessageModus = true;
                    } else {
                        mActivity.onFragmentActionCallback(1, TAG, mChannel);
                    }
                }
            });

            mRecyclerView.setHasFixedSize(true);

            // This listener only lives until the first list setup, because setUpOnScrollListener
            // clears every scroll listener and adds the parallax one instead.
            // mPreventScrollListener is only read here, so after the first load it has no effect.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!mPreventScrollListener) {
                        View firstVisibleItem = recyclerView.getChildAt(0);
                    }
                }
            });

            // The adapter is given mMessage as it is when the view is created. For a fragment from
            // newInstance this is still null, because the message is only filled in by the first
            // load.
            mAdapter = new ReplyAdapter(mActivity, mHasTopMargin, mMessage);
            mAdapter.setOnItemClickListener(mItemClickListener);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getMessages();
                }
            });

            // The refresh spinner's end offset and the empty view's top padding both use the
            // shared top margin, so neither sits under the top overlay.
            if (mHasTopMargin) {
                mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
                mEmptyView.setPadding(20, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * On Create state of the fragment
     *
     * Initialize the localisation service if available
     *
     * @param savedInstanceState Bundle saved on previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Location is set up only when the activity provides an API client. onStart and onStop
        // check for null before connecting and disconnecting.
        if (mActivity.getGoogleApiClient() != null) {
            mLocationClient = new GNTLocation(mActivity, mActivity.getGoogleApiClient());
        }

    }

    /**
     * On Start state of the fragment
     *
     * Start the connection of the localisation service if available
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mLocationClient != null) {
            mLocationClient.connectClient();
        }
    }

    /**
     * onStop state of the fragment
     *
     * Stop the connection of the localisation service if available
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mLocationClient != null) {
            mLocationClient.disconnectClient();
        }

    }

    /**
     * onResume state of the fragment
     *
     * Always refresh data if the fragment already has data
     * Initialise the fragment if not
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // The adapter exists once onCreateView got past its creation. Every resume, including
            // a return from the message writer, then reloads from the server.
            if (mAdapter != null) {
                getMessages();
            } else {
                setUpRecyclerView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Get the messages/replies for current message
     */
    private void getMessages() {

        try {
            ArrayMap<String, String> options = new ArrayMap<>();
            // Asks the server to include the messages in the pull. The result arrives in
            // mReplyCallBack, which hands it to createMessageList.
            options.put("includemessages", "true");

            mSDK.pullMessage(options, mChannelID, mMessageKey, mReplyCallBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback called on successful get/refresh request
     * Add messages collected from server to the current recyclerview
     * or display the empty view if none
     */
    private GNTRequestUtils.GNTRequestCallback mReplyCallBack = new GNTRequestUtils.GNTRequestCallback<MessageReplies>() {

        @Override
        public void onSuccess(MessageReplies messages) {
            createMessageList(messages);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
            setUpRecyclerView();
        }
    };

    /**
     * Create the messages/replies list
     *
     * Display the empty view in case no messages are returned
     *
     * @param messages List of replies
     */
    private void createMessageList(MessageReplies messages) {

        if (messages != null) {
            mAdapter.clear();
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // add the current message as the first element of the reply list
            mAdapter.add(0, messages.getMessage());

            // add each reply to the list
            mAdapter.addAll((ArrayList) messages.getReplies());
            mAdapter.notifyDataSetChanged();

            // A fragment built by newInstance has no message until the first load. The parent
            // message is then taken from index 0 and kept for later loads and for the writer
            // launch.
            if (mMessage == null) {
                try {
                    mMessage = (Message) mAdapter.get(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            mEmptyView.setBackgroundColor(Color.BLACK);

            // Set by the response button before the message writer opens. When the user comes
            // back, onResume reloads and this scrolls once towards the end, where a new reply
            // lands. getAll().size() is the item count, e.g. 5 for the message plus 4 replies,
            // whose last index is 4.
            if (mMessageModus) {
                mRecyclerView.smoothScrollToPosition(mAdapter.getAll().size());
                mMessageModus = false;
            }

            setUpRecyclerView();

        } else {
            // On a null result the empty view is registered and the list is set up again, which
            // also stops the refresh indicator.
            mRecyclerView.setEmptyView(mEmptyView);
            setUpRecyclerView();
        }
    }

    /**
     * Show the list or the empty view, stop the refresh indicator and reset the scroll listener
     */
    private void setUpRecyclerView() {
        // The loading wheel is hidden in both branches. Only the item count decides whether the
        // list or the empty view is shown.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        // The pull-to-refresh indicator is stopped only here. So it stops on any result, on a
        // request error or on the first resume.
        mRefreshLayout.setRefreshing(false);

        setUpOnScrollListener();
    }

    /**
     * Callback called whenever an action occurs in the header view
     *
     * @param action The type of action that occured
     */
    private void handleHeaderAction(final Message message, final int action, final int position) {

        // Action codes are 0 for vote up, 1 for vote down and 2 for flag. Any other value is
        // ignored.
        switch (action) {
            case 0:
                // vote up
                message.voteUp(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        message.voteUp();
                        message.setVote(1);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
                break;
            case 1:
                // vote down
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
                break;
            case 2:
                // flag message, ask to pass comment
                AlertDialog dialog = GNTDialogUtils.createYesNoDialogWithInput(mActivity,
                        mActivity.getString(R.string.cancel),
                        mActivity.getString(R.string.yes), mActivity.getString(R.string.notify_message),
                        new GNTDialogUtils.DialogCallback() {
                            @Override
                            public void onPositiveClick(AlertDialog dialog) {
                                dialog.dismiss();
                                message.flagMessage(mSDK, "", new GNTRequestUtils.GNTRequestCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        GNTLog.d(response);

                                        // A flag counts as sent when the response body does not
                                        // contain the text "error". Request failures take the
                                        // onError branch below.
                                        if (!response.contains("error")) {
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
                dialog.show();
                break;
        }
    }

    /**
     * Clear the previous configured onscroll listener and add the parallax scroll
     */
    private void setUpOnScrollListener() {
        // Clearing first keeps listeners from stacking, since setUpRecyclerView runs on every
        // successful reload and on the first resume.
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    /**
     * Callback corresponding to the item click events
     * Deals with votes and flags on actions, or asks for login when no session is active
     */
    private ReplyAdapter.OnItemClickListener mItemClickListener = new ReplyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {

            Message message = (Message) mAdapter.get(position);

            switch (message.getType()) {
                case "TXT":
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActionClick(View v, int action, final int position) {
            if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                // Index 0 is the parent Message and all other items are Replies. Both go through
                // the same action codes 0, 1 and 2.
                if (mAdapter.get(position) instanceof Message) {
                    Message message = (Message) mAdapter.get(position);
                    handleHeaderAction(message, action, position);
                } else {
                    final Reply reply = (Reply) mAdapter.get(position);

                    switch (action) {
                        case 0:
                            // vote up
                            voteUp(reply, position);
                            break;
                        case 1:
                            // vote down
                            voteDown(reply, position);
                            break;
                        case 2:
                            // flag message, ask to pass comment
                            notifyReply(reply);
                            break;
                    }

                }
            } else {
                // Without a session, the clicked item's key is stored as the channel's current
                // message key before the activity is asked, with code 1, to handle the login.
                if(mAdapter.get(position) instanceof Message) {
                    Message message = (Message) mAdapter.get(position);
                    mChannel.setCurrentMessageKey(message.getMessageKey());
                } else {
                    Reply reply = (Reply) mAdapter.get(position);
                    mChannel.setCurrentMessageKey(reply.getMessageKey());
                }

                mActivity.onFragmentActionCallback(1, TAG, mChannel);
            }

        }
    };

    /**
     * Helper method used to call the vote up on reply
     * Used to factorize the callback for up voting
     */
    private void voteUp(final Reply reply, final int position) {
        reply.voteUp(mSDK, new WorldShakingSDK.InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {
                reply.voteUp();
                reply.setVote(1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Helper method used to call the vote down on reply
     * Used to factorize the callback for down voting
     */
    private void voteDown(final Reply reply, final int position) {
        reply.voteDown(mSDK, new WorldShakingSDK.InteractionCallback() {
            @Override
            public void onSuccess(Interaction interaction) {
                reply.voteDown();
                reply.setVote(-1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Helper method used to call the flag message on reply
     * Asks for confirmation before flagging
     */
    private void notifyReply(final Reply reply) {
        AlertDialog dialog = GNTDialogUtils.createYesNoDialogWithInput(mActivity,
                mActivity.getString(R.string.cancel),
                mActivity.getString(R.string.yes), mActivity.getString(R.string.notify_message),
                new GNTDialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        reply.flagMessage(mSDK, "", new GNTRequestUtils.GNTRequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                GNTLog.d(response);

                                // The same rule as for the parent message applies: only a body
                                // without "error" shows the success toast.
                                if (!response.contains("error")) {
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
        dialog.show();
    }

    /**
     * Add the parallax scrolling listener to the recyclerview
     */
    public void addParallaxScrolling() {
        // Called after every successful list setup, right after all earlier listeners are cleared,
        // so only one instance is registered at a time.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    View firstVisibleItem = recyclerView.getChildAt(0);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Set the SDK instance
     *
     * @param SDK SDK instance
     */
    @Override
    public void setSDK(WorldShakingSDK SDK) {
        mSDK = SDK;
    }

    /**
     * Set if the fragment has a top margin or not
     *
     * @param flag True in case the fragment has a margin, false otherwise
     */
    public void setHasTopMargin(boolean flag) {
        mHasTopMargin = flag;
    }

    /**
     * Set if the on scroll listener is prevented
     *
     * @param preventScrollListener True to prevent the on scroll listener
     */
    public void setPreventScrollListener(boolean preventScrollListener) {
        mPreventScrollListener = preventScrollListener;
    }

    /**
     * Set the display type of the fragment
     *
     * @param displayType Type of display
     */
    public void setDisplayType(int displayType) {
        // Only stored and returned by getDisplayType, and not read anywhere else in this class.
        mDisplayType = displayType;
    }

    /**
     * Set the fragment channel
     *
     * @param channel Channel linked to the fragment
     */
    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    /**
     * Set the fragment channelID
     *
     * @param channelID Channel ID of the message or reply
     */
    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    /**
     * Set the fragment message
     *
     * @param message Message
     */
    public void setMessage(Message message) {
        mMessage = message;
    }

    /**
     * Set the fragment messageKey
     *
     * @param messageKey Message key fo the message
     */
    public void setMessageKey(String messageKey) {
        mMessageKey = messageKey;
    }

    /**
     * Get the SDK instance
     *
     * @return SDK instance
     */
    @Override
    public WorldShakingSDK getSDK() {
        return mSDK;
    }

    /**
     * Get top margin state of the fragment
     *
     * @return True in case the fragment has a margin, false otherwise
     */
    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    /**
     * Get display type of the fragment
     *
     * @return Type of the display
     */
    public int getDisplayType() {
        return mDisplayType;
    }

}
