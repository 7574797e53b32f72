/*
 * Runs a live chat for one channel over a Pusher connection and sends messages through the SDK.
 * Each onResume drops any old connection, builds a new Pusher from the chat API key and connects.
 * When only a content id is known, it first fetches the chat content to learn the channel id;
 * onPause tears everything down again through resetChat. On the first CONNECTED state the listener
 * subscribes to the channel, binds "new_message" and replays the messages cached in mPrefs under
 * "chat_" plus the channel id. Incoming and cached messages both go through addMessage, which
 * merges them and adds date rows, and saveLastMessages writes the newest rows back.
 */
package com.ixlelio.wsutils.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ChatAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.ChatMessage;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import java.util.ArrayList;

public class WSChatFragment extends WSFragment {

    /**
     * mContentId or mChannelId must be set before onResume. A null channel id makes onResume look
     * it up from the content id.
     */
    private String mContentId;
    private String mChannelId;
    private boolean mHasTopMargin;
    private LinearLayoutManager mLayoutManager;
    private ChatAdapter mChatAdapter;
    private EditText mMessageContent;
    private User mMe;
    private ProgressDialog mProgressDialog;
    private Content mChat;
    private Pusher mPusher;
    private WorldShakingSDK mSDK;
    /**
     * Pusher subscription for mChannelId. Null means not yet subscribed, and the connection
     * listener subscribes only while it is null.
     */
    private Channel mChannel;
    /**
     * Set from getActivity() in onCreate; the cast requires a WSMainActivity host.
     */
    private WSMainActivity mActivity;
    private Handler mHandler;
    private Gson mGson;

    private TextView mEmptyView;
    private RecyclerView mRecyclerView;
    private ProgressWheel mLoadingWheel;

    public WSChatFragment() {
    }

    public static WSChatFragment newInstance(String channel_id, boolean has_top_margin) {
        WSChatFragment chatFragment = new WSChatFragment();
        chatFragment.setChannelId(channel_id);
        chatFragment.setHasTopMargin(has_top_margin);
        return chatFragment;
    }

    /**
     * isContent decides whether id is a content id, which onResume resolves to a channel id, or
     * the channel id itself.
     */
    public static WSChatFragment newInstance(WorldShakingSDK sdk, String id, boolean isContent, boolean has_top_margin) {
        WSChatFragment chatFragment = new WSChatFragment();
        if (isContent) {
            chatFragment.setContentId(id);
        } else {
            chatFragment.setChannelId(id);
        }
        chatFragment.setSDK(sdk);
        chatFragment.setHasTopMargin(has_top_margin);
        return chatFragment;
    }

    /**
     * Takes the content id from chat.getId() and the channel id from chat.getContent(), so
     * onResume connects directly without the content lookup.
     */
    public static WSChatFragment newInstance(WorldShakingSDK sdk, Content chat, boolean has_top_margin) {
        WSChatFragment chatFragment = new WSChatFragment();
        chatFragment.setChat(chat);
        chatFragment.setSDK(sdk);
        chatFragment.setContentId(chat.getId());
        chatFragment.setChannelId(chat.getContent());
        chatFragment.setHasTopMargin(has_top_margin);
        return chatFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (WSMainActivity) getActivity();
        mGson = new Gson();
        mHandler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            View v = inflater.inflate(R.layout.fragment_chat, container, false);

            mLoadingWheel = (ProgressWheel) v.findViewById(R.id.loading_wheel);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
            // Initialize the View
            mEmptyView = (TextView) v.findViewById(R.id.empty_view);
            mEmptyView.setText(getString(R.string.no_messages));
            mMessageContent = (EditText) v.findViewById(R.id.message_content);
            TextView sendButton = (TextView) v.findViewById(R.id.message_send);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkSession sends through sendMessage when a session is active. Otherwise
                    // it refreshes the token if one exists, or reports action 1 to the activity.
                    // sendMessage checks the session again itself.
                    checkSession();
                    postMessage();
                }

                private void postMessage() {
                    if (mMessageContent.getText().toString().equals("")) {
                    }
                }
            });
            sendButton.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());

            try {
                // Read on every view creation and passed to ChatAdapter.
                mMe = WSGlobals.user;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Set the layout manager
            mLayoutManager = new LinearLayoutManager(mActivity);

            // Initialize the adapter
            mChatAdapter = new ChatAdapter(mActivity, mMe, mHasTopMargin);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mChatAdapter);

            if (mHasTopMargin) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView
                        .getLayoutParams();

                // Ten pixels more than the settings top margin, applied only when mHasTopMargin is
                // set.
                params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) + 10;

                mEmptyView.setLayoutParams(params);
            }
            return v;
        } catch (Throwable exception) {
            while (true) {
                exception.printStackTrace();
                getActivity().finish();
                try {
                    return null;
                } catch (Throwable throwable) {
                    exception = throwable;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drops any connection, subscription and rows left from an earlier resume before a fresh
        // Pusher is built. Without this, replaying the cache would add the same messages again.
        resetChat();

        // Init the Pusher
        mPusher = new Pusher(WSSettings.defaultSettings.getSettings().getChat_api_key());

        // Without a channel id, the chat content is fetched first using id and type "chat". The
        // connection starts only in the success callback, once mChannelId is known.
        if (mChannelId == null) {

            final ArrayMap<String, String> options = new ArrayMap<>();
            options.put("id", mContentId);
            options.put("type", "chat");
            mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                @Override
                public void onSuccess(Content response) {
                    mChat = response;
                    mChannelId = mChat.getContent();
                    // onPause may already have run resetChat and nulled mPusher before this
                    // response arrives. This check keeps a paused fragment from connecting.
                    if (mPusher != null) {
                        mPusher.connect(mConnectionListener);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    // On failure no connection is made, so the wheel is hidden here and an error
                    // toast is shown.
                    mLoadingWheel.setVisibility(View.GONE);
                    Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_LONG).show();
                }
            }, "wschat");

        } else {

            // Connect the pusher
            mPusher.connect(mConnectionListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resetChat();
    }

    private void resetChat() {
        try {
            if (mChannel != null) {
                mChannel.unbind("new_message", new SubscriptionEventListener() {

                    @Override
                    public void onEvent(String channelName, String eventName, String data) {

                    }
                });
            }
            if (mPusher != null) {
                final Pusher old = mPusher;
                // Unbinding first stops late state changes of the old client from subscribing into
                // this fragment.
                old.getConnection().unbind(ConnectionState.ALL, mConnectionListener);
                if (old.getConnection().getState() == ConnectionState.CONNECTED) {
                    old.disconnect();
                } else {
                    // disconnect() ignores a connection that is still connecting
                    old.getConnection().bind(ConnectionState.CONNECTED, new ConnectionEventListener() {
                        @Override
                        public void onConnectionStateChange(ConnectionStateChange change) {
                            old.disconnect();
                        }

                        @Override
                        public void onError(String message, String code, Exception e) {
                        }
                    });
                }
            }
            // Clearing the rows and nulling mPusher and mChannel lets the next CONNECTED state on
            // a new client subscribe and replay the cache into an empty list.
            mChatAdapter.clear();
            mPusher = null;
            mChannel = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMessage() {

        if (Session.getInstance().isSessionActive()) {
            // Accepts 1 to 1000 characters inclusive. A 0-character message shows the
            // enter-message toast, and a 1001-character message shows the too-long toast.
            if (mMessageContent.getText().length() > 0 && mMessageContent.getText().length() <= 1000) {
                // Init the progress dialog
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.sending_message));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setIndeterminate(true);
                // Not cancelable, so the dialog stays until one of the send callbacks closes it.
                mProgressDialog.setCancelable(false);

                // Show the progress dialog
                mProgressDialog.show();

                // On success and on error alike, the dialog is closed; the input is cleared only on success.
                mSDK.sendMessage(mChannelId, "", mMessageContent.getText().toString(), "", new GNTRequestUtils.GNTRequestCallback<String>(){
                    @Override
                    public void onSuccess(String response) {
                        mProgressDialog.cancel();
                        mMessageContent.setText("");
                    }

                    @Override
                    public void onError(Throwable error) {
                        mProgressDialog.cancel();
                        error.printStackTrace();
                        Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                if (mMessageContent.getText().length() > 1000) {
                    Toast.makeText(getActivity(), getString(R.string.message_too_long), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.enter_message), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Without an active session, action code 1 is passed to the activity with empty
            // arguments.
            mActivity.onFragmentActionCallback(1, "", null);
            mLoadingWheel.setVisibility(View.GONE);
        }
    }

    private void checkSession() {
        if (Session.getInstance() != null) {
            if (Session.getInstance().isSessionActive()) {
                sendMessage();
            } else {
                if (Session.getInstance().getToken() != null) {
                    Session.getInstance().refreshTokenRequest();
                } else {
                    mActivity.onFragmentActionCallback(1, "", null);
                }
            }
        } else {
            mActivity.onFragmentActionCallback(1, "", null);
        }
    }

    //Event Listeners
    private SubscriptionEventListener mEventListener = new SubscriptionEventListener() {
        @Override
        public void onEvent(String channelName, String eventName, final String data) {
            // Only events for the current channel id are handled. Parsing and adding run on the UI
            // thread because they change the RecyclerView adapter.
            if (channelName.equals(mChannelId)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ChatMessage m = mGson.fromJson(data, ChatMessage.class);
                            addMessage(m);
                            // The cache is rewritten after each incoming message, so it follows
                            // the newest rows.
                            saveLastMessages();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    private ConnectionEventListener mConnectionListener = new ConnectionEventListener() {
        @Override
        public void onConnectionStateChange(ConnectionStateChange change) {
            // The null check subscribes only once per Pusher instance; later CONNECTED changes do
            // nothing. The callback comes off the UI thread, so the cache is loaded and the wheel
            // hidden through runOnUiThread.
            if (change.getCurrentState() == ConnectionState.CONNECTED && mChannel == null) {
                mChannel = mPusher.subscribe(mChannelId);
                mChannel.bind("new_message", mEventListener);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadLastMessages(true);
                        mLoadingWheel.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onError(String message, String code, Exception e) {

        }
    };

    /**
     * Keeps a flat list in which rows with user_id_from -1 are date separators, not messages, and
     * the first message gets a separator before it. Each later message is compared with the last
     * row. If the sender matches and the created strings match without their last 3 characters,
     * the text is appended to that row after a blank line. Otherwise 6 more characters are cut,
     * and a separator is added when the strings still differ. For 19-character strings, merging
     * compares the first 16 characters and separators compare the first 10.
     */
    private void addMessage(ChatMessage message) {
        if (mChatAdapter.getItemCount() == 0) {
            ChatMessage date = new ChatMessage();
            date.setUser_id_from(-1L);
            date.setCreated(message.getCreated());
            mChatAdapter.add(date);
            mChatAdapter.add(message);
        } else {
            ChatMessage last = (ChatMessage) mChatAdapter.get(mChatAdapter.getItemCount() - 1);

            String message_created = message.getCreated();
            message_created = message_created.substring(0, message_created.length() - 3);
            String last_created = last.getCreated();
            last_created = last_created.substring(0, last_created.length() - 3);

            if (message.getUser_id_from() == last.getUser_id_from() && message_created.equals(last_created)) {
                ((ChatMessage) mChatAdapter.get(mChatAdapter.getItemCount() - 1)).setMessage(last.getMessage() + "\n\n" + message.getMessage());
                // The last row was changed in place, so only that row is rebound. saveLastMessages
                // later stores the merged text as one message.
                mChatAdapter.notifyItemChanged(mChatAdapter.getItemCount() - 1);
            } else {
                message_created = message_created.substring(0, message_created.length() - 6);
                last_created = last_created.substring(0, last_created.length() - 6);

                if (!message_created.equals(last_created)) {
                    ChatMessage date = new ChatMessage();
                    date.setUser_id_from(-1L);
                    date.setCreated(message.getCreated());
                    mChatAdapter.add(date);
                }
                mChatAdapter.add(message);
            }
        }

        // Scrolls to the newest row after every add, including each message replayed from the
        // cache.
        mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
    }

    /**
     * When offline is true, replays the JSON list stored under "chat_" plus the channel id;
     * otherwise the messages come from the SDK. Both paths feed every message through addMessage,
     * which rebuilds merging and date rows, and then rewrite the cache. Only true is passed in
     * this class.
     */
    private void loadLastMessages(boolean offline) {
        try {
            if (offline) {
                ArrayList<ChatMessage> messages = mGson.fromJson(mPrefs.getString("chat_" +
                        mChannelId, ""), new TypeToken<ArrayList<ChatMessage>>() {
                }.getType());

                for (ChatMessage message : messages) {
                    addMessage(message);
                }
                saveLastMessages();
            } else {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("channel", mChannelId);
                mSDK.getChatMessages(options, (GNTRequestUtils.GNTRequestCallback) new GNTRequestUtils.GNTRequestCallback<ArrayList<ChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> messages) {
                        for (ChatMessage message : messages) {
                            addMessage(message);
                        }
                        saveLastMessages();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans at most the last 100 adapter rows and drops separator rows, so fewer than 100 messages
     * may be saved. With 130 rows, start is 30 and rows 30 to 129 are scanned; with 40 rows, start
     * clamps from -60 to 0. Merged rows are saved as a single message holding the combined text.
     */
    private void saveLastMessages() {
        try {
            ArrayList<ChatMessage> tmp = new ArrayList<>();

            int start = mChatAdapter.getItemCount() - 100;
            int end = mChatAdapter.getItemCount();
            if (start < 0) {
                start = 0;
            }
            for (int i = start; i < end; i++) {
                ChatMessage msg = (ChatMessage) mChatAdapter.get(i);
                if (msg.getUser_id_from() != -1L) {
                    tmp.add(msg);
                }
            }

            // apply() writes asynchronously. The key matches the one read in loadLastMessages.
            mPrefs.edit().putString("chat_" + mChannelId, mGson.toJson(tmp,
                    new TypeToken<ArrayList<ChatMessage>>() {
                    }.getType())).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Content getChat() {
        return mChat;
    }

    public void setChat(Content chat) {
        this.mChat = chat;
    }

    @Override
    public WorldShakingSDK getSDK() {
        return mSDK;
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String mContentId) {
        this.mContentId = mContentId;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    public String getmChannelId() {
        return mChannelId;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }
}
