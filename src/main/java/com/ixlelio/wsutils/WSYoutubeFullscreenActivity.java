/*
 * Shows a YouTube video full screen, using whichever of three intent extras is present: a raw
 * video id, a Content as JSON or a Post as JSON, each written by its own launch overload. The base
 * class is the player library's activity and not an AppCompat one, so an AppCompatDelegate turns
 * the toolbar into an action bar, with this class as the delegate's callback. onCreate decodes the
 * extras, sets the title and starts player initialization. onInitializationSuccess then cues the
 * video, while a recoverable failure shows a dialog whose result in onActivityResult retries
 * initialization.
 */
package com.ixlelio.wsutils;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

public class WSYoutubeFullscreenActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, AppCompatCallback{

    private AppCompatDelegate   mDelegate;
    /**
     * Request code for the player's recovery dialog, checked in onActivityResult.
     */
    private static final int    RECOVERY_REQUEST = 1;
    private GNTToolbar          mToolBar;
    private String              mContentId;
    private Content             mContent;
    private Post                mPost;

    private YouTubePlayerView mYouTubeView;
    private WSYoutubeFullscreenActivity mActivity;
    private View mView;

    /**
     * Every launch overload passes this request code, so callers can match this screen's result.
     */
    public static final int RETURN_POST = 7;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, the activities
     * above it are closed.
     */
    public static void launch(AppCompatActivity from, String id){
        Intent intent = new Intent(from, WSYoutubeFullscreenActivity.class);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivityForResult(intent, RETURN_POST);
    }

    public static void launch(AppCompatActivity from, View transitionView, Content content){
        Intent intent = new Intent(from, WSYoutubeFullscreenActivity.class);
        // Gson turns the item into JSON under the "content" extra, and onCreate decodes it again.
        intent.putExtra("content", new Gson().toJson(content, Content.class));

        // The shared-element transition is used only above Jelly Bean and only when there is a
        // view to animate from.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && transitionView != null) {
            String transition = "transition_";
            intent.putExtra("transition", transition);
            ViewCompat.setTransitionName(transitionView, transition);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            from, transitionView, transition);
            from.startActivityForResult(intent, RETURN_POST, options.toBundle());
        }
        else{
            from.startActivityForResult(intent, RETURN_POST);
        }
    }

    public static void launch(AppCompatActivity from, View transitionView, Post post){
        Intent intent = new Intent(from, WSYoutubeFullscreenActivity.class);
        intent.putExtra("post", new Gson().toJson(post, Post.class));

        // Here the transition depends only on whether transitionView is null.
        if(transitionView == null) {
            from.startActivityForResult(intent, RETURN_POST);
        }
        else{
            String transition = "transition_";
            intent.putExtra("transition", transition);
            ViewCompat.setTransitionName(transitionView, transition);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    from, transitionView, transition);
            from.startActivityForResult(intent, RETURN_POST, options.toBundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_view);
        mActivity = this;

        mYouTubeView = new YouTubePlayerView(mActivity);

        // The delegate gives this activity a support action bar and receives the same saved state
        // and layout.
        mDelegate = AppCompatDelegate.create(this, this);
        mDelegate.onCreate(savedInstanceState);
        mDelegate.setContentView(R.layout.youtube_view);

        Intent intent = getIntent();
        mContentId = intent.getStringExtra("id");
        // Gson returns null for a missing extra, so only the extra that the launch overload wrote
        // gives an object.
        mContent  = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
        mPost     = new Gson().fromJson(intent.getStringExtra("post"), Post.class);

        mToolBar = ((GNTToolbar) findViewById(R.id.toolbar));
        mDelegate.setSupportActionBar(mToolBar);

        // When both are present, the post title is set last and wins.
        if(mContent != null)
            mDelegate.setTitle(mContent.getSubtitle());
        if(mPost != null)
            mDelegate.setTitle(mPost.getContent_title());

        (mToolBar).setNavigationIcon(
                GNTCameraImageOperator.resize(getResources(),
                        getResources().getDrawable(R.drawable.ic_icon_back))
        );
        (mToolBar).setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );

        // From Lollipop on, the window draws its own status bar background, coloured black.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }

        // The player view from the layout replaces the one built earlier, and the outcome of
        // initialization arrives in the two listener methods below.
        mYouTubeView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        if(mYouTubeView != null){
            mYouTubeView.initialize(mActivity.getResources().
                    getString(R.string.youtube_api_key), this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mDelegate.getSupportActionBar().hide();
        }
        else{
            mDelegate.getSupportActionBar().show();
            mToolBar.setBackgroundColor(getResources().getColor(android.R.color.black));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {

        // The sources are checked in the order id, Content, Post, and the first one present
        // decides: Content supplies its "youtube" external id, Post its origin id, and a null id
        // cues nothing. cueVideo is skipped when the player has restored its own state. When none
        // of the three is present, a toast reports the error.
        String youtube_video_id = null;
        if(mContentId != null){
            if (!wasRestored)
                player.cueVideo(mContentId);
        }
        else if(mContent != null) {
            youtube_video_id = mContent.containsExternalID("youtube");
            if (!wasRestored && youtube_video_id != null)
                player.cueVideo(youtube_video_id);
        }
        else if(mPost != null){
            youtube_video_id = mPost.getOriginId();
            if (!wasRestored && youtube_video_id != null)
                player.cueVideo(youtube_video_id);
        }
        else{
            Toast.makeText(mActivity, getString(R.string.error_youtube_player),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {

        // Non-recoverable errors are shown as a long toast with the error text followed by the
        // reason.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        }
        else {
            String error = getString(R.string.error_youtube_player) + errorReason.toString();
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for RECOVERY_REQUEST, whatever its resultCode, runs initialization again with
        // the same key and listener.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(mActivity.getResources().
                    getString(R.string.youtube_api_key), this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mYouTubeView;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From Lollipop on, finishAfterTransition plays the shared-element transition in reverse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else
            finish();
    }

    /**
     * The action mode callbacks are left empty; returning null below lets the delegate create the
     * action mode itself.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }


}
