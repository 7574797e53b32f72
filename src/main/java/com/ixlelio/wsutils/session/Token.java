package com.ixlelio.wsutils.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlelio.wsutils.R;

/**
 * OAuth token, stored in SharedPreferences as Gson JSON. Field names double as the serialized
 * keys.
 */
public class Token {

    /**
     * Lifetime of the token in seconds.
     */
    private Long expires_in;
    /**
     * The exact time in milliseconds the session will expire.
     * Is not sent from the server, it is created from the
     * expires_in field.
     */
    private Long expires_at;

    /**
     * The token type, for example bearer.
     */
    private String token_type;

    /**
     * The refresh token.
     */
    private String refresh_token;

    /**
     * The access token.
     */
    private String access_token;

    /**
     * Null or the scope value.
     */
    private String scope;

    /**
     * expires_in is in seconds. For example, expires_in 3600 created at t ms gives expires_at = t
     * + 3,600,000. A null expiresIn throws on unboxing.
     */
    public Token(Long expiresIn, String tokenType, String refreshToken, String accessToken) {
        this.expires_in = expiresIn;
        this.token_type = tokenType;
        this.refresh_token = refreshToken;
        this.access_token = accessToken;
        this.expires_at = (this.expires_in * 1000) + System.currentTimeMillis();
    }


    /**
     * Reads the stored Token from the SharedPrefrences
     */
    public static Token readToken(Context context) {
        // All three storage methods share this per-package file and the R.string.token key.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String serializedToken = sp.getString(context.getString(R.string.token), null);
        Token mToken = null;

        if (serializedToken != null) {
            Gson gson = new Gson();
            // Gson sets the fields directly without running the constructor, so expires_at keeps
            // its stored absolute value and is not recomputed.
            mToken = gson.fromJson(serializedToken, Token.class);
        }
        return mToken;
    }

    /**
     * Deletes the stored Token from the SharedPrefrences
     *
     * @param context The context used to access the SharedPrefrences
     */
    public static void deleteToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // apply writes in the background. writeToken uses commit, which blocks and reports
        // success.
        sp.edit().remove(context.getString(R.string.token)).apply();
    }

    /**
     * Writes the stored Token to the SharedPrefrences
     *
     * @param context The context from the activity
     * @param token   The Token object
     * @return True if successful and false if there was a problem
     */
    public static boolean writeToken(Context context, Token token) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String serializedToken = gson.toJson(token, Token.class);
        return sp.edit().putString(context.getString(R.string.token), serializedToken).commit();

    }

    /**
     * Returns true if Token is expired or is 1 minute before expiring
     *
     * @return isExpired
     */
    public boolean isExpired() {
        // One-minute margin. With expires_at = 1,000,000 the token counts as expired from 940,000
        // on. A null expires_at throws.
        return System.currentTimeMillis() >= (getExpires_at() - 60000);
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }

    public Long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(Long expires_at) {
        this.expires_at = expires_at;
    }

    public String getToken_type() {
        // Capitalizes the first letter, e.g. "bearer" becomes "Bearer". An empty token_type throws
        // here, and toString still shows the raw field.
        return Character.toUpperCase(token_type.charAt(0)) + token_type.substring(1);
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }


    @Override
    public String toString() {
        return "Token{" +
                "expires_in=" + expires_in +
                ", expires_at=" + expires_at +
                ", token_type='" + token_type + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", access_token='" + access_token + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
