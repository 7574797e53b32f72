/*
 * Shows the subcontent of one content as a list and sends taps on rows to the screen that fits
 * each content type. onCreateView builds the views and the ContentAdapter, and onResume fills the
 * adapter once, either from mParentContent or through loadContent, whose mContentCallback always
 * ends in showContent. An optional header holding the app's root content sits over the list; its
 * height is copied into the list's top padding, and mOnScrollListener moves it as the list
 * scrolls. While resumed, the fragment is bound to GNTAudioService so a row can play an audio
 * preview; mActualContent names that row, and mOnMediaChangeListener redraws the playing marks
 * from the service's events. The newInstance methods call the setters before any view exists, and
 * onCreateView reads what they stored.
 */
package com.ixlelio.wsutils.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WSVideoStreamsActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.viewholder.HeaderViewHolder;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Lists the subcontent of one content through ContentAdapter, in the display type given (one of
 * the ContentAdapter view types, -1 picks one per item). The items come from the content given,
 * or are loaded by id: from the content pool (parent_id) for pool content, else from the content
 * groups. Pull-to-refresh loads them again. With a header, the app's root content is shown above
 * the list and scrolls away with it.
 */
public class WSContentListFragment extends WSFragment {

    protected View mView;
    protected ContentAdapter mAdapter;
    protected GNTRecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ProgressWheel mLoadingWheel;
    protected TextView mEmptyView;

    /**
     * Id used by loadContent. When null, nothing is requested and showContent gets mParentContent
     * as it is.
     */
    protected String mContentID;
    protected String mContentType;
    /**
     * The content whose subcontent fills the list. Each successful load replaces it, and its
     * subcontent becomes the play queue when an audiostreams row is tapped.
     */
    protected Content mParentContent;
    /**
     * The row this fragment asked the service to play. play sets it and stop clears it, so onPause
     * stops playback only while it is set.
     */
    protected Content mActualContent;
    protected boolean mIsPoolContent = false;
    protected int mDisplayType = -1;
    /**
     * Grid column count, derived in setDisplayType. It is read only when onCreateView builds the
     * layout manager and adapter, so a change after that does not reach the grid.
     */
    protected int mRowItemCount = 1;
    protected boolean mHasTopMargin = false;
    protected boolean mHasHeader = false;
    protected boolean mPullToRefreshEnabled = true;
    /**
     * When true, scrolling this list no longer drives the activity's action bar.
     */
    protected boolean mPreventScrollListener = false;

    private FrameLayout mHeaderContainer;
    /**
     * Non-null only when setUpHeader bound a header. onCreateView uses it to decide whether the
     * list padding is set at once or by the header's layout listener.
     */
    private HeaderViewHolder mHeaderHolder;
    private Content mHeaderContent;
    /**
     * Pixels from GNTDefaultSettings when mHasTopMargin is set, else 0. It is added above both the
     * header and the list.
     */
    private int mTopMargin = 0;

    /**
     * Set while bound and null before the connection and after a disconnect. play and stop check
     * for null, and isPlaying catches the failing call.
     */
    private GNTAudioService mRadioService;

    /**
     * Keeps the header on top of the first row, so it scrolls away with the list. Without a header
     * it does nothing.
     */
    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The container becomes visible only in setUpHeader, so lists without a header return
            // here on every scroll.
            if (mHeaderContainer == null || mHeaderContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            // While adapter position 0 is the top child, the header follows that row's top,
            // measured from the list's padding. With padding 456 and the first row's top at 406
            // after a 50 px scroll, the header moves to -50.
            View first = recyclerView.getChildAt(0);
            if (first != null && recyclerView.getChildAdapterPosition(first) == 0) {
                mHeaderContainer.setTranslationY(first.getTop() - recyclerView.getPaddingTop());
            } else {
                // Once row 0 has left the screen, the translation equals minus the container's
                // bottom, which puts the header's bottom edge at the top of its parent, out of
                // sight.
                mHeaderContainer.setTranslationY(-mHeaderContainer.getBottom());
            }
        }
    };

    /**
     * Both outcomes go through showContent. On error it gets null, which keeps the current rows
     * but still stops the loading wheel and the refresh spinner.
     */
    private GNTRequestUtils.GNTRequestCallback<Content> mContentCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content content) {
            showContent(content);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
            showContent(null);
        }
    };

    /**
     * Loads the items by id. isPoolContent takes them from the content pool, else from the
     * content groups, with subentrytype as the group's type.
     */
    public static WSContentListFragment newInstance(WorldShakingSDK sdk, String id, String subentrytype, int listtype,
                                                    boolean isPoolContent, boolean has_top_margin, boolean has_header) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setSDK(sdk);
        fragment.setContentId(id);
        fragment.setContentType(subentrytype);
        fragment.setDisplayType(listtype);
        fragment.setPoolContent(isPoolContent);
        fragment.setHasTopMargin(has_top_margin);
        fragment.setHasHeader(has_header);
        return fragment;
    }

    /**
     * Shows the subcontent of the given content. Without subcontent, and on refresh, the items are
     * loaded by the content's id; its data origin decides pool or group as in the multi-page list.
     */
    public static WSContentListFragment newInstance(WorldShakingSDK sdk, Content content, int display_type,
                                                    boolean has_top_margin, boolean has_header) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setSDK(sdk);
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        // A content with no data origin counts as pool content. Any other origin than CONTENT_POOL
        // is loaded from the content groups.
        fragment.setPoolContent(content.getDataorigin() == null || content.getDataorigin().equals(Content.CONTENT_POOL));
        fragment.setDisplayType(display_type);
        fragment.setHasTopMargin(has_top_margin);
        fragment.setHasHeader(has_header);
        return fragment;
    }

    /**
     * As above, with each item drawn by the view type of its own content type.
     */
    public static WSContentListFragment newInstance(WorldShakingSDK sdk, Content content, boolean has_top_margin, boolean has_header) {
        return newInstance(sdk, content, -1, has_top_margin, has_header);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content_list, container, false);
        try {
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            // Only the text is set here; visibility is decided by showContent.
            mEmptyView.setText(getString(R.string.no_content));
            mHeaderContainer = (FrameLayout) mView.findViewById(R.id.header_container);
            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadContent();
                }
            });
            // Applies the flag stored before the view existed, because setPullToRefreshEnabled
            // could not reach the layout then.
            setPullToRefreshEnabled(mPullToRefreshEnabled);

            if (mHasTopMargin) {
                mTopMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            }
            // Runs after mTopMargin is known, because the header copies it into its own margin and
            // into the list padding.
            setUpHeader(inflater);
            // The top margin and the header are kept free as padding of the list, so every column
            // of the first row starts below them.
            if (mHeaderHolder == null) {
                // Without a header, the list padding is just the margin, and the empty view is
                // pushed down by the same amount.
                setListTopPadding(mTopMargin);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                params.topMargin = mTopMargin;
                mEmptyView.setLayoutParams(params);
            }

            mLayoutManager = new GridLayoutManager(mActivity, mRowItemCount);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The list's own size does not follow its items, so item changes need no relayout of
            // the RecyclerView itself.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Lists nested in a pager leave the action bar alone.
                    if (!mPreventScrollListener) {
                        View view = recyclerView.getChildAt(0);
                        if (view != null) {
                            mActivity.showHideActionBar(dy, view.getTop());
                        }
                    }
                }
            });
            // Added after the action-bar listener; both run on every scroll, and this one moves
            // the header.
            mRecyclerView.addOnScrollListener(mOnScrollListener);

            // The adapter gets the display type and column count. It stays empty until onResume
            // fills it.
            mAdapter = new ContentAdapter(mActivity, mDisplayType, false, mRowItemCount);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);
            // Kept hidden until the first showContent, so "no content" does not flash while
            // loading.
            mEmptyView.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Binds the root content into the header container, when a header is asked for and the
     * settings carry a root content.
     */
    private void setUpHeader(LayoutInflater inflater) {
        // The root content is read from the global settings each time the view is built. Without
        // settings or a root content, no header is shown even when one was asked for.
        mHeaderContent = WSSettings.defaultSettings != null ? WSSettings.defaultSettings.getRootcontent() : null;
        if (!mHasHeader || mHeaderContent == null) {
            return;
        }
        // Inflated with the container as parent, for its layout params, then attached by hand.
        View header = inflater.inflate(R.layout.header_item, mHeaderContainer, false);
        mHeaderContainer.addView(header);
        mHeaderHolder = new HeaderViewHolder(header, mActivity, false, mOnHeaderEventListener);
        try {
            // A binding failure is only logged; the header is still shown.
            mHeaderHolder.onBindViewHolder(mHeaderContent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gives the header the same top margin that the list padding starts with.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        params.topMargin = mTopMargin;
        mHeaderContainer.setLayoutParams(params);
        mHeaderContainer.setVisibility(View.VISIBLE);
        mHeaderContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The padding is the margin plus the header's height. With a 56 px margin and a
                // header laid out from 0 to 400, the list's first row starts at 456.
                final int padding = mTopMargin + bottom - top;
                // Posted, so the list is not asked for a new layout in the middle of this one.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        setListTopPadding(padding);
                    }
                });
            }
        });
    }

    /**
     * Changes only on a new value, so the layout listener's repeated calls do not keep relaying
     * out the list. The refresh spinner's end position is moved to the same padding so it appears
     * below the header.
     */
    private void setListTopPadding(int padding) {
        if (mRecyclerView.getPaddingTop() != padding) {
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), padding, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
            mRefreshLayout.setProgressViewOffset(true, 0, padding);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads once; later resumes keep the rows and their playing state. Given subcontent is
        // shown as is.
        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            // An id with empty or missing subcontent is loaded. With no id, showContent gets
            // mParentContent, which may be null and then only shows the empty state.
            if (mContentID == null || (mParentContent != null && mParentContent.getSubcontent() != null
                    && mParentContent.getSubcontent().size() > 0)) {
                showContent(mParentContent);
            } else {
                loadContent();
            }
        }
        try {
            // Bound on every resume and unbound on every pause. BIND_AUTO_CREATE creates the
            // service if needed, and the media listener is added once the connection arrives.
            mActivity.bindService(new Intent(mActivity, GNTAudioService.class), mMusicConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a preview started here is stopped; other players keep the service.
        if (mActualContent != null && isPlaying()) {
            stop();
        }
        try {
            if (mRadioService != null) {
                // The listener is removed before unbinding, so a service kept alive by other
                // clients stops calling into a paused fragment.
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
            mActivity.unbindService(mMusicConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pool content: contents/pool with parent_id. Else contents/group with the id and, when set,
     * the content type.
     */
    protected void loadContent() {
        if (mContentID == null) {
            showContent(mParentContent);
            return;
        }
        ArrayMap<String, String> options = new ArrayMap<>();
        if (mIsPoolContent) {
            options.put("parent_id", mContentID);
            // Both paths deliver the result to mContentCallback.
            mSDK.getContentPool(options, mContentCallback);
        } else {
            options.put("id", mContentID);
            if (mContentType != null && !mContentType.isEmpty()) {
                options.put("type", mContentType);
            }
            // The third argument is the text wscontentlist followed by the id, for example
            // wscontentlist42 for id 42.
            mSDK.getContentGroups(options, mContentCallback, "wscontentlist" + mContentID);
        }
    }

    /**
     * Replaces the rows with the content's subcontent. A null content (failed load) keeps the rows
     * shown. The empty view shows whenever no row is left.
     */
    protected void showContent(Content content) {
        try {
            if (content != null) {
                // The loaded content becomes the parent, so later audiostreams taps get its
                // subcontent as the queue.
                mParentContent = content;
                // The holders read these flags when they are built, so they are set before the
                // rows are added.
                mAdapter.setOrdered(mDisplayType == ContentAdapter.CHART_ENTRY || content.isorderedlist() == 1);
                mAdapter.setVoteable(content.getSettings() != null && content.getSettings().getVoting() == 1);
                // Clearing before adding replaces the rows, so a refresh does not append
                // duplicates.
                mAdapter.clear();
                if (content.getSubcontent() != null) {
                    mAdapter.addAll((ArrayList) content.getSubcontent());
                }
                mAdapter.notifyDataSetChanged();
            }
            // For example, a failed first load leaves no rows and shows the empty view; a failed
            // refresh keeps the old rows and hides it.
            mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ContentAdapter.OnItemClickListener mOnItemClickListener = new ContentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The click position is the adapter index of the tapped row.
            Content content = (Content) mAdapter.get(position);

            // The row image is handed to the detail screen through WSGlobals when there is one.
            ImageView image = null;
            // A missing image view or a drawable that is not a BitmapDrawable is caught silently.
            // WSGlobals.bitmap then keeps its old value, and image may still be set for the
            // transition.
            try {
                image = (ImageView) v.findViewById(R.id.image);
                WSGlobals.bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            } catch (Exception e) {
            }

            // Types not listed fall through to default and the tap does nothing.
            switch (content.getType()) {
                case "songs":
                    // POS records the tapped row; the song page shows it, one-based, for ordered
                    // lists.
                    content.setPOS(position);
                    WSFragmentActivity.launchSongDetail(mActivity, image, content);
                    break;
                case "albums":
                    WSFragmentActivity.launchAlbumDetail(mActivity, image, content);
                    break;
                case "audiostreams":
                    // The whole sibling list is passed along with the tapped stream.
                    WSFragmentActivity.launchPlayer(mActivity, content, mParentContent != null ? mParentContent.getSubcontent() : null, true);
                    break;
                case "locations":
                    WSFragmentActivity.launchLocationContent(mActivity, content, image);
                    break;
                case "event_list":
                    WSFragmentActivity.launchMultiPageEventList(mActivity, content);
                    break;
                case "persons":
                    WSFragmentActivity.launchPersonDetail(mActivity, content);
                    break;
                case "game":
                    WSFragmentActivity.launchGameDetail(mActivity, content);
                    break;
                case "event":
                    WSFragmentActivity.launchEventDetail(mActivity, content);
                    break;
                case "chat":
                    WSFragmentActivity.launchChat(mActivity, content);
                    break;
                case "speakerfeedbacks":
                    WSFragmentActivity.launchSpeackerFeedback(mActivity, content);
                    break;
                case "url":
                case "links":
                case "html":
                case "lyrics":
                    WSFragmentActivity.launchHTMLContent(mActivity, content);
                    break;
                case "boards":
                    WSFragmentActivity.launchGridView(mActivity, content);
                    break;
                case "boards_list":
                    WSFragmentActivity.launchBoardsList(mActivity, content);
                    break;
                case "videostreams_list":
                    WSFragmentActivity.launchVideoStreamsList(mActivity, content);
                    break;
                case "videostreams":
                    WSVideoStreamsActivity.launch(mActivity, content.getId());
                    break;
                case "apps":
                    // Opens the content's Google Play install link; without one the tap does nothing.
                    String link = content.getUrls() != null ? content.containsURL(Content.TYPE_URL_GOOGLEPLAY) : null;
                    if (link != null && !link.equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActionClick(View v, int action, final int position) {
            final Content content = (Content) mAdapter.get(position);
            switch (action) {
                case ContentAdapter.ACTION_VOTE:
                    // Voting needs an active session. Without one, the activity gets the same
                    // action callback 1 that the header uses.
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        content.getVoting().vote(mSDK, new WorldShakingSDK.InteractionCallback() {
                            @Override
                            public void onSuccess(Interaction interaction) {
                                content.getVoting().setCount(interaction.getCount());
                                content.getVoting().setVoted(1);
                                // The row is found again by object when the reply arrives, not by
                                // the tapped position.
                                mAdapter.notifyItemChanged(mAdapter.indexOf(content));
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
                    } else {
                        mActivity.onFragmentActionCallback(1, "", null);
                    }
                    break;
                case ContentAdapter.ACTION_PLAY:
                    // Objects are compared by reference. A tap on the row that is playing stops
                    // it, and a tap on any other row starts that one instead.
                    if (isPlaying() && mActualContent == content) {
                        stop();
                    } else {
                        play(position, content);
                    }
                    break;
                case ContentAdapter.ACTION_ITUNES:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.containsURL("itunes_buy"))));
                    break;
                case ContentAdapter.ACTION_AMAZON:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.containsURL("amazon_buy"))));
                    break;
            }
        }
    };

    /**
     * Like (8) and follow (9) of the root content header; both need a session, else the activity
     * gets action callback 1.
     */
    private GNTBaseRecyclerViewAdapter.OnItemEventListener mOnHeaderEventListener = new GNTBaseRecyclerViewAdapter.OnItemEventListener() {
        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onActionEvent(View view, String id, final int index, int position, String value) {
            // Checked before anything is sent, so neither like nor follow is tried without a
            // session.
            if (Session.getInstance() == null || !Session.getInstance().isSessionActive()) {
                mActivity.onFragmentActionCallback(1, "", null);
                return;
            }
            final Content root = mHeaderContent;
            WorldShakingSDK.InteractionCallback callback = new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    // Only indexes 8 and 9 send a request. On success, the local flag is flipped
                    // and the count is taken from the server's reply.
                    if (index == 8) {
                        root.setLiked(root.isLiked() == 0 ? 1 : 0);
                        root.setNum_likes(interaction.getCount());
                    } else {
                        root.setFollowing(!root.isFollowing());
                        root.setNum_follows(interaction.getCount());
                    }
                    // Binding again redraws the header with the new flag and count.
                    mHeaderHolder.onBindViewHolder(root, 0);
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            };
            if (index == 8) {
                if (root.isLiked() == 0) {
                    root.like(mSDK, callback);
                } else {
                    root.dislike(mSDK, callback);
                }
            } else if (index == 9) {
                if (!root.isFollowing()) {
                    root.follow(mSDK, callback);
                } else {
                    root.unfollow(mSDK, callback);
                }
            }
        }
    };

    private ServiceConnection mMusicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The service is only reachable after the connection, so the media listener is
                // registered here and not in onResume.
                mRadioService = ((GNTAudioService.MusicBinder) service).getService();
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mRadioService = null;
        }
    };

    /**
     * Keeps the playing and loading marks of the rows in step with the audio service: at most the
     * row of mActualContent is marked playing.
     */
    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onStart() {
            // Marks the row stored by play. If stop already cleared it, every row ends up
            // unmarked.
            markPlaying(mActualContent);
        }

        @Override
        public void onStop() {
            markPlaying(null);
        }

        @Override
        public void onPause() {
            markPlaying(null);
        }

        @Override
        public void onError(int what, int extra) {
            markPlaying(null);
        }

        @Override
        public void onGotStreamInfo(GNTAudioStreamInfo streamInfo) {
        }

        @Override
        public void onInfo(int what, int extra) {
        }
    };

    /**
     * Posted to the UI thread, so the adapter is changed there whatever thread the service calls
     * from.
     */
    private void markPlaying(final Content playing) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    Content content = (Content) mAdapter.get(i);
                    // Rows match by reference. Passing null unmarks every row, and every call
                    // clears all loading marks.
                    content.setPlaying(playing != null && content == playing);
                    content.setLoading(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns false when not bound, because the call on a null service ends in the catch.
     */
    protected boolean isPlaying() {
        try {
            return mRadioService.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Plays the item's audio_preview URL; the row shows loading until the service starts.
     */
    protected void play(int position, Content content) {
        // Without a bound service the tap is ignored and no loading mark appears.
        if (mRadioService == null) {
            return;
        }
        String preview = content.getUrls() != null ? content.containsURL("audio_preview") : null;
        Stream stream = new Stream();
        stream.setName(content.getTitle());
        stream.setImage(content.getImage());
        // A content without an audio_preview URL is played with an empty URL.
        stream.setUrl(preview != null ? preview : "");

        // The loading mark stays until the next media event, whose markPlaying clears it.
        content.setLoading(true);
        mAdapter.notifyItemChanged(position);
        // Set before the service starts, so onStart marks this row.
        mActualContent = content;
        mRadioService.play(stream);
    }

    protected void stop() {
        if (mRadioService != null) {
            mRadioService.stop();
        }
        mActualContent = null;
        // Marks are cleared at once, without waiting for the service's onStop.
        markPlaying(null);
    }

    public void setContentId(String id) {
        mContentID = id;
    }

    public void setContentType(String type) {
        mContentType = type;
    }

    public void setParentContent(Content content) {
        mParentContent = content;
    }

    public void setPoolContent(boolean isPoolContent) {
        mIsPoolContent = isPoolContent;
    }

    /**
     * The post grid (16) takes two columns, every other display type one.
     */
    public void setDisplayType(int display_type) {
        mDisplayType = display_type;
        mRowItemCount = display_type == ContentAdapter.CAM_LIST_ENTRY ? 2 : 1;
    }

    public void setHasTopMargin(boolean has_top_margin) {
        mHasTopMargin = has_top_margin;
    }

    public void setHasHeader(boolean has_header) {
        mHasHeader = has_header;
    }

    public void setPreventScrollListener(boolean prevent) {
        mPreventScrollListener = prevent;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
        // Before the view exists only the flag is stored, and onCreateView applies it.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        mSDK = sdk;
    }
}
