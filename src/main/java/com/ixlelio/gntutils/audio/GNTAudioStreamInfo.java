package com.ixlelio.gntutils.audio;

/**
 * What a stream's metadata says is playing now.
 */
public class GNTAudioStreamInfo {

    private final String mStreamTitle;

    public GNTAudioStreamInfo(String streamTitle) {
        mStreamTitle = streamTitle == null ? "" : streamTitle;
    }

    /**
     * The current title, e.g. "Artist - Song"; empty when the stream names none.
     */
    public String getStreamTitle() {
        return mStreamTitle;
    }
}
