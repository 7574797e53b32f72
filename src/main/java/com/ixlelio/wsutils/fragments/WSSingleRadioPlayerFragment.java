/*
 * Shows and controls one radio stream in a fragment. It loads a content item by id through the
 * SDK, fills in the title and images, and hands a Stream built from that item to the bound
 * GNTAudioService. The fragment binds in onResume and unbinds in onPause, while startService keeps
 * the service running without the binding; the first connection either fetches the content or
 * toggles playback. The on-screen button, hardware media buttons and notification actions all go
 * through playPause and stop. The service reports its state back through the media change
 * listener, which updates the button, loading wheel, equalizer and notification text, while a
 * content observer keeps the volume seek bar in step with the system music volume.
 */
package com.ixlelio.wsutils.fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.gson.Gson;
import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WSSingleRadioPlayerFragment extends WSFragment {

    public static final String ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW = "open_single_player";
    public static final String ACTION_OPEN_WS_SINGLE_PLAYER = "open_single_player";
    /**
     * Null until the SDK request in receiveContent succeeds. createUI and loadImages are reached
     * only after that, and play checks it before building a Stream.
     */
    private Content mContent;
    private String mContentID;
    /**
     * When true, play passes the notification builder to the service along with the stream; when
     * false, it passes only the stream.
     */
    private boolean mStartForeground;
    private RelativeLayout mRadioLayout;
    private ImageView mStreamImage, mBackgroundImage, mPlayPauseButton, mButtonLike;
    private TextView mStreamInfo, mStreamTitle;
    private RelativeLayout mBackgroundOverlay;
    private View mView;
    private EqualizerView mEqualizer;
    private ProgressWheel mLoadingWheel;
    private VolumeChangeObserver mVolumeObserver;
    private WSSettings.WSMenuSettings mSettings;
    private AudioManager audioManager;
    private SeekBar mVolumeControl;
    /**
     * Set on connection and cleared on unbind or disconnect. onResume binds only while it is
     * false, and onPause unbinds only while it is true.
     */
    private boolean isMusicServiceBound;
    /**
     * Becomes true after the first connection and is never reset, so a reconnection after a pause
     * does not toggle playback.
     */
    private boolean mConnectedOnce;
    private GNTAudioService mRadioService;

    /**
     * Created in onCreateView and reused for every notification update. play fills in the title,
     * text, colour and large icon, and the media listener rewrites only the content text.
     */
    private NotificationCompat.Builder mBuilder;
    private WorldShakingSDK mSDK;

    /**
     * Once bound, the media and button listeners are registered. They stay through a pause, so
     * media keys still reach the stream; the media listener is removed when the fragment is
     * destroyed.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GNTAudioService.MusicBinder binder = (GNTAudioService.MusicBinder) service;
            mRadioService = binder.getService();
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);
            isMusicServiceBound = true;
            // Without content, the item is fetched first. With content already loaded, the first
            // connection toggles playback: an idle service starts the stream and a playing one is
            // paused. A reconnection after a pause leaves playback as it is.
            if (mContent == null) {
                receiveContent();
            } else if (!mConnectedOnce) {
                playPause();
            }
            mConnectedOnce = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isMusicServiceBound = false;
        }
    };
    /**
     * Hardware and notification buttons go through the same paths as the on-screen button. Play
     * starts the stream only when idle, and stop and pause both stop the service. Next and previous do nothing
     * for a single stream.
     */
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
        }

        @Override
        public void onPrev() {
        }
    };

    /**
     * Stores the SDK, content id and foreground flag on the new instance through its setters;
     * nothing is loaded until the view is created.
     */
    public static WSSingleRadioPlayerFragment newInstance(WorldShakingSDK sdk, String content_id, boolean start_foreground) {
        WSSingleRadioPlayerFragment playerFragment = new WSSingleRadioPlayerFragment();
        playerFragment.setContentID(content_id);
        playerFragment.setSDK(sdk);
        playerFragment.setStartForeground(start_foreground);
        return playerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_singleradioplayerfragment, container, false);

        int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparent55, null);

        // When the fragment is not attached or has no activity, the inflated layout is returned
        // with no views wired up and no content requested.
        if (!isAdded() || mActivity == null)
            return mView;

        try {
            mRadioLayout = (RelativeLayout) mView.findViewById(R.id.radio_layout);
            mStreamImage = (ImageView) mView.findViewById(R.id.radio_image);
            mStreamInfo = (TextView) mView.findViewById(R.id.stream_info);
            mStreamTitle = (TextView) mView.findViewById(R.id.stream_title);
            mBackgroundImage = (ImageView) mView.findViewById(R.id.imageView3);
            mBackgroundOverlay = (RelativeLayout) mView.findViewById(R.id.background_overlay);
            mPlayPauseButton = (ImageView) mView.findViewById(R.id.play_pause);
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mButtonLike = (ImageView) mView.findViewById(R.id.button_like);

            mButtonLike.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the status bar takes the style's dark primary colour, the same
                // colour play later sets on the notification.
                mActivity.getWindow().setStatusBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
            }

            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                mPlayPauseButton.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
            mBackgroundOverlay.setBackgroundColor(background_color);

            mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);

            mEqualizer = (EqualizerView) mView.findViewById(R.id.GNTEqualizerView);
            mEqualizer.setBarColor(Color.WHITE);
            mEqualizer.animateBars();
            mEqualizer.stopBars();

            // Any observer left from an earlier view creation is unregistered first, so the
            // fragment keeps a single observer on the system settings.
            if (mVolumeObserver != null) {
                mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
            }
            mVolumeObserver = new VolumeChangeObserver(mActivity);
            // The observer watches the whole system settings URI including descendants, and each
            // change under it makes the observer re-read the music volume.
            mActivity.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mVolumeObserver);
            mVolumeControl = (SeekBar) mView.findViewById(R.id.seekBar);
            mVolumeControl.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mVolumeControl.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }

            audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // The seek bar uses the music stream's own scale, so progress maps one to one onto
            // volume steps: for example, a maximum of 15 and a current volume of 7 put the thumb
            // at 7 of 15.
            mVolumeControl.setMax(maxVolume);
            mVolumeControl.setProgress(curVolume);

            mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                    // Flag 0 sets the volume without showing the system volume panel. This also
                    // runs when the observer sets the progress, writing back the value it just
                    // read.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
                }
            });

            mBuilder = new NotificationCompat.Builder(mActivity);
            // The notification reopens the hosting activity through its own launch intent, and
            // CLEAR_TOP closes any activities stacked above it when it is already running.
            Intent intent = mActivity.getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (mSettings != null) {
                intent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER);
            } else {
                intent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW);
            }

            // The extra is serialized from mContent as it is at this moment; the intent is built
            // only here, so content fetched afterwards is not put into it.
            intent.putExtra("content", new Gson().toJson(mContent));
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
            // gets these extras replaced instead of a second one being created.
            PendingIntent pendInt = PendingIntent.getActivity(mActivity, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendInt)
                    .setSmallIcon(R.drawable.ic_icon_radio)
                    .setOngoing(true);

        } catch (Exception e) {
            // A failure while wiring the views is only logged, and content is still requested
            // below.
            e.printStackTrace();
        }

        receiveContent();

        return mView;
    }

    /**
     * Fetches the item by id through the SDK when none is held yet and builds the UI once it
     * arrives; with content already held, it builds the UI at once. It is called both at view
     * creation and on a service connection that finds no content, and without an SDK it only shows
     * the failure toast.
     */
    private void receiveContent() {

        try {
            if (mContent == null) {

                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("id", mContentID);

                if (mSDK != null) {
                    mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                        @Override
                        public void onSuccess(Content response) {
                            mContent = response;
                            createUI();
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            // The callback may arrive after the fragment has been detached, so the
                            // toast is shown only while it is attached.
                            if (isAdded() && mActivity != null) {
                                GNTToast.showToast(mActivity, mActivity.getString(R.string.failure));
                            }
                        }
                    }, "wssingleradioplayer");
                } else {
                    GNTToast.showToast(mActivity, mActivity.getString(R.string.failure));
                }
            } else {
                createUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mContent set and the views from onCreateView, and returns early when detached. The
     * button, wheel and equalizer are switched here only when the service is already playing, as
     * when the screen reopens on a running stream; otherwise they are left as they are.
     */
    public void createUI() {

        if (!isAdded() || mActivity == null)
            return;

        mStreamTitle.setText(mContent.getTitle());
        mStreamInfo.setEnabled(true);

        // The lock screen activity receives the same item through a static setter.
        WSLockScreenActivity.setContent(mContent);

        if (mRadioService != null && mRadioService.isPlaying()) {

            if (mRadioService.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                mLoadingWheel.setVisibility(View.GONE);
                mEqualizer.animateBars();
            } else {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                mLoadingWheel.setVisibility(View.GONE);
                mEqualizer.stopBars();
            }
        }

        loadImages();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WSUtils.addToAppIndex(mActivity, mContent);
            }
        }, 2500);
    }

    /**
     * Loads the item's image three times: into the stream image, unblurred into the background,
     * and then blurred into the same background view. The root view is made visible when the
     * blurred load finishes, whether it succeeds or fails, so a failed image still shows the
     * player.
     */
    public void loadImages() {

        float blur_scaling = 0.1f;

        // This image is used beyond display: play reads its drawable for the notification icon and
        // refuses to start while it is still empty.
        Picasso.with(mActivity).load(mContent.getImage()).into(mStreamImage, new Callback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        Picasso.with(mActivity).load(mContent.getImage()).into(mBackgroundImage);

        Picasso.with(mActivity).load(mContent.getImage())
                .transform(new BlurTransformation(mActivity, 10, blur_scaling)).into(mBackgroundImage, new Callback() {
            @Override
            public void onSuccess() {
                mView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                mView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only unbinds. The service was also started with startService, so it keeps playing, and any
     * unbind error is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!isAdded() || mActivity == null)
            return;

        try {
            if (isMusicServiceBound) {
                mActivity.unbindService(musicConnection);
                isMusicServiceBound = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds, creating the service if needed, and also starts it so it outlives the binding; the
     * connection then arrives in musicConnection. A failure here is swallowed, and the fragment
     * stays unbound until the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (!isMusicServiceBound) {
                Intent intent = new Intent(mActivity, GNTAudioService.class);
                mActivity.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
                mActivity.startService(intent);
            }
        } catch (Exception e) {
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

    /**
     * Ends the Firebase user action only when indexing is enabled in the settings and the item has
     * a non-empty deep link path. Any exception, including one from mContent still being null, is
     * swallowed, so super.onStop always runs.
     */
    @Override
    public void onStop() {

        if (isAdded() && mActivity != null) {
            try {
                if (GNTDefaultSettings.getInstance().getAppstores().getAndroid().isEnable_google_app_indexing() &&
                        !mContent.getDeeplink_path().equals("")) {
                    FirebaseUserActions.getInstance().end(Content.getAction(mContent));
                }
            } catch (Exception e) {
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The service outlives this fragment, so it stops sending it view updates. The button
        // listener stays until the next player replaces it, so media keys can still pause the
        // stream that keeps playing.
        if (mRadioService != null) {
            mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
        }

        if (mActivity == null)
            return;

        if (mVolumeObserver != null) {
            // Unregisters the volume observer, which would otherwise keep setting the seek bar of
            // a destroyed view.
            mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
        }
    }

    /**
     * Does nothing while no service has connected.
     */
    private void stop() {
        if (mRadioService != null) {
            mRadioService.stop();
        }
    }

    private View.OnClickListener mOnPlayPauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playPause();
        }
    };

    /**
     * Chooses by asking the service, not by any state kept here: a playing service is paused, and
     * otherwise play runs. The static lock screen flag is set to true on the start path and to
     * false on pause, and nothing happens while no service is connected.
     */
    private void playPause() {
        if (mRadioService != null) {
            if (mRadioService.isPlaying()) {
                WSMainActivity.hasLockScreen = false;
                mRadioService.pause();
            } else {
                WSMainActivity.hasLockScreen = true;
                play();
            }
        }
    }

    /**
     * Starts the current item on the service after several checks. The fragment must be attached,
     * a network must be available, a service must be connected and the stream image must already
     * have a drawable; failing either of the last two shows the reopen toast.
     */
    private void play() {

        // The drawable is read before the attach check; an image that has not loaded leaves it
        // null, which blocks playback below.
        Drawable drawable = mStreamImage.getDrawable();

        if (!isAdded() || mActivity == null)
            return;

        if (!GNTBaseUtils.isNetworkAvailable(mActivity)) {
            GNTToast.showToast(mActivity, mActivity.getString(R.string.no_connected));
            mLoadingWheel.setVisibility(View.GONE);
            return;
        }

        if (mRadioService != null) {
            if (drawable != null) {

                // The drawable is cast to BitmapDrawable, and when it holds no bitmap the radio
                // icon resource is decoded as the large icon instead.
                if (((BitmapDrawable) mStreamImage.getDrawable()).getBitmap() != null) {
                    mBuilder.setLargeIcon(((BitmapDrawable) mStreamImage.getDrawable()).getBitmap());
                } else {
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_radio));
                }

                if (mContent != null) {
                    mBuilder.setOngoing(true);
                    mBuilder.setContentTitle(mContent.getTitle());
                    mBuilder.setContentText(getString(R.string.playing));
                    mBuilder.setColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());

                    Stream stream = new Stream();
                    stream.setImage(mContent.getImage());
                    stream.setName(mContent.getTitle());
                    stream.setUrl(mContent.getContent());
                    stream.setSubname(mContent.getSubtitle());

                    // Stream equality decides whether this item is already playing; if it is, only
                    // the button, wheel and equalizer are refreshed and the stream is not
                    // restarted.
                    if (mRadioService.isPlaying() && mRadioService.getStream().equals(stream)) {

                        if (mRadioService.isPlaying()) {
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                            mLoadingWheel.setVisibility(View.GONE);
                            mEqualizer.animateBars();
                        } else {
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                            mLoadingWheel.setVisibility(View.GONE);
                            mEqualizer.stopBars();
                        }
                        return;
                    }

                    // The wheel stays visible until the media listener's onStart, onStop, onPause
                    // or onError hides it.
                    mLoadingWheel.setVisibility(View.VISIBLE);

                    if (mStartForeground) {
                        mRadioService.play(stream, mBuilder);
                    } else {
                        mRadioService.play(stream);
                    }
                }
            } else {
                GNTToast.showToast(mActivity, mActivity.getString(R.string.reopen));
            }
        } else {
            GNTToast.showToast(mActivity, mActivity.getString(R.string.reopen));
        }
    }

    public void setSettings(WSSettings.WSMenuSettings mSettings) {
        this.mSettings = mSettings;
    }

    @Override
    public void setSDK(WorldShakingSDK SDK) {
        this.mSDK = SDK;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    public void setStartForeground(boolean mStartForeground) {
        this.mStartForeground = mStartForeground;
    }

    /**
     * Service callbacks that mirror the playback state on screen. onError and onGotStreamInfo post
     * their view work to the UI thread, while onStart, onStop and onPause touch the views
     * directly.
     */
    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onStart() {

            // Only attachment is checked here, not mActivity.
            if (!isAdded())
                return;

            mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.animateBars();

            try {
                // Switches the notification text back to playing and republishes it through the
                // service; a failure is only logged and leaves the view updates above in place.
                mBuilder.setContentText(getString(R.string.playing));
                mRadioService.updateNotification(mBuilder);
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

            // The wheel is hidden before the attach check, so it is hidden even when the fragment
            // is detached.
            mLoadingWheel.setVisibility(View.GONE);

            if (mActivity == null || !isAdded())
                return;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                        mEqualizer.stopBars();

                        // The service's error pair picks the message: what -11 with extra -21
                        // shows failure_prepare, what -11 with extra -11 shows failure_time_out,
                        // and any other pair shows the generic failure text.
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

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onPause() {

            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            // The pause state is written into the notification through the same builder, so the
            // notification text and the button agree.
            mBuilder.setContentText(mActivity.getString(R.string.pause));
            mRadioService.updateNotification(mBuilder);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.stopBars();
        }

        @Override
        public void onGotStreamInfo(final GNTAudioStreamInfo info) {
            if (!isAdded() || mActivity == null)
                return;

            try {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The title reported by the stream replaces the info text.
                        mStreamInfo.setText(info.getStreamTitle());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the seek bar in step with volume changes made outside it.
     */
    private class VolumeChangeObserver extends ContentObserver {

        private AudioManager audioManager;

        VolumeChangeObserver(Context context) {
            // The Handler is bound to the creating thread's looper, so onChange runs there and can
            // set the seek bar.
            super(new Handler());
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Changes caused by this observer are not delivered back to it.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Any change under the settings URI triggers a re-read, even one that has nothing to
            // do with volume.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeControl.setProgress(currentVolume);
        }
    }
}
