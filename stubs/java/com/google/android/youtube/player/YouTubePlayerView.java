// Stand-in for the YouTube Android Player API's YouTubePlayerView (com.google.android.youtube.player), which no registry serves.
// A player is not rebuilt: this view starts at once and shows the id of the video it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * initialize answers on the main thread: a failure without a developer key, else a player that
 * shows the id of each video cued on it. wasRestored is true when this view already holds a video.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView mLabel;
    private String mVideoId;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setGravity(Gravity.CENTER);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final boolean hasKey = developerKey != null && !developerKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!hasKey) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.MISSING_DEVELOPER_KEY);
                    return;
                }
                listener.onInitializationSuccess(YouTubePlayerView.this, new YouTubePlayer() {
                    @Override
                    public void cueVideo(String videoId) {
                        mVideoId = videoId;
                        mLabel.setText(videoId);
                    }
                }, mVideoId != null);
            }
        });
    }
}
