package com.ixlelio.gntutils.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Service who plays audio content.
 */
public class GNTAudioService extends Service {

    /**
     * Set in onCreate so other code can reach the running instance.
     */
    public static GNTAudioService mAudioService;

    // Used for handling notifications
    private NotificationManager mNotificationManager;

    // The Notification ID
    private static final int NOTIFY_ID = 1;

    // Handles the audio playback
    private GNTAudioHelper mAudioHelper;

    /**
     * Set by the play overload that takes a builder. updateNotification only posts while this is
     * true.
     */
    private boolean mForeground;

    // Used for binding the service.
    private final IBinder musicBind = new MusicBinder();

    // Actions used for media button events
    public static final String ACTION_TOGGLE_PLAYBACK = "com.ixlelio.gntutils.audio.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.ixlelio.gntutils.audio.action.PLAY";
    public static final String ACTION_PAUSE = "com.ixlelio.gntutils.audio.action.PAUSE";
    public static final String ACTION_STOP = "com.ixlelio.gntutils.audio.action.STOP";
    public static final String ACTION_NEXT = "com.ixlelio.gntutils.audio.action.NEXT";
    public static final String ACTION_PREV = "com.ixlelio.gntutils.audio.action.PREV";

    private OnMediaButtonListener mOnMediaButtonListener;

    public interface OnMediaButtonListener {
        void onTogglePlayback();
        void onPlay();
        void onPause();
        void onStop();
        void onNext();
        void onPrev();
    }

    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onError(int what, int extra) {
            // A playback error takes the service out of the foreground and removes its
            // notification.
            mForeground = false;
            stopForeground(true);
        }

        @Override
        public void onGotStreamInfo(GNTAudioStreamInfo streamInfo) {
        }

        @Override
        public void onInfo(int what, int extra) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mAudioHelper = new GNTAudioHelper(this);
        mAudioHelper.addMediaChangeListener(mOnMediaChangeListener);

        mAudioService = this;
    }

    /**
     * Add the given listener in the player helper
     * @param listener
     */
    public void addMediaChangeListener(GNTAudioHelper.OnMediaChangeListener listener) {
        mAudioHelper.addMediaChangeListener(listener);
    }

    /**
     * Set the given listener for the audio button events
     * @param listener
     */
    public void addMediaButtonListener(OnMediaButtonListener listener) {
        mOnMediaButtonListener = listener;
    }

    /**
     * Remove the listener from audio button events
     */
    public void removeMediaButtonListener() {
        mOnMediaButtonListener = null;
    }

    /**
     * Remove the given listener from the player helper
     * @param listener
     */
    public void removeMediaChangeListener(GNTAudioHelper.OnMediaChangeListener listener) {
        mAudioHelper.removeMediaChangeListener(listener);
    }

    /**
     * Start the audio information asynchronous task
     */
    public void startStreamInfoTask() {
        mAudioHelper.startStreamInfoTask();
    }

    /**
     * Stop the audio information asynchronous task
     */
    public void stopStreamInfoTask() {
        mAudioHelper.stopStreamInfoTask();
    }

    /**
     * Play the given stream
     * @param stream
     */
    public void play(Stream stream) {
        mAudioHelper.play(stream);
    }

    /**
     * Play the given stream and start a foreground notification
     * @param stream
     * @param builder
     */
    public void play(Stream stream, android.support.v4.app.NotificationCompat.Builder builder) {
        // Set before playback starts so that updateNotification works straight away.
        mForeground = true;

        mAudioHelper.play(stream);

        mNotificationManager.notify(NOTIFY_ID, builder.build());
        // The same NOTIFY_ID is used for both calls, so the posted notification becomes the
        // foreground one.
        startForeground(NOTIFY_ID, builder.build());
    }

    /**
     * Stop the current stream and leave the foreground state
     */
    public void stop() {
        try {
            mAudioHelper.stop();
            // Passing true also removes the notification.
            mForeground = false;
            stopForeground(true);
            stopStreamInfoTask();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same as stop(): the stream is released, not paused, and it must be played again
     * from the start.
     */
    public void pause() {
        try {
            mAudioHelper.stop();
            mForeground = false;
            stopForeground(true);
            stopStreamInfoTask();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops playback but keeps the foreground state and the notification.
     */
    public void stopStream() {
        try {
            mAudioHelper.stop();
            stopStreamInfoTask();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true if the audio player is currently playing
     * @return
     */
    public boolean isPlaying() {
        return mAudioHelper.isPlaying();
    }

    /**
     * Returns the current stream or null
     * @return
     */
    public Stream getStream() {
        // Returns null whenever the player is not playing, including while it is still preparing.
        return (isPlaying() ? mAudioHelper.getStream() : null);
    }

    /**
     * Update notification
     * @param builder
     */
    public void updateNotification(android.support.v4.app.NotificationCompat.Builder builder) {
        if (mForeground) {
            mNotificationManager.notify(NOTIFY_ID, builder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Intents with no action, or arriving when no button listener is set, are ignored.
            if (intent.getAction() != null && mOnMediaButtonListener != null) {
                String action = intent.getAction();

                switch (action) {
                    case ACTION_TOGGLE_PLAYBACK:
                        mOnMediaButtonListener.onTogglePlayback();
                        break;

                    case ACTION_PLAY:
                        mOnMediaButtonListener.onPlay();
                        break;

                    case ACTION_PAUSE:
                        mOnMediaButtonListener.onPause();
                        break;

                    case ACTION_STOP:
                        mOnMediaButtonListener.onStop();
                        break;

                    case ACTION_NEXT:
                        mOnMediaButtonListener.onNext();
                        break;

                    case ACTION_PREV:
                        mOnMediaButtonListener.onPrev();
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // On destroy, playback is stopped and audio focus is given up.
        stop();

        if (mAudioHelper != null) {
            mAudioHelper.removeAudioFocus();
        }

        if (mAudioService == this) {
            mAudioService = null;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent i) {
        return super.onUnbind(i);
    }

    /**
     * Class used for the client Binder.
     */
    public class MusicBinder extends Binder {
        /**
         * Lets bound clients in the same process call the service directly.
         */
        public GNTAudioService getService() {
            return GNTAudioService.this;
        }
    }

}
