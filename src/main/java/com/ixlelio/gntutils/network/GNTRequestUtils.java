package com.ixlelio.gntutils.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple class to handle the network requests over Volley. This class creates a
 * shared Volley queue for doing all requests. On making a new request, add a new
 * instance object to the request queue
 */
public class GNTRequestUtils<T>
{

    /**
     * Process-wide instance. The Context from the first getInstance call is the one kept.
     */
    private static GNTRequestUtils mInstance;
    private Context mContext;
    /**
     * Static, so every instance shares one queue, created at most once per process.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Always throws, so the no-argument route cannot create an instance.
     */
    public GNTRequestUtils() throws Exception{
        throw new Exception("Do not use the default constructor! Use getInstance");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GNTRequestUtils getInstance(Context context)
    {
        if(mInstance == null)
            mInstance = new GNTRequestUtils(context);
        return mInstance;
    }

    /**
     * mContext is set by every instance; only the first creates the shared queue. getSettings
     * reads it when saving the key.
     */
    public GNTRequestUtils(Context context){
        mContext = context;
        if(mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(context, new HurlStack(){
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpURLConnection connection = super.createConnection(url);
                    // The connection follows redirects itself for every request on the shared
                    // queue.
                    connection.setInstanceFollowRedirects(true);
                    return connection;
                }
            });

        }
    }


    public void getSettings(String url,
                            final GNTRequestCallback<T> callback,
                            final Class<T> tClass){
        // A null url is reported through the callback synchronously, and no request is queued.
        if(url == null){
            callback.onError(new NullPointerException("Config url must not be null!"));
        }else {
            GNTLog.d(url);
            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try{
                                Gson gson = new Gson();
                                T mSettings = gson.fromJson(s,tClass);
                                // T must be GNTDefaultSettings or a subclass. A failed parse or
                                // cast reaches onError as a new plain Exception wrapping the
                                // cause, which is also printed.
                                String key = ((GNTDefaultSettings)mSettings).getVirtual_user_key();
                                // The key is stored only when non-empty, under virtual_user_key in
                                // preferences named after the package. apply() writes
                                // asynchronously.
                                if(key != null && (!key.equals(""))) {
                                    final SharedPreferences pref = mContext.getSharedPreferences(
                                            mContext.getPackageName(),Context.MODE_PRIVATE);
                                    pref.edit().putString("virtual_user_key", key).apply();
                                }
                                callback.onSuccess(mSettings);
                            }catch (Exception e){
                                callback.onError(new Exception(e));
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            callback.onError(volleyError);
                        }
                    }
            );
            addToRequestQueue(request);
        }
    }

    public void addToRequestQueue(Request request){
        // Without a queue, the request is dropped with no callback.
        if(mRequestQueue != null){
            // Caching is off for every request. The timeout is 10000 ms, with Volley's default
            // retry count and backoff.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            );
            mRequestQueue.add(request);
        }
    }

    public interface GNTRequestCallback<T> {

        /**
         * Given the Object model of the Default App Settings class,
         * this method will return the object populated with data
         * from the server
         * @param settings Object of type T from class GNTDefaultSettings
         */
        public void onSuccess(T settings);

        /**
         * Method to be called if any error occurs while retrieving the default settings
         * from the Server
         * @param err error message
         */
        public void onError(Throwable err);
    }
}
