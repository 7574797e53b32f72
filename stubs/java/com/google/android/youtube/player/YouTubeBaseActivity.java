// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (com.google.android.youtube.player), which no registry serves.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The plain activity a YouTubePlayerView lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
