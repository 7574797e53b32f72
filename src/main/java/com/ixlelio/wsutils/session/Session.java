/*
 * Keeps one process-wide login session: the OAuth client id and secret, the current Token, and a
 * Volley queue for talking to the authorization server. registerUser, loginByToken, loginUser and
 * refreshTokenRequest each build a list of form fields and pass it to createRequest, which POSTs
 * it and routes the reply to a ResponseCallback. A reply without an "error" key goes to
 * generateTokenFromREST, which builds a Token, saves it to SharedPreferences, stores it in memory
 * and calls every registered StatusCallback. Failure replies show localized toasts, and some of
 * them clear the session. The four-argument getInstance must run once before the no-argument
 * getInstance returns anything but null.
 */
package com.ixlelio.wsutils.session;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.wsutils.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the users session details.
 */
public class Session {
    /**
     * The single shared instance. It is set only by the four-argument getInstance, so for any
     * Session object this field and `this` are the same object.
     */
    private static Session mSession = null;
    /**
     * The client id and secret are sent as form fields with every request, and registerUser and
     * loginByToken also put them in the URL query.
     */
    private String mClientId;
    private String mClientSecret;
    /**
     * Null means there is no session. isSessionActive and getAccessToken read it, and clearSession
     * resets it.
     */
    private Token mToken;
    private Context mContext;
    /**
     * Both URLs come from string resources when the object is built. loginByToken posts to a fixed
     * address instead.
     */
    private String mRegisterUrl;
    private String mTokenUrl;
    /**
     * Created lazily by getRequestQueue. createRequest assumes the constructor has already created
     * it.
     */
    private RequestQueue mRequestQueue;
    /**
     * Listeners that generateTokenFromREST calls, in insertion order, after each new token. The
     * constructor's callback is the first entry, even if it is null.
     */
    private ArrayList<StatusCallback> mStatusCallbacks = new ArrayList<StatusCallback>();

    /**
     * Private, so it is reached only through the four-argument getInstance.
     */
    private Session(Context context, StatusCallback statusCallback, String client_id, String client_secret) {
        // The application's context: the session outlives the screen that made it.
        mContext = context.getApplicationContext();
        mStatusCallbacks.add(statusCallback);
        // Loads any persisted token, or null when nothing is stored under the token key.
        mToken = Token.readToken(context);
        mClientId = client_id;
        mClientSecret = client_secret;
        mTokenUrl = mContext.getString(R.string.token_url);
        mRegisterUrl = mContext.getString(R.string.register_url);
        // Creates the queue now so that later createRequest calls can add to it.
        getRequestQueue();
    }


    /**
     * Gets the Session object
     *
     * @return Session object
     */
    public static synchronized Session getInstance(Context context, StatusCallback statusCallback, String client_id, String client_secret) {
        // Only the first call builds the instance. Later calls ignore their context, callback and
        // credentials, so extra listeners must be added with addCallback.
        if (mSession == null) {
            mSession = new Session(context, statusCallback, client_id, client_secret);
            try {
                // Loads the stored token again. Any failure here is only printed, and the instance
                // is still returned.
                mSession.setToken(Token.readToken(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSession;
    }

    /**
     * Gets the Session object. If there is none, it returns null
     *
     * @return Session object. This can be null if there is no session.
     */
    public static synchronized Session getInstance() {
        // Null until the four-argument overload has run.
        return mSession == null ? null : mSession;
    }


    /**
     * Checks if there is an active session. Is true if there is a Token object and it is not expired
     *
     * @return True for active session and false for no active session
     */
    public boolean isSessionActive() {
        // Token.isExpired keeps a 60-second margin. A token with expires_in 3600 counts as active
        // only for the first 3540 seconds after it was created.
        return mToken != null && !mToken.isExpired();
    }


    /**
     * Returns the access token from the current user session
     *
     * @return The access token. If there is no session returns null
     */
    public String getAccessToken() {
        // Null when there is no token or it is inside the expiry margin.
        return mSession != null && isSessionActive() ? mToken.getAccess_token() : null;
    }

    /**
     * Registers user at the authorization server. This function should be called from the main
     * thread.
     *
     * @param dialog The progress dialog which appears if the request takes
     *               more than a specific time. It gets closed at the end.
     */
    public void registerUser(final ProgressDialog dialog, ArrayMap<String, String> values) {
        Log.d("Session", "Generate Token from registering user");

        // The reply is expected to carry token fields, which are parsed the same way as after a
        // login.
        String url = mRegisterUrl + "?response_type=token&client_id=" + mClientId + "&client_secret=" + mClientSecret;


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("client_id", mClientId));
        nameValuePairs.add(new BasicNameValuePair("client_secret", mClientSecret));
        // screenname, password and username are always sent. If a key is missing from the map, its
        // pair holds a null value.
        nameValuePairs.add(new BasicNameValuePair("screenname", values.get("screenname")));
        nameValuePairs.add(new BasicNameValuePair("password", values.get("password")));
        nameValuePairs.add(new BasicNameValuePair("username", values.get("username")));
        // The optional profile fields are added only when the map has a non-null value for them.
        if (values.get("firstname") != null) {
            nameValuePairs.add(new BasicNameValuePair("firstname", values.get("firstname")));
        }
        if (values.get("lastname") != null) {
            nameValuePairs.add(new BasicNameValuePair("lastname", values.get("lastname")));
        }
        if (values.get("gender") != null) {
            nameValuePairs.add(new BasicNameValuePair("gender", values.get("gender")));
        }
        if (values.get("phonenumber") != null) {
            nameValuePairs.add(new BasicNameValuePair("phonenumber", values.get("phonenumber")));
        }

        // The handlers show their toasts on the main thread.
        createRequest(nameValuePairs, url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    // A null body goes to the catch below, which shows the generic error toast.
                    if (response == null) {
                        throw new Exception("Session: Response == null");
                    }

                    JSONObject json = new JSONObject(response);
                    // The server signals failure with an "error" key. The reasons for each field
                    // sit under "errors" as arrays of messages.
                    if (json.has("error")) {

                        String detailed_error = "";

                        if (json.has("errors")) {
                            {
                                JSONObject errors = json.getJSONObject("errors");
                                if (errors.has("screenname")) {
                                    // Only the first message for each field is used. Known English
                                    // messages are replaced by localized strings, and any other
                                    // message is passed through as sent.
                                    String msg = (String) errors.getJSONArray("screenname").get(0);
                                    if (msg.equals("No screenname given"))
                                        detailed_error += mContext.getString(R.string.no_screenname);
                                    else if (msg.equals("Screenname should be at least 5 chars long"))
                                        detailed_error += mContext.getString(R.string.short_screenname);
                                    else
                                        detailed_error += msg;
                                    // Each field adds one line, so failures for both screenname
                                    // and password give a two-line toast.
                                    detailed_error += "\n";
                                }

                                if (errors.has("phonenumber")) {
                                    String msg = (String) errors.getJSONArray("phonenumber").get(0);
                                    if (msg.equals("No phonenumber given"))
                                        detailed_error += mContext.getString(R.string.no_phonenumber);
                                    else if (msg.equals("Screenname should be at least 5 chars long"))
                                        detailed_error += mContext.getString(R.string.short_screenname);
                                    else
                                        detailed_error += msg;
                                    detailed_error += "\n";
                                }

                                if (errors.has("username")) {
                                    String msg = (String) errors.getJSONArray("username").get(0);
                                    if (msg.equals("Invalid email address"))
                                        detailed_error += mContext.getString(R.string.invalid_email);
                                    else
                                        detailed_error += msg;
                                    detailed_error += "\n";
                                }

                                if (errors.has("password")) {
                                    String msg = (String) errors.getJSONArray("password").get(0);
                                    if (msg.equals("A password is required"))
                                        detailed_error += mContext.getString(R.string.password_required);
                                    else if (msg.equals("Password should be at least 5 chars long"))
                                        detailed_error += mContext.getString(R.string.short_password);
                                    else
                                        detailed_error += msg;
                                    detailed_error += "\n";
                                }

                                if (errors.has("firstname")) {
                                    String msg = (String) errors.getJSONArray("firstname").get(0);
                                    if (msg.equals("A firstname is required"))
                                        detailed_error += mContext.getString(R.string.firstname_required);
                                    else
                                        detailed_error += msg;
                                    detailed_error += "\n";
                                }

                                if (errors.has("lastname")) {
                                    String msg = (String) errors.getJSONArray("lastname").get(0);
                                    if (msg.equals("A lastname is required"))
                                        detailed_error += mContext.getString(R.string.lastname_required);
                                    else
                                        detailed_error += msg;
                                    detailed_error += "\n";
                                }
                            }
                        }
                        // A duplicate-account message replaces all the collected text. If the
                        // screenname is taken the toast shows user_exists_user, and any other
                        // "exists" text shows user_exists_email.
                        if (detailed_error.contains("allready exists")) {
                            if (detailed_error.contains("Screenname allready exists"))
                                detailed_error = mContext.getString(R.string.user_exists_user);
                            else
                                detailed_error = mContext.getString(R.string.user_exists_email);
                        }

                        final String error_message = detailed_error;
                        // An error with no recognized field message is turned into an exception,
                        // so the user sees the generic error toast instead of an empty one.
                        if (error_message.equals("")) {
                            throw new Exception("Session: Contains error but no messages");
                        }
                        // The toast and the dialog cancel are posted to the main looper, so they
                        // run on the UI thread whatever thread handles the reply.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                                if (dialog != null)
                                    dialog.cancel();
                            }
                        });
                    } else {
                        // A reply without "error" is treated as a token grant. Missing token
                        // fields throw a JSONException, which is caught below.
                        generateTokenFromREST(json);
                    }

                } catch (Throwable e) {
                    // Catching Throwable also covers a ClassCastException from the (String) casts
                    // when the first array entry is not a string.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mContext.getString(R.string.other_error), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Runs after both the handled error paths and success, so the dialog closes in
                // every outcome of a received reply.
                if (dialog != null)
                    dialog.cancel();
            }

            @Override
            public void onError(VolleyError error) {
                // Transport and HTTP errors close the dialog and show the generic error toast.
                if (dialog != null)
                    dialog.cancel();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.other_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * This function is for login with a token from an external OAuth service. This function should be
     * called from the main thread.
     *
     * @param dialog The progress dialog which appears if the request takes
     *               more than a specific time. It gets closed at the end.
     * @param service The external service the token comes from
     * @param token The token from authorization
     */
    public void loginByToken(final ProgressDialog dialog, String service, String token) {
        Log.d("Session", "Generate Token from token");
        // Posts to a fixed endpoint, not one from the string resources. The credentials go both in
        // the query and in the body.
        String url = "https://login.auth-service.example/oauth/registerByExternalOAuth/?response_type=token&client_id=" + mClientId + "&client_secret=" + mClientSecret;


        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("client_id", mClientId));
        nameValuePairs.add(new BasicNameValuePair("client_secret", mClientSecret));
        // The external token and the name of its service are sent so the server can exchange them
        // for its own token.
        nameValuePairs.add(new BasicNameValuePair("access_token", token));
        nameValuePairs.add(new BasicNameValuePair("service", service));

        createRequest(nameValuePairs, url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.d("Session", "Response received");
                    if (response == null) {
                        throw new Exception("Session: Response == null");
                    }

                    JSONObject json = new JSONObject(response);
                    if (json.has("error")) {
                        String detailed_error = "";
                        if (json.has("errors")) {
                            JSONObject errors = json.getJSONObject("errors");
                            // Only one field is reported, checked in this order: screenname first,
                            // then username, then password. No newline is added.
                            if (errors.has("screenname")) {
                                String msg = (String) errors.getJSONArray("screenname").get(0);
                                if (msg.equals("No screenname given"))
                                    detailed_error += mContext.getString(R.string.no_screenname);
                                else if (msg.equals("Screenname should be at least 5 chars long"))
                                    detailed_error += mContext.getString(R.string.short_screenname);
                                else
                                    detailed_error += msg;
                            } else if (errors.has("username")) {
                                String msg = (String) errors.getJSONArray("username").get(0);
                                if (msg.equals("Invalid email address"))
                                    detailed_error += mContext.getString(R.string.invalid_email);
                                else
                                    detailed_error += msg;
                            } else if (errors.has("password")) {
                                String msg = (String) errors.getJSONArray("password").get(0);
                                if (msg.equals("A password is required"))
                                    detailed_error += mContext.getString(R.string.password_required);
                                else
                                    detailed_error += msg;
                            }
                        }
                        final String error_message = detailed_error;
                        // An error with no usable field message becomes an exception. That
                        // exception is only printed, so no toast appears.
                        if (error_message.equals("")) {
                            throw new Exception("Session: Contains error but no messages");
                        }
                        // Only the toast is posted here. The dialog is cancelled after the try
                        // block.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, error_message, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        generateTokenFromREST(json);
                    }

                } catch (Exception e) {
                    // Unlike registerUser and loginUser, failures here are only printed, with no
                    // generic toast.
                    e.printStackTrace();
                }

                if (dialog != null)
                    dialog.cancel();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request only closes the dialog. The user gets no toast.
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }

    /**
     * This functions is for login with just an username and a password. This functions should be called from the main
     * thread.
     *
     * @param dialog The progress dialog which appears if the request takes
     *               more than a specific time. It gets closed at the end.
     * @param username The username for login
     * @param password The password for login
     */
    public void loginUser(final ProgressDialog dialog, String username, String password) {
        Log.d("Session", "Generate Token from user credentials");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("username", username));
        // This is the OAuth password grant: username and password are exchanged directly for a
        // token.
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("client_id", mClientId));
        nameValuePairs.add(new BasicNameValuePair("client_secret", mClientSecret));

        String url = mTokenUrl + "?response_type=token";
        createRequest(nameValuePairs, url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    GNTLog.d("Session: response received");
                    if (response == null) {
                        throw new Exception("Session: Response == null");
                    }

                    JSONObject json = new JSONObject(response);
                    // Only the top-level error code is checked. invalid_grant maps to
                    // wrong_credentials and invalid_request to invalid_request. Any other code
                    // throws and ends in the generic toast.
                    if (json.has("error")) {
                        String error_message = "";
                        String error = json.getString("error");
                        if (error.equals("invalid_grant"))
                            error_message = mContext.getString(R.string.wrong_credentials);
                        else if (error.equals("invalid_request"))
                            error_message = mContext.getString(R.string.invalid_request);
                        else
                            throw new Exception("Session: Other errors");

                        final String finalError_message = error_message;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, finalError_message, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        generateTokenFromREST(json);
                    }

                } catch (Exception e) {
                    // Covers a null body, JSON that cannot be parsed, an unknown error code and
                    // missing token fields.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mContext.getString(R.string.other_error), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                if (dialog != null)
                    dialog.cancel();
            }

            @Override
            public void onError(VolleyError error) {

                // Network and HTTP failures show the generic toast before the dialog is closed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.other_error), Toast.LENGTH_LONG).show();
                    }
                });

                if (dialog != null)
                    dialog.cancel();
            }

        });
    }

    /**
     * Refreshes the Token. On an error response the session is cleared.
     */
    public void refreshTokenRequest() {
        // The outer try also catches a NullPointerException from getToken() when no token is held.
        // In that case the session is cleared and no request is sent.
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Uses the refresh token of the current Token, which can already be expired for
            // access.
            nameValuePairs.add(new BasicNameValuePair("refresh_token", getToken().getRefresh_token()));
            nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
            nameValuePairs.add(new BasicNameValuePair("client_id", mClientId));
            nameValuePairs.add(new BasicNameValuePair("client_secret", mClientSecret));

            // Posts to the plain token URL, without the response_type query used by loginUser.
            createRequest(nameValuePairs, mTokenUrl, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (response == null) {
                            throw new Exception("Session: Response == null");
                        }
                        JSONObject json = new JSONObject(response);
                        if (json.has("error")) {
                            String error = json.getString("error");
                            String error_description = null;
                            // Any error reply clears the session before the reason is logged. The
                            // thrown exception then only ends up printed.
                            clearSession();
                            if (json.has("error_description")) {
                                error_description = json.getString("error_description");
                            }
                            Log.d("Session", error_description);
                            throw new Exception(error + " : " + error_description);
                        } else {
                            // A successful refresh replaces the token and notifies every callback,
                            // just as a login does.
                            generateTokenFromREST(json);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Any transport or HTTP failure of the refresh also clears the token in memory
                    // and in storage.
                    clearSession();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            clearSession();
        }

    }

    /**
     * Gets the Token object from the JSON object and it notifies the listener
     *
     * @param json The Json object that holds the informations and is from the response of the server
     * @throws JSONException Exception thrown if json cant be parsed
     */
    private void generateTokenFromREST(JSONObject json) throws JSONException {
        Log.d("Session", "generateTokenFromREST");
        // All four fields are required. getString or getLong throw a JSONException to the caller's
        // catch before any state changes.
        String access_token = json.getString("access_token");
        Long expires_in = json.getLong("expires_in");
        String token_type = json.getString("token_type");
        String refresh_token = json.getString("refresh_token");
        try {
            // Token sets expires_at to expires_in * 1000 plus the current time. For example,
            // expires_in 3600 gives now + 3,600,000 ms.
            Token token = new Token(expires_in, token_type, refresh_token, access_token);
            if (token == null) {
                throw new Exception("Token: token == null");
            } else {
                Log.d("Session", "GeneratingTokenFromRest: token != null");
            }
            // The token is written to storage before it is set in memory and before the callbacks
            // run, so a callback that reads storage sees the new token.
            Token.writeToken(mContext, token);
            mSession.setToken(token);

            // Each callback runs on the thread that delivered the reply. Its exceptions are
            // swallowed, so one failing listener does not stop the others.
            for (StatusCallback callback : mStatusCallbacks) {
                try {
                    callback.call(mSession);
                } catch (Throwable throwable) {
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // The toast and clearSession run later on the main thread, so the token is only
            // dropped once that posted task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, mContext.getString(R.string.other_error), Toast.LENGTH_LONG).show();
                    mSession.clearSession();
                }
            });
        }
    }

    /**
     * Reads the stored Token
     */
    public void readToken() {
        // Replaces the in-memory token with the stored one, or with null when nothing is stored.
        mToken = Token.readToken(mContext);
    }

    /**
     * Gets the OAuth Token object
     *
     * @return Token object
     */
    public Token getToken() {
        return mToken;
    }

    /**
     * Sets the Token object
     *
     * @param token Token object
     */
    private void setToken(Token token) {
        // Private. Outside the constructor and readToken, this is the only way the token changes,
        // through generateTokenFromREST and clearSession.
        mToken = token;
    }

    /**
     * Removes the saved user session
     */
    public void clearSession() {
        try {
            // Memory is cleared first and storage second. Any exception is printed, so a failed
            // delete can leave the stored token behind.
            mSession.setToken(null);
            Token.deleteToken(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // The output includes the client credentials and the whole token.
        return "Session{" +
                "mClientId='" + mClientId + '\'' +
                ", mClientSecret='" + mClientSecret + '\'' +
                ", mToken=" + mToken +
                '}';
    }

    /**
     * Duplicates are allowed, so a callback added twice is called twice per new token.
     */
    public void addCallback(StatusCallback statusCallback) {
        mStatusCallbacks.add(statusCallback);
    }

    public void removeCallback(StatusCallback statusCallback) {
        // ArrayList.remove(Object) removes only the first matching entry, using equals.
        mStatusCallbacks.remove(statusCallback);
    }

    public void clearCallback() {
        // Removing the list's own contents empties it, so later tokens notify nobody until
        // addCallback runs again.
        mStatusCallbacks.removeAll(mStatusCallbacks);
    }

    public void createRequest(final List<NameValuePair> nameValuePairs, String postUrl, final ResponseCallback<String> callback) {

        // Volley runs the request on its own threads. By default it delivers the reply or error to
        // the listeners on the main thread.
        StringRequest tokenRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the form body. Names are keys, so a later pair
                // with the same name would overwrite an earlier one, and pair order is not kept.
                HashMap<String, String> tmp = new HashMap<>();
                for (NameValuePair param : nameValuePairs) {
                    tmp.put(param.getName(), param.getValue());
                }
                return tmp;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns an empty map, so no headers are added beyond Volley's defaults.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // Returns at once. The result arrives only through the ResponseCallback.
        mRequestQueue.add(tokenRequest);

    }

    public RequestQueue getRequestQueue() {
        // The queue is built once with the application context and reused for every request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Called with the session each time generateTokenFromREST stores a new token.
     */
    public interface StatusCallback {
        void call(Session session);
    }

    /**
     * Adapter between Volley's listeners and the per-request handlers defined in the login,
     * register and refresh methods.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(VolleyError error);
    }
}
