/*
 * Wraps a REST backend for an Android app in a process-wide singleton. Each public method builds a
 * query-string URL, sends it through a shared Volley request queue, and reports the result to a
 * GNTRequestCallback. URLs are assembled by addOptions, which URL-encodes caller options and
 * always ends with addBaseOptions for device, app and locale parameters; most calls then pass
 * through addSession to append the access token. Reads go through createGETRequest, which can
 * cache the parsed object in SharedPreferences and fall back to it on failure. Writes go through
 * createGENERICRequest, which sends a form-parameter map. getInstance(Activity, String) must run
 * before the no-argument getInstance.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTGlobals;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTMultipartRequest;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.billing.Purchase;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.BoardsList;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Channels;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.MessageReplies;
import com.ixlelio.wsutils.objects.Order;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.TimelineObjectsList;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.Weather;
import com.ixlelio.wsutils.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The class-level type parameter T is shadowed by the method-level T each private request helper
 * declares, so instance behaviour does not depend on it.
 */
public class WorldShakingSDK<T> {

    /**
     * Created on the first getInstance(Activity, String) call and never cleared in this class, so
     * the first Activity and app id handed in stay in use for the life of the process.
     */
    protected static WorldShakingSDK mInstance = null;
    /**
     * Shared request queue wrapper; every request built below is enqueued through it, and
     * callbacks fire from Volley's listeners rather than inline.
     */
    protected GNTRequestUtils mGNTRequestUtils;
    protected Activity mActivity;
    /**
     * Default shared preferences, used as the cache store for parsed GET results keyed by prefKey.
     * getPrefs exposes the same instance, so entries written here are visible to callers.
     */
    protected SharedPreferences mPrefs;
    /**
     * BASE_URL carries authenticated reads and writes, BASE_URL_PULL only GET endpoints,
     * BASE_URL_CLICK ad click counts, SHARE_URL share links and ACCOUNT_URL the profile-editing
     * page.
     */
    protected final String BASE_URL = "https://api.orbitfeed.example/";
    protected final String BASE_URL_PULL = "https://pull.orbitfeed.example/";
    protected final String BASE_URL_CLICK = "https://orbitclick.example/";
    protected final String SHARE_URL = "https://linkshare.example/";
    protected final String ACCOUNT_URL = "https://account.orbitfeed.example/";
    /**
     * Filled once in the constructor from the default display. addBaseOptions appends its pixel
     * height and width to every URL, and it is not refreshed afterwards.
     */
    protected DisplayMetrics mMetrics = null;
    /**
     * Used as the app_id query parameter and inside every cache key. getTimeline overwrites it, so
     * after that call later requests and cache keys use the new id.
     */
    protected String mAppID;

    @SuppressWarnings("unchecked")
    protected WorldShakingSDK(Activity activity, String app_id) {
        // The constructor reads the default display through the activity's window manager, so the
        // activity must already have a window.
        mActivity = activity;
        mGNTRequestUtils = GNTRequestUtils.getInstance(mActivity);
        mAppID = app_id;
        mMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        mPrefs = GNTBaseUtils.getDefaultSharedPreferences(mActivity);
        // This is a static, process-wide HttpURLConnection setting. It affects every connection in
        // the app, not only the ones made by this SDK.
        HttpURLConnection.setFollowRedirects(true);
    }

    /**
     * Synchronized so that two threads cannot both see null and create two instances. On later
     * calls both arguments are ignored and the existing instance is returned.
     */
    public static synchronized WorldShakingSDK getInstance (Activity activity, String app_id) {
        if (mInstance == null) {
            mInstance = new WorldShakingSDK (activity, app_id);
        }
        return mInstance;
    }

    /**
     * For code that runs after initialization. It throws a plain checked Exception instead of
     * returning null, so callers must handle or declare it.
     */
    public static synchronized WorldShakingSDK getInstance() throws Exception {
        if (mInstance == null) {
            throw new Exception("Please initialize SDK first");
        }
        return mInstance;
    }

    /*
        TIMELINE
     */


    public void getTimeline(String appId, ArrayMap<String, String> options, final GNTRequestCallback<TimelineObjectsList> callback) {
        // Replaces the SDK-wide app id before the URL and cache key are built. Both this request
        // and every later request and cache key therefore use appId.
        mAppID = appId;
        String url = addOptions(BASE_URL_PULL + "/timeline/index.php?", options);
        url = addSession(url);
        GNTLog.d(url);
        Class c = TimelineObjectsList.class;
        // With app id "a1" the cache key is key_timeline_data_a1. A failed fetch then delivers the
        // last timeline stored for that app.
        String prefKey = "key_timeline_data_" + mAppID;
        createGETRequest(url, c, callback, prefKey);
    }

    /*
        APP
     */

    public void getAppPages(String id, final GNTRequestCallback<String> callback) {
        // Uses addBaseOptions rather than addOptions, so no caller options and no session token
        // are sent. id is inserted unencoded, and the raw string response is returned without
        // caching.
        String url = BASE_URL_PULL + "app/pages/" + id + "?";
        url = addBaseOptions(url);
        createGETRequest(url, String.class, callback, null);
    }

    public void getWeather(ArrayMap<String, String> options, final GNTRequestCallback<Weather> callback) {
        // Cached per app id under key_weather_data_<appId>, so a failed request returns the last
        // stored Weather if one exists.
        String url = addOptions(BASE_URL_PULL + "/weather/?", options);
        url = addSession(url);
        GNTLog.i(url);
        Class c = Weather.class;
        String prefKey = "key_weather_data_" + mAppID;
        createGETRequest(url, c, callback, prefKey);
    }

    /*
        USER
     */

    public void resolveURL(ArrayMap<String, String> options, final GNTRequestCallback<String> callback) {
        // No session token is appended. The server's raw response string is passed to onSuccess
        // unparsed.
        String url = addOptions(BASE_URL + "/resolve?", options);
        createGETRequest(url, String.class, callback, null);
    }

    public void getMe(ArrayMap<String, String> options, final GNTRequestCallback<User> callback) {
        String url = addOptions(BASE_URL + "/me?", options);
        url = addSession(url);
        createGETRequest(url, User.class, callback, null);
    }

    public void deleteMe(ArrayMap<String, String> options, final GNTRequestCallback<String> callback) {
        String url = addOptions(BASE_URL + "/me?", options);
        url = addSession(url);
        // The form map is empty, so everything the endpoint needs travels in the query string
        // built above.
        ArrayMap<String, String> params = new ArrayMap<>();
        createDELETERequest(url, params, String.class, callback);
    }

    @SuppressWarnings("unchecked")
    public void setProfilePhoto(File image, ArrayMap<String, String> options, final GNTRequestCallback<User> callback, final GNTMultipartRequest.MultipartProgressListener listener) {
        String url = addOptions(BASE_URL + "/me/photo?", options);
        url = addSession(url);
        ArrayMap<String, File> files = new ArrayMap<>();
        files.put("file", image);
        GNTMultipartRequest request=new GNTMultipartRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a non-null error reaches the callback. With a null callback the failure is
                // dropped silently.
                if (callback != null && error != null) {
                    callback.onError(error);
                }
            }
        }, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing happens only when a callback exists, so a missing callback skips the
                // Gson step entirely.
                if (callback != null) {
                    callback.onSuccess(new Gson().fromJson(response, User.class));
                }
            }
        }, files, options, listener, url);

        mGNTRequestUtils.addToRequestQueue(request);
    }

    /*
        POST
     */

    public void uploadText(ArrayMap<String, String> options, final GNTRequestCallback<String> callback) {
        // The same options map appears twice: in the query string and as the POST form body. The
        // response is returned as a raw string.
        String url = addOptions(BASE_URL + "post?", options);
        url = addSession(url);
        GNTLog.i(url);
        createPOSTRequest(url, options, String.class, callback);
    }

    @SuppressWarnings("unchecked")
    public void uploadImage(Bitmap image, ArrayMap<String, String> options, final GNTRequestCallback<String> callback, GNTMultipartRequest.MultipartProgressListener listener) {
        String url = addOptions(BASE_URL + "post?", options);
        url = addSession(url);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 75, bos);
        ArrayMap<String, Bitmap> bitmap = new ArrayMap<>();
        // The bitmap itself is attached under part name "file". The request is given the
        // already-built URL with options, base options and session.
        bitmap.put("file", image);

        GNTMultipartRequest request = new GNTMultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                    GNTLog.e(error.toString());
                }
            }
        }, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw server response string is returned unparsed, as in uploadText.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, bitmap, options, null);
        GNTLog.d(request.getUrl());
        mGNTRequestUtils.addToRequestQueue(request);
    }

    /*
        CONTENT
     */

    public void getContent(String url, ArrayMap<String, String> options, final GNTRequestCallback<Content> callback, String prefKey){
        String contentKey = "data_content_" + options.get("id");
        GNTLog.d(url);
        // Both overloads that take an explicit url send it exactly as given, and cache the parsed
        // Content under the caller's prefKey for fallback on failure.
        createGETRequest(url, Content.class, callback, prefKey);
    }

    public void pullContent(String url, ArrayMap<String, String> options, final GNTRequestCallback<Content> callback, String prefKey){
        GNTLog.d(url);
        createGETRequest(url, Content.class, callback, prefKey);
    }

    public void getContent(ArrayMap<String, String> options, final GNTRequestCallback<Content> callback, String type) {
        String url = addOptions(BASE_URL + "/content?", options);
        url = addSession(url);
        String prefKey;
        // With app id "a1" and type "news" the key is key_content_data_a1news. Without a type it
        // is key_content_data_a1, so typed and untyped requests keep separate caches.
        if(type != null){
            prefKey = "key_content_data_" + mAppID + type;
        } else {
            prefKey = "key_content_data_" + mAppID ;
        }
        getContent(url, options, callback, prefKey);
    }

    public void pullContent(ArrayMap<String, String> options, final GNTRequestCallback<Content> callback, String type) {
        // Builds the same cache key formats as getContent(options, callback, type). Either
        // endpoint's stored result can therefore serve as the fallback for the other when they
        // share app id and type.
        String url = addOptions(BASE_URL_PULL + "/content?", options);
        url = addSession(url);
        String prefKey;
        if(type != null){
            prefKey = "key_content_data_" + mAppID + type;
        } else {
            prefKey = "key_content_data_" + mAppID ;
        }
        pullContent(url, options, callback, prefKey);
    }

    public void getContentGroups(ArrayMap<String, String> options, final GNTRequestCallback<Content> callback, String contentType) {
        String url = addOptions(BASE_URL + "/contents/group?", options);
        url = addSession(url);
        String prefKey;

        // Mirrors the content key scheme under the key_content_groups_data_ prefix, with the
        // contentType suffix only when it is non-null.
        if( contentType != null){
            prefKey = "key_content_groups_data_" + mAppID + contentType;
        } else {
            prefKey = "key_content_groups_data_" + mAppID;
        }
        getContent(url, options, callback, prefKey);
    }

    public void pullContentGroups(ArrayMap<String, String> options, final GNTRequestCallback<Content> callback) {
        String url = addOptions(BASE_URL_PULL + "/contents/group?", options);
        url = addSession(url);
        // The key has no type suffix, so this shares a cache slot with getContentGroups called
        // with a null contentType.
        String prefKey = "key_content_groups_data_" + mAppID;
        getContent(url, options, callback, prefKey);
    }

    public void getContentPool(ArrayMap<String, String> options, final GNTRequestCallback<Content> callback) {
        String url = addOptions(BASE_URL + "/contents/pool?", options);
        url = addSession(url);
        // One pool cache per app id, independent of the options sent.
        String prefKey = "key_content_pool_data_" + mAppID;
        getContent(url, options, callback, prefKey);
    }

    /*
        APP
     */

    public void getApps(ArrayMap<String, String> options, final GNTRequestCallback<ArrayList<App>> callback) {
        // Built by hand instead of with createGETRequest because the result is a generic list.
        // createGETRequest takes a Class, which cannot express ArrayList<App>.
        String url = addOptions(BASE_URL + "/apps?", options);
        url = addSession(url);
        GNTLog.d(url);
        final String prefKey = "key_apps_data_" + mAppID;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The anonymous TypeToken subclass keeps the element type App at runtime, so Gson
                // builds App objects rather than generic maps.
                ArrayList<App> apps = new Gson().fromJson(response, new TypeToken<ArrayList<App>>(){}.getType());
                if ( callback != null) {
                    callback.onSuccess(apps);
                    // The cache is written only after a successful callback, and only when a
                    // callback was supplied.
                    mPrefs.edit().putString(prefKey, new Gson().toJson(apps)).apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    // On any failure a stored list is delivered through onSuccess, so the caller
                    // cannot tell cached data from fresh data. Without a stored list the error is
                    // passed on.
                    if(mPrefs.contains(prefKey)){
                        ArrayList<App> apps = new Gson().fromJson(mPrefs.getString(prefKey, ""), new TypeToken<ArrayList<App>>(){}.getType());
                        callback.onSuccess(apps);
                    } else {
                        callback.onError(error);
                    }
                }
            }
        });

        mGNTRequestUtils.addToRequestQueue(request);
    }

    /*
        VIRTUAL USER
     */

    public void updateVirtualUser(String user_key, final GNTRequestCallback<String> callback) {
        // Only the session token is appended, with no base options. The key goes in the PUT body
        // as virtual_user_key.
        String url = addSession(BASE_URL + "/virtualuser?");
        if(url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("virtual_user_key", user_key);
            createPUTRequest(url, params, String.class, callback);
        }
    }

    @SuppressWarnings("unchecked")
    public void postPremiumContent(Purchase purchase, ArrayMap<String, String> options, final GNTRequestCallback callback) {
        // The callback is a raw type, which is why the method suppresses unchecked warnings when
        // passing it to createPOSTRequest.
        String url = addOptions(BASE_URL + "/premium?", options);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            // Each Purchase field becomes its own form field. Purchase time and state are numbers,
            // so they are sent as decimal strings through String.valueOf.
            params.put("developer_payload", purchase.getDeveloperPayload());
            params.put("item_type", purchase.getItemType());
            params.put("order_id", purchase.getOrderId());
            params.put("signature", purchase.getSignature());
            params.put("sku", purchase.getSku());
            params.put("token", purchase.getToken());
            params.put("purchase_time", String.valueOf(purchase.getPurchaseTime()));
            params.put("purchase_state", String.valueOf(purchase.getPurchaseState()));
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    /*
        BOARDS
     */

    public void getBoards(ArrayMap<String, String> options, final GNTRequestCallback<BoardsList> callback) {
        // The base address comes from the string resource boards_url_me instead of the constants
        // above, so it can differ per build resource set.
        String url = addOptions(mActivity.getString(R.string.boards_url_me) + "?", options);
        url = addSession(url);
        GNTLog.i(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session error"));
            }
        } else {
            createGETRequest(url, BoardsList.class, callback, null);
        }
    }

    /*
        POSTS
     */

    public void getBoardPosts(ArrayMap<String, String> options, final GNTRequestCallback<PostsList> callback) {
        // Not cached: a null prefKey means no stored fallback on failure.
        String url = addOptions(BASE_URL + "posts/latest/?", options);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session error"));
            }
        } else {
            createGETRequest(url, PostsList.class, callback, null);
        }
    }

    public void getContainer(ArrayMap<String, String> options, final GNTRequestCallback<PostsList> callback) {
        // Same pull container endpoint as the overload below, but without a container id in the
        // path.
        String url = addOptions(BASE_URL_PULL + "container/?", options);
        url = addSession(url);
        GNTLog.i(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session error"));
            }
        } else {
            createGETRequest(url, PostsList.class, callback, null);
        }
    }

    public void getContainer(String container_id, ArrayMap<String, String> options, final GNTRequestCallback<PostsList> callback) {
        // container_id is inserted into the path unencoded, so it must already be URL-safe.
        String url = addOptions(BASE_URL_PULL + "container/" + container_id + "?", options);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session error"));
            }
        } else {
            createGETRequest(url, PostsList.class, callback, null);
        }
    }

    public void updateBoardPostStatus(ArrayMap<String, String> options, String item_id, final GNTRequestCallback<Post> callback) {
        // post_id is placed in the query before the options, and item_id is also sent as "id" in
        // the PUT body. The response is parsed into a Post.
        String url = addOptions(BASE_URL + "container/moderate?post_id=" + item_id + "&", options);
        url = addSession(url);

        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", item_id);
            createPUTRequest(url, params, Post.class, callback);
        }
    }

    /*
        ORDER
     */

    public void sendOrder(ArrayMap<String, String> options, Order order, final GNTRequestCallback<String> callback) {
        // The Order is serialized to JSON by Gson and sent as a single form field named "order"
        // rather than as separate fields.
        String url = addOptions(BASE_URL + "/order?&", options);
        url = addSession(url);
        GNTLog.i(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("order", new Gson().toJson(order));
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    /**
     * Like getApps, this builds its own StringRequest so that a TypeToken can parse
     * ArrayList<Order>. It caches under prefKey and falls back to that entry on failure.
     */
    public void getOrderHistory(ArrayMap<String, String> options, final GNTRequestCallback<ArrayList<Order>> callback) {
        String url = addOptions(BASE_URL + "/orders?&", options);
        url = addSession(url);
        GNTLog.i(url);
        final String prefKey = "";
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ArrayList<Order> order = new Gson().fromJson(response, new TypeToken<ArrayList<Order>>(){}.getType());
                    if ( callback != null) {
                        callback.onSuccess(order);
                        mPrefs.edit().putString(prefKey, new Gson().toJson(order)).apply();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null && error != null) {
                        if(mPrefs.contains(prefKey)){
                            ArrayList<Order> order = new Gson().fromJson(mPrefs.getString(prefKey, ""), new TypeToken<ArrayList<Order>>(){}.getType());
                            callback.onSuccess(order);
                        } else {
                            callback.onError(error);
                        }
                    }
                }
            });

            mGNTRequestUtils.addToRequestQueue(request);
        }
    }

    /*
        PUSH
     */

    public void createGCM(ArrayMap<String, String> options, ArrayMap<String, String> params, final GNTRequestCallback<String> callback) {
        // createGCM and updateGCM build the same URL and both POST the caller's params map
        // unchanged. The endpoint receives identical requests from either.
        String url = addOptions(BASE_URL + "/pushkey?", options);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    public void updateGCM(ArrayMap<String, String> options, ArrayMap<String, String> params, final GNTRequestCallback<String> callback) {
        String url = addOptions(BASE_URL + "/pushkey?", options);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    /*
        FLAG
     */

    public void flagImageLoadingError(String post_id, final GNTRequestCallback<String> callback) {
        // Sends no session token and no caller options. The only query parameters are post_id,
        // followed by the base options.
        String url = addOptions(BASE_URL_PULL + "flags/index.php?post_id=" + post_id + "&", new ArrayMap<String, String>());
        createGETRequest(url, String.class, callback, null);
    }

    public void flag(String post_id, final GNTRequestCallback<String> callback) {
        // POSTs post_id as a form field. flagMessage uses the same endpoint but with different
        // body fields.
        String url = addOptions(BASE_URL + "/flag?", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("post_id", post_id);
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    public void like(boolean like, String type, String item_id, final GNTRequestCallback<Interaction> callback) {
        // type becomes a path segment. For example, type "post" and id "7" give the path post/like
        // with query id=7 plus base options and token.
        String url = addOptions(BASE_URL + "/" + type + "/like?id=" + item_id + "&", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", item_id);

            // The same URL is used both ways: true POSTs a like, false DELETEs it. Both parse the
            // reply into an Interaction.
            if (like) {
                createPOSTRequest(url, params, Interaction.class, callback);
            } else {
                createDELETERequest(url, params, Interaction.class, callback);
            }
        }
    }

    public void participate(boolean participate, String type, String item_id, final GNTRequestCallback<Interaction> callback) {
        // Follows the like pattern with a participate path: POST to join and DELETE to leave, with
        // item_id both in the query and the body.
        String url = addOptions(BASE_URL + "/" + type + "/participate?id=" + item_id + "&", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", item_id);

            if (participate) {
                createPOSTRequest(url, params, Interaction.class, callback);
            } else {
                createDELETERequest(url, params, Interaction.class, callback);
            }
        }
    }

    /*
        VOTES
     */

    public void vote(String id, final GNTRequestCallback<Interaction> callback) {
        // Only ever POSTs, so there is no removal call here. id goes in both the query and the
        // form body.
        String url = addOptions(BASE_URL + "/contentgroupitem/vote?id=" + id + "&", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            GNTLog.d(url);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", id);
            createPOSTRequest(url, params, Interaction.class, callback);
        }
    }

    public void voteDown(ArrayMap<String, String> options, String id, final GNTRequestCallback<Interaction> callback) {
        // Unlike vote, the id is sent only in the form body. The caller's options make up the
        // query. voteUp below differs only in the path.
        String url = addOptions(BASE_URL + "/message/downvote?", options);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            GNTLog.d(url);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", id);
            createPOSTRequest(url, params, Interaction.class, callback);
        }
    }

    public void voteUp(ArrayMap<String, String> options, String id, final GNTRequestCallback<Interaction> callback) {
        String url = addOptions(BASE_URL + "/message/upvote?", options);
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            GNTLog.d(url);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", id);
            createPOSTRequest(url, params, Interaction.class, callback);
        }
    }

    /*
        MESSAGE
     */

    public void flagMessage(String id, String reason, final GNTRequestCallback<String> callback) {
        String url = addOptions(BASE_URL + "/flag?", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            GNTLog.d(url);
            ArrayMap<String, String> params = new ArrayMap<>();
            // The server tells message flags apart by object_type "message" and object_id, and
            // also receives the app id and a free-text reason.
            params.put("app_id", mAppID);
            params.put("object_type", "message");
            params.put("object_id", id);
            params.put("reason", reason);


            createPOSTRequest(url, params, String.class, callback);
        }
    }


    public void follow(boolean follow, String item_id, final GNTRequestCallback<Interaction> callback) {
        // Same POST/DELETE switch as like, fixed to the content path. follow true subscribes and
        // false unsubscribes.
        String url = addOptions(BASE_URL + "/content/follow?id=" + item_id + "&", new ArrayMap<String, String>());
        url = addSession(url);
        GNTLog.i(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("id", item_id);

            if (follow) {
                createPOSTRequest(url, params, Interaction.class, callback);
            } else {
                createDELETERequest(url, params, Interaction.class, callback);
            }
        }
    }

    /*
        CLICK AD
     */

    public void click(String adKey, ArrayMap<String, String> options, final GNTRequestCallback<String> callback) {
        // count is fixed at 1, and the referer from WSSettings is inserted unencoded before the
        // caller's options. The POST body is empty.
        String url = addOptions(BASE_URL_CLICK + adKey + "?count=1&referer=" + WSSettings.defaultSettings.getSettings().getReferer() + "&", options);
        url = addSession(url);
        GNTLog.i(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    public void getPosts(String url, ArrayMap<String, String> options, final GNTRequestCallback<PostsList> callback) {
        // The url parameter is reassigned: the caller passes a path relative to the pull host,
        // which must end in '?' or '&' for addOptions to append correctly. No session token is
        // added.
        url = addOptions(BASE_URL_PULL + url, options);
        createGETRequest(url, PostsList.class, callback, null);
    }

    public void postPolling(String url, final GNTRequestCallback<PostsList> callback) {
        // Neither base options nor a session are added. The caller's path is sent after the pull
        // host exactly as built, typically a complete polling URL path.
        url = BASE_URL_PULL + url;
        createGETRequest(url, PostsList.class, callback, null);
    }

    public void getPost(ArrayMap<String, String> options, final GNTRequestCallback<Post> callback) {
        // Sent without a session token. The options, typically the post id, form the query.
        String url = addOptions(BASE_URL + "/post?", options);
        createGETRequest(url, Post.class, callback, null);
    }

    /*
        CHANNELS
     */

    public void pullMessage(ArrayMap<String, String> options, String channelId, String messageKey, final GNTRequestCallback<MessageReplies> callback) {
        // mAppID, channelId and messageKey are path segments. A JsonSyntaxException during parsing
        // is caught and reported through onError instead of escaping the listener.
        String url = addOptions(BASE_URL_PULL + "/message/" + mAppID + "/" + channelId + "/" + messageKey + "?", options);
        url = addSession(url);
        GNTLog.d(url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    MessageReplies replies = new Gson().fromJson(response, new TypeToken<MessageReplies>(){}.getType());
                    if ( callback != null ) {
                        callback.onSuccess(replies);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if ( callback != null ) {
                        callback.onError(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onError(error);
                }
            }
        });
        mGNTRequestUtils.addToRequestQueue(request);
    }

    public void pullChannels(ArrayMap<String, String> options, String channelID, final GNTRequestCallback<Channels> callback) {
        // The cache key holds only the app id, so results for different channelID values are
        // written to, and fall back from, one shared slot.
        String url = addOptions(BASE_URL_PULL + "/channels/" + channelID + "?", options);
        url = addSession(url);
        GNTLog.d(url);
        Class c = Channels.class;
        String prefKey = "key_channels_data_" + mAppID;
        createGETRequest(url, c, callback, prefKey);
    }


    public void pullChannel(String channel, ArrayMap<String, String> options, final GNTRequestCallback<Channel> callback) {
        String url = addOptions(BASE_URL_PULL + "/channel/" + channel + "?", options);
        url = addSession(url);
        GNTLog.d(url);
        Class c = Channel.class;
        // Unlike pullChannels, the key includes the channel. For app "a1" and channel "c9" it is
        // key_channel_data_a1c9.
        String prefKey = "key_channel_data_" + mAppID + channel;
        createGETRequest(url, c, callback, prefKey);
    }

    /*
        MESSAGES
     */

    public void getChatMessages(ArrayMap<String, String> options, final GNTRequestCallback<ArrayList<Message>> callback) {
        // Parses the list through a TypeToken, with no cache and no fallback. Errors pass straight
        // to the callback.
        String url = addOptions(BASE_URL + "/messages?", options);
        url = addSession(url);
        GNTLog.d(url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Message> messages = new Gson().fromJson(response, new TypeToken<ArrayList<Message>>(){}.getType());
                if ( callback != null) {
                    callback.onSuccess(messages);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null && error != null) {
                    callback.onError(error);
                }
            }
        });

        mGNTRequestUtils.addToRequestQueue(request);
    }

    public void sendMessage(String channel_id, String color, String message, String messageKey, final GNTRequestCallback<String> callback) {
        String url = addOptions(BASE_URL + "/message?", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            // All message fields travel in the POST body; the query carries only base options and
            // the session token.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("channel", channel_id);
            params.put("message", message);
            params.put("color", color);
            params.put("app_id", mAppID);
            params.put("messagekey", messageKey);
            createPOSTRequest(url, params, String.class, callback);
        }
    }

    /*
        QUESTIONS
     */

    public void sendQuestion(String containerId, String contentTitle, String description, final GNTRequestCallback<String> callback) {
        String url = addOptions(BASE_URL + "/post?", new ArrayMap<String, String>());
        url = addSession(url);
        if (url == null) {
            if (callback != null) {
                callback.onError(new Exception("Session Error"));
            }
        } else {
            ArrayMap<String, String> params = new ArrayMap<>();

            // Posts to the same endpoint as getPost, with the question sent as form fields tied to
            // containerId.
            params.put("container_id", containerId);
            params.put("description", description);
            params.put("content_title", contentTitle);
            params.put("app_id", mAppID);

            createPOSTRequest(url, params, String.class, callback);
        }
    }

    /*
        UTILS
     */

    private <T>void createPOSTRequest (String url, final ArrayMap<String, String> params, final Class<T> clazz, final GNTRequestCallback< T > callback ) {
        // The POST, PUT and DELETE helpers differ only in the Volley method constant passed on.
        // None of them caches results.
        createGENERICRequest(Request.Method.POST, url, params, clazz, callback);
    }

    private <T> void createPUTRequest (String url, final ArrayMap<String, String> params, Class<T> clazz, final GNTRequestCallback< T > callback ) {
        createGENERICRequest(Request.Method.PUT, url, params, clazz, callback);
    }

    private <T> void createDELETERequest (String url, final ArrayMap<String, String> params, Class<T> clazz, final GNTRequestCallback< T > callback ) {
        createGENERICRequest(Request.Method.DELETE, url, params, clazz, callback);
    }

    private <T> void createGENERICRequest(int type, final String url, final ArrayMap<String, String> params, final Class<T> clazz, final GNTRequestCallback< T > callback) {
        GNTLog.d(url);
        // Write path: the params map becomes the request's form parameters, and the string
        // response is returned raw or parsed with Gson according to clazz.
        StringRequest request = new StringRequest(type, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                GNTLog.d(response);
                if (callback != null) {
                    try {
                        // isInstance on a new String is true only when clazz is String or one of
                        // its supertypes. Those requests get the raw response, cast unchecked to
                        // T.
                        if(clazz.isInstance(new String())){
                            callback.onSuccess((T)response);
                        } else {
                            T object = new Gson().fromJson(response, clazz);
                            callback.onSuccess(object);
                        }
                    } catch (Exception e) {
                        // The try also covers onSuccess itself, so an exception thrown inside the
                        // caller's onSuccess is reported again through onError on the same
                        // callback.
                        callback.onError(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error reaches the callback, including those whose message is null.
                if (callback != null && error != null) {
                    callback.onError(error);
                    GNTLog.d(error.toString());
                }
            }
        }) {
          @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the form-encoded body from this map, so the keys and values the
                // caller put in are sent as they are.
                return params;
            }
        };
        mGNTRequestUtils.addToRequestQueue(request);
    }

    @SuppressWarnings("unchecked")
    private <T> void createGETRequest(String url, final Class<T> clazz, final GNTRequestCallback<T> callback, final String prefKey) {

        GNTLog.d(url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    try {
                        // String results skip the cache write entirely, so String requests never
                        // gain a fallback entry.
                        if(clazz.isInstance(new String())){
                            callback.onSuccess((T)response);
                        } else {
                            T object = (T) new Gson().fromJson(response, clazz);
                            callback.onSuccess(object);
                            // The cache is written after the callback returns, so an exception in
                            // onSuccess skips the write and is reported through onError.
                            mPrefs.edit().putString(prefKey, new Gson().toJson(object)).apply();
                        }
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {

                    // Any value cached under prefKey is delivered before the status code is looked
                    // at, so a cached result is handed over on every kind of failure, redirects
                    // included, and no further callback follows.
                    if (mPrefs.contains(prefKey)) {
                        T object = new Gson().fromJson(mPrefs.getString(prefKey, ""), clazz);
                        callback.onSuccess(object);
                        return;
                    }

                    // When no HTTP response arrived, such as a timeout or no connection,
                    // networkResponse is null. The exception this raises is caught by the outer
                    // handler, which passes the original VolleyError to onError.
                    int status = error.networkResponse.statusCode;

                    // Statuses 301, 302 and 303 are followed by hand. Every other status falls
                    // through to the URL-keyed cache lookup.
                    if ((HttpURLConnection.HTTP_MOVED_PERM != status) && (HttpURLConnection.HTTP_MOVED_TEMP != status) && (HttpURLConnection.HTTP_SEE_OTHER != status)) {

                        // The second lookup uses the full request URL string as the preference
                        // key. If that entry parses to null, no callback fires at all.
                        if (mPrefs.contains(url)) {
                            try {
                                String json = mPrefs.getString(url, "");
                                T object = new Gson().fromJson(json, clazz);
                                if (object != null && callback != null) {
                                    callback.onSuccess(object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            }
                        } else {
                            try {
                                if (callback != null) {
                                    callback.onError(error);
                                }
                            } catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }

                    // Obtain the HTTP Headers
                    } else {
                        String location = error.networkResponse.headers.get("Location");
                        // The follow-up request reuses the same callback and class but passes a
                        // null prefKey, so the first fallback step does not apply to it.
                        createGETRequest(location, clazz, callback, null);
                    }
                } catch (Exception e) {
                    // Any exception in the fallback logic ends with the original network error,
                    // not the exception that was caught.
                    if ( callback != null) {
                        callback.onError(error);
                    }
                }
            }
        });
        mGNTRequestUtils.addToRequestQueue(request);
    }

    private String addOptions(String url, ArrayMap<String, String> options) {

        // Values are URL-encoded, and url must already end in '?' or '&'. For
        // example, "…/me?" with {id=5} gives "…/me?id=5&" before the base options are added. A
        // null options map throws here.
        for (Map.Entry<String, String> entry : options.entrySet()) {
            // Keys are appended unencoded. A null value becomes the text "null" through
            // String.valueOf, and URLEncoder turns a space into '+', so "a b" is sent as a+b.
            url += entry.getKey() + "=" + encodeValue(String.valueOf(entry.getValue())) + "&";
        }
        return addBaseOptions(url);
    }

    private static String encodeValue(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the unencoded fallback
            // return is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Public so callers can decorate their own URLs. The virtual user key is read from preferences
     * named after the package, a different store from mPrefs, and is added only when non-empty.
     */
    public String addBaseOptions(String url) {
        String key = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE).getString("virtual_user_key", "");
        if(!key.equals("")) {
            url += "virtual_user_key=" + key + "&";
        }
        try {
            // If getPackageInfo or a later step throws, appending stops there. The URL is still
            // returned with whatever parameters were added up to that point.
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            url += "version=" + pInfo.versionName + "&";
            // Values here are not URL-encoded. With API level 28 and default locale en_US this
            // adds os_version=28, then locale=en_US and language=en.
            url += "os_version=" + Build.VERSION.SDK_INT + "&";
            url += "os_name=AND&";
            url += "app_id=" + mAppID + "&";
            url += "locale=" + Locale.getDefault().toString() + "&";
            url += "language=" + mActivity.getResources().getConfiguration().locale.getLanguage()+ "&";
            url += GNTGlobals.KEY_HEIGHT + "=" + mMetrics.heightPixels + "&";
            url += GNTGlobals.KEY_WIDTH + "=" + mMetrics.widthPixels + "&";
            // Latitude and longitude are read from GNTLocation's static fields as they stand at
            // the moment the URL is built.
            url += GNTGlobals.KEY_LAT + "=" + GNTLocation.LAT + "&";
            url += GNTGlobals.KEY_LONG + "=" + GNTLocation.LONG + "&";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private String addSession(String url) {
        // The token is appended unencoded and last, after the base options. Without a session or
        // token the URL is returned unchanged, so the request still goes out unauthenticated.
        if(Session.getInstance() != null && Session.getInstance().getAccessToken() != null) {
            url += "access_token=" + Session.getInstance().getAccessToken() + "&";
            return url;
        }
        return url;
    }

    /*
        GETTERS
     */

    public String getEditProfileUrl(){
        // Only the session token is added, with no base options. Without a session the result is
        // the account address followed by a bare '?'.
        return addSession(ACCOUNT_URL + "?");
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    public String getShareAppLink() {
        // The app id is appended directly after the share address, with no separator or encoding.
        return SHARE_URL + mAppID;
    }

    /*
        INTERFACES
     */

    public interface InteractionCallback {
        void onSuccess(Interaction interaction);
        void onError(Throwable error);
    }
}
