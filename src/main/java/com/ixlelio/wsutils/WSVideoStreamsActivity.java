/*
 * Plays one video item full screen: it reads a content id from the launching intent, asks the SDK
 * instance for that item and, once the callback delivers it, stores it, starts playback and puts
 * its title on the toolbar. onResume either replays the stored item or repeats the request while
 * nothing has arrived, because setVideo and updateUI both need mContent to be set first. A play
 * button, taps on the video, the video view's play/pause callbacks and a completion listener all
 * change the visibility of the play button and the video layout. Toolbar colours follow the app
 * style's colour scheme and turn transparent in landscape.
 */
package com.ixlelio.wsutils;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.objects.Content;

public class WSVideoStreamsActivity extends WSCentralControlActivity {

    private View                mView;
    private MediaController     mMediaController;
    private GNTVideoView        mVideoView;
    private View                mVideoLayout;
    private String              mContentID;
    private Content             mContent;
    private View                mVideoPlayButton;
    private GNTToolbar          mToolBar;
    private WorldShakingSDK mSDK;

    /**
     * Opens this screen with request code 0, sliding it in from the bottom while the caller fades
     * out; the id travels as the "content_id" extra that onCreate reads.
     */
    public static void launch(AppCompatActivity from, String content_id){
        Intent intent = new Intent(from, WSVideoStreamsActivity.class);
        intent.putExtra("content_id", content_id);
        from.startActivityForResult(intent, 0);
        from.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }


    //********************************************************************************************
    // Overrides
    //********************************************************************************************

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videostreams);

        mView               = findViewById(R.id.activity_videostreams);
        // Any exception here is only logged, so a failure part way through leaves the later fields
        // null and no request sent; setContentID has to run before getContent because the request
        // reads mContentID.
        try{
            mSDK          = WorldShakingSDK.getInstance();
            mVideoLayout        = mView.findViewById(R.id.video_layout);
            mVideoPlayButton    = mView.findViewById(R.id.video_play_button);
            mVideoView          = (GNTVideoView) mView.findViewById(R.id.videostreams_video_view);
            mToolBar            = (GNTToolbar) mView.findViewById(R.id.toolbar);
            mMediaController    = new MediaController(this);
            setContentID(getIntent().getStringExtra("content_id"));

            GNTUIUtils.colorizeStatusBar(this);
            getContent();
            // The toolbar title stays empty here and is filled in by updateUI once the content
            // arrives.
            setToolBar();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // With content already loaded, each resume runs setVideo again, which sets the URI and
            // calls start once more; without content, a fresh request is sent.
            if(mContent != null){
                setVideo();
                updateUI();
            }
            else{
                getContent();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Callers run this only after mContent is set, because getTitle on a null item would throw
     * into the catch and leave the title blank.
     */
    private void updateUI(){
        try{
            (mToolBar).setTitle(mContent.getTitle());
            (mToolBar).setTitleTextColor(getResources().getColor(android.R.color.white));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // In landscape the toolbar is always transparent; in portrait the same colour mapping
            // as setToolBar is applied again.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mToolBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            else{
                GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
                if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)){
                    mToolBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)){
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                }
                else if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                }
                else{
                    mToolBar.setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Errors are only logged, so a failed request leaves the screen without video or title until
     * the next resume retries.
     */
    public void getContent(){
        ArrayMap<String, String> options = new ArrayMap<>();
        // A null id is still put into the map, since ArrayMap accepts null values.
        options.put("id", mContentID);
        mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>(){
                    @Override
                    public void onSuccess(Content response) {
                        // The item is stored first because setVideo and updateUI both read
                        // mContent.
                        setContent(response);
                        setVideo();
                        updateUI();
                        mVideoLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                }, null
        );
    }

    /**
     * The play button is shown and then hidden again a few steps later, because playback starts
     * right away instead of waiting for a tap.
     */
    private void setVideo(){
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.VISIBLE);
        mVideoView.setOnClickListener(mStopClickListener);
        mVideoPlayButton.setOnClickListener(mPlayClickListener);
        mVideoView.setPlayPauseListener(mPlayPauseListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);

        if(!(mContent.getContent().contains("http"))){
            mContent.setContent("http:" + mContent.getContent());
        }

        mVideoView.setVideoURI(Uri.parse(mContent.getContent()));
        mVideoPlayButton.setVisibility(View.GONE);
        // A NullPointerException from attaching the controller is only logged, and playback still
        // starts below.
        try{
            mVideoView.setMediaController(mMediaController);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        mVideoView.start();
        mVideoView.requestFocus();
    }

    //********************************************************************************************
    // Private Stuff
    //********************************************************************************************

    private void setToolBar(){

        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");

        // The action bar's own background drawable is removed; the toolbar colour set below from
        // the colour scheme is used instead.
        actionBar.setBackgroundDrawable(null);
        (mToolBar).setNavigationIcon(
                GNTCameraImageOperator.resize(getResources(),
                        getResources().getDrawable(R.drawable.ic_icon_back))
        );
        (mToolBar).setNavigationOnClickListener(
                new View.OnClickListener() {
                    // The back arrow acts like the system back key.
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );

        // BLACK gives a transparent toolbar, DARK and LIGHT both take the style's dark primary
        // colour, and any other scheme gives white.
        GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
        if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)){
            mToolBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        else if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)){
            mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
        }
        else if(style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
            mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
        }
        else{
            mToolBar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    //********************************************************************************************
    // Properties
    //********************************************************************************************

    public void setContent(Content content){
        this.mContent = content;
    }

    public void setContentID(String id){
        this.mContentID = id;
    }

    /**
     * The video starts only when it is not already playing; the transparent background is set on
     * every tap either way.
     */
    private View.OnClickListener mPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            if (!(mVideoView.isPlaying())) {
                mVideoPlayButton.setVisibility(View.GONE);
                mVideoView.start();
            }
        }
    };

    /**
     * Tapping the video while it plays pauses it and brings back the play button.
     */
    private View.OnClickListener mStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            if(mVideoView.isPlaying()){
                mVideoView.pause();
                mVideoPlayButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * When the clip ends, the whole video layout is hidden until setVideo or a new content answer
     * shows it again.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoLayout.setVisibility(View.GONE);
                }
            };

    /**
     * Keeps the play button in step with the play state the video view reports.
     */
    private GNTVideoView.PlayPauseListener mPlayPauseListener =
            new GNTVideoView.PlayPauseListener() {
                @Override
                public void onPlay() {
                    mVideoPlayButton.setVisibility(View.GONE);
                }

                @Override
                public void onPause() {
                    mVideoPlayButton.setVisibility(View.VISIBLE);
                }

            };

}
