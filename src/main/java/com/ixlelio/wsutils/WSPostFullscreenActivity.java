/*
 * Shows a single post full screen. It takes the post as JSON in the intent's "post" extra, written
 * by the static launch methods, which start this screen for result with request code 101 and,
 * where possible, a shared-element transition. onCreate parses the post, finds the views, colors
 * them by the app color scheme and loads images with Picasso. onResume then picks a layout by post
 * type: zoomable pictures, text, or video, with YouTube videos handed to another activity. mPost
 * is the shared state: like callbacks and setVideo change its fields, and updateUI redraws the
 * labels from it.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.regex.GNTRegex;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.gntutils.widgets.GNTShapeDrawable;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.helper.WSSocialMediaResolver;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity which shows a post in full screen
 */
public class WSPostFullscreenActivity extends WSCentralControlActivity {


    /**
     * Launches the post in fullscreen view
     *
     * @param activity the activity to launch the post
     * @param post     the post object to display
     */
    public static void launch(AppCompatActivity activity, Post post) {
        // The post is serialized with Gson because it travels as a string extra, and onCreate
        // reads it back under the same "post" key. No "transition" extra is added, so onCreate
        // takes its branch that loads images without a placeholder or a transition name. Request
        // code 101 matches the one likePost puts into its result data.
        Intent launchIntent = new Intent(activity, WSPostFullscreenActivity.class);
        launchIntent.putExtra("post", new Gson().toJson(post, Post.class));
        activity.startActivityForResult(launchIntent, 101);
    }

    /**
     * Launches the post in fullscreen view
     *
     * @param activity   the activity to launch the post
     * @param sharedView the view used for the shared element transition, may be null
     * @param post       the post object to display
     */
    public static void launch(AppCompatActivity activity, View sharedView, Post post){
        Intent launchIntent = new Intent(activity, WSPostFullscreenActivity.class);
        launchIntent.putExtra("post", new Gson().toJson(post, Post.class));
        // The shared-element animation is used only above API 16 and only with a source view;
        // otherwise a plain start follows. The name comes from the post id, so id 42 gives
        // "transition_42". It is set on the source view and also passed as an extra, so onCreate
        // can give mImage the same name and the two views can be matched.
        if(Build.VERSION.SDK_INT > 16 && sharedView != null) {
            String transitionID= "transition_"+post.getId();
            launchIntent.putExtra("transition", transitionID);
            ViewCompat.setTransitionName(sharedView, transitionID);
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity, sharedView, transitionID );
            activity.startActivityForResult(launchIntent, 101,  options.toBundle());
        }else
            activity.startActivityForResult(launchIntent, 101);
    }

    /**
     * Works like the view-based launch, but starts through the fragment, so the fragment receives
     * the result for request 101. The activity is used only to build the intent and the transition
     * options.
     */
    public static void launch(WSFragment fragment, WSMainActivity activity, View sharedView, Post post){
        Intent launchIntent = new Intent(activity, WSPostFullscreenActivity.class);
        launchIntent.putExtra("post", new Gson().toJson(post, Post.class));
        if(Build.VERSION.SDK_INT > 16 && sharedView != null) {
            String transitionID= "transition_"+post.getId();
            launchIntent.putExtra("transition", transitionID);
            ViewCompat.setTransitionName(sharedView, transitionID);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView,
                            transitionID );
            fragment.startActivityForResult(launchIntent, 101,  options.toBundle());
        }else
            fragment.startActivityForResult(launchIntent, 101);
    }

    /**
     * Public key constant; nothing in this class reads it.
     */
    public static final String POST_FULLSCREEN="postfullscreen";
    private RelativeLayout mBottomMenu;
    private TextView mNumLikes;
    private TextView mNumComments;
    private TextView mLikeText;
    private TextView mShareText;
    private ImageView mLikeIcon;
    private ImageView mShareIcon;
    private LinearLayout mActionLayout;
    private GNTShapeDrawable mGradient;
    /**
     * Reference to this activity, used as the Context inside the anonymous listeners and callbacks
     * below.
     */
    private WSPostFullscreenActivity mActivity;
    /**
     * The post being shown. Like and dislike callbacks change its liked flag and count, setVideo
     * may rewrite its video URL, and updateUI and likePost read it back.
     */
    private Post mPost;
    private TextView mDescription;
    private View mDescriptionLayout;
    private WorldShakingSDK mSDK;
    private GNTVideoView mVideoView;
    private ImageView mImage;
    private TextView mProfileDate;
    private View mVideoPlayButton;
    private ImageView mFullScreenImage;
    private GNTScrollView mScrollView;
    private Animation mFadeIn;
    private Animation mFadeOut;
    private ProgressWheel mLoadingWheel;
    private ImageView mProfileImage;
    private TextView mFullScreenText;
    private RelativeLayout mVideoLayout;
    private TextView mProfileTitle;
    private View mProfileLayout;
    private GNTTextView mPostUrls;
    private GNTToolbar mToolBar;
    private View mView;
    private RelativeLayout mOverlay;
    /**
     * Two zoom attachers, one on the inline image and one on the fullscreen image. They are
     * created together in onResume and released together in onPause and onBackPressed, so the code
     * always tests them as a pair.
     */
    private PhotoViewAttacher mAttacher;
    private PhotoViewAttacher mAttacher2;


    /**
     * Steps run in a fixed order: views must be found before colors and listeners are applied, and
     * mPost must be parsed before anything reads it. Portrait is requested here; onResume relaxes
     * it only for video posts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fullscreen);
        mActivity=this;
        // In kiosk mode the screen stays on and the keyguard is dismissed; onWindowFocusChanged
        // checks the same flag.
        if(WSMainActivity.KIOSK_MODE)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // If getInstance throws, mSDK stays null and the failure is only logged.
        try {
            mSDK = WorldShakingSDK.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGradient = new GNTShapeDrawable(mActivity);
        mView=findViewById(R.id.post_layout);
        mOverlay= (RelativeLayout) findViewById(R.id.post_layout_overlay);
        mScrollView=(GNTScrollView)findViewById(R.id.scroll_view);
        mVideoLayout=(RelativeLayout)findViewById(R.id.video_layout);
        mVideoPlayButton=findViewById(R.id.video_play_button);
        mVideoView=(GNTVideoView)findViewById(R.id.post_video_view);
        mProfileLayout=findViewById(R.id.profile_layout);
        mProfileImage=(ImageView)findViewById(R.id.post_profile_image);
        mProfileDate=(TextView)findViewById(R.id.post_profile_date);
        mProfileTitle=(GNTTextView) findViewById(R.id.post_profile_title);
        mDescriptionLayout=findViewById(R.id.description_content_layout);
        mDescription=(TextView)findViewById(R.id.post_description);
        mPostUrls= (GNTTextView)findViewById(R.id.post_urls);
        mActionLayout=(LinearLayout) findViewById(R.id.action_layout);
        mLoadingWheel=(ProgressWheel)findViewById(R.id.loading_wheel);
        mNumLikes=(TextView)findViewById(R.id.num_likes);
        mNumComments=(TextView) findViewById(R.id.num_comments);
        mLikeIcon=(ImageView) findViewById(R.id.action_like_icon);
        mShareIcon=(ImageView) findViewById(R.id.action_share_icon);
        mLikeText=(TextView) findViewById(R.id.action_like_text);
        mShareText=(TextView) findViewById(R.id.action_share_text);
        mBottomMenu=(RelativeLayout) findViewById(R.id.post_bottom_menu);


        //set colors

        GNTUIUtils.setTitleTextColor(mProfileTitle);
        GNTUIUtils.setSubTitleTextColor(mProfileDate);
        GNTUIUtils.setTitleTextColor(mPostUrls);
        GNTUIUtils.setTitleTextColor(mDescription);



        // Background by scheme: BLACK puts semi-transparent black on the overlay and the gradient
        // drawable behind the post. WHITE paints the post and the action bar white. Any other
        // scheme paints only the action bar, in the dark primary color.
        GNTDefaultSettings.GNTAppColorScheme app_color_scheme=
                GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme();
        int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);

        if(app_color_scheme == GNTDefaultSettings.GNTAppColorScheme.BLACK) {

            mOverlay.setBackgroundColor(background_color);
            if (mGradient != null) {
                // setBackground exists only from API 16 on, so API 16 and below take
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT <= 16) {
                    mView.setBackgroundDrawable(mGradient);
                } else {
                    mView.setBackground(mGradient);
                }
            }
        }else if(app_color_scheme == GNTDefaultSettings.GNTAppColorScheme.WHITE) {
            mView.setBackgroundColor(Color.WHITE);
            mActionLayout.setBackgroundColor(Color.WHITE);
        }else{
            mActionLayout.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().
                    getColors().getDark_primary_color());
        }

        // Color 0 is fully transparent, so the background chosen above shows through the scroll
        // view.
        mScrollView.setBackgroundColor(0);

        // Must run after mView is found, because it sets mView's top margin.
        adaptStatusBarToView();

        mToolBar = (GNTToolbar) findViewById(R.id.toolbar);
        setToolBar(mToolBar);

        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        //process post
        Gson gson = new Gson();
        // Every later step reads mPost, so the "post" extra written by launch must be present.
        mPost = gson.fromJson(getIntent().getStringExtra("post"), Post.class);

        // The profile header becomes clickable only when the origin name is non-empty, because the
        // social profile resolver needs it.
        if(mPost.getOrigin_name()!=null && !mPost.getOrigin_name().isEmpty())
            mProfileLayout.setOnClickListener(mOriginButton);

        // Opaque black status bar
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }

        String transition=getIntent().getStringExtra("transition");

        //Appearance
        mImage = (ImageView) findViewById(R.id.post_content_image);
        mFullScreenImage=(ImageView) findViewById(R.id.post_fullscreen_image);
        try {
            // Text posts have no image. For any other type, the content field is used as the image
            // address and loaded into both the inline view and the fullscreen view.
            if (!mPost.getType().equals("TXT")) {
                // With a transition, the bitmap held in WSGlobals is shown at once so the shared
                // element has content while it animates. It is then cleared and the view gets the
                // same transition name as the source, and Picasso replaces the image when the load
                // finishes.
                if(transition!=null) {
                    mImage.setImageBitmap(WSGlobals.bitmap);
                    WSGlobals.bitmap=null;
                    ViewCompat.setTransitionName(mImage, transition);
                    Picasso.with(this).load(mPost.getContent()).into(mImage);
                    Picasso.with(mActivity.getApplicationContext()).load(mPost.getContent()).into(mFullScreenImage);
                }
                else {
                    Picasso.with(this).load(mPost.getContent()).into(mImage);
                    Picasso.with(mActivity.getApplicationContext()).load(mPost.getContent()).into(mFullScreenImage);
                }
            }

            String profileImage = null;
            // External-origin posts use the origin user's image, other posts the user image.
            if ("EXT".equals(mPost.getOrigin())) {
                profileImage = mPost.getOrigin_user_image();
            }else
                profileImage = mPost.getUser_image();
            // A known network name picks its icon, and any other non-null name gets the generic
            // domain icon. A null origin leaves the layout's default image.
            if (mPost.getOrigin_name() != null) {
                switch (mPost.getOrigin_name()) {
                    case "FACEBOOK":
                        mProfileImage.setImageResource(R.drawable.ic_icon_facebook);
                        break;
                    case "INSTAGRAM":
                        mProfileImage.setImageResource(R.drawable.ic_icon_instagram);
                        break;
                    case "TWITTER":
                        mProfileImage.setImageResource(R.drawable.ic_icon_twitter);
                        break;
                    case "YOUTUBE":
                        mProfileImage.setImageResource(R.drawable.ic_icon_youtube);
                        break;
                    case "FLICKR":
                        mProfileImage.setImageResource(R.drawable.ic_icon_flickr);
                        break;
                    case "TUMBLR":
                        mProfileImage.setImageResource(R.drawable.ic_icon_tumblr);
                        break;
                    default:
                        mProfileImage.setImageResource(R.drawable.ic_icon_domain);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //clear bitmap for future screens
        WSGlobals.bitmap=null;

        findViewById(R.id.action_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost();
            }
        });

        // Share appears only with a non-empty share URL. It sends the URL as plain text through
        // ACTION_SEND to whichever app handles it; otherwise the share button is hidden.
        if(mPost.getShare_url()!=null && !mPost.getShare_url().equals("")){
            findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, mPost.getShare_url());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });
        }else{
            findViewById(R.id.action_share).setVisibility(View.GONE);
        }
    }

    /**
     * From API 19, mView is pushed below the status bar by its height unless the style hides the
     * bar; a 24 px status bar gives a 24 px top margin. The cast requires mView's layout params to
     * be FrameLayout ones.
     */
    protected void adaptStatusBarToView(){
        if(Build.VERSION.SDK_INT >= 19) {
            int paddingTop=0;
            if(!GNTDefaultSettings.getInstance().getStyle().getAppearance().isStatus_bar_hidden()){
                paddingTop= GNTBaseUtils.getStatusBarHeight(this);
            }
            if(mView !=null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mView.getLayoutParams();
                params.setMargins(0, paddingTop, 0, 0);
                mView.setLayoutParams(params);
            }
        }
    }


    /**
     * Opens the original author's profile on the source network, using the post's origin name,
     * user id and screen name.
     */
    private View.OnClickListener mOriginButton= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WSSocialMediaResolver.resolveSocialMediaUserProfile(mActivity,
                    mPost.getOrigin_name(),mPost.getOrigin_user_id(),mPost.getOrigin_screenname());
        }
    };


    /**
     * Needs an active session. Without one, the post is returned to the caller as result code 1,
     * with request code 101 and origin_data_type "post", and the screen closes through
     * onBackPressed.
     */
    private void likePost(){
        // check if session is already open
        if(Session.getInstance()!=null && Session.getInstance().isSessionActive()) {
            // Toggles on the stored flag: 0 likes, anything else dislikes. On success the server's
            // interaction count replaces the local count, and updateUI redraws the labels. On
            // failure a toast is shown and mPost is left unchanged.
            if (mPost.getLiked() == 0) {
                mPost.like(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        mPost.setLiked(1);
                        mPost.setNum_likes(interaction.getCount());
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.like_failed), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                mPost.dislike(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        mPost.setLiked(0);
                        mPost.setNum_likes(interaction.getCount());
                        updateUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        Toast.makeText(mActivity, mActivity.getString(R.string.dislike_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else{
            Intent data=new Intent();
            data.putExtra("post",new Gson().toJson(mPost));
            data.putExtra("requestCode",101);
            data.putExtra("origin_data_type", "post");
            setResult(1, data);
            onBackPressed();
        }
    }


    /**
     * Chooses the layout by post type on every resume. The types are compared with equals, so the
     * post type must not be null; the Throwable catch only logs such failures.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            float scale = getResources().getDisplayMetrics().density;
            if(GNTDefaultSettings.getInstance().getDisplay_name() != null){
                mToolBar.setTitle(GNTDefaultSettings.getInstance().getDisplay_name());
            }

            // The scroll view sits below the toolbar with a 40 dp bottom margin converted by
            // density; at density 2.0 that is 80 px.
            if(mPost.getType().equals("PIC")){
                //adjust scroll view below the toolbar
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mScrollView.getLayoutParams();
                params.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * scale));
                mScrollView.setLayoutParams(params);

                // make sure the orientation is on portrait
                lockOrientationPortrait(this);
                mVideoLayout.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                // Attachers are built only when both are null. onPause nulls them, so each resume
                // after a pause gets fresh ones; otherwise update refreshes the existing pair.
                if(mAttacher==null&&mAttacher2==null) {
                    mAttacher = new PhotoViewAttacher(mImage);
                    mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mAttacher.setMinimumScale(1f);
                    mAttacher.setMediumScale(2f);
                    mAttacher.setMaximumScale(3f);
                    mAttacher.setOnViewTapListener(mTapListener);

                    mAttacher2 = new PhotoViewAttacher(mFullScreenImage);
                    mAttacher2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mAttacher2.setMinimumScale(1f);
                    mAttacher2.setMediumScale(2f);
                    mAttacher2.setMaximumScale(3f);
                    mAttacher2.setOnViewTapListener(mTabListenerFullScreen);


                }else {
                    mAttacher.update();
                    mAttacher2.update();
                }
            }else if(mPost.getType().equals("VID")){
                // Video posts are allowed to rotate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                //handle youtube here
                if("YOUTUBE".equals(mPost.getOrigin_name())){
                    WSYoutubeFullscreenActivity.launch(mActivity,mView,mPost);
                    finish();
                }else {
                    setVideo();
                    mVideoLayout.setVisibility(View.VISIBLE);
                }
            } else if(mPost.getType().equals("TXT")){
                //adjust scroll view below the toolbar
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mScrollView.getLayoutParams();
                params.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * scale));
                mScrollView.setLayoutParams(params);

                // make sure the orientation is on portrait
                lockOrientationPortrait(this);
                mVideoLayout.setVisibility(View.GONE);
                findViewById(R.id.description_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_layout).setVisibility(View.GONE);
                mDescription.setVisibility(View.VISIBLE);
                mPostUrls.setVisibility(View.VISIBLE);
            }else{
                Toast.makeText(this, getString(R.string.unsupported_post_type), Toast.LENGTH_LONG).show();
            }

            // Runs for every type, so counts and the description are refreshed on each resume.
            updateUI();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores what landscape mode hides. The video area is set to 250 dp, about 500 px at density
     * 2. The toolbar is transparent for BLACK, the dark primary color for DARK and LIGHT, and
     * white otherwise.
     */
    private void setPortraitMode(){
        try {
            float scale = getResources().getDisplayMetrics().density;
            mProfileLayout.setVisibility(View.VISIBLE);
            mDescriptionLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (250 * scale));
            mVideoLayout.setLayoutParams(params2);

            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)mScrollView.getLayoutParams();
            params3.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * scale));
            mScrollView.setLayoutParams(params3);
            mBottomMenu.setVisibility(View.VISIBLE);

            //toolbar
            GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
            mProfileLayout.setVisibility(View.VISIBLE);
            if(style.getAppearance().getColor_scheme()
                    .equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                mToolBar.setBackgroundColor(0);
            }else if(style.getAppearance().getColor_scheme()
                    .equals(GNTDefaultSettings.GNTAppColorScheme.DARK)){
                mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
            }
            else if(style.getAppearance().getColor_scheme()
                    .equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
                mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
            }
            else {
                mToolBar.setBackgroundColor(Color.WHITE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Zeroes the scroll view margins and makes the video area as tall as the display, minus the
     * status bar when it is shown. A 1080 px display with a 63 px bar gives 1017 px. Profile,
     * description and bottom menu are hidden, and the toolbar turns transparent.
     */
    private void setLandscapeMode(){
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mScrollView.setLayoutParams(params);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            if(!GNTDefaultSettings.getInstance().getStyle().getAppearance().isStatus_bar_hidden()) {
                int statusBarHeight = GNTBaseUtils.getStatusBarHeight(mActivity);
                height = size.y - statusBarHeight;
            }
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mVideoLayout.setLayoutParams(params2);
            mToolBar.setBackgroundColor(0);
            mProfileLayout.setVisibility(View.GONE);
            mDescriptionLayout.setVisibility(View.GONE);
            mBottomMenu.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Home goes through onBackPressed, so the attachers are released and the exit transition runs;
     * super is still called afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header, date, description and counts from mPost. An empty or null creation date
     * hides the date view.
     */
    private void updateUI(){
        mProfileTitle.setText(Html.fromHtml(mPost.getOrigin_user_full_name()));
        if(mPost.getCreated()!=null && !mPost.getCreated().isEmpty()) {

            mProfileDate.setText(GNTTimeUtils.getTimeResolvedString(mActivity, mPost.getCreated()));
        }else{
            mProfileDate.setVisibility(View.GONE);
        }
        try {
            //add clickable link to text views if text has any url
            List<String> urls = GNTRegex.extractUrls(mPost.getDescription());
            if(urls.size()>0){
                setTextViewHTML(mDescription,mPost.getDescription());
            }
            else {
                mDescription.setText(Html.fromHtml(mPost.getDescription()));
            }
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        try {
            mNumComments.setText(String.format(getString(R.string.num_comments),mPost.getNum_comments()));
            // The singular string is used only when the count is exactly 1; 0 and larger counts
            // use the plural format.
            if(mPost.getNum_likes()==1L)
                mNumLikes.setText(String.format(getString(R.string.one_like), mPost.getNum_likes()));
            else
                mNumLikes.setText(String.format(getString(R.string.num_likes), mPost.getNum_likes()));
        }catch(Exception e){
            e.printStackTrace();
        }
        // Like text, count and icon are reset to the same look on each call, whatever the liked
        // flag is.
        mLikeText.setTextColor(Color.WHITE);
        mNumLikes.setTextColor(Color.WHITE);
        mLikeIcon.clearColorFilter();
    }

    /**
     * Locks the screen orientation to portrait
     */
    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the activity's resources after super has applied the new
        // configuration.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeMode();
        } else {
            setPortraitMode();
        }
    }

    /**
     * The loading wheel stays up until the first video frame renders. The info listener that hides
     * it is set only from API 17, where that info code exists. Taps on the video layout toggle
     * pause and play, while taps on the video view itself stop and reload the video.
     */
    private void setVideo(){
        mLoadingWheel.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.VISIBLE);
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseVideo();
            }
        });
        mVideoView.setOnClickListener(mStopClickListener);
        mVideoPlayButton.setOnClickListener(mPlayClickListener);
        mVideoView.setPlayPauseListener(mPlayPauseListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        if(Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mOnInfoListener);
        }
         if(!mPost.getVideo().contains("http")){
             mPost.setVideo("http:"+mPost.getVideo());
         }
        // Playback starts at once, so the play button is hidden straight after the URI is set.
        mVideoView.setVideoURI(Uri.parse(mPost.getVideo()));
        mVideoPlayButton.setVisibility(View.GONE);
        mVideoView.start();
    }

    /**
     * Shows the play button while paused and hides it while playing.
     */
    private void playPauseVideo(){
        if(mVideoView.isPlaying()){
            mVideoPlayButton.setVisibility(View.VISIBLE);
            mVideoView.pause();
        }
        else{
            mVideoPlayButton.setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    /**
     * Clears the view's background before starting, and does nothing if the video is already
     * playing.
     */
    private View.OnClickListener mPlayClickListener =
            new View.OnClickListener(){
                public void onClick(View view){
                    mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    if(!mVideoView.isPlaying()){
                        mVideoPlayButton.setVisibility(View.GONE);
                        mVideoView.start();
                    }
                }
            };

    /**
     * Acts only while playing. Setting the URI again after stopPlayback prepares the video, so a
     * later start plays it from the beginning; the play button is shown for that.
     */
    private View.OnClickListener mStopClickListener =
            new View.OnClickListener(){
                public void onClick(View view){
                    mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    if(mVideoView.isPlaying()){
                        mVideoView.stopPlayback();
                        mVideoView.setVideoURI(Uri.parse(mPost.getVideo()));
                        mVideoPlayButton.setVisibility(View.VISIBLE);
                    }
                }
            };


    private MediaPlayer.OnCompletionListener mOnCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mVideoPlayButton.setVisibility(View.VISIBLE);
                }
            };


    /**
     * Returns true only for the rendering-start event, which hides the loading wheel; other info
     * codes are left unhandled.
     */
    MediaPlayer.OnInfoListener mOnInfoListener= new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            boolean handled = false;

            if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                mLoadingWheel.setVisibility(View.GONE);
                handled=true;
            }
            return handled;
        }
    };


    /**
     * Keeps the play button in step with play and pause events reported by the video view itself.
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



    /**
     * A tap on the inline image fades out the scroll view, hides the action bar and shows the
     * fullscreen image. The tap listener on the fullscreen image undoes this, so the two form a
     * toggle.
     */
    private PhotoViewAttacher.OnViewTapListener mTapListener=new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            if(mScrollView.getVisibility()==View.VISIBLE){
                mScrollView.setAnimation(mFadeOut);
                mScrollView.setVisibility(View.GONE);
                mFullScreenImage.setVisibility(View.VISIBLE);
                mActionLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Acts only while the scroll view is hidden, so repeated taps don't restart the fade-in.
     */
    private PhotoViewAttacher.OnViewTapListener mTabListenerFullScreen =
            new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {

            if(mScrollView.getVisibility()==View.GONE){
                mScrollView.setAnimation(mFadeIn);
                mScrollView.setVisibility(View.VISIBLE);
                mFullScreenImage.setVisibility(View.GONE);
                mActionLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Releases both attachers so onResume builds a new pair.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mAttacher!=null && mAttacher2!=null) {
            mAttacher.cleanup();
            mAttacher=null;
            mAttacher2.cleanup();
            mAttacher2=null;
        }
    }


    /**
     * Releases the attachers the same way, then from API 21 uses finishAfterTransition so the
     * shared element animates back to the caller.
     */
    @Override
    public void onBackPressed() {
        if(mAttacher!=null && mAttacher2!=null) {
            mAttacher.cleanup();
            mAttacher=null;
            mAttacher2.cleanup();
            mAttacher2=null;
        }
        if(Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        }else finish();
    }


    /**
     * Puts a ClickableSpan over the same range and flags as the URLSpan, then removes the URLSpan.
     * Taps then open the URL inside the app through WSFragmentActivity instead of through the
     * URLSpan's own handling.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                WSFragmentActivity.launchHTMLFromUrl(mActivity, span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Wraps the URLs in anchors, parses the HTML, and swaps every resulting URLSpan.
     * LinkMovementMethod is needed so taps reach the spans. Nothing is set if setLinkIdentifier
     * returns null.
     */
    private void setTextViewHTML(TextView text, String html){
        String modHtml= setLinkIdentifier(html);
        if(modHtml!=null) {
            CharSequence sequence = Html.fromHtml(modHtml);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span);
            }
            text.setText(strBuilder);
            text.setLinksClickable(true);
            GNTUIUtils.setLinkTextColor(text);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Replaces all the found URL's in a String with a HTML compatible linkable String
     *
     * @param description Description that contains any URL's
     * @return Description with URL's instead in a HTML compatible linkable String
     */
    private String setLinkIdentifier(String description){

        List<String> urls = GNTRegex.extractUrls(description);
        for(int i = 0; i<urls.size(); i++){
            String url = "<a href='"+urls.get(i)+"'>"+urls.get(i)+"</a>";
            description = description.replace(urls.get(i), url);
            description = description.replace("\n", "<br />");
        }
        return description;
    }


    /**
     * In kiosk mode, losing window focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS so system dialogs
     * and panels are dismissed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && WSMainActivity.KIOSK_MODE) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
}
