package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback starts or pauses, including from its media
 * controller, so a play button can follow.
 */
public class GNTVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    private PlayPauseListener mListener;

    public GNTVideoView(Context context) {
        super(context);
    }

    public GNTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNTVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) mListener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) mListener.onPause();
    }
}
