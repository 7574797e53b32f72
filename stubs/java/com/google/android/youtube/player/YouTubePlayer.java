// Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player), which no registry serves.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Loads the video with this YouTube id, ready to play.
     */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
