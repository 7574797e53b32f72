/*
 * Streams audio from a Stream's URL through a MediaPlayer and reports its state to registered
 * OnMediaChangeListeners. The constructor requests audio focus, routes media keys to
 * RemoteControlReceiver and stops playback when connectivity is lost. play() releases any old
 * player, takes a Wi-Fi lock, prepares a new player on a background thread and starts a watchdog
 * thread that waits up to 40 seconds for onPrepared to clear isLoading. When that wait ends, the
 * watchdog starts a Timer that fetches stream metadata every 5 seconds. Error, focus, completion
 * and stop paths all go through resetPlayer and fan out to the listeners.
 */
package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.ixlelio.gntutils.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GNTAudioHelper implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {
    /**
     * MEDIA_ERROR_KNOWN is passed to listeners' onError as what, with MEDIA_ERROR_PREPARE_TIMEOUT
     * or MEDIA_ERROR_PREPARE as extra.
     */
    public static final int MEDIA_ERROR_KNOWN = -11;
    public static final int MEDIA_ERROR_PREPARE_TIMEOUT = -11;
    public static final int MEDIA_ERROR_PREPARE = -21;

    // 40" timeout to prepare the mAudioPlayer
    public static final int PREPARE_TIMEOUT_IN_MILLISECONDS = 40000;

    private Context mContext;

    /**
     * Set by the prepare thread in startStream; read by getStream and by the metadata timer task.
     */
    private Stream mStream;

    // The MediaPlayer
    private MediaPlayer mAudioPlayer;

    /**
     * Created lazily by addMediaChangeListener, so every notification loop checks it for null
     * first.
     */
    private ArrayList<OnMediaChangeListener> mOnMediaChangeListeners;

    /**
     * Volatile because it is written by play, onPrepared and resetPlayer and polled by the
     * watchdog thread; true from play until preparation ends, the player is reset or the timeout
     * fires.
     */
    private volatile boolean isLoading = false;

    private AudioManager mAudioManager;

    private WifiManager.WifiLock mWifiLock;

    private Timer mTimer;

    /**
     * Called when the MediaPlayer change state
     */
    public interface OnMediaChangeListener {
        void onStart();
        void onStop();
        void onPause();
        void onError(int what, int extra);
        void onGotStreamInfo(GNTAudioStreamInfo streamInfo);
        void onInfo(int what, int extra);
    }

    /**
     * Init the AudioManager and register the BroadcastReceiver
     * @param context
     */
    public GNTAudioHelper(Context context) {
        mContext = context;

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Hardware media button events are delivered to RemoteControlReceiver, which forwards them
        // to GNTAudioService.
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(mContext, RemoteControlReceiver.class));

        // On a connectivity broadcast reporting no connection, playback stops and a toast is
        // shown; a failure to show the toast is swallowed.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                if (noConnectivity) {
                    if (isPlaying()) {
                        stop();
                    }
                    try {
                        Toast.makeText(mContext, mContext.getString(R.string.connection_lost), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                }
            }
        };

        mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Playback the stream
     * @param stream
     */
    public void play(Stream stream) {
        // While a stream is still preparing, further play calls do nothing.
        if (!isLoading) {

            // Releases the previous player and clears isLoading before a new one is built.
            resetPlayer();

            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            // A fresh Wi-Fi lock is created on each play after releasing any held one; onError and
            // stop release it.
            mWifiLock = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            mWifiLock.acquire();

            mAudioPlayer = new MediaPlayer();
            // The partial wake lock keeps the CPU running during playback while the screen is off.
            mAudioPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mAudioPlayer.setOnPreparedListener(this);
            mAudioPlayer.setOnErrorListener(this);
            mAudioPlayer.setOnCompletionListener(this);
            mAudioPlayer.setOnInfoListener(this);

            // Set before startStream so the watchdog below sees loading in progress.
            isLoading = true;

            startStream(stream);

            // Watchdog: with a start time T, the deadline is T + 40000 ms and the flag is checked
            // every 500 ms, about 80 checks. If still loading at the deadline it cancels, reports
            // the timeout through onError and clears the flag.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long timeout = System.currentTimeMillis() + PREPARE_TIMEOUT_IN_MILLISECONDS;

                    while (isLoading) {
                        if (timeout > System.currentTimeMillis()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            cancel();
                            onError(mAudioPlayer, MEDIA_ERROR_KNOWN, MEDIA_ERROR_PREPARE_TIMEOUT);
                            isLoading = false;
                            break;
                        }
                    }

                    // Reached whether preparation finished, failed or timed out.
                    startStreamInfoTask();
                }
            }).start();
        }
    }

    /**
     * Start playing the given stream
     * @param stream
     */
    private void startStream(final Stream stream) {
        // prepare() blocks, so it runs off the caller's thread; a failure is reported as
        // MEDIA_ERROR_PREPARE, and onError's reset clears isLoading, ending the watchdog loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    mStream = stream;
                    mAudioPlayer.setDataSource(mStream.getUrl());
                    mAudioPlayer.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                    onError(mAudioPlayer, MEDIA_ERROR_KNOWN, MEDIA_ERROR_PREPARE);
                }
            }
        }).start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {

            resetPlayer();

            if (mOnMediaChangeListeners != null) {
                for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                    listener.onError(what, extra);
                }
            }

            mWifiLock.release();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {

            // Clearing isLoading after start lets the watchdog exit and begin metadata polling.
            mp.start();

            isLoading = false;

            if (mOnMediaChangeListeners != null) {
                for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                    listener.onStart();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Return true if the mAudioPlayer is playing
     * @return
     */
    public boolean isPlaying() {
        boolean isPlaying = false;

        // Any throwable, such as from a null or released player, makes the result false.
        try {
            isPlaying = mAudioPlayer.isPlaying();
        } catch (Throwable e) {
        }


        return isPlaying;
    }

    public void stop() {
        resetPlayer();

        if (mOnMediaChangeListeners != null) {
            for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                listener.onStop();
            }
        }

        // Releasing the lock can throw when none was acquired; that is ignored.
        try {
            mWifiLock.release();
        } catch (Exception ex) {}
    }

    public Stream getStream() {
        return mStream;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus changes are ignored while no player exists.
        if (mAudioPlayer != null) {

            switch (focusChange) {

                // AUDIOFOCUS_LOSS
                case AudioManager.AUDIOFOCUS_LOSS:
                    // The player is stopped but kept, unlike stop(), which releases it.
                    mAudioPlayer.stop();

                    if (mOnMediaChangeListeners != null) {
                        for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                            listener.onStop();
                        }
                    }

                    break;

                // AUDIOFOCUS_LOSS_TRANSIENT
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        mAudioPlayer.pause();
                        if (mOnMediaChangeListeners != null) {
                            for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                                listener.onPause();
                            }
                        }
                    }
                    break;

                // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying() && mAudioPlayer != null) {
                        // Ducks to 10% volume; AUDIOFOCUS_GAIN restores full volume.
                        mAudioPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;

                // AUDIOFOCUS_GAIN
                case AudioManager.AUDIOFOCUS_GAIN:

                    // Playback resumes only when not already playing and not preparing; an
                    // IllegalStateException from start is swallowed and listeners are then not
                    // told of a start.
                    if (!isPlaying() && !isLoading) {
                        try {
                            mAudioPlayer.start();

                            if (mOnMediaChangeListeners != null) {
                                for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                                    listener.onStart();
                                }
                            }
                        } catch (IllegalStateException e) {
                        }
                    }

                    if(mAudioPlayer != null) {
                        mAudioPlayer.setVolume(1.0f, 1.0f);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Add the given listener in the listener list
     * @param listener
     */
    public synchronized void addMediaChangeListener(OnMediaChangeListener listener) {
        // The list is created on first add; a listener already present is not added twice.
        if (mOnMediaChangeListeners == null) {
            mOnMediaChangeListeners = new ArrayList<>();
        }

        if (!mOnMediaChangeListeners.contains(listener)) {
            mOnMediaChangeListeners.add(listener);
        }
    }

    /**
     * Remove the given listener from the listener list
     * @param listener
     */
    public synchronized void removeMediaChangeListener(OnMediaChangeListener listener) {
        // Depends on an earlier addMediaChangeListener call having created the list.
        if (mOnMediaChangeListeners.contains(listener)) {
            mOnMediaChangeListeners.remove(listener);
        }
    }

    /**
     * Reset the MediaPlayer instance
     */
    private void resetPlayer() {
        // The player is reset, released and nulled; isLoading is cleared whenever a player
        // existed, even if release threw.
        if (mAudioPlayer != null) {
            try {
                mAudioPlayer.reset();
                mAudioPlayer.release();
                mAudioPlayer = null;
            } catch (Exception ex) {
            }

            isLoading = false;
        }
    }

    /**
     * Cancel the mAudioPlayer
     */
    private void cancel() {
        // Used by the watchdog before it reports a timeout; if setDataSource throws, the player is
        // reset instead.
        try {
            mAudioPlayer.setDataSource(new String());
        } catch (Exception ex) {
            ex.printStackTrace();
            mAudioPlayer.reset();
        }
    }

    /**
     * Start the StreamInfo timer task, cancelling any previous one
     */
    public void startStreamInfoTask() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }

            // Each call cancels the previous timer first. The local reference lets the task cancel
            // its own timer even after mTimer is replaced.
            final Timer timer = new Timer();
            mTimer = timer;
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; listeners are copied under the helper's lock so
                    // the loop runs without holding it, and polling stops once no listeners or no
                    // metadata are available.
                    GNTAudioStreamInfo streamInfo = GNTIcyStreamMeta.getMetadata(mStream.getUrl());

                    if (mOnMediaChangeListeners != null && streamInfo != null) {
                        ArrayList<OnMediaChangeListener> listeners;
                        synchronized (GNTAudioHelper.this) {
                            listeners = new ArrayList<>(mOnMediaChangeListeners);
                        }
                        for (OnMediaChangeListener listener : listeners) {
                            listener.onGotStreamInfo(streamInfo);
                        }
                    } else {
                        timer.cancel();
                    }
                }
            }, 0, 5000); // update stream info every 5 secs

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stop any StreamInfo async task
     */
    public void stopStreamInfoTask() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (mOnMediaChangeListeners != null) {
            for (OnMediaChangeListener listener : mOnMediaChangeListeners) {
                listener.onInfo(what, extra);
            }
        }

        // Returning true marks the info event as handled.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // End of the stream is treated like a user stop: player released, listeners told onStop.
        stop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    /**
     * Gives up the focus requested in the constructor; true when the system grants the request, as
     * GNTAudioService does in onDestroy.
     */
    boolean removeAudioFocus(){
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAudioManager.abandonAudioFocus( this );
    }
}
