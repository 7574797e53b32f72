/*
 * Shows a list of audio streams under a parallax header with cover art, title, subtitle, like,
 * share and transport buttons, and drives playback through GNTAudioService. Each onResume binds
 * and starts the service and each onPause unbinds it. On the first connection the stream group is
 * fetched from the SDK, and initAudioPlayer fills the adapter and matches the current item to
 * whatever the service or WSLockScreenActivity already holds. List taps, buttons and media-button
 * events go through play(), which checks network and purchase state before startAudioTrack hands a
 * Stream to the service. The service's media-change callbacks then update icons, row flags and the
 * notification builder, with mActualContent, mStreamList and the static lock-screen content as the
 * shared state.
 */
package com.ixlelio.wsutils.fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTShare;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTShapeDrawable;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.billing.Purchase;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A single current item, mActualContent, drives the header text, cover and blurred images, the
 * like icon and which adapter row is flagged as playing or loading.
 */
public class WSAudioPlayerFragment extends WSFragment {

    /**
     * Set as the action of the activity intent that the notification's content PendingIntent
     * reopens.
     */
    public static final String ACTION_OPEN_WS_PLAYER = "open_player";

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ContentAdapter mAdapter;
    /**
     * Assigned in onServiceConnected and kept after unbinding; onResume only calls initAudioPlayer
     * directly when this is already set.
     */
    private GNTAudioService mRadioService;
    /**
     * Stays null until the content-group request succeeds; once set, later service connections
     * skip the request.
     */
    private ArrayList<Content> mStreamList;
    /**
     * Starts as whatever updateContent or updateUI(Content) supplied, is defaulted to the first
     * list item in initAudioPlayer, and is replaced on each startAudioTrack or by the lock-screen
     * content.
     */
    private Content mActualContent;
    /**
     * Built in onCreateView with the content intent, small icon and color, then updated with
     * title, text and large icon as covers and stream info arrive; it reaches the service through
     * updateNotification or the foreground play call.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Holds the result of bindService so that onPause only unbinds a connection that was actually
     * bound.
     */
    private boolean isMusicServiceBound;
    /**
     * Sent as the "id" option of the content-group request; when it is null or empty and no list
     * arrives, initAudioPlayer shows a failure toast.
     */
    private String mContentID;
    private WorldShakingSDK mSDK;
    /**
     * Chooses the tag, "wsaudioplayer" or empty, that likeAction passes to the activity when no
     * session is active.
     */
    private boolean mHasParent = false;
    /**
     * When true, startAudioTrack passes mBuilder to the service's play call; otherwise it plays
     * the stream without a builder.
     */
    private boolean mStartForeground = false;
    private boolean mHasTopMargin = false;
    /**
     * Pixel height of the header, compared with the first visible row's top to compute the
     * header's scroll offset.
     */
    private int mHeaderHeight;
    private ImageView mPlayPauseButton, mStreamImage, mStreamImageHeader, mLikeButton, mShareButton;
    private View mHeaderLayout, mHeaderOverlay;
    private RelativeLayout mOverlay, mHeaderDiagonalDropShadow;
    private ProgressWheel mLoadingWheel;
    private TextView mActualStreamTitle, mActualStreamSubTitle;

    /**
     * Applies all five settings through setters before the fragment is attached, so the values are
     * in place by onCreateView and onResume.
     */
    public static WSAudioPlayerFragment newInstance(WorldShakingSDK sdk, String content_id, boolean start_foreground, boolean has_top_margin, boolean hasParent) {
        WSAudioPlayerFragment wsAudioPlayerFragment = new WSAudioPlayerFragment();
        wsAudioPlayerFragment.setContentID(content_id);
        wsAudioPlayerFragment.setSDK(sdk);
        wsAudioPlayerFragment.setStartForeground(start_foreground);
        wsAudioPlayerFragment.setHasTopMargin(has_top_margin);
        wsAudioPlayerFragment.sethasParent(hasParent);
        return wsAudioPlayerFragment;
    }

    /**
     * Same as the five-argument factory except that mHasParent keeps its default of false.
     */
    public static WSAudioPlayerFragment newInstance(WorldShakingSDK sdk, String content_id, boolean start_foreground, boolean has_top_margin) {
        WSAudioPlayerFragment wsAudioPlayerFragment = new WSAudioPlayerFragment();
        wsAudioPlayerFragment.setContentID(content_id);
        wsAudioPlayerFragment.setSDK(sdk);
        wsAudioPlayerFragment.setStartForeground(start_foreground);
        wsAudioPlayerFragment.setHasTopMargin(has_top_margin);
        return wsAudioPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the options menu; onCreateOptionsMenu adds no items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audioplayer, container, false);
        // The whole setup runs inside one try block, so a failure part-way still returns the
        // inflated view, with later listeners or colors left unset.
        try {

            GNTShapeDrawable gradient = new GNTShapeDrawable(mActivity);

            mHeaderLayout = view.findViewById(R.id.player_header);

            mHeaderDiagonalDropShadow = (RelativeLayout) view.findViewById(R.id.diagonal_header_drop_shadow);

            // A smallest width of 720 or more picks the tablet header height; anything smaller
            // uses the large-phone height.
            if (GNTBaseUtils.getSmallestWidth(mActivity) >= 720f)
                mHeaderHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.header_height_tablet);
            else
                mHeaderHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.header_height_large);

            mOverlay = (RelativeLayout) view.findViewById(R.id.audioplayer_layout_overlay);
            mLoadingWheel = (ProgressWheel) view.findViewById(R.id.loading_wheel);
            mStreamImage = (ImageView) view.findViewById(R.id.imageView);
            mStreamImageHeader = (ImageView) view.findViewById(R.id.header_image_full);
            mPlayPauseButton = (ImageView) view.findViewById(R.id.play_pause);
            mActualStreamTitle = (TextView) view.findViewById(R.id.actual_stream_title);
            mActualStreamSubTitle = (TextView) view.findViewById(R.id.actual_stream_subtitle);
            // Selected state is what lets text views with marquee ellipsizing scroll long titles.
            mActualStreamTitle.setSelected(true);
            mActualStreamSubTitle.setSelected(true);

            mHeaderOverlay = view.findViewById(R.id.header_overlay);

            mLikeButton = (ImageView) view.findViewById(R.id.like_button);
            mLikeButton.setOnClickListener(mLikeButtonClickListener);

            Drawable likeIcon = mActivity.getResources().getDrawable(R.drawable.heart_o);
            // MULTIPLY with white keeps the drawable's own colors, so the outline heart keeps its
            // look until checkLiked swaps it.
            likeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mLikeButton.setImageDrawable(likeIcon);

            mShareButton = (ImageView) view.findViewById(R.id.share_button);
            mShareButton.setOnClickListener(mShareButtonClickListener);

            ImageView next_button = (ImageView) view.findViewById(R.id.next);
            ImageView prev_button = (ImageView) view.findViewById(R.id.previous);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.stream_list);

            GNTUIUtils.setTransparentDarkColorBackground(mHeaderOverlay);

            // The adapter receives the top-margin flag and header height alongside its other
            // arguments.
            mAdapter = new ContentAdapter(mActivity, 0, mHasTopMargin, 1, mHeaderHeight);
            mBuilder = new NotificationCompat.Builder(mActivity);

            mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);
            next_button.setOnClickListener(mOnNextButtonClickListener);
            prev_button.setOnClickListener(mOnPrevButtonClickListener);

            mLayoutManager = new LinearLayoutManager(mActivity);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Child 0 is the topmost visible row, so its top edge tells how far the list
                    // has scrolled past the header space.
                    View view = recyclerView.getChildAt(0);

                    if (view != null) {
                        // Example: with a header height of 600 and the first row's top at 200, the
                        // header moves up by 400 and the blurred image moves up by 200, giving a
                        // half-speed parallax; at a top of 600 both offsets are zero.
                        mHeaderLayout.setTranslationY(view.getTop() - mHeaderHeight);
                        mStreamImageHeader.setTranslationY((int) ((view.getTop() - mHeaderHeight) * 0.5));
                        mActivity.showHideActionBar(dy, view.getTop() - mHeaderHeight);
                    }
                }
            });

            mAdapter.setOnItemClickListener(mOnItemClickListener);

            // The activity's own intent object is changed in place; CLEAR_TOP plus the action make
            // a notification tap bring that activity back to the top of its task.
            Intent intent = mActivity.getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(ACTION_OPEN_WS_PLAYER);

            GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();

            // FLAG_UPDATE_CURRENT with request code 0 makes any existing matching PendingIntent
            // take this intent's extras instead of keeping the old ones.
            PendingIntent pendInt = PendingIntent.getActivity(
                    mActivity, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
            );

            mBuilder.setContentIntent(pendInt)
                    .setSmallIcon(R.drawable.ic_icon_radio)
                    .setOngoing(true)
                    .setColor(style.getColors().getPrimary_color());


            // Under the LIGHT scheme the next, play/pause and previous icons are multiplied with
            // white.
            if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                next_button.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                mPlayPauseButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                prev_button.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            // BlackTransparentCC is the default header background; only the BLACK scheme switches
            // to BlackTransparentAA and applies it to the overlay instead of the header.
            int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentCC, null);

            if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);
                // Under BLACK the diagonal shadow and header overlay go transparent and the list
                // gets the gradient drawable; LIGHT tints the shadow and list with the primary
                // color, and other schemes tint the shadow with the app background color.
                mHeaderDiagonalDropShadow.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                mHeaderOverlay.setBackgroundColor(Color.TRANSPARENT);
                mOverlay.setBackgroundColor(background_color);
                mRecyclerView.setBackground(gradient);
            } else if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                mHeaderDiagonalDropShadow.getBackground().setColorFilter(style.getColors().getPrimary_color(), PorterDuff.Mode.MULTIPLY);
                mHeaderLayout.setBackgroundColor(background_color);
                mRecyclerView.setBackgroundColor(style.getColors().getPrimary_color());
            } else {
                mHeaderDiagonalDropShadow.getBackground().setColorFilter(GNTUIUtils.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);
                mHeaderLayout.setBackgroundColor(background_color);
            }

            if (mHasTopMargin) {
                // Pushes the header content down by the app's top margin so it does not sit under
                // the bars drawn above the fragment.
                mHeaderLayout.setPadding(0, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mRadioService != null) {
                // Listeners are removed while the service reference is still usable, before
                // unbinding, so no callbacks reach this fragment while it is paused.
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
                mRadioService.removeMediaButtonListener();
            }

            if (isMusicServiceBound) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, so the flag guards it and is cleared right after.
                mActivity.unbindService(musicConnection);
                isMusicServiceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Undoes the addToAppIndex call that startAudioTrack makes for the current item.
        WSUtils.removeFromAppIndex(mActivity, mActualContent);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            checkLiked();

            Intent service_intent = new Intent(mActivity, GNTAudioService.class);
            // Binding happens on every resume, paired with the unbind in onPause.
            isMusicServiceBound = mActivity.bindService(service_intent, musicConnection, Context.BIND_AUTO_CREATE);
            // Starting the service as well as binding it keeps it alive after onPause unbinds, so
            // playback can go on while the fragment is hidden.
            mActivity.startService(service_intent);

            if (mRadioService != null) {
                // Covers resumes after the first one, when onServiceConnected will not fetch again
                // because the list already exists.
                initAudioPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while binding or initialising offers the reopen dialog.
            showErrorDialog();
        }
    }

    /**
     * Refreshes the blurred header and then loads the current item's cover into the small image;
     * the empty-string check avoids Picasso rejecting an empty path.
     */
    private void updateUI() {
        setBackgroundImage();
        if (!mActualContent.getImage().isEmpty()) {
            Picasso.with(mActivity)
                    .load(mActualContent.getImage())
                    .into(mStreamImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }

    /**
     * Called with fresh stream info: flags the current row as playing, takes the title from the
     * service's stream and the subtitle from the info's stream title.
     */
    private void updateUI(GNTAudioStreamInfo info) {

        int pos = mAdapter.indexOf(mActualContent);
        if (pos >= 0) {
            mAdapter.get(pos).setPlaying(true);
            mAdapter.get(pos).setLoading(false);
        }

        mActualStreamTitle.setText(mRadioService.getStream().getName());
        mActualStreamSubTitle.setText(info.getStreamTitle());

        if (mRadioService.getStream() != null) {
            if (!mRadioService.getStream().getImage().isEmpty()) {
                Picasso.with(mActivity).load(mRadioService.getStream().getImage()).into(mStreamImage);
            }
        }

        setBackgroundImage();
    }

    /**
     * Needs mRadioService to be set. It refills the adapter from mStreamList, registers listeners,
     * and decides whether the service's stream matches the current item by comparing the stream
     * URL with the item's content. After clearing every row flag, a non-playing player falls back
     * to the first item unless it matched, while a playing one restarts the info task and flags
     * the current row. The lock-screen content, when set, overrides the chosen item in both
     * branches.
     */
    private void initAudioPlayer() {

        if (mStreamList != null && mStreamList.size() > 0) {

            mAdapter.clear();
            mAdapter.addAll(mStreamList);
            mAdapter.notifyDataSetChanged();

            // Shares the list with the lock screen so it can step through the same streams.
            WSLockScreenActivity.setStreamList(mStreamList);

            //finally add listeners
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);

            boolean was_started = false;

            if (mRadioService != null && mRadioService.getStream() != null) {
                if (mActualContent != null) {
                    // When the lock screen's item points at the stream the service is playing, the
                    // lock screen is given this fragment's current item so both hold the same
                    // object.
                    if (WSLockScreenActivity.getContent() != null && mRadioService.getStream().getUrl().equals(WSLockScreenActivity.getContent().getContent())) {
                        WSLockScreenActivity.setContent(mActualContent);
                    }

                    WSLockScreenActivity.setStreamList(mStreamList);

                    checkLiked();
                    if (!mActualContent.getImage().isEmpty()) {
                        Picasso.with(mActivity).load(mActualContent.getImage()).into(mTarget);
                    }
                    setBackgroundImage();

                    mActualStreamTitle.setText(mActualContent.getTitle());
                    mActualStreamSubTitle.setText(mActualContent.getSubtitle());

                    if (mRadioService != null && mRadioService.getStream() != null) {
                        if (mRadioService.getStream().getUrl().equals(mActualContent.getContent())) {
                            // was_started means the service already holds this item's stream, so
                            // the first-item default below is skipped.
                            was_started = true;
                        }
                    }
                }
            }

            // The adapter was just refilled from mStreamList, so both have the same size and
            // indexes.
            for (int i = 0; i < mStreamList.size(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }

            if (!isPlaying()) {
                //Not playing
                if (!was_started) {
                    // Example: a fresh screen with nothing playing and no matching service stream
                    // shows item 0 of the fetched list as the current item.
                    mActualContent = mStreamList.get(0);
                    checkLiked();

                    //set image and background
                    if (!mActualContent.getImage().isEmpty()) {
                        Picasso.with(mActivity).load(mActualContent.getImage()).into(mTarget);
                        setBackgroundImage();
                    }

                    //Set title and subtitle
                    mActualStreamTitle.setText(mActualContent.getTitle());
                    mActualStreamSubTitle.setText(mActualContent.getSubtitle());

                    // A lock-screen item, for example one picked earlier in another screen, takes
                    // priority over the first-item default.
                    if (WSLockScreenActivity.getContent() != null) {
                        mActualContent = WSLockScreenActivity.getContent();
                        updateUI();
                    }
                }

                mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);

                //Execute the stream info task
                mRadioService.stopStreamInfoTask();
                mRadioService.startStreamInfoTask();

                // Marks the lock screen as active because a stream is playing.
                WSMainActivity.hasLockScreen = true;

                if (WSLockScreenActivity.getContent() != null) {
                    mActualContent = WSLockScreenActivity.getContent();
                    updateUI();
                }

                int pos = mAdapter.indexOf(mActualContent);
                if (pos >= 0) {
                    mAdapter.get(pos).setPlaying(true);
                    mAdapter.get(pos).setLoading(false);
                }
                mAdapter.notifyItemChanged(pos);
            }

            mLoadingWheel.setVisibility(View.GONE);
            mStreamImageHeader.setVisibility(View.VISIBLE);
            mHeaderOverlay.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            // With an empty or missing list the wheel is hidden either way; the failure toast only
            // appears when no content id was given.
            if (mContentID != null && !mContentID.isEmpty()) {
                mLoadingWheel.setVisibility(View.GONE);
            } else {
                mLoadingWheel.setVisibility(View.GONE);
                Toast.makeText(mActivity, getString(R.string.failure), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any exception, including a service that has not connected yet, is treated as not playing.
     */
    private boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = mRadioService.isPlaying();
        } catch (Exception e) {
        }

        return isPlaying;
    }

    /**
     * Only stores the item; the views change on the next initAudioPlayer or updateUI call.
     */
    public void updateContent(Content content) {
        mActualContent = content;
    }

    private void stop() {
        mRadioService.stop();
    }

    /**
     * Without a network only the wheel is hidden and a toast shown. Items with a non-empty product
     * id are first checked for purchase, and a purchase dialog is shown if needed; items without
     * one start at once.
     */
    private void play(Content content) {
        if (GNTBaseUtils.isNetworkAvailable(mActivity)) {
            if (content.getGoogle_product_id() != null && !content.getGoogle_product_id().equals("")) {
                content.checkIfItemIsPurchased(mActivity, false, new Content.PurchaseCallback() {
                    @Override
                    public void isPurchased(boolean isPurchased) {
                        if (isPurchased) {
                            startAudioTrack(content);
                        } else {
                            content.createPurchaseDialog(mActivity, new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    if (result.isSuccess()) {
                                        // The successful purchase is added to the activity's
                                        // inventory before retrying, and the retry repeats the
                                        // network and purchase checks.
                                        mActivity.getInventory().addPurchase(info);
                                        mActivity.updateInventory();
                                        play(content);
                                    } else {
                                        Toast.makeText(mActivity, getString(R.string.track_not_bought), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                startAudioTrack(content);
            }
        } else {
            try {
                mLoadingWheel.setVisibility(View.GONE);
                Toast.makeText(mActivity, getString(R.string.no_connected), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers the image of the stream the service holds and falls back to the current item's
     * image. An empty URL leaves the header unchanged, since Picasso rejects empty paths.
     */
    private void setBackgroundImage() {
        String imageUrl;

        if (mRadioService != null && mRadioService.getStream() != null && mRadioService.getStream().getImage() != null && !mRadioService.getStream().getImage().isEmpty()) {
            imageUrl = mRadioService.getStream().getImage();
        } else {
            imageUrl = mActualContent.getImage();
        }

        if (!imageUrl.isEmpty()) {
            float blur_scaling = 0.1f;
            Picasso.with(mActivity)
                    .load(imageUrl)
                    .transform(new BlurTransformation(mActivity, 10, blur_scaling))
                    .into(mStreamImageHeader);
        }
    }

    /**
     * Stops the previous stream before anything else, then points the header, lock screen and
     * notification at the new item. Its row shows a loading flag until onStart reports that
     * playback began.
     */
    private void startAudioTrack(Content content) {
        mRadioService.stopStream();

        mLoadingWheel.setVisibility(View.VISIBLE);
        checkLiked();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.get(i).setPlaying(false);
            mAdapter.get(i).setLoading(false);
        }

        //Actual Content
        mActualContent = content;

        mActualStreamTitle.setText(mActualContent.getTitle());
        mActualStreamSubTitle.setText(mActualContent.getSubtitle());

        setBackgroundImage();

        // The lock-screen content and hasLockScreen are set before play so the lock screen shows
        // this item while it loads.
        WSLockScreenActivity.setContent(content);
        WSMainActivity.hasLockScreen = true;

        // The service only receives this Stream built from the item: its content string becomes
        // the URL that later comparisons against getContent() rely on.
        Stream stream = new Stream();
        stream.setImage(mActualContent.getImage());
        stream.setName(mActualContent.getTitle());
        stream.setSubname(mActualContent.getSubtitle());
        stream.setUrl(mActualContent.getContent());

        // Listeners are registered again here because onPause removes them, and play can run
        // before initAudioPlayer re-adds them.
        mRadioService.addMediaChangeListener(mOnMediaChangeListener);
        mRadioService.addMediaButtonListener(mOnMediaButtonListener);

        int pos = mAdapter.indexOf(mActualContent);
        if (pos >= 0) {
            mAdapter.get(pos).setPlaying(false);
            mAdapter.get(pos).setLoading(true);
        }

        mAdapter.notifyDataSetChanged();

        //check for notification
        if (mStartForeground)
            mRadioService.play(stream, mBuilder);
        else
            mRadioService.play(stream);

        if (!mActualContent.getImage().isEmpty()) {
            // Loading into mTarget, and not straight into the view, lets setBitmap also copy the
            // cover into the notification's large icon.
            Picasso.with(mActivity).load(mActualContent.getImage()).into(mTarget);
        }
        WSUtils.addToAppIndex(mActivity, mActualContent);
    }

    /**
     * Wraps around. Example: with 5 items and the current one at index 0, prev is -1, so index 4
     * plays. An item missing from the adapter gives -2 and also plays the last item, and any
     * exception is dropped silently.
     */
    private void playPrev() {
        try {
            int prev = mAdapter.indexOf(mActualContent) - 1;
            if (prev >= 0)
                play(mStreamList.get(prev));
            else {
                play(mStreamList.get(mStreamList.size() - 1));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps forward. Example: with 5 items and the current one at index 4, next is 5, so index 0
     * plays. A current item missing from the adapter gives 0, the first item.
     */
    private void playNext() {
        try {
            int next = mAdapter.indexOf(mActualContent) + 1;
            if (next < mStreamList.size())
                play(mStreamList.get(next));
            else {
                play(mStreamList.get(0));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses only when the service is playing and its stream URL matches the current item. In
     * every other case, such as paused or a different stream playing, it calls play on the current
     * item with the full purchase checks.
     */
    private void playPause() {
        try {
            checkLiked();

            boolean was_started = false;
            if (mRadioService != null && mRadioService.getStream() != null) {
                if (mRadioService.getStream().getUrl().equals(mActualContent.getContent())) {
                    was_started = true;
                }
            }

            if (mRadioService.isPlaying() && was_started) {
                mRadioService.pause();
                WSMainActivity.hasLockScreen = false;
            } else {
                mLoadingWheel.setVisibility(View.VISIBLE);
                WSMainActivity.hasLockScreen = true;
                play(mActualContent);
            }
        } catch (Exception e) {
            // Any failure, including an unconnected service, shows a generic snackbar in place of
            // a crash.
            Snackbar.make(mRecyclerView, getString(R.string.other_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the given item back into the list at the index stored in its POS, then sorts the list
     * by Content's natural order and refreshes the adapter. If POS matches no index the list is
     * left alone, but the item still becomes current.
     */
    public void updateUI(Content content) {
        mActualContent = content;

        if (mStreamList != null && mStreamList.size() > 0) {
            for (int index = 0; index < mStreamList.size(); index++) {
                if (content.getPOS() == index) {
                    mStreamList.remove(index);
                    mStreamList.add(index, content);
                    Collections.sort(mStreamList);
                    mAdapter.clear();
                    mAdapter.addAll(mStreamList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void checkLiked() {
        try {
            if (mActualContent != null) {
                // A liked value of 0 shows the outline heart with its color filter cleared; any
                // other value shows the filled heart.
                if (mActualContent.isLiked() == 0) {
                    mLikeButton.setImageResource(R.drawable.heart_o);
                    mLikeButton.setColorFilter(null);
                } else {
                    mLikeButton.setImageResource(R.drawable.heart);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an active session; otherwise the activity gets action 1 with the current item. The
     * local liked flag and icon are flipped right after the request is issued, without waiting for
     * its result, and the list is then resorted and redrawn.
     */
    private void likeAction() {
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            WSUtils.likeContent(mActivity, mActualContent, mSDK, mAdapter, mActualContent.getPOS());
            if (mActualContent.isLiked() != 0) {
                mLikeButton.setImageResource(R.drawable.heart_o);
                mActualContent.setLiked(0);
            } else {
                mLikeButton.setImageResource(R.drawable.heart);
                mActualContent.setLiked(1);
            }
            Collections.sort(mStreamList);
            mAdapter.clear();
            mAdapter.addAll(mStreamList);
            mAdapter.notifyDataSetChanged();
        } else {
            if (mHasParent)
                mActivity.onFragmentActionCallback(1, "wsaudioplayer", mActualContent);
            else
                mActivity.onFragmentActionCallback(1, "", mActualContent);
        }
    }

    //Setter

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public void setStartForeground(boolean mStartForeground) {
        this.mStartForeground = mStartForeground;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    public void sethasParent(boolean hasParent) {
        this.mHasParent = hasParent;
    }

    //Stream image target

    private Target mTarget = new Target() {
        // The field keeps a strong reference to this Target, which Picasso itself holds only
        // weakly, so the load is not collected before it delivers.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mStreamImage.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            mStreamImage.setImageDrawable(placeHolderDrawable);
        }
    };

    private void setBitmap(Bitmap bitmap) {
        try {
            // isAdded guards getString, which throws once the fragment is detached. The builder
            // changes take effect the next time it is passed to the service.
            if (isAdded()) {
                mStreamImage.setImageBitmap(bitmap);
                mBuilder.setLargeIcon(bitmap);
                mBuilder.setOngoing(true);
                mBuilder.setContentTitle(mActualContent.getTitle());
                mBuilder.setContentText(getString(R.string.playing));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fragment Listeners

    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {

        // Fires when playback actually begins: the wheel is hidden, the pause icon shown and the
        // notification text refreshed. Only the current item's row is then flagged as playing, and
        // any exception stops the remaining steps and is printed.
        @Override
        public void onStart() {
            try {
                checkLiked();
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                mLoadingWheel.setVisibility(View.GONE);

                mBuilder.setContentText(mActivity.getString(R.string.playing));
                mRadioService.updateNotification(mBuilder);

                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                int pos = mAdapter.indexOf(mActualContent);
                mAdapter.get(pos).setPlaying(true);
                mAdapter.get(pos).setLoading(false);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Paused: the play icon and pause text are shown, and every row's flags are cleared so no
        // row shows as active.
        @Override
        public void onPause() {
            try {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                mBuilder.setContentText(getString(R.string.pause));
                mRadioService.updateNotification(mBuilder);

                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }

                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        // Unlike onPause it also hides the loading wheel, covering a stop that arrives while a
        // stream is still loading.
        @Override
        public void onStop() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mLoadingWheel.setVisibility(View.GONE);

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }

            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInfo(int what, int arg) {

        }

        @Override
        public void onError(final int what, final int arg) {
            // The work is posted to the UI thread because it touches views.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                    mLoadingWheel.setVisibility(View.GONE);

                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.get(i).setPlaying(false);
                        mAdapter.get(i).setLoading(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    try {
                        // Only these two code pairs show a toast, each with its own message
                        // string; any other pair just resets the controls.
                        if (what == -11 && arg == -21)
                            GNTToast.showToast(mActivity, mActivity.getString(R.string.failure_prepare));
                        else if (what == -11 && arg == -11)
                            GNTToast.showToast(mActivity, mActivity.getString(R.string.failure_time_out));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onGotStreamInfo(final GNTAudioStreamInfo info) {
            // Handled on the UI thread; null info is ignored.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        try {
                            // The cast fails when the cover holds a placeholder or error drawable
                            // that is not a BitmapDrawable; the icon is then left as it was.
                            mBuilder.setLargeIcon(((BitmapDrawable) mStreamImage.getDrawable()).getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mActualContent != null) {
                            mBuilder.setOngoing(true);
                            mBuilder.setContentTitle(mActualContent.getTitle());

                            String message = info.getStreamTitle();

                            mBuilder.setContentText(message);

                            mRadioService.updateNotification(mBuilder);

                            //Check again if Track exists at LockScreenInstance
                            if (mRadioService != null && mRadioService.getStream() != null) {
                                // If the service's stream is the current item, the header is
                                // refreshed and the lock screen synced. Otherwise the lock
                                // screen's item is adopted as current before refreshing.
                                if (mRadioService.getStream().getUrl().equals(mActualContent.getContent())) {
                                    updateUI(info);
                                    WSLockScreenActivity.setContent(mActualContent);
                                } else if (WSLockScreenActivity.getContent() != null) {
                                    mActualContent = WSLockScreenActivity.getContent();
                                    updateUI(info);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Receives the service's local binder; the cast to MusicBinder relies on the service running
     * in this process.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                GNTAudioService.MusicBinder binder = (GNTAudioService.MusicBinder) service;
                //get service
                mRadioService = binder.getService();
                isMusicServiceBound = true;

                // Fetches the stream group only on the first connection and only when an SDK was
                // supplied. Later connections just update mRadioService.
                if (mStreamList == null && mSDK != null) {
                    try {
                        ArrayMap<String, String> options = new ArrayMap<>();

                        // The request asks for the group with mContentID and type "audiostreams",
                        // tagged "wsaudioplayer"; its subcontent becomes the stream list.
                        options.put("id", mContentID);

                        options.put("type", "audiostreams");

                        mSDK.getContentGroups(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                            @Override
                            public void onSuccess(Content content) {
                                mStreamList = content.getSubcontent();
                                // The list is sorted only when a session is active; otherwise the
                                // server's order is kept.
                                if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                                    //Sort the list
                                    Collections.sort(mStreamList);
                                }

                                initAudioPlayer();
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                                // A failed request hides the wheel and shows a failure toast
                                // without retrying.
                                mLoadingWheel.setVisibility(View.GONE);
                                Toast.makeText(mActivity, mActivity.getString(R.string.failure), Toast.LENGTH_LONG).show();
                            }
                        }, "wsaudioplayer");
                    } catch (Exception e) {
                        showErrorDialog();
                    }
                }
            } catch (Exception e) {
                showErrorDialog();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service connection is lost unexpectedly, not after
            // unbindService, so onPause keeps its own cleanup.
            if (mRadioService != null)
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            isMusicServiceBound = false;
        }
    };

    /**
     * Offers a reopen message whose positive button finishes the hosting activity; the negative
     * button does nothing, and no dialog appears without an activity.
     */
    public void showErrorDialog() {
        if (mActivity != null) {
            GNTDialogUtils.createOKDialog(mActivity, mActivity.getString(R.string.reopen), new GNTDialogUtils.DialogCallback() {
                @Override
                public void onPositiveClick(AlertDialog dialog) {
                    mActivity.finish();
                }

                @Override
                public void onNegativeClick(AlertDialog dialog) {

                }
            });
        }
    }

    //Adapter OnItemClickListeners

    private ContentAdapter.OnItemClickListener mOnItemClickListener = new ContentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {

            // Stores the adapter position in the item so updateUI(Content) can later put a changed
            // copy back at the same index.
            Content content = mAdapter.get(position);
            content.setPOS(position);

            WSLockScreenActivity.setContent(content);
            // Sets the lock-screen item before launching the player with the whole stream list.
            WSFragmentActivity.launchPlayer(mActivity, content, mStreamList, true);
        }

        @Override
        public void onActionClick(View v, int action, int position) {
            Content content = mAdapter.get(position);
            // The row action toggles: it stops when the row is the current item and something is
            // playing; otherwise it plays the row's item through the purchase checks.
            if (content.equals(mActualContent) && isPlaying()) {
                WSMainActivity.hasLockScreen = false;
                stop();
            } else {
                WSMainActivity.hasLockScreen = true;
                WSLockScreenActivity.setContent(content);
                play(content);
            }
        }
    };

    private View.OnClickListener mOnNextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards to playNext, which wraps from the last item to the first.
            playNext();
        }
    };

    private View.OnClickListener mOnPlayPauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shares the same path as the headset toggle.
            playPause();
        }
    };

    private View.OnClickListener mOnPrevButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards to playPrev, which wraps from the first item to the last.
            playPrev();
        }
    };

    private GNTAudioService.OnMediaButtonListener mOnMediaButtonListener = new GNTAudioService.OnMediaButtonListener() {
        @Override
        public void onTogglePlayback() {
            // Headset or notification toggles use the same logic as the on-screen play/pause
            // button.
            playPause();
        }

        @Override
        public void onPlay() {
            // Only starts playback when idle, so a play event never ends up pausing the stream.
            if (mRadioService != null && !mRadioService.isPlaying()) {
                playPause();
            }
        }

        @Override
        public void onStop() {
            // A stop event ends the stream through stop().
            stop();
        }

        @Override
        public void onPause() {
            // A pause event is also routed to stop().
            stop();
        }

        @Override
        public void onNext() {
            playNext();
        }

        @Override
        public void onPrev() {
            playPrev();
        }
    };

    private View.OnClickListener mShareButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shares the current item's share URL as plain text.
            GNTShare.shareText(mActivity, mActualContent.getShare_url());
        }
    };

    private View.OnClickListener mLikeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards to likeAction, which needs an active session.
            likeAction();
        }
    };

}
