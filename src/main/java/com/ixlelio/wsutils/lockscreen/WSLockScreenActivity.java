/*
 * Shows a now-playing control screen above the keyguard for the audio item held in the static
 * CONTENT. From it the user can play or pause, step through STREAM_LIST, change the music volume
 * and swipe to leave. onCreate sets the window flags, registers a volume observer and wires the
 * views in setupUI. Each onResume binds and starts GNTAudioService through musicConnection and
 * fills in the title, subtitle and artwork. Playback state comes back through
 * mOnMediaChangeListener, which flips the play/pause icon and the loading wheel. onDestroy unbinds
 * the service and unregisters the observer.
 */
package com.ixlelio.wsutils.lockscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class WSLockScreenActivity extends WSMainActivity {

    private View mView;
    private ImageView mImage;
    private ImageView mPlayPauseButton;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mPlayPrevious;
    private ImageView mPlayNext;
    private ProgressWheel mLoadingWheel;
    private LinearLayout mUnLockSwiper;

    private GNTAudioService mRadioService;

    /**
     * The item currently shown and played. It is static, so it is shared by every instance and
     * outlives the activity, and playNext/playPrev replace it. While it is null, initPlayer and
     * play only show the "reopen" toast.
     */
    private static Content CONTENT;
    /**
     * The list that next/previous step through. The position of CONTENT in it is found with
     * indexOf, which relies on Content.equals. A null or empty list hides both skip buttons in
     * initPlayer.
     */
    private static ArrayList<Content> STREAM_LIST;

    /**
     * Becomes true only once onServiceConnected runs, not when bindService is called. initPlayer
     * reads it to decide whether to bind, and onLeftToRightSwipe reads it to decide whether to
     * unbind.
     */
    private boolean isMusicServiceBound = false;

    /**
     * Holds this activity so the anonymous listeners and the Runnables below can use it as a
     * Context and as the target for runOnUiThread.
     */
    private WSMainActivity mActivity;
    private Window mWindow;

    private SeekBar mVolumeControl;
    private AudioManager mAudioManager;
    private VolumeChangeObserver mVolumeObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mActivity = this;
        this.mWindow = this.mActivity.getWindow();
        // Show above the keyguard and dismiss it
        this.mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        GNTUIUtils.hideStatusBar(this);
        setContentView(R.layout.lock_screen);

        // Watches Settings.System and every URI below it. Each notification rereads the music
        // stream volume into the seek bar, so volume changes made outside this screen show up
        // here.
        mVolumeObserver = new VolumeChangeObserver(this.mActivity);
        this.mActivity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

        setupUI();
    }

    /**
     * Looks up the views, applies theme colours and attaches the listeners. Everything sits in one
     * try block, so a missing view or bad cast stops the rest of the setup and only prints a stack
     * trace.
     */
    private void setupUI() {
        try {
            mView = findViewById(R.id.lock_screen);
            mImage = (ImageView) mView.findViewById(R.id.lock_screen_image);
            mPlayPauseButton = (ImageView) mView.findViewById(R.id.lock_screen_play_pause);
            mPlayNext = (ImageView) mView.findViewById(R.id.play_next);
            mPlayPrevious = (ImageView) mView.findViewById(R.id.play_previous);
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.lock_screen_loading_wheel);
            mUnLockSwiper = (LinearLayout) mView.findViewById(R.id.unlock_area);

            // Records X on ACTION_DOWN and compares it on ACTION_UP; returning true for DOWN is
            // what makes the later UP arrive here. Example: down at 100 and up at 180 gives deltaX
            // = -80, |-80| > 50 and negative, so the screen closes. A right-to-left swipe or a
            // move of 50 or less does nothing.
            mUnLockSwiper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            float deltaX = downX - upX;

                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                if (deltaX < 0) {
                                    onLeftToRightSwipe();
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            try {
                // Uses the primary colour of the app style as the background, and tints the play
                // button white for the LIGHT colour scheme. A NullPointerException anywhere in
                // this settings chain falls back to a black background with a white button.
                GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();

                if (style != null && GNTDefaultSettings.getInstance().getStyle().getColors() != null){
                    mView.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
                }

                if (style.getAppearance() != null && style.getAppearance().getColor_scheme() != null){
                    if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
                        mPlayPauseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                }
            } catch (NullPointerException e){
                e.printStackTrace();
                mView.setBackgroundColor(Color.BLACK);
                mPlayPauseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }

            mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);

            setupVolumeControl();

            mTitle = (TextView) mView.findViewById(R.id.lock_screen_stream_title);
            mSubTitle = (TextView) mView.findViewById(R.id.lock_screen_stream_info);

            // A TextView marquee runs only while the view is selected or focused. Selecting both
            // lets long titles scroll if the layout turns marquee on.
            mTitle.setSelected(true);
            mSubTitle.setSelected(true);

            mPlayNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playNext();
                }
            });

            mPlayPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPrev();
                }
            });

            GNTUIUtils.colorizeStatusBar(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the binding check and the title, subtitle and
        // artwork are refreshed each time. The status bar is then hidden again, as in onCreate.
        initLockScreen();
        GNTUIUtils.hideStatusBar(this);
    }

    /**
     * Does nothing until setupUI has found the root view.
     */
    public void initLockScreen(){
        if(mView != null){
            initPlayer();
        }
    }

    /**
     * If CONTENT is not in the list, indexOf returns -1, so next is 0 and the first item plays.
     * Example: with size 3 and CONTENT at index 2, next is 3, which is not < 3, so nothing
     * changes. A null STREAM_LIST throws, and the exception is swallowed.
     */
    private void playNext(){
        try {
            int current = STREAM_LIST.indexOf(CONTENT);
            int next = current + 1;
            if (next < STREAM_LIST.size()) {
                CONTENT = STREAM_LIST.get(next);
                play();
            }
        } catch (Exception e){
        }
    }

    /**
     * At index 0, prev becomes -1 and nothing happens. If CONTENT is not in the list, indexOf
     * returns -1, prev is -2, and nothing happens either.
     */
    private void playPrev(){
        try {
            int current = STREAM_LIST.indexOf(CONTENT);
            int prev = current - 1;
            if (prev >= 0) {
                CONTENT = STREAM_LIST.get(prev);
                play();
            }
        } catch (Exception e){
        }
    }

    /**
     * Maps the seek bar range 0..max directly onto STREAM_MUSIC volume steps, starting from the
     * current level. The thumb is tinted only on API 16 and above, because SeekBar.getThumb exists
     * only from that level.
     */
    private void setupVolumeControl(){
        mVolumeControl = (SeekBar) mView.findViewById(R.id.lock_screen_seekBar);
        mVolumeControl.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mVolumeControl.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        }

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mVolumeControl.setMax(maxVolume);
        mVolumeControl.setProgress(curVolume);

        mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the observer's setProgress also writes back the
                // value it just read. Flags 0 set the volume without showing the system volume
                // panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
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
     * startService is called along with bindService, so the service is started and not only bound.
     * Without a network it shows a toast, hides the wheel and skips the UI refresh. The skip
     * buttons are hidden here but never made visible again in this class. Every exception is
     * swallowed.
     */
    private void initPlayer(){
        try {
            if (!isMusicServiceBound) {
                Intent intent = new Intent(mActivity, GNTAudioService.class);
                mActivity.bindService(intent, musicConnection, BIND_AUTO_CREATE);
                mActivity.startService(intent);
            }

            if (GNTBaseUtils.isNetworkAvailable(mActivity)) {

                if (STREAM_LIST == null || STREAM_LIST.size() < 1){
                    mPlayPrevious.setVisibility(View.GONE);
                    mPlayNext.setVisibility(View.GONE);
                }

                if (CONTENT != null) {
                    Stream stream = new Stream();
                    stream.setImage(CONTENT.getImage());
                    stream.setName(CONTENT.getTitle());
                    stream.setUrl(CONTENT.getContent());

                    initUI();
                } else {
                    GNTToast.showToast(mActivity, mActivity.getString(R.string.reopen));
                }

            } else {
                GNTToast.showToast(mActivity, mActivity.getString(R.string.no_connected));
                mLoadingWheel.setVisibility(View.GONE);
            }
        } catch (Exception e){
        }
    }

    /**
     * Pauses only when a bound service reports that it is playing. Otherwise, including before the
     * service has connected, it calls play(), which restarts the stream.
     */
    private void playPause(){
        if(mRadioService != null && mRadioService.isPlaying()){
            mRadioService.pause();
        } else {
            play();
        }
    }

    /**
     * Stops any running stream first, then builds a Stream from CONTENT, including the subtitle,
     * and refreshes the UI. If the service is playing an equal Stream (by Stream.equals), only the
     * button is updated; otherwise the wheel is shown and the service is asked to play. With no
     * service bound, only the UI changes and the wheel stays visible.
     */
    private void play(){
        if(GNTBaseUtils.isNetworkAvailable(mActivity)){
            if(mRadioService != null){
                mRadioService.stopStream();
            }
            mLoadingWheel.setVisibility(View.VISIBLE);
            if(CONTENT != null){
                Stream stream = new Stream();
                stream.setImage(CONTENT.getImage());
                stream.setName(CONTENT.getTitle());
                stream.setSubname(CONTENT.getSubtitle());
                stream.setUrl(CONTENT.getContent());

                if(mRadioService != null){
                    // Registered again on every play, as well as in onServiceConnected.
                    mRadioService.addMediaChangeListener(mOnMediaChangeListener);
                }
                initUI();
                if(mRadioService != null){
                    if(mRadioService.isPlaying() && mRadioService.getStream().equals(stream)){
                        if(mRadioService.isPlaying()){
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                            mLoadingWheel.setVisibility(View.GONE);

                        } else {
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                            mLoadingWheel.setVisibility(View.GONE);
                        }

                    } else {
                        mLoadingWheel.setVisibility(View.VISIBLE);
                        mRadioService.play(stream);
                    }
                }

            } else {
                GNTToast.showToast(mActivity, mActivity.getString(R.string.reopen));
            }

        } else {
            GNTToast.showToast(mActivity, mActivity.getString(R.string.no_connected));
            mLoadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Compared with MotionEvent.getX values, which are pixels. A swipe must be strictly longer
     * than this.
     */
    static final int MIN_DISTANCE = 50;
    private float downX, upX;

    /**
     * Unbinds while the bound flag is set, then leaves through onBackPressed. onDestroy unbinds
     * again later; the exception that unbindService throws for a connection that is no longer
     * registered is ignored there.
     */
    private void onLeftToRightSwipe(){
        if(mActivity != null){
            try {
                if (isMusicServiceBound) {
                    mActivity.unbindService(musicConnection);
                }
            } catch (Exception ignored){
            }
        }
        onBackPressed();
    }

    /**
     * Unbinds without checking the flag and ignores any failure. Unregistering the observer stops
     * volume callbacks after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unbindService(musicConnection);
        } catch (Exception ignored){
        }
        if(mActivity != null && mVolumeObserver != null){
            mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
        }
    }

    /**
     * Each callback hides the wheel and sets the inherited hasLockScreen: true on start, false on
     * stop, pause and error. onStart, onStop and onPause touch views directly. onError and
     * onGotStreamInfo post their view changes through runOnUiThread.
     */
    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onStart() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
            mLoadingWheel.setVisibility(View.GONE);
            hasLockScreen = true;
        }

        @Override
        public void onStop() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mLoadingWheel.setVisibility(View.GONE);
            hasLockScreen = false;
        }

        @Override
        public void onPause() {
            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
            mLoadingWheel.setVisibility(View.GONE);
            hasLockScreen = false;
        }

        @Override
        public void onError(final int what, final int extra) {
            mLoadingWheel.setVisibility(View.GONE);
            hasLockScreen = false;
            if (mActivity != null) {

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);

                            // The pair (-11, -21) shows the prepare-failure message and (-11, -11)
                            // shows the time-out message. Any other pair shows the generic failure
                            // message.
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
            if (mActivity != null) {
                try {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty stream title is skipped, so the subtitle taken from CONTENT
                            // stays. Non-empty titles are parsed as HTML before display.
                            if (!info.getStreamTitle().equals("")) {
                                mSubTitle.setText(Html.fromHtml(info.getStreamTitle()));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInfo(int code, int metadata) {

        }
    };

    /**
     * Casts the binder to MusicBinder to reach the service object directly. It registers the
     * listener and matches the button to whether the service is already playing.
     * onServiceDisconnected clears the flag, so the next onResume binds again.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GNTAudioService.MusicBinder binder = (GNTAudioService.MusicBinder) service;
            mRadioService = binder.getService();
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);

            if (mRadioService.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_pause);
                mLoadingWheel.setVisibility(View.GONE);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.ic_icon_play);
                mLoadingWheel.setVisibility(View.GONE);
            }

            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isMusicServiceBound = false;
        }
    };

    private View.OnClickListener mOnPlayPauseButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            playPause();
        }
    };

    /**
     * Sets the texts from CONTENT, then loads its image with Picasso. When the bitmap arrives,
     * Palette runs asynchronously and replaces the background with a top-to-bottom gradient from
     * the dominant colour (default black) to the dark muted colour (default white). Placeholder
     * and error drawables are set as the image view's background, not its image.
     */
    private void initUI(){
        try {
            mTitle.setText(CONTENT.getTitle());
            mSubTitle.setText(CONTENT.getSubtitle());

            Picasso.with(mActivity).load(CONTENT.getImage()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mImage.setImageBitmap(bitmap);
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        public void onGenerated(Palette palette) {
                            int color1 = palette.getDominantColor(Color.BLACK);
                            int color2 = palette.getDarkMutedColor(Color.WHITE);
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color1, color2});
                            gradientDrawable.setCornerRadius(0f);
                            mView.setBackground(gradientDrawable);
                        }
                    });
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mImage.setBackground(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    mImage.setBackground(placeHolderDrawable);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onIabSetupFinished only passes the result on to the superclass. The two callbacks below it
     * do nothing on this screen.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        super.onIabSetupFinished(result);
    }

    @Override
    public void onBillingSetupFinished(IabResult result) {

    }

    @Override
    public void onFragmentActionCallback(int code, String message, Object data) {

    }

    /**
     * These static setters are how callers hand over the list and the current item before this
     * screen is shown. The values stay in static fields after the activity finishes.
     */
    public static void setStreamList(ArrayList<Content> streamList) {
        STREAM_LIST = streamList;
    }

    public static void setContent(Content content){
        CONTENT = content;
    }

    public static Content getContent() {
        return CONTENT;
    }

    /**
     * The Handler is built on the thread that creates the observer, here the main thread in
     * onCreate, so onChange runs there and can update the seek bar. deliverSelfNotifications
     * returns false, so changes this observer itself causes are not reported back to it.
     */
    private class VolumeChangeObserver extends ContentObserver
    {
        private AudioManager mAudioManage;

        VolumeChangeObserver(Context context)
        {
            super(new Handler());
            mAudioManage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications()
        {
            return false;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Runs for any change under Settings.System, not only volume. Each time, it rereads
            // the music volume.
            int currentVolume = mAudioManage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeControl.setProgress(currentVolume);
        }
    }

}
