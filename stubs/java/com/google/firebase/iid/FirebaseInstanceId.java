// Stand-in for Firebase Instance ID's FirebaseInstanceId (com.google.firebase.iid); no served version has the API the code uses.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Holds this app instance's push token. With no push server, the token is made here on first use;
 * a token refresh delivered to a FirebaseInstanceIdService replaces it.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (mToken == null) {
            mToken = UUID.randomUUID().toString();
        }
        return mToken;
    }

    /**
     * A null token makes a new one.
     */
    synchronized void setToken(String token) {
        mToken = token != null ? token : UUID.randomUUID().toString();
    }
}
