/*
 * Sends a refreshed Firebase token to the backend as a POST once the app has a cached virtual user
 * key. sendRegistrationToServer builds the registration fields and loops until isKeyGenerated
 * finds a non-empty "virtual_user_key" in the package-named shared preferences. addParams then
 * writes every field into the query string, and addKey appends the session access token and the
 * cached key. createPOSTRequest passes the URL and the same fields to createGENERICRequest, which
 * queues a Volley StringRequest and converts the response to the callback's type.
 */
package com.ixlelio.wsutils.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.fcm.GNTFirebaseInstanceIDService;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.session.Session;

import java.util.Map;

public class GNTFirebaseInstanceIDServiceImpl extends GNTFirebaseInstanceIDService {

    /**
     * Starts empty and is set by addKey to the cached virtual user key each time it appends that
     * key to a URL.
     */
    public static String PUSH_KEY = "";
    private static final String TAG = "GNTFirebaseInstance";
    protected final String BASE_URL = "https://api.worldshaking.com/";

    @Override
    protected void sendRegistrationToServer(String token) {

        GNTLog.d("This is the correct token: "+token);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("app_id", WSWorldShaking.APP_ID);
        params.put("push_device", "AND");
        params.put("push_key", token);

        // The loop polls shared preferences with no delay and returns only after other code stores
        // a non-empty virtual_user_key, so the calling thread is held until then.
        while(!isKeyGenerated()){
            //we should wait for the key to be generated
            GNTLog.i("No key generated");
        }

        // The fields come out in the map's iteration order, so the URL ends like
        // "pushkey?app_id=A&push_device=AND&push_key=T&access_token=S&virtual_user_key=K&", with
        // the trailing '&' kept.
        String url = addParams(BASE_URL + "/pushkey?", params);
        if (url != null) {

            createPOSTRequest(url, params, String.class,
                    new GNTRequestUtils.GNTRequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(Throwable error) {
                            GNTLog.d(error.toString());
                        }
                    });
        }
    }

    /**
     * Adds nothing unless Session.getInstance() is non-null. The access token is added only when
     * present, and the virtual user key only when the cached value is non-empty, which also
     * updates PUSH_KEY.
     */
    private String addKey(String call){
        GNTLog.i("Firebase entry: addKey");

        SharedPreferences sp = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String cached_virtual_user_key = sp.getString("virtual_user_key", "");

        if(Session.getInstance()!=null) {
            if(Session.getInstance().getAccessToken()!=null)
                call += "access_token=" + Session.getInstance().getAccessToken() + "&";

            if(!cached_virtual_user_key.equals("")){

                PUSH_KEY = cached_virtual_user_key;

                call += "virtual_user_key=" + cached_virtual_user_key + "&";
            }
        }

        return call;
    }

    private boolean isKeyGenerated(){
        boolean key_generated = false;
        SharedPreferences sp = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String cached_virtual_user_key = sp.getString("virtual_user_key", "");
        if(!cached_virtual_user_key.equals("")){
            key_generated = true;
        }
        return key_generated;
    }

    /**
     * Each entry becomes "key=value&" appended to url, and addKey then extends the result, so the
     * return value is never null.
     */
    private String addParams(String url, ArrayMap<String, String> options) {
        for (Map.Entry<String, String> option : options.entrySet()) {
            url += option.getKey() + "=" + option.getValue() + "&";
        }

        return addKey(url);
    }

    private <T> void createPOSTRequest(String url, final ArrayMap<String, String> params, Class<T> clazz,
                                       GNTRequestUtils.GNTRequestCallback<T> callback) {

        GNTLog.i("Firebase entry: createPostRequest");
        createGENERICRequest(Request.Method.POST, url, params, clazz, callback);
    }

    /**
     * On a response, a String target gets the raw body and any other class is parsed by Gson. A
     * parse exception, or an exception thrown inside onSuccess, reaches onError. Volley errors go
     * to onError and are logged, and with a null callback the response is only logged.
     */
    private <T> void createGENERICRequest(int method, String url, final ArrayMap<String, String> params,
                                          final Class<T> clazz, GNTRequestUtils.GNTRequestCallback<T> callback) {

        // Log without the query, which carries the access token
        int query_start = url.indexOf('?');
        GNTLog.d(query_start >= 0 ? url.substring(0, query_start) : url);
        final GNTRequestUtils gnt_request_utils = GNTRequestUtils.getInstance(getApplicationContext());
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GNTLog.d(response);
                        if (callback != null) {
                            try {
                                // isInstance on a new String is true for String and for its
                                // supertypes such as Object or CharSequence, so all of these get
                                // the raw body through an unchecked cast.
                                if (clazz.isInstance(new String())) {
                                    callback.onSuccess((T) response);
                                } else {
                                    T object = new Gson().fromJson(response, clazz);
                                    callback.onSuccess(object);
                                }
                            } catch (Exception e) {
                                callback.onError(e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
                GNTLog.d(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        gnt_request_utils.addToRequestQueue(request);
    }

}
