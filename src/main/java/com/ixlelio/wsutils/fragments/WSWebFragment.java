/*
 * Shows a web page in a WebView, taken from a content ID fetched through the SDK, a plain URL, or
 * a Content object. The newInstance factories set fields and mirror the sources into the
 * arguments. onCreateView restores style, SDK and intent when they are missing, builds the view,
 * runs initWebView and then resolveIntent, and loads from the first source present. The
 * WebViewClient hands some URL schemes to other apps and, for pages loaded by ID, injects theme
 * CSS after each page finishes. Geolocation prompts for map pages wait in mCallback and mOrgin
 * until onRequestPermissionsResult answers them under request code 4.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import java.util.HashMap;
import java.util.Map;

public class WSWebFragment extends WSFragment {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private GNTDefaultSettings.GNTAppStyle mStyle;
    private WebChromeClient mWebChromeClient;
    private View mWebViewBack, mWebViewForward, mWebViewReload, mBottomBar;
    private WorldShakingSDK mSDK;
    private String mUrl;
    private String mContentID = null;
    private Content mContent;
    private int mType;
    private Post mPost;
    private GeolocationPermissions.Callback mCallback;
    private String mOrgin;
    private Intent mIntent;
    private WSWebFragment mFragment;
    /**
     * Installed by initWebView. It decides which navigations stay inside the WebView and restyles
     * pages once they finish loading.
     */
    private WebViewClient mClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Store, YouTube, phone and mail links go to whichever app handles ACTION_VIEW, and
            // the host activity is finished. Every other URL is loaded again in the same view.
            // Returning true in both cases means the WebView never performs the navigation by
            // itself.
            if (url.startsWith("market://") || url.startsWith("vnd:youtube")|| url.startsWith("tel:") || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                mActivity.finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a bad certificate is never shown.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Theme CSS is applied only when a content ID is set, whether it came from a factory
            // or from resolveIntent. Pages loaded from a URL or a Content object keep their own
            // look.
            if (mContentID != null) {

                // Each scheme chooses header, text and background colours. BLACK uses a pure black
                // background, WHITE uses the light primary colour and DARK the dark primary
                // colour. LIGHT colours headings with the primary text colour and uses the
                // text/icon colour as the background.
                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                    final int intHeaderColor = mStyle.getColors().getText_icons_color();
                    final int intTextColor = mStyle.getColors().getPrimary_text_color();
                    // The mask drops the alpha byte before formatting. For example, 0xFF3F51B5 &
                    // 0xFFFFFF gives 0x3F51B5, which formats as "#3F51B5".
                    final String hexHeaderColor = String.format("#%06X", (0xFFFFFF & intHeaderColor));
                    final String hexTextColor = String.format("#%06X", (0xFFFFFF & intTextColor));
                    final String hexBackgroundColor = String.format("#%06X", (0x000000));
                    injectCSS(hexHeaderColor, hexTextColor, hexBackgroundColor);
                }
                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                    final int intHeaderColor = mStyle.getColors().getText_icons_color();
                    final int intTextColor = mStyle.getColors().getPrimary_text_color();
                    final int intBackgroundColor = mStyle.getColors().getLight_primary_color();
                    final String hexHeaderColor = String.format("#%06X", (0xFFFFFF & intHeaderColor));
                    final String hexTextColor = String.format("#%06X", (0xFFFFFF & intTextColor));
                    final String hexBackgroundColor = String.format("#%06X", (0xFFFFFF & intBackgroundColor));
                    injectCSS(hexHeaderColor, hexTextColor, hexBackgroundColor);
                }
                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                    final int intHeaderColor = mStyle.getColors().getText_icons_color();
                    final int intTextColor = mStyle.getColors().getPrimary_text_color();
                    final int intBackgroundColor = mStyle.getColors().getDark_primary_color();
                    final String hexHeaderColor = String.format("#%06X", (0xFFFFFF & intHeaderColor));
                    final String hexTextColor = String.format("#%06X", (0xFFFFFF & intTextColor));
                    final String hexBackgroundColor = String.format("#%06X", (0xFFFFFF & intBackgroundColor));
                    injectCSS(hexHeaderColor, hexTextColor, hexBackgroundColor);
                }
                if (mStyle.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                    final int intHeaderColor = mStyle.getColors().getPrimary_text_color();
                    final int intTextColor = mStyle.getColors().getPrimary_text_color();
                    final int intBackgroundColor = mStyle.getColors().getText_icons_color();
                    final String hexHeaderColor = String.format("#%06X", (0xFFFFFF & intHeaderColor));
                    final String hexTextColor = String.format("#%06X", (0xFFFFFF & intTextColor));
                    final String hexBackgroundColor = String.format("#%06X", (0xFFFFFF & intBackgroundColor));
                    injectCSS(hexHeaderColor, hexTextColor, hexBackgroundColor);
                }
            }
            super.onPageFinished(view, url);
        }
    };
    /**
     * Installed only by loadURL, for URLs containing "map". It replaces the progress client from
     * initWebView and adds handling for geolocation prompts.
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
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Reads mContent, which is set before loadURL runs on both paths that reach this
            // client. A prompt on content without "map" in it gets no answer here.
            if (mContent.getContent().contains("map")) {
                if (!WSUtils.checkPermission(mActivity)) {
                    // The callback and origin are saved because the answer only comes later, in
                    // onRequestPermissionsResult, which matches on the same request code 4.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                    mCallback = callback;
                    mOrgin = origin;
                } else {
                    callback.invoke(origin, true, false);
                }
            }

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };
    private MenuItem mOpenInBrowser;

    /**
     * Without this the fragment's onCreateOptionsMenu would not be called, and the open-in-browser
     * item would never appear.
     */
    public WSWebFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * The intent's extras "content", "url" and "content_id" become the sources once resolveIntent
     * runs. Copying the extras into the arguments lets a recreated fragment rebuild mIntent from
     * them.
     */
    public static WSWebFragment newInstance(Intent intent, GNTDefaultSettings.GNTAppStyle themeRes) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setIntent(intent);
        fragment.setStyle(themeRes);
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    /**
     * Both an ID and a URL are stored, but onCreateView checks the ID first, so the URL is used
     * only when the ID is null or empty.
     */
    public static WSWebFragment newInstance(WorldShakingSDK sdk, String id, String url, GNTDefaultSettings.GNTAppStyle themeRes) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setSDK(sdk);
        fragment.setUrl(url);
        fragment.setContentID(id);
        fragment.setStyle(themeRes);
        fragment.setArguments(sources(id, url, null));
        return fragment;
    }

    public static WSWebFragment newInstance(WorldShakingSDK sdk, String url, GNTDefaultSettings.GNTAppStyle themeRes) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setSDK(sdk);
        fragment.setUrl(url);
        fragment.setStyle(themeRes);
        fragment.setArguments(sources(null, url, null));
        return fragment;
    }

    public static WSWebFragment newInstance(WorldShakingSDK sdk, GNTDefaultSettings.GNTAppStyle themeRes, String contentID) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setSDK(sdk);
        fragment.setContentID(contentID);
        fragment.setStyle(themeRes);
        fragment.setArguments(sources(contentID, null, null));
        return fragment;
    }

    public static WSWebFragment newInstance(Content content, GNTDefaultSettings.GNTAppStyle themeRes) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setContent(content);
        fragment.setStyle(themeRes);
        fragment.setArguments(sources(null, null, content));
        return fragment;
    }

    /**
     * Only the post and style are set. No arguments are stored, so a recreated fragment finds none
     * of the three sources.
     */
    public static WSWebFragment newInstance(Post post, GNTDefaultSettings.GNTAppStyle themeRes) {

        WSWebFragment fragment = new WSWebFragment();
        fragment.setPost(post);
        fragment.setStyle(themeRes);
        return fragment;
    }

    /**
     * The page's sources under the intent's keys, kept in the arguments so that a fragment the
     * system recreates loads the same page.
     */
    private static Bundle sources(String id, String url, Content content) {
        Bundle args = new Bundle();
        args.putString("content_id", id);
        args.putString("url", url);
        // Gson writes a null content as the string "null", which resolveIntent's fromJson reads
        // back as null.
        args.putString("content", new Gson().toJson(content));
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mStyle is dereferenced here and in initWebView. A fragment the system recreates has lost
        // newInstance's values: it takes the app's style and SDK, and reads its sources back from
        // the arguments as resolveIntent reads an intent.
        if (mStyle == null) {
            mStyle = GNTDefaultSettings.getInstance().getStyle();
            mSDK = sharedSDK();
            if (getArguments() != null) mIntent = new Intent().putExtras(getArguments());
        }
        // Inflated with no parent, and returned for the framework to attach.
        View view = inflater.inflate(R.layout.fragment_web_view, null);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mWebViewForward = view.findViewById(R.id.webview_forward);
        mWebView.setBackgroundColor(GNTUIUtils.getBackgroundColor());
        mWebViewBack = view.findViewById(R.id.webview_back);
        mWebViewReload = view.findViewById(R.id.webview_refresh);
        mBottomBar = view.findViewById(R.id.bottom_bar);

        int dark_primary_color = mStyle.getColors().getDark_primary_color();
        // The bar is black under the BLACK scheme, otherwise the dark primary colour. The scheme
        // is read from the global style, not from mStyle. At 0.9 alpha, page content shows faintly
        // through the bar.
        mBottomBar.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK) ? Color.BLACK : dark_primary_color);
        mBottomBar.setAlpha(0.9f);
        mFragment = this;
        // initWebView has to run first, because it installs the clients and settings that every
        // load below depends on. resolveIntent runs after the factory fields are set, so a
        // non-null intent overwrites all three sources, including with null for a missing extra.
        initWebView();
        resolveIntent();

        // The sources are tried in a fixed order: ID, then URL, then Content. An empty string
        // counts as absent. For example, an ID of "" with a URL of "x" loads "x".
        if (mContentID != null && !mContentID.isEmpty()) {
            getRemoteContent();
        } else if (mUrl != null && !mUrl.isEmpty()) {
            adaptUrlContent(mUrl);
        } else if (mContent != null) {

            // "wshtmlpage" content is rendered as inline HTML. Any other type is treated as a URL.
            if (mContent.getType().equals("wshtmlpage")) {
                loadContent(mContent);
            } else {
                loadURL(mContent.getContent());
            }
        }
        return view;
    }

    private void resolveIntent() {
        if (mIntent != null) {

            mContent = new Gson().fromJson(mIntent.getStringExtra("content"), Content.class);
            mUrl = mIntent.getStringExtra("url");
            mContentID = mIntent.getStringExtra("content_id");

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.webfragment_menu, menu);

        mOpenInBrowser = menu.findItem(R.id.action_open_in_browser);
        // Hidden by default and shown only for non-HTML Content. loadContent and loadURL change it
        // again later, because the menu may be built before or after a page loads.
        mOpenInBrowser.setVisible(false);

        if (mContent != null) {
            if (!mContent.getType().equals("wshtmlpage")) {
                mOpenInBrowser.setVisible(true);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_in_browser) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens the Content's text as a URI. mContent is non-null whenever loadURL or
            // onCreateOptionsMenu has made the item visible.
            i.setData(Uri.parse(mContent.getContent()));
            startActivity(i);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadContent(Content content) {
        try {
            if (isAdded()) {
                // The HTML is loaded as data with no base URL. The bottom bar is hidden and the
                // WebView's bottom margin is set to zero so that it fills the space the bar left.
                // A detached fragment skips all of this, and any exception is only logged.
                mWebView.loadDataWithBaseURL( null, content.getContent(), "text/html", "utf-8", null );
                mBottomBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                mWebView.setLayoutParams(params);

                if (mOpenInBrowser != null) {
                    mOpenInBrowser.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adaptUrlContent(final String url) {

        // Plain URL loads get no navigation bar and no open-in-browser item, unlike loadURL.
        mBottomBar.setVisibility(View.GONE);
        Map<String, String> extraHeaders = new HashMap<>();

        final String referer = WSSettings.defaultSettings.getSettings().getReferer();

        try {
            // If the configured referer is null, replace throws. The exception is logged and the
            // page loads without a Referer header.
            extraHeaders.put("Referer", toHTTP(referer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAdded()) {
            mWebView.loadUrl(url, extraHeaders);
        }

        if (mOpenInBrowser != null) {
            mOpenInBrowser.setVisible(false);
        }
    }

    private String toHTTP(String v) {
        return v.replace("https", "http");
    }

    private void loadURL(String url) {

        // The geolocation-aware client stays installed for all later loads in this view.
        if (url.contains("map")) {
            mWebView.setWebChromeClient(mWebChromeClientGPS);
        }

        Map<String, String> extraHeaders = new HashMap<>();


        String referer = WSSettings.defaultSettings.getSettings().getReferer();

        try {
            extraHeaders.put("Referer", toHTTP(referer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isAdded()) {
            mWebView.loadUrl(url, extraHeaders);
        }
        if (mOpenInBrowser != null) {
            mOpenInBrowser.setVisible(true);
        }
    }

    /**
     * Fetches the content by mContentID through the SDK, using the request tag "web", and chooses
     * how to render it by type.
     */
    private void getRemoteContent() {

        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", mContentID);
        mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                switch (content.getType()) {
                    case "url":
                    case "links":
                        // Only URL types are stored in mContent, because the menu item and the
                        // geolocation prompt read mContent. HTML types are rendered without
                        // updating it.
                        mContent = content;
                        loadURL(content.getContent());
                        break;
                    case "htmlpages":
                    case "content":
                        loadContent(content);
                        break;
                    default:
                        // getString needs an attached fragment, so a late response after detaching
                        // renders nothing.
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

    /**
     * Sets up the default progress client, the navigation client and the WebView settings, and
     * wires the back, forward and reload buttons. JavaScript must stay enabled, because injectCSS
     * works through a javascript: URL.
     */
    private void initWebView() {

        mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar appears on every progress update and hides once progress reaches 100.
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
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // MULTIPLY tints the existing progress drawable with the accent colour.
        mProgressBar.getProgressDrawable().setColorFilter(mStyle.getColors().getAccent_color(), PorterDuff.Mode.MULTIPLY);

        mWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward do nothing when there is no history in that direction.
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

    /**
     * Builds a stylesheet that sets body colours, adds a 20px margin and colours h1 to h5 with the
     * header colour. It then appends the stylesheet as a style element inside the page's head.
     */
    private void injectCSS(String header_color, String text_color, String background_color) {
        try {
            final String margin = "20px";
            Map<String, String> extraHeaders = new HashMap<>();

            String referer = WSSettings.defaultSettings.getSettings().getReferer();
            try {
                extraHeaders.put("Referer", toHTTP(referer));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String css = "body {\n" +
                    "    background-color: " + background_color + ";\n" +
                    "    color: " + text_color + ";\n" +
                    "    margin: " + margin + ";\n" +
                    "}" +
                    "h1 {" +
                    "       color: " + header_color + ";" +
                    "}" +
                    "h2 {" +
                    "       color: " + header_color + ";" +
                    "}" +
                    "h3 {" +
                    "       color: " + header_color + ";" +
                    "}" +
                    "h4 {" +
                    "       color: " + header_color + ";" +
                    "}" +
                    "h5 {" +
                    "       color: " + header_color + ";" +
                    "}";
            // Base64 keeps quotes and newlines in the CSS from breaking the single-quoted
            // JavaScript string it is embedded in. NO_WRAP keeps the encoding on one line.
            String encoded = Base64.encodeToString(css.getBytes(), Base64.NO_WRAP);
            mWebView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // The browser BASE64-decodes the stylesheet
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()", extraHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 4 is used only by the geolocation prompt, which stores mCallback before requesting.
        // The permission is re-checked instead of reading grantResults. Passing false for retain
        // means the answer is not remembered for the origin.
        if (requestCode == 4) {
            if (WSUtils.checkPermission(mActivity)) {
                mCallback.invoke(mOrgin, true, false);
            } else {
                mCallback.invoke(mOrgin, false, false);
            }
        }
    }

    public GNTDefaultSettings.GNTAppStyle getStyle() {
        return mStyle;
    }

    public void setStyle(GNTDefaultSettings.GNTAppStyle themeRes) {
        this.mStyle = themeRes;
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
        // Reading the ID also sets mType to 2 as a side effect.
        mType = 2;
        return mContentID;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    public Content getContent() {
        return mContent;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public Post getPost() {
        return mPost;
    }

    public void setPost(Post post) {
        mPost = post;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }
}
