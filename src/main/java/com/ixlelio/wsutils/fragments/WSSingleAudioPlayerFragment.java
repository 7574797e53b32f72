/*
 * Plays one audio stream in a player screen backed by GNTAudioService, and optionally steps
 * through a list of streams. onCreateView wires the views, the notification builder and the volume
 * bar, then binds and starts the service. Once it connects, the item is fetched by ID if none was
 * given, its purchase is checked, and its cover image is loaded. Playback starts only after that
 * image loads. Two listeners on the service, one for media events and one for media buttons, keep
 * the controls, the equalizer and the notification in step. The current item and the list are also
 * shared through static state on WSLockScreenActivity, and WSMainActivity.hasLockScreen records
 * whether playback is wanted.
 */
package com.ixlelio.wsutils.fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.gson.Gson;
import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTShapeDrawable;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.billing.Purchase;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The fragment holds all player state in fields set by the newInstance factories, not in an
 * arguments bundle, and reads it once the service connects.
 */
public class WSSingleAudioPlayerFragment extends WSFragment {

    private WorldShakingSDK mSDK;
    private WSSettings.WSMenuSettings mSettings;
    /**
     * When true, play passes the notification builder to the service together with the stream;
     * otherwise only the stream is passed.
     */
    private boolean mStartForeground=false;
    private View mView;
    /**
     * Stays null until onServiceConnected runs; play() shows the "reopen" toast while it is null.
     */
    private GNTAudioService mRadioService;
    private Intent mIntent;
    /**
     * Set true on connect and false only in onServiceDisconnected; onCreateView binds only while
     * it is false.
     */
    private boolean isMusicServiceBound;
    private ImageView mPlayPauseButton, mStreamImage, mButtonLike, mButtonNext, mButtonPrev, mImageBackground;
    private EqualizerView mEqualizer;
    private ProgressWheel mLoadingWheel;
    /**
     * Built in onCreateView; play, onStart and onPause change its text, and it is handed to the
     * service to post or refresh the notification.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * The item on screen. It comes from a factory, getRemoteContent, the lock screen in onResume,
     * or play(Content), and most methods below assume it is non-null.
     */
    private Content mContent;
    private FrameLayout mParentLayout;
    /**
     * Used only by getRemoteContent, when the service connects and no content object was supplied.
     */
    private String mContentID;
    private TextView mStreamInfo, mStreamTitle;
    private RelativeLayout mBackground;
    private SeekBar mVolumeControl;
    private AudioManager audioManager;
    private RelativeLayout mOverlay;
    private VolumeChangeObserver mVolumeObserver;
    /**
     * Optional. When it is null or empty, play() hides the next and previous buttons, and the
     * index lookups in playNext and playPrev throw inside their try blocks.
     */
    private ArrayList<Content> mStreamList;

    /**
     * Set as the action of the intent that the notification reopens.
     */
    public static final String ACTION_OPEN_WS_SINGLE_PLAYER = "open_single_player";
    public static final String ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW = "open_single_player";

    /**
     * Only an ID is stored here, so the content is fetched from the SDK after the audio service
     * connects.
     */
    public static WSSingleAudioPlayerFragment newInstance(WorldShakingSDK sdk, String content_id, boolean start_foreground) {
        WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContentID(content_id);
        fragment.setSDK(sdk);
        fragment.setStartForeground(start_foreground);
        return fragment;
    }
    /**
     * Takes the content ID from the menu settings and keeps the settings object too.
     */
    public static WSSingleAudioPlayerFragment newInstance(WorldShakingSDK sdk, WSSettings.WSMenuSettings settings, boolean start_foreground) {
        WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContentID(settings.getContent_id());
        fragment.setSettings(settings);
        fragment.setSDK(sdk);
        fragment.setStartForeground(start_foreground);
        return fragment;
    }
    /**
     * The content is given directly, so the service connection skips the fetch and goes straight
     * to the purchase check; the list enables next and previous.
     */
    public static WSSingleAudioPlayerFragment newInstance(WorldShakingSDK sdk, ArrayList<Content> streamList, Content content, boolean start_foreground) {
        WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContent(content);
        fragment.setSDK(sdk);
        fragment.setStartForeground(start_foreground);
        fragment.setStreamList(streamList);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_singleaudioplayer, container, false);
        // When the fragment is not attached, the bare inflated layout is returned with no
        // listeners, service or observer.
        if(isAdded() && mActivity != null){
            try {
                mBackground = (RelativeLayout) mView.findViewById(R.id.single_audio_player_layout);
                mImageBackground = (ImageView) mView.findViewById(R.id.image_background);
                mStreamImage = (ImageView) mView.findViewById(R.id.radio_image);
                mStreamInfo = (TextView) mView.findViewById(R.id.stream_info);
                mStreamTitle = (TextView) mView.findViewById(R.id.stream_title);

                // Selecting the title and info views lets a marquee ellipsize scroll them, if the
                // layout sets one.
                mStreamTitle.setSelected(true);
                mStreamInfo.setSelected(true);

                mPlayPauseButton = (ImageView) mView.findViewById(R.id.play_pause);
                mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
                mButtonLike = (ImageView) mView.findViewById(R.id.button_like);
                Drawable icon = (Drawable) mActivity.getResources().getDrawable(R.drawable.heart_o);
                icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                mButtonLike.setImageDrawable(icon);
                mButtonNext = (ImageView) mView.findViewById(R.id.next);
                mButtonPrev = (ImageView) mView.findViewById(R.id.previous);
                mButtonNext.setOnClickListener(mOnNextButtonClickListener);
                mButtonPrev.setOnClickListener(mOnPrevButtonClickListener);

                // The same translucent overlay colour is applied on every branch below. Only the
                // black colour scheme also swaps the blurred image background for a shape
                // drawable.
                int background_color = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparentAA, null);
                mOverlay = (RelativeLayout) mView.findViewById(R.id.background_overlay);
                if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                    mImageBackground.setVisibility(View.GONE);
                    GNTShapeDrawable gradient = new GNTShapeDrawable(mActivity);
                    mBackground.setBackground(gradient);

                    // set the overlay
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        mOverlay.setBackgroundColor(background_color);

                    } else {
                        mOverlay.setBackgroundColor(background_color);
                    }
                }else{
                    mOverlay.setBackgroundColor(background_color);

                }

                // Tapping "like" does nothing until content has loaded.
                mButtonLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContent != null) {
                            likeAction();
                        }
                    }
                });
                mActivity.getSupportActionBar().setTitle("");

                // set equalizer view
                mEqualizer = (EqualizerView) mView.findViewById(R.id.GNTEqualizerView);
                // The bars begin stopped; the media change listener animates them when playback
                // starts.
                mEqualizer.setBarColor(Color.WHITE);
                mEqualizer.animateBars();
                mEqualizer.stopBars();

                // On a rebuild after a configuration change, the earlier observer is removed
                // first, so only one observer stays registered.
                if (mVolumeObserver != null) {
                    mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
                }
                mVolumeObserver = new VolumeChangeObserver(mActivity);
                // Watches the whole system settings tree, descendants included, and resyncs the
                // volume bar on any change there.
                mActivity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);


                int main_color = GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color();
                Drawable mActionBarBackgroundDrawable = new ColorDrawable(GNTColorUtils.darker(main_color,1f));
                mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);
                // set the notification builder
                mBuilder = new NotificationCompat.Builder(mActivity);

                // Reuses the activity's own launching intent. FLAG_UPDATE_CURRENT with request
                // code 0 makes a later build replace the extras of an existing pending intent.
                // When only an ID was given, mContent is still null here, so Gson writes "null"
                // into the extra.
                Intent intent = mActivity.getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(mSettings != null) {
                    intent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER);
                }else{
                    intent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER);
                }
                intent.putExtra("content",new Gson().toJson(mContent));
                PendingIntent pendInt = PendingIntent.getActivity(mActivity, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The notification is ongoing, and tapping it reopens the activity through the
                // pending intent.
                mBuilder.setContentIntent(pendInt)
                        .setSmallIcon(R.drawable.ic_icon_radio)
                        .setOngoing(true);

                setupVolumeControl();

                // The service is both bound and started, so it keeps running after onPause unbinds
                // it.
                if(!isMusicServiceBound) {
                    mIntent = new Intent(mActivity, GNTAudioService.class);
                    mActivity.bindService(mIntent, musicConnection, Context.BIND_AUTO_CREATE);
                    mActivity.startService(mIntent);
                }
            }catch(Exception e){

            }
        }
        return mView;
    }

    /**
     * With an active session, the like is sent through the SDK. On success, the local flag and the
     * icon flip; for example, isLiked 1 becomes heart_o and 0, and the activity is then told with
     * code 7. Without a session, the activity is told with code 1 instead.
     */
    private void likeAction(){
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            mContent.like(mSDK, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    if (mContent.isLiked() != 0) {
                        mButtonLike.setImageResource(R.drawable.heart_o);
                        mContent.setLiked(0);
                    } else {
                        mButtonLike.setImageResource(R.drawable.heart);
                        mContent.setLiked(1);
                    }
                    mActivity.onFragmentActionCallback(7, "wssingleradioplayer",mContent);
                }

                @Override
                public void onError(Throwable error) {
                    if (error != null) {
                        new Throwable(error);
                    }
                }
            });
        } else {
            mActivity.onFragmentActionCallback(1, "wssingleradioplayer", mContent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(WSLockScreenActivity.getContent() != null) {
            mContent = WSLockScreenActivity.getContent();
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isAdded() && mActivity != null){
            try {

                if (mRadioService != null) {
                    mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
                    mRadioService.removeMediaButtonListener();
                }

                if (isMusicServiceBound) {
                    mActivity.unbindService(musicConnection);
                }
            }catch(Exception e){}
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The index action that onStop ends starts again when the screen comes back.
        if (mContent != null) {
            WSUtils.addToAppIndex(mActivity, mContent);
        }
    }

    @Override
    public void onStop() {
        if(isAdded() && mActivity != null) {
            try {


                // Google App Indexing: Record when a user performs an action on the site
                if(GNTDefaultSettings.getInstance().getAppstores().getAndroid().isEnable_google_app_indexing()) {
                    if(!mContent.getDeeplink_path().equals("")) {
                        FirebaseUserActions.getInstance().end(Content.getAction(mContent));
                    }
                }
            } catch (Exception e) {
            }
        }

        // The framework's onStop runs after the index action has ended.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mActivity != null){
            if (mVolumeObserver != null)
                mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // the orientation changed lets recreate the view
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            viewGroup.removeAllViewsInLayout();
            // get the new view and add it to the view group
            View view = onCreateView(mActivity.getLayoutInflater(),viewGroup,null);
            viewGroup.addView(view);
        }
    }
    // start the audio playing service
    private void play() {
        if(isAdded() && mActivity != null){
            if (GNTBaseUtils.isNetworkAvailable(mActivity)) {
                if (mRadioService != null) {
                    // build the music service notification
                    if (mStreamImage != null && mStreamImage.getDrawable() != null && ((BitmapDrawable) mStreamImage.getDrawable()).getBitmap() != null) {
                        mBuilder.setLargeIcon(((BitmapDrawable) mStreamImage.getDrawable()).getBitmap());
                    } else {
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_icon_radio));
                    }


                    if (mStreamList == null || mStreamList.size() < 1) {
                        mButtonNext.setVisibility(View.GONE);
                        mButtonPrev.setVisibility(View.GONE);
                    }

                    if (mContent != null) {
                        if (mContent.isLiked() == 1) {
                            mButtonLike.setImageResource(R.drawable.heart);
                        }

                        mBuilder.setOngoing(true);
                        mBuilder.setContentTitle(mContent.getTitle());
                        mBuilder.setContentText(getString(R.string.playing));

                        // Built fresh from the content so it can be compared with the service's
                        // current stream. An equal stream that is already playing is not
                        // restarted.
                        Stream stream = new Stream();
                        stream.setImage(mContent.getImage());
                        stream.setName(mContent.getTitle());
                        stream.setSubname(mContent.getSubtitle());
                        stream.setUrl(mContent.getContent());
                        updateUI();

                        mRadioService.addMediaChangeListener(mOnMediaChangeListener);
                        mRadioService.addMediaButtonListener(mOnMediaButtonListener);

                        // Shares the item, and the list if there is one, with the lock screen,
                        // which onResume and updateUI read back.
                        WSLockScreenActivity.setContent(mContent);
                        if(mStreamList != null)
                            WSLockScreenActivity.setStreamList(mStreamList);

                        if (mRadioService.isPlaying() && mRadioService.getStream().equals(stream)) {
                            // Same stream already playing: only sync the controls.
                            if (mRadioService.isPlaying()) {
                                mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                                mLoadingWheel.setVisibility(View.GONE);
                                mEqualizer.animateBars();
                            } else {
                                mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                                mLoadingWheel.setVisibility(View.GONE);
                                mEqualizer.stopBars();
                            }
                        } else {

                            // The wheel stays visible until the media change listener reports
                            // start, error, stop or pause.
                            mLoadingWheel.setVisibility(View.VISIBLE);
                            if (mStartForeground) {
                                mRadioService.play(stream, mBuilder);
                            } else {
                                mRadioService.play(stream);
                            }
                        }


                    }
                }else{
                    // Reached when play runs before onServiceConnected has set the service.
                    GNTToast.showToast(mActivity, mActivity.getString(R.string.reopen));
                }
            } else {
                GNTToast.showToast(mActivity, mActivity.getString(R.string.no_connected));
                // No network: the loading wheel is hidden so the screen does not look busy.
                mLoadingWheel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Switches to another item from the list. It stops the current stream, clears the playing and
     * loading flags on every list item, and marks the new item as loading. The item must be in
     * mStreamList by equals; for example, with three items and the chosen one at index 1, only
     * item 1 ends up with loading true. Unlike play(), it needs no network check and sets the
     * lock-screen flag itself.
     */
    private void play(Content content) {
        mContent = content;

        mRadioService.stopStream();
        mLoadingWheel.setVisibility(View.VISIBLE);

        // reset playing
        for(int i = 0; i < mStreamList.size(); i++) {
            mStreamList.get(i).setPlaying(false);
            mStreamList.get(i).setLoading(false);
        }

        if (mContent != null && mContent.isLiked() == 1) {
            mButtonLike.setImageResource(R.drawable.heart);
        }

        Stream stream = new Stream();
        stream.setImage(mContent.getImage());
        stream.setName(mContent.getTitle());
        stream.setSubname(mContent.getSubtitle());
        stream.setUrl(mContent.getContent());


        mRadioService.addMediaChangeListener(mOnMediaChangeListener);
        mRadioService.addMediaButtonListener(mOnMediaButtonListener);

        updateUI();

        WSLockScreenActivity.setContent(mContent);
        WSMainActivity.hasLockScreen = true;

        // indexOf returns -1 when the item is not in the list, and get(-1) then throws. playNext
        // and playPrev catch that.
        int pos = mStreamList.indexOf(mContent);
        mStreamList.get(pos).setPlaying(false);
        mStreamList.get(pos).setLoading(true);

        if (mStartForeground) {
            mRadioService.play(stream, mBuilder);
        } else {
            mRadioService.play(stream);
        }
    }

    // stop the audio playing service
    private void stop() {
        mRadioService.stop();
    }

    // play or pause the audio playing service
    private void playPause() {
        // If the stream is playing.
        if (mRadioService.isPlaying()) {
            WSMainActivity.hasLockScreen = false;
            // pause the music service
            mRadioService.pause();
            if (mEqualizer != null) {
                mEqualizer.stopBars();
            }
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
        } else {
            WSMainActivity.hasLockScreen = true;
            // play the music service
            play();
        }
    }

    // set the connection to the audio playing service
    private ServiceConnection musicConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            GNTAudioService.MusicBinder binder = (GNTAudioService.MusicBinder) service;
            //get service
            mRadioService = binder.getService();
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);

            isMusicServiceBound = true;
            if (mContent == null) {
                getRemoteContent();
            } else {
                // check whether a premium item has been paid for
                checkIfPurchasedOrFree();
            }
        }

        // Only the flag is cleared; mRadioService keeps its last reference.
        public void onServiceDisconnected(ComponentName name) {
            isMusicServiceBound = false;
        }
    };

    // the onclick listener for the play and pause button
    private View.OnClickListener mOnPlayPauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            playPause();
        }
    };
    // media control buttons listener
    private GNTAudioService.OnMediaButtonListener mOnMediaButtonListener = new GNTAudioService.OnMediaButtonListener() {
        @Override
        public void onTogglePlayback() {
            playPause();
        }

        @Override
        public void onPlay() {
            if (mRadioService != null && !mRadioService.isPlaying()) {
                playPause();
            }
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onPause() {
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

    /**
     * Both arrow buttons go through the same wraparound logic as the media-button next and
     * previous events.
     */
    private View.OnClickListener mOnNextButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playNext();
        }
    };

    private View.OnClickListener mOnPrevButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playPrev();
        }
    };

    // media play listener
    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onStart() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.animateBars();
            // update notification
            try {
                // Fragment.getString needs an attached fragment, so the notification text is
                // refreshed only while attached.
                if(isAdded()) {
                    mBuilder.setContentText(getString(R.string.playing));
                    mRadioService.updateNotification(mBuilder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.stopBars();
        }

        @Override
        public void onError(final int what, final int extra) {
            mLoadingWheel.setVisibility(View.GONE);
            if(mActivity != null && isAdded()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                            mEqualizer.stopBars();
                            if (what == -11 && extra == -21) {
                                GNTToast.showToast(mActivity, mActivity.getString(R.string.failure_prepare));
                            } else if (what == -11 && extra == -11) {
                                GNTToast.showToast(mActivity, mActivity.getString(R.string.failure_time_out));
                            } else {
                                GNTToast.showToast(mActivity, mActivity.getString(R.string.failure));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onGotStreamInfo(final GNTAudioStreamInfo info) {
            // update audio information
            if(isAdded() && mActivity != null) {
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!info.getStreamTitle().equals("")) {
                                mStreamInfo.setText(info.getStreamTitle());
                            }
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onPause() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mBuilder.setContentText(mActivity.getString(R.string.pause));
            mRadioService.updateNotification(mBuilder);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.stopBars();
        }

    };
    // verify that the item is available
    private void checkIfPurchasedOrFree() {
        if (mContent.getGoogle_product_id() != null && !mContent.getGoogle_product_id().equals("")) {
            mContent.checkIfItemIsPurchased(mActivity, false, new Content.PurchaseCallback() {
                @Override
                public void isPurchased(boolean purchased) {
                    if (purchased) {
                        initAudioPlayer();
                    } else {
                        mContent.createPurchaseDialog(WSSingleAudioPlayerFragment.this.mActivity, new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                if (result.isSuccess()) {
                                    mActivity.getInventory().addPurchase(info);
                                    mActivity.updateInventory();
                                    initAudioPlayer();
                                } else {
                                    GNTToast.showToast(mActivity, mActivity.getString(R.string.track_not_bought));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // init the player
            initAudioPlayer();
        }
    }
    // load the image and play the audio stream
    private void initAudioPlayer() {
        try {
            mStreamTitle.setText(mContent.getTitle());
            mStreamInfo.setText(mContent.getSubtitle());
            setBackgroundImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStreamInfo.setEnabled(true);
        if(isAdded() && mActivity != null) {
            Picasso.with(mActivity).load(mContent.getImage()).into(mStreamImage, new Callback() {
                @Override
                public void onSuccess() {
                    WSMainActivity.hasLockScreen = true;
                    play();
                }

                @Override
                public void onError() {

                }
            });
            // The content is added to the app index 2500 ms later, on the thread that created the
            // Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WSUtils.addToAppIndex(mActivity, mContent);
                }
            }, 2500);
        }
    }
    /**
     * Needs a non-null mContent. It refreshes the text, background and cover, and reports code 9
     * to the activity. If the service is idle and the lock screen holds an item with the same
     * content URL, the controls are put into the stopped state; when the URLs differ, they stay as
     * they are.
     */
    private void updateUI() {

        mStreamTitle.setText(mContent.getTitle());
        mStreamInfo.setText(mContent.getSubtitle());
        setBackgroundImage();
        // reload the stream image
        Picasso.with(mActivity).load(mContent.getImage()).into(mStreamImage, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });

        mActivity.onFragmentActionCallback(9,"wssingleradioplayer",mContent);
        if (mRadioService != null && !mRadioService.isPlaying() && WSLockScreenActivity.getContent() != null
                && mContent.getContent().equals(WSLockScreenActivity.getContent().getContent())) {
            // Same stream but not playing: show the stopped state.
            mEqualizer.stopBars();
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mLoadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the item by ID as type "audiostreams". On success, it stores the item, shares it
     * with the lock screen and goes on to the purchase check. Errors are only printed, so the
     * screen stays empty.
     */
    private void getRemoteContent() {
        try {
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("id",mContentID);
            options.put("type", "audiostreams");

            mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                @Override
                public void onSuccess(Content data) {
                    mContent = data;
                    WSLockScreenActivity.setContent(mContent);
                    checkIfPurchasedOrFree();
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            },"wssingleradioplayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // volume control
    private void setupVolumeControl() {
        mVolumeControl = (SeekBar) mView.findViewById(R.id.seekBar);
        mVolumeControl.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));

        // SeekBar.getThumb exists only from API 16 (Jelly Bean), so the thumb is tinted only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mVolumeControl.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeControl.setMax(maxVolume);
        mVolumeControl.setProgress(curVolume);
        mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Keeps the volume bar in step with volume changes made elsewhere, such as the hardware keys.
     * Its Handler is made on the thread that constructs it (onCreateView), so onChange runs there
     * and can touch the bar.
     */
    private class VolumeChangeObserver extends ContentObserver {
        private AudioManager audioManager;
        VolumeChangeObserver(Context c) {
            super(new Handler());
            audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        }
        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }
        @Override
        public void onChange(boolean selfChange) {
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeControl.setProgress(currVolume);
        }
    }

    /**
     * Wraps from the last item to the first. For example, with three items and the current one at
     * index 2, next becomes 3 and item 0 plays. An item not in the list gives -1 + 1 = 0, which is
     * also the first item. A null or empty list throws, and the exception is ignored.
     */
    private void playNext(){
        try {

            if (mEqualizer != null) {
                mEqualizer.stopBars();
            }

            int next = mStreamList.indexOf(mContent);
            ++next;

            if (next < mStreamList.size()) {
                play(mStreamList.get(next));
            } else {
                play(mStreamList.get(0));
            }
        }catch(Exception e){}
    }

    /**
     * Wraps from the first item to the last. For example, with the current item at index 0, index
     * -1 falls through to size - 1 = 2 for three items. An item not in the list gives -2 and also
     * lands on the last item. An empty list makes get(-1) throw, and the exception is ignored.
     */
    private void playPrev(){
        try {
            if (mEqualizer != null) {
                mEqualizer.stopBars();
            }

            int next = mStreamList.indexOf(mContent);
            --next;

            if (next >= 0) {
                play(mStreamList.get(next));
            } else {
                play(mStreamList.get(mStreamList.size() - 1));
            }
        }catch(Exception e){}
    }

    /**
     * Loads the cover, passed through BlurTransformation with 10 and a 0.1 scaling, into the
     * background image view. In the black scheme, that view is GONE but is still loaded.
     */
    private void setBackgroundImage(){
        float blur_scaling = 0.1f;
        Picasso.with(mActivity)
                    .load(mContent.getImage())
                    .transform(new BlurTransformation(mActivity,10,blur_scaling))
                    .into(mImageBackground);
    }

    /**
     * Stores the menu settings; the factory that takes settings calls this.
     */
    public void setSettings(WSSettings.WSMenuSettings settings) {
        this.mSettings = settings;
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    /**
     * Must be set before play runs; the factories set it right after construction.
     */
    public void setStartForeground(boolean start_foreground){
        this.mStartForeground = start_foreground;
    }

    public void setContentID(String id){
        this.mContentID = id;
    }
    public void setContent(Content content){
        this.mContent = content;
    }

    /**
     * Stores the caller's list itself, and play(Content) changes the playing and loading flags on
     * its items.
     */
    public void setStreamList(ArrayList<Content> streams) { this.mStreamList = streams;}
}
