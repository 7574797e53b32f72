/*
 * Drives GNTRequestUtils.getSettings through one shared callback and checks the parsed WSSettings
 * for a known app id and the Throwable for an unknown id or a null URL.
 */
package com.ixlelio.gntutils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlelio.vinoble.AppRun;
import com.ixlelio.wsutils.WSSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings request reaches the replacement server and parses its answer into WSSettings. */
@RunWith(RobolectricTestRunner.class)
public class GNTRequestUtilsTest {

    /**
     * Single slot written by both callback methods; request waits for it to become non-null, so it
     * must be cleared before a second request in the same test.
     */
    private final Object[] mResult = new Object[1];

    private final GNTRequestUtils.GNTRequestCallback<WSSettings> mCallback = new GNTRequestUtils.GNTRequestCallback<WSSettings>() {
        @Override
        public void onSuccess(WSSettings response) {
            mResult[0] = response;
        }

        @Override
        public void onError(Throwable error) {
            mResult[0] = error;
        }
    };

    /**
     * Builds the config URL for the app id from a fresh activity, sends the request and runs the
     * main looper for up to 10 seconds; on a timeout it returns whatever the slot holds, which is
     * null.
     */
    private Object request(String appId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = new WSSettings(activity, appId).getConfigURL();
        GNTRequestUtils.getInstance(activity).getSettings(url, mCallback, WSSettings.class);
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return mResult[0] != null;
            }
        }, 10000);
        return mResult[0];
    }

    @Test
    public void getSettingsParsesServerAnswer() {
        WSSettings s = (WSSettings) request("1000201");
        assertEquals("1000201", s.getId());
        assertEquals("1000200", s.getParent_app_id());
        assertEquals("wspoststripes", s.getMenus().getMain()[0].getSettings().getPagetype());
        assertEquals(3, s.getMenus().getHot().length);
        assertFalse(s.getVirtual_user_key().isEmpty());
    }

    @Test
    public void unknownAppAndMissingUrlReachOnError() {
        assertTrue(request("999") instanceof Throwable);
        mResult[0] = null;
        GNTRequestUtils.getInstance(Robolectric.buildActivity(Activity.class).get()).getSettings(null, mCallback, WSSettings.class);
        // No looper step runs between the call and this check, so a null URL must reach onError
        // before getSettings returns.
        assertTrue(mResult[0] instanceof NullPointerException);
    }
}
