/*
 * Robolectric tests for jobs reached from the start screen, each checking an outcome through a
 * shadow or a library hook: a started intent, a showing popup window, a WebView's loaded address,
 * a foreground notification, or a finished Volley request. The audio test builds GNTAudioService
 * itself and routes bindService to it, so the fragment and the assertions use the same instance.
 * The broken-image test replaces Picasso's singleton and listens on GNTRequestUtils' static
 * request queue by reflection, so any image load fails and every finished request is recorded.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.helper.PopupHelper;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs reached from the start screen: installing an app from the Community list, the share popup, the
 * login screen's forgot-password page, the audio service's foreground notification and the report of a broken post image.
 */
@RunWith(RobolectricTestRunner.class)
public class WSStartScreenJobsTest {

    @Test
    public void appsRowOfTheCommunityListOpensItsInstallLink() {
        final BaseActivity main = AppRun.startApp();
        AppRun.hotEntry(main, "wspostgridlist").performClick();
        // Reuses the row tapper from WSFragmentActivityTest; this row lives in the start screen's
        // R.id.content.
        Intent market = WSFragmentActivityTest.tapRow(main, R.id.content, "Vinoble Shop");
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // A VIEW intent with a market details address, so the row opens the store page instead of
        // an app screen.
        assertEquals("market://details?id=cc.grizzly.vinoble", market.getDataString());
    }

    @Test
    public void sharePopupOpens() {
        BaseActivity main = AppRun.startApp();
        // The SDK instance is built from the app id; the popup is anchored to the content view,
        // and "wsshareapp" selects the share popup.
        new PopupHelper().popupHelper(main, WorldShakingSDK.getInstance(main, main.getString(R.string.app_id)), main.findViewById(R.id.content), "wsshareapp");
        final Application application = main.getApplication();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // The application shadow keeps the latest popup window, which must also be
                // showing.
                return shadowOf(application).getLatestPopupWindow() != null && shadowOf(application).getLatestPopupWindow().isShowing();
            }
        }, 5000));
    }

    @Test
    public void forgotPasswordLinkOpensTheResetPageOfThisApp() {
        BaseActivity main = AppRun.startApp();
        // The login screen is launched directly, not through a start screen menu.
        WSLoginActivity login = AppRun.launch(WSLoginActivity.class, new Intent(main, WSLoginActivity.class));
        login.findViewById(R.id.forgot_password_link).performClick();
        Intent html = shadowOf(login).getNextStartedActivity();
        // -1 is the default for an absent extra; the link must ask for the HTML page type.
        assertEquals(WSFragmentActivity.HTML, html.getIntExtra("type", -1));

        // A controller is kept so the same screen can be recreated below.
        ActivityController<WSFragmentActivity> screen = AppRun.controller(WSFragmentActivity.class, html);
        showsResetPage(screen.get());
        // The system recreates the screen, as on a rotation: the restored page loads the same address.
        showsResetPage(AppRun.recreate(screen).get());
    }

    private static void showsResetPage(final WSFragmentActivity page) {
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // The web view exists only once the page fragment is inflated, so null means keep
                // polling.
                WebView web = (WebView) page.findViewById(R.id.web_view);
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        }, 10000));
        // Both the first and the recreated screen must have loaded exactly this address.
        assertEquals("https://login.vendor.example/password/1000200", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void playingStreamKeepsTheServiceInForegroundWithItsTitle() {
        String url = "https://pull.orbitfeed.example/stream/2061";
        // Registering the source lets the shadow player prepare it: a 3600000 ms duration, one
        // hour, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        WSLockScreenActivity.setContent(null);
        Application app = RuntimeEnvironment.getApplication();
        final GNTAudioService service = Robolectric.buildService(GNTAudioService.class).create().get();
        // bindService calls for GNTAudioService now get this instance's binder, so the player
        // drives the same service that is checked below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GNTAudioService.class), service.onBind(null));
        final BaseActivity m = AppRun.startApp();
        AppRun.hotEntry(m, "wsaudioplayer").performClick();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                android.support.v4.app.Fragment page = m.getSupportFragmentManager().findFragmentById(R.id.content);
                // Play is pressed only after the stream list has loaded both of its entries.
                return page instanceof WSAudioPlayerFragment && page.getView() != null && ((RecyclerView) page.getView()
                        .findViewById(R.id.stream_list)).getAdapter().getItemCount() == 2;
            }
        }, 10000));
        m.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.play_pause).performClick();

        // The service holds the foreground; its notification gets the stream's title as playback goes on.
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Looks up the notification posted under the id most recently passed to
                // startForeground.
                Notification shown = shadowOf(manager).getNotification(shadowOf(service).getLastForegroundNotificationId());
                // Playing alone is not enough: the service must still be in the foreground and its
                // notification must carry the stream's title.
                return service.isPlaying() && !shadowOf(service).isForegroundStopped() && shown != null
                        && "Vinoble Radio".equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }, 15000));
        // Stops the player and its stream-info timer, whose updates would reach later tests' screens.
        service.onDestroy();
    }

    @Test
    public void postImageThatFailsToLoadIsReportedToTheFlagsEndpoint() throws Exception {
        BaseActivity main = AppRun.startApp();
        // The device can't fetch any image.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        // Picasso's singleton is private, so it is replaced by reflection with an instance whose
        // downloader throws on every load.
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(main).downloader(new Downloader() {
            public Response load(Uri uri, int networkPolicy) throws IOException {
                throw new IOException("offline");
            }

            public void shutdown() {
            }
        }).build());
        // GNTRequestUtils' static request queue is read by reflection so a listener can record
        // every request it finishes.
        Field queue = GNTRequestUtils.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        final List<Request> done = new ArrayList<>();
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            public void onRequestFinished(Request<Object> request) {
                // The listener and the polling condition can run on different threads, so both
                // lock the same list.
                synchronized (done) {
                    done.add(request);
                }
            }
        });

        AppRun.hotEntry(main, "wspostgrid").performClick();

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                synchronized (done) {
                    for (Request r : done) {
                        // The flag report for post 107 must go out without an access token and
                        // must have received its response.
                        if (r.getUrl().startsWith("https://pull.orbitfeed.example/flags/index.php?post_id=107&")
                                && !r.getUrl().contains("access_token") && r.hasHadResponseDelivered()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 20000));
    }
}
