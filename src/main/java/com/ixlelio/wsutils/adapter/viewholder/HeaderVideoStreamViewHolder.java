/*
 * Plays a Content's video inline in a list header. Each bind calls setVideo, which shows the video
 * layout, wires the play and pause handlers, sets the URI, attaches the holder's MediaController
 * and starts playback at once. The play button's visibility follows playback through
 * PlayPauseListener, and completion hides the whole video layout until the next bind shows it
 * again. The listener objects are fields, so every bind of this holder reuses the same instances.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.MediaController;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

public class HeaderVideoStreamViewHolder extends GNTViewHolder {

    // Objects
    private WSMainActivity mActivity;
    private GNTVideoView mVideoView;
    private View mVideoPlayButton;
    /**
     * One MediaController is created per holder with the activity as its context, and it is
     * attached again on every bind.
     */
    private MediaController mMediaController;
    private View mVideoLayout;

    // Attributes
    private int mWidth;
    private int mHeight;
    private boolean mHasTopMargin;

    public HeaderVideoStreamViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = has_top_margin;

        // Media Controller for video view
        mMediaController = new MediaController(mActivity);

        // Attributes
        mVideoLayout = itemView.findViewById(R.id.video_layout);
        mVideoPlayButton = itemView.findViewById(R.id.video_play_button);
        mVideoView = (GNTVideoView) itemView.findViewById(R.id.videostreams_video_view);

        DisplayMetrics display_metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        mWidth = display_metrics.widthPixels / 2;
        mHeight = mWidth;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {

        Content content = (Content) object;

        setVideo(content);

        itemView.setTag(this);
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
    }

    @Override
    public void onViewRecycled() {
    }

    /**
     * Tapping the play button starts playback only if the video is not already playing, and hides
     * the button first. The background is made transparent on every tap.
     */
    private View.OnClickListener mPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
            if (!mVideoView.isPlaying()) {
                mVideoPlayButton.setVisibility(View.GONE);
                mVideoView.start();
            }
        }
    };

    /**
     * Tapping the video itself pauses it only while it is playing and shows the play button again.
     * A tap while paused does nothing besides clearing the background.
     */
    private View.OnClickListener mStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mVideoPlayButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private void setVideo(Content content) {
        // Layout
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.VISIBLE);

        // Play/Stop-Click-Listener
        mVideoView.setOnClickListener(mStopClickListener);
        mVideoPlayButton.setOnClickListener(mPlayClickListener);

        // Completion and PlayPause Listener
        mVideoView.setPlayPauseListener(mPlayPauseListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);

        // Set uri to video view
        if (!content.getContent().contains("http")) {
            content.setContent("http:" + content.getContent());
        }
        mVideoView.setVideoURI(Uri.parse(content.getContent()));

        // Hide play button and start video
        mVideoPlayButton.setVisibility(View.GONE);

        // A NullPointerException from attaching the controller is caught, so the video still
        // starts without controls.
        try {
            mVideoView.setMediaController(mMediaController);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mVideoView.start();
        mVideoView.requestFocus();
    }

    private GNTVideoView.PlayPauseListener mPlayPauseListener = new GNTVideoView.PlayPauseListener() {
        @Override
        public void onPlay() {
            // These callbacks keep the button in step with playback however it is started or
            // paused, including through the MediaController.
            mVideoPlayButton.setVisibility(View.GONE);
        }

        @Override
        public void onPause() {
            mVideoPlayButton.setVisibility(View.VISIBLE);
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Hide video layout
            mVideoLayout.setVisibility(View.GONE);
        }
    };
}
