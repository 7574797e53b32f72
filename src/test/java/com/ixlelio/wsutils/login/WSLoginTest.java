/*
 * Runs login and registration through WSLoginActivity under Robolectric, over the network.
 * openLogin starts the screen the same way a post asking for a login would. The tests type into
 * its fields, click, and then poll Session or the latest toast with AppRun.waitFor. me() reads the
 * account directly from the server's /me endpoint with an access token, to check what the app
 * sent. The controller is kept in mLogin so that a test can drive the screen on to destroy.
 */
package com.ixlelio.wsutils.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.session.Session;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * E-mail login and registration through the login screen against the server, the token refresh,
 * and what follows a login (virtual user update, reopening the screen that asked for it).
 */
@RunWith(RobolectricTestRunner.class)
public class WSLoginTest {

    private BaseActivity mMain;
    private ActivityController<WSLoginActivity> mLogin;

    @Before
    public void startApp() throws Exception {
        // The started main activity launches the login screen and also owns the shared preferences
        // that are read later.
        mMain = AppRun.startApp();
    }

    /** Opens the login screen the way WSDialogHelper does, for a post that asked for it. */
    private WSLoginActivity openLogin() {
        // The post's id "101" is what the test looks for later in the "post" extra of the intent
        // that reopens the post.
        Post post = new Post();
        post.setId("101");
        WSLoginActivity.launch(mMain, false, WSPostFullscreenActivity.POST_FULLSCREEN, post, 0);
        // Takes the intent that launch started from the main activity and builds a controller for
        // it, kept in mLogin.
        mLogin = AppRun.controller(WSLoginActivity.class, shadowOf(mMain).getNextStartedActivity());
        return mLogin.get();
    }

    private static void type(WSLoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void assertToast(final String text) {
        // The wait result is ignored on purpose, so that after a timeout assertEquals fails and
        // reports the expected and the actual toast text.
        AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 15000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static boolean waitForSession() {
        // Returns whether a session became active within 15 s. Callers assert this result.
        return AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return Session.getInstance().isSessionActive();
            }
        }, 15000);
    }

    /**
     * Returns right after the click, without waiting for the server's answer.
     */
    private WSLoginActivity logIn(String password) {
        WSLoginActivity login = openLogin();
        type(login, R.id.login_email, "demo@orbitfeed.example");
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    private static JsonObject me(String accessToken) throws Exception {
        // Asks for the account without its posts. The "\A" delimiter makes next() return the whole
        // body as a single token, and try-with-resources closes the Scanner together with its
        // stream.
        InputStream in = new URL("https://api.orbitfeed.example//me?return_posts=false&access_token=" + accessToken).openStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheRightOneLogsInAndReopensThePost() {
        WSLoginActivity login = logIn("wrong-password");
        // A wrong password shows the wrong_credentials toast, creates no session and keeps the
        // screen open, so the same activity is reused for the retry.
        assertToast(login.getString(R.string.wrong_credentials));
        assertFalse(Session.getInstance().isSessionActive());
        assertFalse(login.isFinishing());

        type(login, R.id.login_password, "demo1234");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(waitForSession());
        assertNotNull(Session.getInstance().getAccessToken());
        assertTrue(login.isFinishing());
        // After logging in, the screen starts the activity it was opened for, carrying the post
        // from openLogin.
        Intent origin = shadowOf(login).getNextStartedActivity();
        assertEquals(WSPostFullscreenActivity.class.getName(), origin.getComponent().getClassName());
        assertTrue(origin.getStringExtra("post").contains("\"101\""));
    }

    @Test
    public void registeringTakenNameShowsTheErrorAndNewUserGetsTokenAndVirtualUser() throws Exception {
        WSLoginActivity login = openLogin();
        // The base-36 form of nanoTime makes the e-mail and the second screen name unique on every
        // run. The first screen name is fixed, so the server reports that the user already exists.
        String unique = Long.toString(System.nanoTime(), 36);
        type(login, R.id.register_screenname, "kellermeister");
        type(login, R.id.register_email, "t5-" + unique + "@orbitfeed.example");
        type(login, R.id.register_password, "secret99");
        login.findViewById(R.id.register_button).performClick();
        assertToast(login.getString(R.string.user_exists_user));
        assertFalse(Session.getInstance().isSessionActive());

        // Only the screen name changes, and the e-mail and password typed before are kept.
        type(login, R.id.register_screenname, "t5user" + unique);
        login.findViewById(R.id.register_button).performClick();
        assertTrue(waitForSession());
        final String token = Session.getInstance().getAccessToken();
        // Reads the app's private preferences named after the package. An empty result means no
        // virtual user key was stored.
        final String key = mMain.getSharedPreferences(mMain.getPackageName(), Context.MODE_PRIVATE)
                .getString("virtual_user_key", "");
        assertFalse(key.isEmpty());
        // After login the device's virtual user is handed to the new account.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                try {
                    return key.equals(me(token).get("virtual_user_key").getAsString());
                } catch (Exception e) {
                    return false;
                }
            }
        }, 15000));
        assertEquals("t5user" + unique, me(token).get("screenname").getAsString());
    }

    @Test
    public void refreshReplacesTheTokenAndAUsedRefreshTokenLogsOut() {
        WSLoginActivity login = logIn("demo1234");
        assertTrue(waitForSession());
        // Takes the reopen intent now, so that the null check later concerns only what the refresh
        // does.
        assertNotNull(shadowOf(login).getNextStartedActivity());
        // Destroys the login screen before refreshing, which the later null check relies on.
        mLogin.pause().stop().destroy();
        final Session session = Session.getInstance();
        final String first = session.getAccessToken();
        String usedRefresh = session.getToken().getRefresh_token();

        // The refresh runs asynchronously, so the test waits until the session is active with an
        // access token different from the first one.
        session.refreshTokenRequest();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return session.isSessionActive() && !first.equals(session.getAccessToken());
            }
        }, 15000));
        // The refresh also replaces the refresh token, which makes the old one used.
        assertNotEquals(usedRefresh, session.getToken().getRefresh_token());
        assertNull("the closed login screen reopens nothing", shadowOf(login).getNextStartedActivity());

        // Puts back the refresh token that was already used. Refreshing with it ends with the
        // session's token set to null and no active session.
        session.getToken().setRefresh_token(usedRefresh);
        session.refreshTokenRequest();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return session.getToken() == null;
            }
        }, 15000));
        assertFalse(session.isSessionActive());
    }
}
