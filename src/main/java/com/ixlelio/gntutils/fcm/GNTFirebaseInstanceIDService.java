package com.ixlelio.gntutils.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Subclasses decide where the token goes; this class only forwards it.
 */
@SuppressWarnings("WeakerAccess, ununsed")
public abstract class GNTFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "GNTFirebaseInstance";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is passed on unchecked, so implementations must handle whatever getToken
        // returns, including null.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Sends the refreshed token to the server.
     *
     * @param token The new token.
     */
    abstract protected void sendRegistrationToServer(String token);
}
