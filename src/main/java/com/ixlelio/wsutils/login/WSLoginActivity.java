/*
 * Presents a login and registration form, and sends the user back to the screen that asked for
 * login once the shared Session becomes active. A caller uses the static launch method, which
 * stores one origin object as JSON in the intent, along with an origin name and a position. After
 * login, getBackToOrigin rebuilds that object and reopens the matching screen. The email,
 * registration, Facebook and Google paths all end in a Session call that receives a progress
 * dialog. The outcome comes back through mSessionCallback, which onCreate adds and onDestroy
 * removes. The preferences, the session and the progress dialog are fields shared by all these
 * paths.
 */
package com.ixlelio.wsutils.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.GNTRotateAnimation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSPersonBioFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.session.Session;

import java.util.ArrayList;
import java.util.List;

public class WSLoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Scope string passed to GoogleAuthUtil.getToken to fetch an OAuth access token for the
     * signed-in account. GP_CLIENT_ID is static, but each onCreate fills it again from
     * WSWorldShaking.
     */
    private static String GP_OAUTH_SCOPES = "oauth2:profile email",
            GP_CLIENT_ID;
    /**
     * Request code shared by the Google sign-in intent and by connection-failure resolution, so
     * both results arrive in the Google branch of onActivityResult. The launch method uses a
     * different code, 2.
     */
    private static int GP_SIGN_IN = 0;

    private TextView mRegisterText, mRegisterLink, mForgotPasswordLink, mLegal;
    private EditText mUserEmailLogin, mPasswordLogin,mScreenNameRegister,mUserEmailRegister,mPasswordRegister;
    private LinearLayout mRegisterLayout, mLoginLayout;
    private ViewGroup mFormLayout;
    private View mLoginView;

    //Google
    private GoogleApiClient mClient;
    /**
     * Set once a connection-failure resolution has started, so onConnectionFailed does not start a
     * second one while the first is still showing.
     */
    private boolean mIntentInProgress;
    /**
     * Read by onConnected and onConnectionFailed; onConnected resets it to false before it opens
     * the sign-in intent.
     */
    private boolean mSignInClicked;

    //Facebook
    private CallbackManager mCallbackManager;

    /**
     * Private preferences file named after the package. It holds the remembered login email under
     * "username" and the key read as "virtual_user_key".
     */
    private SharedPreferences mPrefs;

    private Session mSession;
    private WorldShakingSDK mSDK;

    private ProgressDialog mProgressDialog;


    /**
     * Receives the shared session's status changes while this screen is registered. An active
     * session completes the login flow. An inactive session without a token restarts this screen.
     * An inactive session that still has a token asks for a token refresh.
     */
    private Session.StatusCallback mSessionCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session) {
            if (session != null) {
                mSession = session;
                if (mSession.isSessionActive()) {
                    // Sends the stored key to the SDK's updateVirtualUser with no callback. The
                    // contains check comes first, so the "0" default is only a fallback.
                    if (mPrefs.contains("virtual_user_key")) {
                        String vus = mPrefs.getString("virtual_user_key", "0");
                        mSDK.updateVirtualUser(vus, null);
                    }
                    // The origin screen is opened from this activity's intent extras before
                    // finish() closes the login screen, so the user lands where login was
                    // requested.
                    getBackToOrigin();
                    sendFollowRootContent();
                    mActivity.finish();
                } else {
                    if(mSession.getToken()==null) {
                        // With no token there is nothing to refresh. The screen is relaunched with
                        // the same extras, so origin and data survive, and with the clear-top and
                        // new-task flags; then this instance finishes.
                        Intent intent = new Intent(mActivity, WSLoginActivity.class);
                        intent.putExtras(getIntent());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mActivity.finish();
                    }else {
                        mSession.refreshTokenRequest();
                    }
                }
            }else{
                // When the callback receives a null session, it clears the session already held in
                // the field instead.
                mSession.clearSession();
            }
        }
    };

    private View.OnClickListener mLoginByFacebook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears any current Facebook login first, so each tap runs a new Facebook login
            // rather than reusing the previous account's token.
            LoginManager.getInstance().logOut();
            loginByFacebook();
        }
    };

    private View.OnClickListener mLoginByGoogle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginByGoogle();
        }
    };

    private View.OnClickListener mLoginSwitch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchLayouts();
        }
    };

    private View.OnClickListener mRegisterSwitch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchLayouts();
        }
    };

    private View.OnClickListener mForgotClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Wraps the forgot-password link from the default settings as an htmlpages content
            // item and opens it through WSFragmentActivity.
            Content content = new Content();
            content.setContent(WSSettings.defaultSettings.getForgot_link());
            content.setType("htmlpages");
            WSFragmentActivity.launchHTMLContent(mActivity,content);
        }
    };

    private View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The dialog is shown before the request and handed to the session together with
                // the email and password. The remembered "username" entry is removed first, so the
                // prefill in onCreate finds it only if it is stored again.
                mProgressDialog = ProgressDialog.show(mActivity, null,
                        mActivity.getString(R.string.login_user), true);
                mPrefs.edit().remove("username").apply();
                mSession.loginUser(mProgressDialog,
                        mUserEmailLogin.getText().toString(),
                        mPasswordLogin.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener mRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressDialog = ProgressDialog.show(mActivity, null,
                    mActivity.getString(R.string.register_user), true);
            // The email field is sent under the "username" key. The screenname and password values
            // come from the register form, not the login form.
            ArrayMap<String,String> values = new ArrayMap<>();
            values.put("screenname",mScreenNameRegister.getText().toString());
            values.put("password",mPasswordRegister.getText().toString());
            values.put("username",mUserEmailRegister.getText().toString());
            mSession.registerUser(mProgressDialog, values);
        }
    };

    private AppCompatActivity mActivity;

    /**
     * Starts this screen for result with request code 2 and records where the user came from. The
     * data argument is matched against five types in order, and only the first match is kept. Any
     * other type, including null, adds no data extras, and then getBackToOrigin opens nothing
     * after login. Example: launch(a, false, "wsanongroupchat", channel, 3) stores the channel
     * JSON under "channel", sets origin_data_type to "channel" and position to 3, and after login
     * WSFragmentActivity.launchChannel reopens it.
     */
    public static void launch(Activity activity,
                              boolean clear_stack,
                              String orig,
                              Object data,
                              int pos){

        Channel channel = null;
        Content content = null;
        Post post = null;
        TimelineObject timelineObject = null;
        PostsList postsList = null;

        try {
            if(data instanceof Content){
                content = (Content) data;
            }else if(data instanceof Channel){
                channel = (Channel) data;
            }else if(data instanceof Post){
                post = (Post) data;
            }else if(data instanceof TimelineObject){
                timelineObject = (TimelineObject) data;
            }else if(data instanceof PostsList){
                postsList = (PostsList) data;
            }
        }catch (ClassCastException e){
            e.printStackTrace();
        }

        try {
            Intent intent = new Intent(activity, WSLoginActivity.class);
            intent.putExtra(KEY_ORIGIN, orig);
            intent.putExtra(KEY_POSITION, pos);

            // put the data object
            if(content != null){
                // At most one of the five data fields is non-null, so origin_data_type names
                // exactly the extra that holds the JSON.
                intent.putExtra("content",new Gson().toJson(content));
                intent.putExtra("origin_data_type","content");
            }
            if(channel != null){
                intent.putExtra("channel",new Gson().toJson(channel));
                intent.putExtra("origin_data_type","channel");
            }
            if(post != null){
                intent.putExtra("post",new Gson().toJson(post));
                intent.putExtra("origin_data_type","post");
            }
            if(timelineObject != null){
                intent.putExtra("timeline_object",new Gson().toJson(timelineObject));
                intent.putExtra("origin_data_type","timeline_object");
            }
            if(postsList != null){
                intent.putExtra("posts_list",new Gson().toJson(postsList));
                intent.putExtra("origin_data_type","posts_list");
            }

            // With clear_stack set, the login screen clears the activities above an existing
            // instance of itself, and the new-task flag is added as well.
            if(clear_stack) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            activity.startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so turning the device does not recreate the screen in the middle of
        // a login.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);

        mActivity = this;

        GP_CLIENT_ID = WSWorldShaking.getGPClientId();

        mSDK = WorldShakingSDK.getInstance(this, WSWorldShaking.APP_ID);

        //Get Google Sign-In Client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(GP_CLIENT_ID, false)
                .requestIdToken(GP_CLIENT_ID)
                .build();
        // The options request the email, an ID token and a server auth code for GP_CLIENT_ID.
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes failures to onConnectionFailed.
        mClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // One callback manager serves every Facebook login attempt; onActivityResult forwards
        // every result to it.
        mCallbackManager = CallbackManager.Factory.create();

        // The session is shared between screens. Its callbacks are cleared and this screen's
        // callback is added again, so status changes reach this instance's handler.
        mSession = Session.getInstance(mActivity, mSessionCallback,
                WSWorldShaking.getClientId(),
                WSWorldShaking.getClientSecret());
        mSession.clearCallback();
        mSession.addCallback(mSessionCallback);
        mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        mLoginView = findViewById(R.id.login_view);

        TextView app_title = (TextView) findViewById(R.id.app_title);
        app_title.setText(GNTDefaultSettings.getInstance().getMetainformation().getDisplay_name());
        app_title.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());

        mUserEmailLogin = (EditText) findViewById(R.id.login_email);
        mPasswordLogin = (EditText) findViewById(R.id.login_password);
        mScreenNameRegister = (EditText) findViewById(R.id.register_screenname);
        mUserEmailRegister = (EditText) findViewById(R.id.register_email);
        mPasswordRegister = (EditText) findViewById(R.id.register_password);
        mRegisterText = (TextView) findViewById(R.id.register_text);
        mRegisterLink = (TextView) findViewById(R.id.register_link);
        mForgotPasswordLink = (TextView) findViewById(R.id.forgot_password_link);
        mLegal = (TextView) findViewById(R.id.legal_button);

        mLegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Legal content opens only when both the default settings and their legal entry
                // exist; otherwise the tap does nothing. The register layout's legal button below
                // uses the same check.
                if(WSSettings.defaultSettings!=null){
                    if (WSSettings.defaultSettings.getLegal()!=null){
                        WSFragmentActivity.launchLegal(mActivity,WSSettings.defaultSettings.getLegal());
                    }
                }
            }
        });
        TextView legal_button_register = (TextView)findViewById(R.id.legal_button_register_layout);
        legal_button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WSSettings.defaultSettings!=null){
                    if (WSSettings.defaultSettings.getLegal()!=null){
                        WSFragmentActivity.launchLegal(mActivity,WSSettings.defaultSettings.getLegal());
                    }
                }
            }
        });

        mRegisterLayout = (LinearLayout) findViewById(R.id.register_layout);
        mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
        mFormLayout = (ViewGroup) findViewById(R.id.login_form_layout);



        // Hint and text colors follow the app color scheme. WHITE uses the primary color for the
        // register email and password hints and the hint color for the other fields. BLACK
        // recolors only those two register hints. Any other scheme uses the text and icon color
        // for every field and link.
        if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)){
            mUserEmailRegister.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
            mPasswordRegister.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
            mUserEmailLogin.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mPasswordLogin.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mScreenNameRegister.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mRegisterText.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mRegisterLink.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mForgotPasswordLink.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());

        }

        else if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)){
            mUserEmailRegister.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());
            mPasswordRegister.setHintTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color());

        }else{
            int color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
            mUserEmailRegister.setHintTextColor(color);
            mPasswordRegister.setHintTextColor(color);
            mUserEmailLogin.setHintTextColor(color);
            mPasswordLogin.setHintTextColor(color);
            mScreenNameRegister.setHintTextColor(color);
            mRegisterText.setTextColor(color);
            mRegisterLink.setTextColor(color);
            mForgotPasswordLink.setTextColor(color);
        }

        TextView login_link = (TextView) findViewById(R.id.login_link);
        View login_button = findViewById(R.id.login_button);
        View register_button = findViewById(R.id.register_button);
        View facebook_button = findViewById(R.id.login_by_fb);
        View google_button = findViewById(R.id.login_by_gp);
        // Both switch links call the same switchLayouts, which toggles whichever layout is visible
        // rather than moving to a fixed one.
        login_button.setOnClickListener(mLoginClickListener);
        register_button.setOnClickListener(mRegisterClickListener);
        mRegisterLink.setOnClickListener(mRegisterSwitch);
        login_link.setOnClickListener(mLoginSwitch);
        mForgotPasswordLink.setOnClickListener(mForgotClickListener);
        facebook_button.setOnClickListener(mLoginByFacebook);
        google_button.setOnClickListener(mLoginByGoogle);

        DisplayMetrics mMetric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetric);


        createBackground();

        // A remembered email is prefilled, and focus moves straight to the password field.
        if (mPrefs.contains("username")) {
            mUserEmailLogin.setText(mPrefs.getString("username", ""));
            mPasswordLogin.requestFocus();
        }

        // The content wrapper is sized to the screen height minus the status bar dimension; for
        // example, 1920 px minus 72 px gives 1848 px. The height comes from Resources.getSystem()
        // metrics, not from this activity's resources.
        int statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        View wrapper = findViewById(R.id.login_content);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Resources.getSystem().getDisplayMetrics().heightPixels - statusBarHeight));

        // Status bar coloring needs API 21. The BLACK and WHITE schemes use plain black or white,
        // and other schemes use the dark primary color. Translucent status is cleared so that the
        // chosen color shows.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)){
                window.setStatusBarColor(Color.BLACK);
            }else if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)){
                window.setStatusBarColor(Color.WHITE);
            }else{
                window.setStatusBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
            }
        }

        // Keeps the keyboard closed when the screen opens, even when the prefill above has put
        // focus on the password field.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Paints the root view to match the color scheme: solid black, solid white, or a linear
     * gradient from top-left to bottom-right running from the dark primary color to the primary
     * color. Any exception is printed, and the layout's own background stays.
     */
    private void createBackground() {
        try {
            if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)){
                mLoginView.setBackgroundColor(Color.BLACK);
            }else if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)){
                mLoginView.setBackgroundColor(Color.WHITE);
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR
                        , new int[]{GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color(),
                        GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color()});
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

                mLoginView.setBackground(gradientDrawable);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the Facebook SDK, registers result handlers and starts a read-permission login
     * using the permissions from WSWorldShaking. Each tap registers the handlers again on the same
     * callback manager. Success passes the access token string to onResultOK; cancel and error go
     * to the shared result methods.
     */
    private void loginByFacebook() {
        FacebookSdk.sdkInitialize(this);

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onResultOK("facebook",loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        onResultCancelled("facebook", "Login cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // An authorization error while a current token exists triggers a logout,
                        // so that token is not kept for the next attempt.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }

                        onResultFailed("facebook", exception.toString());
                    }
                }
        );

        // Copies the configured permission array into the list form that logInWithReadPermissions
        // takes; an empty array gives an empty list.
        List<String> permissions = new ArrayList<>();
        String[] permission_array = WSWorldShaking.getFacebookPermissions();
        for(int i=0;i<permission_array.length;i++){
            permissions.add(permission_array[i]);
        }
        LoginManager.getInstance().logInWithReadPermissions(this,permissions);
    }

    /**
     * Entry point for both social logins. The Google token fetch calls it from a worker thread, so
     * the dialog and the session call are run on the UI thread. Any service name other than
     * "facebook" is sent to the session as "google".
     */
    public void onResultOK(final String service, final String token){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(mActivity, null,
                        mActivity.getString(R.string.login_user), true);

                if(service.equals("facebook")){
                    mSession.loginByToken(mProgressDialog,"facebook",token);
                }else{
                    mSession.loginByToken(mProgressDialog,"google",token);
                }
            }
        });
    }

    /**
     * Logs the action text at info level and shows the generic cancelled toast. Exceptions are
     * only printed.
     */
    public void onResultCancelled(String service, String action){
        try {
            GNTLog.i(action);
            Toast.makeText(mActivity, getString(R.string.login_cancelled), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the error text at debug level and shows the generic failure toast. Exceptions are only
     * printed.
     */
    public void onResultFailed(String service, String error){
        try {
            GNTLog.d(error);
            Toast.makeText(mActivity, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The shared session outlives this screen, so its later status changes must not reach it.
        mSession.removeCallback(mSessionCallback);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A successful Google sign-in still needs an OAuth access token.
            // GoogleAuthUtil.getToken fetches it with a blocking call, so it runs on a new thread,
            // and any failure is posted back to the UI thread for the toast.
            if (requestCode == GP_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {

                    final GoogleSignInAccount acct = result.getSignInAccount();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String token = GoogleAuthUtil.getToken(mActivity, acct.getEmail(),
                                        GP_OAUTH_SCOPES);
                                onResultOK("google",token);
                            }catch (final Exception e){
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onResultFailed("google",e.toString());
                                    }
                                });
                            }
                        }
                    }).start();
                }else if(resultCode==RESULT_CANCELED){
                    // The sign-in did not succeed. A user cancel shows only the cancelled toast;
                    // any other status is reported as a failure with its status text.
                    onResultCancelled("google", "Login cancelled");
                }else{
                    onResultFailed("google",result.getStatus().toString());
                }
            }
            // Every result is also passed to the Facebook callback manager, after the Google
            // check, because Facebook's login returns through this method too.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First stage of the form flip. It animates mFormLayout from 0 to 90 around its center over
     * 250 ms with acceleration, and FlipAnimation takes over when it ends. Both stages set
     * fill-after, so the form keeps each stage's end state.
     */
    private void switchLayouts(){
        final float centerX = mFormLayout.getWidth() / 2.0f;
        final float centerY = mFormLayout.getHeight() / 2.0f;
        GNTRotateAnimation rotationA = new GNTRotateAnimation(0, 90, centerX, centerY, 310.0f, true);

        rotationA.setDuration(250);
        rotationA.setFillAfter(true);
        rotationA.setInterpolator(new AccelerateInterpolator());
        rotationA.setAnimationListener(new FlipAnimation());
        mFormLayout.startAnimation(rotationA);
    }

    /**
     * Runs the second stage of the flip. After the first rotation ends, it swaps the login and
     * register layouts, then animates from 270 to 360 over 400 ms with deceleration.
     */
    private final class FlipAnimation implements Animation.AnimationListener {

        public FlipAnimation() {
        }


        @Override
        public void onAnimationStart(Animation animation) {


        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted to the view, so the swap and the new animation run after the end callback
            // returns. The center is measured again after the swap.
            mFormLayout.post(new Runnable() {
                @Override
                public void run() {
                    final float centerX = mFormLayout.getWidth() / 2.0f;
                    final float centerY = mFormLayout.getHeight() / 2.0f;

                    GNTRotateAnimation rotation =  new GNTRotateAnimation(270, 360, centerX, centerY, 310.0f, false);
                    // Toggle: whichever layout is gone becomes visible and the other is hidden, so
                    // two flips return the form to its starting layout.
                    if(mLoginLayout.getVisibility()==View.GONE){
                        mLoginLayout.setVisibility(View.VISIBLE);
                        mRegisterLayout.setVisibility(View.GONE);
                    }else{
                        mLoginLayout.setVisibility(View.GONE);
                        mRegisterLayout.setVisibility(View.VISIBLE);
                    }
                    rotation.setDuration(400);
                    rotation.setFillAfter(true);
                    rotation.setInterpolator(new DecelerateInterpolator());

                    mFormLayout.startAnimation(rotation);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Google Sign In methods
     */

    //Connected
    @Override
    public void onConnected(Bundle connectionHint) {
        // Once connected, the sign-in intent is started only if the user asked for it.
        if (mSignInClicked) {
            mSignInClicked = false;
            loginByGoogle();
        }
    }

    /**
     * Starts the Google sign-in intent under GP_SIGN_IN and copies origin, origin_data_type and
     * position (default 0) from this screen's intent onto it.
     */
    private void loginByGoogle(){
        String origin = getIntent().getStringExtra(KEY_ORIGIN);
        String origin_data_type = getIntent().getStringExtra("origin_data_type");
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        Intent sign_in_intent = Auth.GoogleSignInApi.getSignInIntent(mClient);
        sign_in_intent.putExtra(KEY_ORIGIN, origin);
        sign_in_intent.putExtra("origin_data_type", origin_data_type);
        sign_in_intent.putExtra(KEY_POSITION, position);

        startActivityForResult(sign_in_intent, GP_SIGN_IN);
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // Acts only after a sign-in click and when no resolution is already showing. A failure
        // that has no resolution is left alone.
        if (!mIntentInProgress && mSignInClicked) {
            // The user has already clicked 'sign-in' so we attempt to resolve all
            // errors until the user is signed in, or they cancel.
            //Code to resolve connection failure

            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(this, GP_SIGN_IN);
                    mIntentInProgress = true;
                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent.  Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    mIntentInProgress = false;
                    mClient.connect();
                }
            }
        }

    }

    /**
     * Extra keys shared by launch, loginByGoogle and getBackToOrigin. The origin_data_type key and
     * the data keys are written as literal strings instead.
     */
    private static String KEY_ORIGIN = "origin";
    public static String KEY_POSITION = "position";

    // reopens the screen that asked for the login, with the object passed to launch()
    private void getBackToOrigin(){
        String dataType = getIntent().getStringExtra("origin_data_type");
        String orig = getIntent().getStringExtra(KEY_ORIGIN);
        Object object = null;



        // origin_data_type selects which extra Gson parses back into an object. A missing or
        // unknown type leaves the object null, and nothing is opened.
        if(dataType!=null) {
            switch (dataType) {
                case "content":
                    object = new Gson().fromJson(getIntent().getStringExtra("content"), Content.class);
                    break;
                case "post":
                    object = new Gson().fromJson(getIntent().getStringExtra("post"), Post.class);
                    break;
                case "channel":
                    object = new Gson().fromJson(getIntent().getStringExtra("channel"), Channel.class);
                    break;
                case "timeline_object":
                    object = new Gson().fromJson(getIntent().getStringExtra("timeline_object"), TimelineObject.class);
                    break;
                case "posts_list":
                    object = new Gson().fromJson(getIntent().getStringExtra("posts_list"), PostsList.class);
                    break;
            }

            if (object != null) {
                // The origin name selects the screen, and each case also checks the object's type,
                // so a mismatched pair opens nothing. Names are compared exactly, including case,
                // as in "WSMessageFragment".
                switch (orig) {
                    case "fragment":
                        resolveFragment(object);
                        break;
                    case "wspersonbio":
                        if (object instanceof Content) {
                            // The person bio screen opens only when
                            // WSPersonBioFragment.IS_FRAGMENT_HOST is set.
                            if (WSPersonBioFragment.IS_FRAGMENT_HOST)
                                WSFragmentActivity.launchPersonBio(mActivity, ((Content) object));
                        }
                        break;
                    case "wsposttimeline":
                        if (object instanceof PostsList) {
                            WSFragmentActivity.launchPostTimeline(mActivity, ((PostsList) object));
                        }
                        break;
                    case "wsanongroupchat":
                        if (object instanceof Channel) {
                            WSFragmentActivity.launchChannel(this, (Channel) object);
                        }
                        break;
                    case "wsaudioplayer":
                        if (object instanceof Content) {
                            // The audio player case opens the player list for the content's parent
                            // id, not the content itself.
                            WSFragmentActivity.launchPlayerList(this, ((Content) object).getParent_id());
                        }
                        break;
                    case "wssingleradioplayer":
                        if (object instanceof Content) {
                            WSFragmentActivity.launchPlayer(this, ((Content) object), null, true);
                        }
                        break;
                    case "WSMessageFragment":
                        if (object instanceof Channel) {
                            WSFragmentActivity.launchMessage(mActivity, (Channel) object, ((Channel) object).getCurrentMessageKey());
                        }
                        break;
                    case "wsspeakerfeedback":
                        if (object instanceof Content) {
                            WSFragmentActivity.launchQuestionFragment(this, (Content) object);
                        }
                        break;
                    case "postfullscreen":
                        if (object instanceof Post) {
                            WSPostFullscreenActivity.launch(this, (Post) object);
                        }
                        break;
                }
            }
        }
    }

    /**
     * For the "fragment" origin, only Content of type "persons" is handled, under the same
     * IS_FRAGMENT_HOST condition; other objects and types are ignored.
     */
    private void resolveFragment(Object o){


        if(o instanceof Content){
            if(((Content) o).getType() != null) {
                switch (((Content) o).getType()) {
                    case "persons":
                        if (WSPersonBioFragment.IS_FRAGMENT_HOST)
                            WSFragmentActivity.launchPersonBio(this, (Content) o);
                        break;
                }
            }
        }

    }

    /**
     * Follows the root content from the default settings after login, and skips this when the id
     * is null, empty or "0". Results are only logged, and any exception is printed, so the login
     * flow still finishes.
     */
    private void sendFollowRootContent(){
        try {
            WSSettings settings = WSSettings.defaultSettings;
            if (settings != null && settings.getRootcontent_id() != null &&
                    (!settings.getRootcontent_id().isEmpty() &&
                            !settings.getRootcontent_id().equals("0"))) {
                mSDK.follow(true,
                        WSSettings.defaultSettings.getRootcontent_id(),
                        new GNTRequestUtils.GNTRequestCallback<Interaction>() {
                            @Override
                            public void onSuccess(Interaction response) {
                                GNTLog.i(response.getAction());
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
