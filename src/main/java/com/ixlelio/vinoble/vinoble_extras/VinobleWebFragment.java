/*
 * Shows one web page inside a WebView, taken from one of three sources: remote content fetched by
 * id, a direct URL, or a Content object passed as JSON. newInstance sets the fields and arguments,
 * onCreate starts an UpdateTask whose callback closes the screen, and onCreateView wires the
 * views, lets resolveIntent override the fields from mIntent, then picks the source. The id comes
 * first, then the URL, then the Content object. The WebViewClient hands some link schemes to other
 * apps and, for id-based pages, injects CSS built from the style's colours once each page
 * finishes.
 */
package com.ixlelio.vinoble.vinoble_extras;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VinobleWebFragment extends WSFragment {

    private WorldShakingSDK mSDK;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mBottomBar,
            mWebViewBack,
            mWebViewForward,
            mWebViewReload;
    private GNTDefaultSettings.GNTAppStyle mStyle;
    /**
     * mContentID also gates the CSS injection in onPageFinished, and it stays set after
     * navigation, so later pages are restyled too.
     */
    private String mContentID = null, mUrl, mOrigin;
    private Content mContent;
    private Post mPost;
    /**
     * When set, resolveIntent copies all three sources from it, replacing what newInstance or the
     * setters stored, even with null.
     */
    private Intent mIntent;
    private MenuItem mOpenInBrowser;
    private LinearLayout mButtonBack;
    private TextView mButtonBackText; // "Zurück" or "Back"
    private VinobleWebFragment mFragment;
    /**
     * Created in onCreate, replaced on each touch move over external URL pages, and stopped in
     * onDestroy or when it fires.
     */
    private UpdateTask mUpdateTask;
    /**
     * Only read in onRequestPermissionsResult, together with mOrigin, to answer a geolocation
     * request.
     */
    private GeolocationPermissions.Callback mCallback;
    private int mType;

    public VinobleWebFragment() {
        this.setHasOptionsMenu(true);
    }

    /**
     * The content id and URL are also kept in the arguments, under the intent's keys, so that a
     * fragment the system recreates loads the same page.
     */
    public static VinobleWebFragment newInstance(WorldShakingSDK baseSDK, String contentID, String url, GNTDefaultSettings.GNTAppStyle style) {
        VinobleWebFragment webFragment = new VinobleWebFragment();
        webFragment.setSDK(baseSDK);
        webFragment.setUrl(url);
        webFragment.setContentID(contentID);
        webFragment.setStyle(style);
        Bundle args = new Bundle();
        // The keys match those resolveIntent reads, so the arguments can be wrapped in an Intent
        // and parsed the same way.
        args.putString("content_id", contentID);
        args.putString("url", url);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView and initWebView read mStyle. A fragment the system recreates has lost
        // newInstance's values: it takes the app's style and SDK, and its sources from the arguments.
        if (mStyle == null) {
            mStyle = GNTDefaultSettings.getInstance().getStyle();
            mSDK = sharedSDK();
            mIntent = new Intent().putExtras(getArguments());
        }
        View rootView = inflater.inflate(R.layout.vinoble_fragment_web_view, null);
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mWebViewForward = rootView.findViewById(R.id.webview_forward);
        mWebView.setBackgroundColor(GNTUIUtils.getBackgroundColor());
        mWebViewBack = rootView.findViewById(R.id.webview_back);
        mWebViewReload = rootView.findViewById(R.id.webview_refresh);
        mBottomBar = rootView.findViewById(R.id.bottom_bar);
        mButtonBack = (LinearLayout) rootView.findViewById(R.id.button_back);
        mButtonBackText = (TextView) rootView.findViewById(R.id.button_back_text);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });

        // The in-page back button stays visible only when the style hides the navigation bar, so
        // there is still a way back.
        if (!GNTDefaultSettings.getInstance().getStyle().getAppearance().isNavigation_bar_hidden()) {
            mButtonBack.setVisibility(View.GONE);
        }

        int darkPrimaryColor = mStyle.getColors().getDark_primary_color();

        // Black for the BLACK colour scheme, otherwise the style's dark primary colour; drawn at
        // 90% opacity.
        mBottomBar.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme()
                .equals(GNTDefaultSettings.GNTAppColorScheme.BLACK) ? Color.BLACK : darkPrimaryColor);
        mBottomBar.setAlpha(0.9f);

        mFragment = this;
        // Runs before any getString call, such as the no_content text in getRemoteContent, so
        // those strings come in the app language.
        setLanguage(BaseActivity.LANGUAGE);
        // Localization
        if ("en".equals(BaseActivity.LANGUAGE))
            mButtonBackText.setText("Back");
        else
            mButtonBackText.setText("Zurück");
        // initWebView must run before any load so the clients and settings apply to the first
        // page, and resolveIntent before the branch below so the intent's values decide the
        // source.
        initWebView();
        resolveIntent();
        if (mContentID != null && !mContentID.isEmpty()) {
            getRemoteContent();
        } else if (mUrl != null && !mUrl.isEmpty()) {
            // Pages whose URL lacks this host get the touch listener, so scrolling them postpones
            // the automatic close; pages on that host do not.
            if (!mUrl.contains("www.vinoble-cosmetics.at")) {
                mWebView.setOnTouchListener(mOnTouchListener);
            }
            mButtonBack.setBackgroundColor(mActivity.getResources().getColor(R.color.BlackTransparent33));
            adaptUrlContent(mUrl);
        } else if (mContent != null) {
            // A "wshtmlpage" Content holds HTML markup to render; any other type holds a URL to
            // load.
            if (mContent.getType().equals("wshtmlpage"))
                loadContent(mContent);
            else
                loadURL(mContent.getContent());
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts before the view exists; when the task calls onUpdate the fragment stops it and
        // presses back.
        mUpdateTask = new UpdateTask(mUpdateCallback);
        mUpdateTask.startAsyncUpdateTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps a late onUpdate from calling back on the activity of a destroyed
        // fragment.
        if (mUpdateTask != null)
            mUpdateTask.stopUpdateTask();
    }

    private void resolveIntent() {
        if (mIntent != null) {
            Gson gson = new Gson();
            // The "content" extra is JSON; arguments built by newInstance have no such key, so
            // Gson gets null and mContent becomes null.
            Content content = gson.fromJson(mIntent.getStringExtra("content"), Content.class);
            mContent = content;
            mUrl = mIntent.getStringExtra("url");
            mContentID = mIntent.getStringExtra("content_id");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.webfragment_menu, menu);

        mOpenInBrowser = menu.findItem(R.id.action_open_in_browser);
        // Hidden by default and shown only for a non-HTML Content; loadContent, loadURL and
        // adaptUrlContent change this again once the menu exists.
        mOpenInBrowser.setVisible(false);

        if (mContent != null)
            if (!mContent.getType().equals("wshtmlpage"))
                mOpenInBrowser.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_open_in_browser:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the Content's string as a URI in another app; the item is only made
                // visible on paths where mContent is set first.
                i.setData(Uri.parse(mContent.getContent()));
                startActivity(i);
                result = false;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    protected UpdateTask.UpdateTaskCallBack mUpdateCallback = new UpdateTask.UpdateTaskCallBack() {
        @Override
        public void onUpdate() {
            // Stops the task before leaving so it cannot fire again while the back navigation
            // runs.
            mUpdateTask.stopUpdateTask();
            mActivity.onBackPressed();
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            // Only move events restart the timer, so taps alone never postpone the close. All
            // events still reach the WebView.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    try {
                        // Restart the update timer on user interaction
                        mUpdateTask.stopUpdateTask();
                        // A fresh task restarts the countdown; if mUpdateTask is already null the
                        // stop call throws, which is caught, and no new task is made.
                        mUpdateTask = null;
                        mUpdateTask = new UpdateTask(mUpdateCallback);
                        mUpdateTask.startAsyncUpdateTask();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                    result = false;
                    break;
            }
            return result;
        }
    };

    private WebViewClient mClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These schemes go to whatever app handles ACTION_VIEW, for example a tel: link opens
            // the dialer, and the hosting activity is finished.
            if (url.startsWith("market://") || url.startsWith("vnd:youtube") || url.startsWith("tel:")
                    || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                mActivity.finish();
            } else {
                // Other links load in this WebView; returning true below stops the WebView from
                // loading them a second time. These loads carry no Referer header.
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only pages reached through a content id are restyled; pages from a URL or a passed
            // Content are left as served.
            if (mContentID != null) {

                // Body strings
                String header_color,
                        text_color,
                        background_color;

                // Each scheme picks a header, text and background colour; the four checks test the
                // same value, so at most one injects CSS, and a scheme outside these four gets
                // none.
                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                    int int_header_color = mStyle.getColors().getText_icons_color(); // Global text color
                    int int_text_color = mStyle.getColors().getPrimary_text_color(); // Primary text color
                    int int_background_color = 0x00000000;

                    // Make hex strings without alpha value
                    header_color = String.format("#%06X", (0xFFFFFF & int_header_color));
                    text_color = String.format("#%06X", (0xFFFFFF & int_text_color));
                    background_color = String.format("#%06X", (0xFFFFFF & int_background_color));

                    injectCSS(header_color, text_color, background_color);
                }

                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                    int int_header_color = mStyle.getColors().getText_icons_color(); // Global text color
                    int int_text_color = mStyle.getColors().getPrimary_text_color(); // Primary text color
                    int int_background_color = mStyle.getColors().getLight_primary_color(); // Primary background color

                    // Make hex strings without alpha value
                    header_color = String.format("#%06X", (0xFFFFFF & int_header_color));
                    text_color = String.format("#%06X", (0xFFFFFF & int_text_color));
                    background_color = String.format("#%06X", (0xFFFFFF & int_background_color));

                    injectCSS(header_color, text_color, background_color);
                }

                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                    int int_header_color = mStyle.getColors().getText_icons_color(); // Global text color
                    int int_text_color = mStyle.getColors().getPrimary_text_color(); // Primary text color
                    int int_background_color = mStyle.getColors().getDark_primary_color(); // Primary background color

                    // Make hex strings without alpha value
                    header_color = String.format("#%06X", (0xFFFFFF & int_header_color));
                    text_color = String.format("#%06X", (0xFFFFFF & int_text_color));
                    background_color = String.format("#%06X", (0xFFFFFF & int_background_color));

                    injectCSS(header_color, text_color, background_color);
                }

                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                    // Unlike the other schemes, LIGHT uses the primary text colour for headings
                    // and the text_icons colour as the background.
                    int int_header_color = mStyle.getColors().getPrimary_text_color(); // Global text color
                    int int_text_color = mStyle.getColors().getPrimary_text_color(); // Primary text color
                    int int_background_color = mStyle.getColors().getText_icons_color(); // Primary background color

                    // Make hex strings without alpha value
                    header_color = String.format("#%06X", (0xFFFFFF & int_header_color));
                    text_color = String.format("#%06X", (0xFFFFFF & int_text_color));
                    background_color = String.format("#%06X", (0xFFFFFF & int_background_color));

                    injectCSS(header_color, text_color, background_color);
                }

            }
            super.onPageFinished(view, url);
        }
    };


    private void loadContent(Content content) {
        try {
            // When instance has already attached to an activity
            if (isAdded()) {
                // A null base URL loads the HTML string directly as UTF-8 text.
                mWebView.loadDataWithBaseURL(null, content.getContent(), "text/html", "utf-8", null);
                mBottomBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                // With the bottom bar gone, the bottom margin is set to zero so the page fills the
                // space the bar used; any exception here, such as a failed cast of the layout
                // params, is caught and logged.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                mWebView.setLayoutParams(params);
                if (mOpenInBrowser != null)
                    mOpenInBrowser.setVisible(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void adaptUrlContent(String url) {
        // Direct URLs get neither the back/forward/reload bar nor the open-in-browser item.
        mBottomBar.setVisibility(View.GONE);
        Map<String, String>
                extraHeaders = new HashMap<>();
        try {
            // If the settings have not loaded yet, as for a page the system restores, or the
            // referer setting is null, this throws; the exception is caught and the page loads
            // without a Referer header.
            String referer = WSSettings.defaultSettings.getSettings().getReferer();
            extraHeaders.put("Referer", toHTTP(referer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When instance has already attached to an activity
        if (isAdded()) {
            mWebView.loadUrl(url, extraHeaders);
        }
        if (mOpenInBrowser != null)
            mOpenInBrowser.setVisible(false);
    }

    private String toHTTP(String HTTPS) {
        // Replaces every occurrence of "https" anywhere in the string, not only at the scheme; a
        // null argument throws, which each caller catches.
        return HTTPS.replace("https", "http");
    }

    private void loadURL(String url) {
        // Any URL containing "map" anywhere gets the geolocation-aware chrome client instead of
        // the default one set in initWebView.
        if (url.contains("map"))
            mWebView.setWebChromeClient(mWebChromeClientGPS);
        Map<String, String>
                extraHeaders = new HashMap<>();
        try {
            // Same Referer handling as adaptUrlContent: a failure only drops the header.
            String referer = WSSettings.defaultSettings.getSettings().getReferer();
            extraHeaders.put("Referer", toHTTP(referer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When instance has already attached to an activity
        if (isAdded()) {
            mWebView.loadUrl(url, extraHeaders);
        }
        // Unlike adaptUrlContent, this keeps the bottom bar and shows the open-in-browser item.
        if (mOpenInBrowser != null)
            mOpenInBrowser.setVisible(true);
    }

    private void getRemoteContent() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mContentID);
        // Asks the SDK for the content with this id; the callback picks how to render it by its
        // type string.
        mSDK.getContent(params, new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                switch (content.getType()) {
                    case "url":
                    case "links":
                        // Only URL-type results are stored in mContent, which is what the
                        // open-in-browser item later opens.
                        mContent = content;
                        loadURL(content.getContent());
                        break;
                    case "htmlpages":
                    case "content":
                        loadContent(content);
                        break;
                    default:
                        // getString needs an attached fragment, so a detached fragment skips the
                        // fallback text.
                        if (!isAdded()) {
                            break;
                        }
                        Content no_content = new Content();
                        no_content.setContent(getString(R.string.no_content));
                        loadContent(no_content);
                        break;
                }
            }

            @Override
            public void onError(Throwable error) {
                // Errors are logged and the no_content string is rendered instead of a blank view.
                error.printStackTrace();
                if (isAdded()) {
                    Content no_content = new Content();
                    no_content.setContent(getString(R.string.no_content));
                    loadContent(no_content);
                }
            }
        }, "web");
    }

    private void initWebView() {
        // The default chrome client only drives the progress bar; loadURL may swap in the GPS
        // variant later.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // MULTIPLY tints the progress drawable with the accent colour.
        mProgressBar.getProgressDrawable().setColorFilter(mStyle.getColors().getAccent_color(), PorterDuff.Mode.MULTIPLY);
        mWebViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back and forward do nothing when the WebView's history has no entry in that
                // direction.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mWebViewForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        mWebViewReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }

    private void injectCSS(String header_color, String text_color, String background_color) {
        try {
            // Body margin in the injected CSS.
            String margin = "20px";
            Map<String, String>
                    extraHeaders = new HashMap<>();
            try {
                String referer = WSSettings.defaultSettings.getSettings().getReferer();
                extraHeaders.put("Referer", toHTTP(referer));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Style sheet for body and headings, added to the page head as base64
            String myCss = "body {\n" +
                    "    background-color: " + background_color + ";\n" +
                    "    color: " + text_color + ";\n" +
                    "    margin: " + margin + ";\n}" +
                    "h1 {       color: " + header_color + ";" +
                    "}" +
                    "h2 {       color: " + header_color + ";" +
                    "}" +
                    "h3 {       color: " + header_color + ";" +
                    "}" +
                    "h4 {       color: " + header_color + ";" +
                    "}" +
                    "h5 {       color: " + header_color + ";" +
                    "}";
            // NO_WRAP keeps the base64 text on one line with only characters that are safe in a
            // single-quoted JavaScript string; the page decodes it again with atob.
            String myBase64 = Base64.encodeToString(myCss.getBytes(), Base64.NO_WRAP);
            // Runs a script in the loaded page that adds the style element to the head, so these
            // rules join those already in the page.
            mWebView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + myBase64 + "');" +
                    "parent.appendChild(style)" +
                    "})()", extraHeaders);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown on every progress update and hidden again at 100, so each new navigation
            // brings the bar back.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);

            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4 is handled; the result grants or denies geolocation to mOrigin
        // without remembering the choice.
        if (requestCode == 4) {
            if (WSUtils.checkPermission(mActivity)) {
                mCallback.invoke(mOrigin, true, false);
            } else {
                mCallback.invoke(mOrigin, false, false);
            }


        }
    }

    /**
     * Same progress handling as mWebChromeClient; the geolocation prompt uses the default
     * WebChromeClient behaviour.
     */
    private WebChromeClient mWebChromeClientGPS = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);

            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    public GNTDefaultSettings.GNTAppStyle getStyle() {
        // Null until newInstance or onCreateView sets it.
        return mStyle;
    }

    public void setStyle(GNTDefaultSettings.GNTAppStyle mStyle) {
        this.mStyle = mStyle;
    }

    @Override
    public WorldShakingSDK getSDK() {
        return mSDK;
    }

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public String getContentID() {
        mType = 2;
        return mContentID;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public Content getContent() {
        return mContent;
    }

    public void setContent(Content content) {
        mContent = content;
    }

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post post) {
        this.mPost = post;
    }


    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    // Localization -> Different strings according to language
    private void setLanguage(String language) {
        // Changes the locale in the activity's shared Configuration, so the activity's own later
        // resource lookups also use this language.
        Configuration conf = mActivity.getResources().getConfiguration();
        conf.locale = new Locale(language);
        mActivity.getResources().updateConfiguration(conf, mActivity.getResources().getDisplayMetrics());
    }
}
