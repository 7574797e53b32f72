/*
 * Turns deep-link URLs and JSON payloads into the matching screen. resolveAndOpenObjectFromURL
 * first recognises app, post, content and chat paths locally, and otherwise asks the SDK to
 * resolve the URL. The server's response is either menu settings, routed through
 * openObjectFromJSON, or a typed object, routed to the createAndOpen methods. Posts, content and
 * channel messages are fetched asynchronously through the SDK before their screen opens.
 * Subclasses decide how an app is opened, and every launch uses the activity given to the
 * constructor.
 */
package com.ixlelio.wsutils.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WSShareCameraActivity;
import com.ixlelio.wsutils.WSYoutubeFullscreenActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectResolver {
    /**
     * This action name is exposed for callers that route an intent to
     * resolveAndOpenObjectFromJSON; nothing in this class reads it.
     */
    public static final String ACTION_OPEN_FROM_JSON = "resolve_from_json";
    /**
     * These are the values of the "type" field in a server resolve response. Being constant
     * strings, they can serve as case labels.
     */
    public final String OBJECT_TYPE_CONTENT = "content";
    public final String OBJECT_TYPE_POST = "post";
    public final String OBJECT_TYPE_APP = "app";
    public final String OBJECT_TYPE_MAINENTRY = "mainentry";
    /**
     * These path markers are matched with contains against the whole URL string.
     */
    public final String APP = "/app/";
    public final String OPEN_APP = "/openapp/";
    public final String POST = "/post/";
    public final String CONTENT = "/content/";
    public final String CHAT = "/chat/";

    protected WorldShakingSDK mSdk;

    protected AppCompatActivity mActivity;

    public ObjectResolver(AppCompatActivity activity, WorldShakingSDK sdk) {
        this.mActivity = activity;
        this.mSdk = sdk;
    }

    /**
     * Checks the URL in a fixed order: app, post, content, chat, then a server lookup. The id is
     * the last path segment. For app, post and content it must be all digits, or nothing opens.
     * For example, a URL ending in /post/123 yields id "123" and fetches that post, while
     * /post/abc opens nothing.
     */
    public void resolveAndOpenObjectFromURL(final String url) {
        Uri uri = Uri.parse(url);
        String id = (uri.getLastPathSegment());

        if (id != null) {
            GNTLog.d(id);
        }


        // Both markers are needed, because "/openapp/" does not contain "/app/": it lacks the
        // slash before "app".
        if (url.contains(APP) || url.contains(OPEN_APP)) {
            // check if the last path is a number
            if (id.matches("[0-9]+")) {
                this.createAndOpenApp(id);
            }

        } else if (url.contains(POST)) {

            if (id.matches("[0-9]+")) {
                this.getPost(id); // fetch the post then create and open activities
            }
        } else if (url.contains(CONTENT)) {
            if (id.matches("[0-9]+")) {
                this.getContent(id); // fetch the content then create and open activities
            }
        } else if (url.contains(CHAT)) {

            // Chat paths skip the digit check and pass the last segment straight to the chat
            // launcher.
            this.createAndOpenChat(id);
        } else {
            // Any other URL is resolved by the server. The callback runs later, so this method
            // returns before anything opens.
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("url", url);
            mSdk.resolveURL(options, new GNTRequestUtils.GNTRequestCallback<String>() {
                @Override
                public void onSuccess(String tmp) {
                    try {
                        JSONObject response = new JSONObject(tmp);

                        String jsonSettings = response.optString("settings");

                        // A non-empty "settings" field takes priority over "type". optString
                        // returns an empty string instead of throwing when the field is absent.
                        if (jsonSettings != null && !jsonSettings.isEmpty()) {
                            WSSettings.WSMenuSettings settings = new Gson().fromJson(response.getString("settings"), WSSettings.WSMenuSettings.class);
                            openObjectFromJSON(settings);
                        } else {

                            String type = response.getString("type");

                            // "app" and "mainentry" both decode an App and open it the same way.
                            // An unrecognised type falls back to opening the original URL in a
                            // browser.
                            switch (type) {
                                case OBJECT_TYPE_CONTENT:
                                    createAndOpenContent(response.getString("object"));
                                    break;
                                case OBJECT_TYPE_POST:
                                    Post post = new Gson().fromJson(response.getString("object"), Post.class);
                                    createAndOpenPost(post);
                                    break;
                                case OBJECT_TYPE_APP:
                                    App app = new Gson().fromJson(response.getString("object"), App.class);
                                    createAndOpenApp(app);
                                    break;
                                case OBJECT_TYPE_MAINENTRY:
                                    App apps = new Gson().fromJson(response.getString("object"), App.class);
                                    createAndOpenApp(apps);
                                    break;

                                default:
                                    openLinkInBrowser(url);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response, or a missing "type" or "object" field, makes
                        // getString throw and ends here without opening anything.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    // A failed resolve also falls back to the browser.
                    openLinkInBrowser(url);
                }
            });
        }
    }

    public void resolveAndOpenObjectFromJSON(Intent intent) {
        // Reads menu settings stored as JSON in the "GNT_Payload" extra. A missing extra makes
        // Gson return null, which openObjectFromJSON ignores.
        WSSettings.WSMenuSettings settings = new Gson().fromJson(intent.getStringExtra("GNT_Payload"), WSSettings.WSMenuSettings.class);

        openObjectFromJSON(settings);

    }


    /**
     * Launches a screen based on the settings' content type. The id prefers content_id over
     * container_id. The channel and app id default to empty strings, so the channel launchers and
     * the app intent get no null. Content types not listed open nothing, and any exception thrown
     * while launching is printed and swallowed.
     */
    public void openObjectFromJSON(WSSettings.WSMenuSettings settings) {
        if (settings != null) {
            String id;
            if (settings.getContent_id() != null) {
                id = settings.getContent_id();
            } else {
                id = settings.getContainer_id();
            }

            String channelId = "";
            if (settings.getChannel() != null) {
                channelId = settings.getChannel();
            }
            String appId = "";
            if (settings.getAppId() != null) {
                appId = settings.getAppId();
            }
            String subEntryType = settings.getSubentrytype();
            try {
                switch (settings.getContentType()) {
                    case "wsapp":
                        // The app intent targets the application context and uses the NEW_TASK and
                        // CLEAR_TOP flags. It carries the app id and the default style as JSON,
                        // the same extras the subclass sends.
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), WSWorldShaking.class);
                        intent.putExtra("app_id", String.valueOf(appId));
                        intent.putExtra("app_style", new Gson().toJson(GNTDefaultSettings.getInstance().getStyle()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        break;
                    case "wshtmlpage":
                        WSFragmentActivity.launchHTMLContentFromId(mActivity, id);
                        break;
                    case "wspoststripes":
                        WSFragmentActivity.launchPostStripesFromId(mActivity, id, subEntryType);
                        break;
                    case "wstimeline":
                        WSFragmentActivity.launchTimelineFromId(mActivity, id);
                        break;
                    case "wsmultipage":
                        WSFragmentActivity.launchMultiPageFromId(mActivity, id);
                        break;
                    case "wsaudioplayer":
                        WSFragmentActivity.launchPlayerList(mActivity, id);
                        break;
                    case "wsanongroupchat":
                        WSFragmentActivity.launchChannelFromId(mActivity, channelId);
                        break;
                    case "wsanongroupchatlist":
                        WSFragmentActivity.launchChannelsFromId(mActivity, channelId);
                        break;
                    case "wspersonbio":
                        WSFragmentActivity.launchPersonBioFromId(mActivity, id);
                        break;
                    case "wsselfiecam":
                        WSShareCameraActivity.launch(mActivity, id);
                        break;
                    case "wssingleradioplayer":
                        WSFragmentActivity.launchPlayerFromId(mActivity, id);
                        break;
                    case "wsposttimeline":
                        WSFragmentActivity.launchPostTimelineFromId(mActivity, id);
                        break;
                    case "wssonglist":
                        WSFragmentActivity.launchSongListFromId(mActivity, id);
                        break;
                    case "wsyoutube":
                        WSYoutubeFullscreenActivity.launch(mActivity, id);
                        break;
                    case "wsanongroupchatmessage":
                        // A message link needs the full channel first, so this fetches the channel
                        // and opens the message in the callback.
                        getChannel(settings.getChannel(), settings.getMessageKey(), settings.getTermsID());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void createAndOpenMessage(Channel channel, String msgKey) {
        // A null channel opens nothing.
        if (channel != null) {
            WSFragmentActivity.launchMessage(mActivity, channel, msgKey);
        }
    }

    protected void createAndOpenChat(String urlArray) {
        WSFragmentActivity.launchChat(mActivity, urlArray, false);
    }

    /**
     * Subclasses open an app either from a bare numeric id taken from a URL or from an App decoded
     * from a resolve response.
     */
    protected abstract void createAndOpenApp(String id);

    protected abstract void createAndOpenApp(App app);

    /**
     * Decodes a Content from JSON and launches the screen for its type. The server resolve path
     * calls this, and so does getContent, which serialises its fetched object back to JSON to get
     * here. A null result, a missing type or an unlisted type opens nothing.
     */
    public void createAndOpenContent(String json) {
        Content c = new Gson().fromJson(json, Content.class);

        if (c != null && c.getType() != null) {
            switch (c.getType()) {
                case "audiostreams":
                    WSFragmentActivity.launchPlayer(mActivity, c, null, true);
                    break;
                case "event_list":
                    WSFragmentActivity.launchContentList(mActivity, c);
                    break;
                case "persons":
                    WSFragmentActivity.launchPersonDetail(mActivity, c);
                    break;
                case "event":
                    WSFragmentActivity.launchEventDetail(mActivity, c);
                    break;
                case "game":
                    WSFragmentActivity.launchGameDetail(mActivity, c);
                    break;
                case "albums":
                    WSFragmentActivity.launchAlbumDetail(mActivity, null, c);
                    break;
                case "chat":
                    WSFragmentActivity.launchChat(mActivity, c);
                    break;
                case "speakerfeedbacks":
                    WSFragmentActivity.launchSpeackerFeedback(mActivity, c);
                    break;
            }
        }
    }

    /**
     * Fetches the post by id and opens it fullscreen when the request succeeds. On error nothing
     * opens.
     */
    private void getPost(String id) {
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", id);
        mSdk.getPost(options, new GNTRequestUtils.GNTRequestCallback<Post>() {
            @Override
            public void onSuccess(Post response) {
                createAndOpenPost(response);
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * Pulls the channel with its messages included and an empty colors option. It then stores the
     * terms id and message key on the channel before opening the message, so the message screen
     * can read both from it.
     */
    private void getChannel(String id, final String messageKey,final String termsID) {
        ArrayMap<String, String> options = new ArrayMap<>();
        String style = "";
        options.put("includemessages", "true");
        options.put("colors", style);
        mSdk.pullChannel(id, options, new GNTRequestUtils.GNTRequestCallback<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                channel.setTermsId(termsID);
                channel.setCurrentMessageKey(messageKey);
                createAndOpenMessage(channel, messageKey);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void getContent(String id) {
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", id);
        mSdk.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content response) {
                // Converting back to JSON lets the fetched content reuse createAndOpenContent's
                // decoding and type switch.
                String json = new Gson().toJson(response);

                createAndOpenContent(json);
            }

            @Override
            public void onError(Throwable error) {

            }
        }, "resolver");

    }

    private void createAndOpenPost(Post post) {
        WSPostFullscreenActivity.launch(mActivity, null, post);
    }

    private void openLinkInBrowser(String url) {

        try {
            // The URL is appended unencoded to a custom-scheme navigate URI, so an app registered
            // for that scheme opens it.
            Uri pageUri = Uri.parse("googlechrome://navigate?url=" + url);
            Intent i = new Intent(Intent.ACTION_VIEW, pageUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(i);
            // The resolving activity finishes only after the launch succeeds. If no app handles
            // the scheme, ActivityNotFoundException is caught and the activity stays open.
            mActivity.finish();
        } catch (ActivityNotFoundException ex) {

        }
    }
}
