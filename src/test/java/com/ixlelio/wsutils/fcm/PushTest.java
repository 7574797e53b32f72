/*
 * Drives the push services inside a started app. Each test starts the app through AppRun.startApp,
 * then feeds an intent straight into the messaging or instance-ID service through deliver. It then
 * checks what results: the notification posted, the intent saved in it, the activities started
 * when that intent is launched through WSWorldShaking, or the requests that finish on the app's
 * shared volley queue. All checks poll through AppRun.waitFor, which runs the main looper between
 * tries, so work the services post to it gets done.
 */
package com.ixlelio.wsutils.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.base.WSWorldShaking;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A delivered push message shows a notification whose tap opens the payload's page through
 * WSWorldShaking; a push token refresh is registered at the push-key endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The app started before each test, used as the context for the notification manager, string
     * resources and shared preferences.
     */
    private BaseActivity mMain;

    @Before
    public void startApp() throws Exception {
        // startApp returns only once the main screen has its hot menu, so the settings have
        // loaded; the token test relies on the key they store.
        mMain = AppRun.startApp();
    }

    private static <T extends Service> void deliver(Class<T> service, Intent intent) {
        // The test, not the system, drives the service: it is built and created, then
        // onStartCommand is called directly with the message intent, flags 0 and start id 1.
        Robolectric.buildService(service, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /**
     * Polls notification id 0 for up to 10 s until its title matches, then returns it; an
     * assertion fails on timeout.
     */
    private Notification waitForNotification(final String title) {
        final NotificationManager manager = (NotificationManager) mMain.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Only id 0 is read, so a later message is seen only if it is posted under the
                // same id and replaces the earlier one, as the last two tests expect.
                Notification n = shadowOf(manager).getNotification(0);
                // String.valueOf turns a missing title into the text "null" instead of throwing,
                // so polling goes on while no titled notification exists.
                return n != null && title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
        }, 10000));
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messageShowsNotificationWhoseTapOpensThePayloadPage() {
        String payload = "{\"contenttype\":\"wshtmlpage\",\"content_id\":\"2020\"}";
        Intent message = new Intent().putExtra("title", "Neu im Keller").putExtra("body", "Lies mehr").putExtra("payload", payload);
        deliver(GNTFirebaseMessagingServiceImpl.class, message);

        Notification notification = waitForNotification("Neu im Keller");
        assertEquals("Lies mehr", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WSWorldShaking.class.getName(), tap.getComponent().getClassName());
        assertEquals("resolve_from_json", tap.getAction());
        assertEquals(payload, tap.getStringExtra(GNTFirebaseMessagingServiceImpl.KEY_NOTIFY_PAYLOAD));

        // The tap hands the intent to the launcher activity and opens the payload's page.
        WSWorldShaking start = AppRun.launch(WSWorldShaking.class, tap);
        // getNextStartedActivity takes from a queue: this first call gets the page intent and the
        // call on the next line gets a second start, of BaseActivity, so the two reads can't be
        // swapped.
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WSFragmentActivity.HTML_ID, page.getIntExtra("type", -1));
        assertEquals("2020", page.getStringExtra("content_id"));
        // After passing the payload on, the activity that received the tap finishes itself.
        assertTrue(start.isFinishing());

        // A message without a title gets the generic one.
        deliver(GNTFirebaseMessagingServiceImpl.class, new Intent().putExtra("body", "x"));
        // A message without a title extra falls back to R.string.new_message, and it replaces the
        // earlier notification under id 0.
        waitForNotification(mMain.getString(R.string.new_message));
    }

    @Test
    public void appPayloadOpensTheSubApp() {
        Intent message = new Intent().putExtra("title", "Weingut Berger").putExtra("payload", "{\"contenttype\":\"wsapp\",\"app_id\":\"1000201\"}");
        deliver(GNTFirebaseMessagingServiceImpl.class, message);
        Intent tap = shadowOf(waitForNotification("Weingut Berger").contentIntent).getSavedIntent();
        WSWorldShaking start = AppRun.launch(WSWorldShaking.class, tap);
        // For a wsapp payload, WSWorldShaking starts itself again, carrying the payload's app_id.
        Intent subApp = shadowOf(start).getNextStartedActivity();
        assertEquals(WSWorldShaking.class.getName(), subApp.getComponent().getClassName());
        assertEquals("1000201", subApp.getStringExtra("app_id"));
    }

    @Test
    public void tapOnTheSecondOfTwoMessagesOpensTheSecondTarget() {
        deliver(GNTFirebaseMessagingServiceImpl.class, new Intent().putExtra("title", "Erste").putExtra("payload", "{\"contenttype\":\"wshtmlpage\",\"content_id\":\"2020\"}"));
        waitForNotification("Erste");
        String second = "{\"contenttype\":\"wshtmlpage\",\"content_id\":\"2021\"}";
        deliver(GNTFirebaseMessagingServiceImpl.class, new Intent().putExtra("title", "Zweite").putExtra("payload", second));
        Intent tap = shadowOf(waitForNotification("Zweite").contentIntent).getSavedIntent();
        // PendingIntents that differ only in their extras count as equal, so this checks that the
        // second notification carries the second payload and not the first one's.
        assertEquals(second, tap.getStringExtra(GNTFirebaseMessagingServiceImpl.KEY_NOTIFY_PAYLOAD));
    }

    @Test
    public void tokenRefreshIsRegisteredAtThePushKeyEndpoint() throws Exception {
        // Reads GNTRequestUtils' private static request queue, so the test can see every request
        // the app finishes.
        Field queueField = GNTRequestUtils.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        final List<Request> done = new ArrayList<>();
        ((RequestQueue) queueField.get(null)).addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            public void onRequestFinished(Request<Object> request) {
                // Finish callbacks add to the list while the check below reads it, so both lock on
                // it.
                synchronized (done) {
                    done.add(request);
                }
            }
        });
        // A random token means only this run's request can match.
        final String token = UUID.randomUUID().toString();
        // The key the app's settings stored under "virtual_user_key" in the preferences named
        // after the package.
        final String key = mMain.getSharedPreferences(mMain.getPackageName(), Context.MODE_PRIVATE).getString("virtual_user_key", "");
        // The service waits (spinning) until the settings have stored the key.
        assertTrue(!key.isEmpty());
        deliver(GNTFirebaseInstanceIDServiceImpl.class, new Intent().putExtra("token", token));

        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                synchronized (done) {
                    for (Request r : done) {
                        String url = r.getUrl();
                        // Answered (delivered) only when the server took the key; it refuses a call without one.
                        if (url.startsWith("https://api.worldshaking.com//pushkey?") && url.contains("push_key=" + token + "&")
                                && r.hasHadResponseDelivered()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }, 15000));
    }
}
