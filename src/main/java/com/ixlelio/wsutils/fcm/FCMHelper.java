/*
 * Registers this device's current Firebase push token with the backend when it differs from the
 * token kept in shared preferences. updateFCM reads the stored value under "fcm_token", with
 * "DEFAULT" as the fallback, and fetches the live token. If the two differ, it sends the app id,
 * device type "AND" and the token through sdk.updateGCM. The callback writes the token back to
 * preferences only on success.
 */
package com.ixlelio.wsutils.fcm;

import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSWorldShaking;

public class FCMHelper {
    public static void updateFCM(SharedPreferences sharedPref, WorldShakingSDK sdk) {
        String fcm_token = sharedPref.getString("fcm_token", "DEFAULT");
        if (!"fcm_token".equals(fcm_token)) {
            // getToken() is called up to three times; a null result means no token exists yet, so
            // nothing is sent and the stored value stays as it was.
            if (FirebaseInstanceId.getInstance().getToken() != null) {
                if (!FirebaseInstanceId.getInstance().getToken().equals(fcm_token)) {
                    fcm_token = FirebaseInstanceId.getInstance().getToken();
                    GNTLog.d(fcm_token);
                    // The token is saved only after the server accepts it, so after a failed call
                    // the next run sees differing tokens and sends it again.
                    final String sentToken = fcm_token;
                    final SharedPreferences prefs = sharedPref;

                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("app_id", WSWorldShaking.APP_ID);
                    params.put("push_device", "AND");
                    params.put("push_key", fcm_token);

                    // Only params carries the registration fields and the first map argument is
                    // passed empty; onError just logs, leaving the stored token unchanged for the
                    // next attempt.
                    sdk.updateGCM(new ArrayMap<String, String>(), params,
                            new GNTRequestUtils.GNTRequestCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    prefs.edit().putString("fcm_token", sentToken).apply();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    GNTLog.d(error.toString());
                                }
                            });
                }
            }
        }
    }
}
