/*
 * Starts BaseActivity the way the launcher, a deep link, a push notification or the app list
 * would, and runs its main looper with AppRun.waitFor until the expected screen appears. The tests
 * then check the menus, the cached settings, the offline error path, back handling, language
 * switching, the idle reload and notification routing. Every test begins with freshProcess, so
 * singletons and LANGUAGE left by an earlier test don't carry over. Robolectric does not run
 * started activities; the tests read them from the shadow's started-activity queue and launch them
 * explicitly when the flow continues.
 */
package com.ixlelio.vinoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl;
import com.ixlelio.wsutils.fragments.WSAppsFragment;
import com.ixlelio.wsutils.fragments.WSAppsSlidesFragment;
import com.ixlelio.wsutils.fragments.WSPostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** App start and navigation against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void firstStart() {
        AppRun.freshProcess();
    }

    /**
     * Fails the test unless, within 30 seconds, the interaction layout exists and a fragment sits
     * in app_container; returns the same activity so it can wrap a launch call.
     */
    private static BaseActivity built(final BaseActivity a) {
        assertTrue("main screen built", AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return a.findViewById(R.id.main_interaction_layout) != null
                        && a.getSupportFragmentManager().findFragmentById(R.id.app_container) != null;
            }
        }, 30000));
        return a;
    }

    /**
     * Positions index the upper row only; the start test expects four entries there.
     */
    private static TextView hotEntry(BaseActivity a, int position) {
        return (TextView) ((ViewGroup) a.findViewById(R.id.upper_hot_menu)).getChildAt(position);
    }

    /** Taps a hot-menu entry and waits until its page shows the server's items. */
    private static Fragment openHotEntry(final BaseActivity a, int position) {
        hotEntry(a, position).performClick();
        // A page counts as shown only when its recycler view has a child row, so an empty server
        // answer fails the test after 30 seconds.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content);
                View list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
                return list != null && ((RecyclerView) list).getChildCount() > 0;
            }
        }, 30000));
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static BaseActivity openSubApp(BaseActivity main) {
        Fragment apps = openHotEntry(main, 0);
        assertTrue(apps instanceof WSAppsFragment);
        ((RecyclerView) apps.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("1000201", intent.getStringExtra("app_id"));
        return built(AppRun.launch(BaseActivity.class, intent));
    }

    /** Builds the start with its settings request pointed at a host that doesn't resolve. */
    private static BaseActivity startOffline() {
        // Frames are paused as in AppRun.controller, so the start screen's animation doesn't keep
        // the looper busy.
        ShadowChoreographer.setPaused(true);
        ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class, LAUNCHER).create();
        // The URL is swapped between create and the remaining lifecycle steps; .invalid is a
        // reserved domain that never resolves, so the settings request fails.
        WSSettings.defaultSettings.setConfigURL("https://offline.invalid/apps/settings.php?id=1000200");
        return c.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void startBuildsMainScreenFromServerSettings() {
        BaseActivity a = built(AppRun.launchApp());
        assertEquals("Wineries", hotEntry(a, 0).getText().toString());
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.upper_hot_menu)).getChildCount());
        assertTrue(((ViewGroup) a.findViewById(R.id.lower_hot_menu)).getChildCount() > 0);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.app_container) instanceof WSAppsSlidesFragment);
        assertEquals(View.GONE, a.findViewById(R.id.button_back).getVisibility());
        // The main screen keeps the display on while it shows.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Loaded settings are stored under app_data_ plus the app id;
        // serverDownBuildsFromCachedCopy edits this entry.
        assertTrue(GNTBaseUtils.getDefaultSharedPreferences(a).contains("app_data_1000200"));
        // The hot-menu pages take their location client from here.
        assertNotNull(a.getGoogleApiClient());
    }

    @Test
    public void serverDownBuildsFromCachedCopy() {
        BaseActivity online = built(AppRun.launchApp());
        SharedPreferences prefs = GNTBaseUtils.getDefaultSharedPreferences(online);
        String cached = prefs.getString("app_data_1000200", "");
        // Renaming the first entry in the cached copy proves that the offline start read the
        // cache; commit writes synchronously, so the change is in place before the next start.
        prefs.edit().putString("app_data_1000200", cached.replace("\"Wineries\"", "\"Cached\"")).commit();

        BaseActivity offline = built(startOffline());
        assertEquals("Cached", hotEntry(offline, 0).getText().toString());
        // With a usable cache, the failed request shows no error dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownWithoutCacheShowsErrorDialogThatRestarts() {
        final BaseActivity a = startOffline();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }, 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.close_message_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button finishes the activity and starts WSWorldShaking with exit=true;
        // waitFor gives the finish up to 3 seconds, and the start is checked from the queue
        // afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return a.isFinishing();
            }
        }, 3000);
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(WSWorldShaking.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("exit", false));
        assertTrue(a.isFinishing());

        // WSWorldShaking hands the exit on to the launcher activity, which closes at once.
        WSWorldShaking handOn = Robolectric.buildActivity(WSWorldShaking.class, restart).create().get();
        Intent exit = shadowOf(handOn).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(handOn.isFinishing());
        // Given the exit intent, BaseActivity finishes during create.
        assertTrue(Robolectric.buildActivity(BaseActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void hotMenuEntryOpensItsPage() {
        BaseActivity a = built(AppRun.launchApp());
        assertTrue(openHotEntry(a, 1) instanceof WSPostFragment);
        // While a hot page shows, the main interaction layout is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.main_interaction_layout).getVisibility());
    }

    @Test
    public void backClosesHotPageInMainAppAndFinishesSubApp() {
        final BaseActivity a = built(AppRun.launchApp());
        openHotEntry(a, 1);
        // In the main app, back removes the page from content and shows the main layout again
        // without finishing the activity.
        a.onBackPressed();
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return a.getSupportFragmentManager().findFragmentById(R.id.content) == null;
            }
        }, 2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_interaction_layout).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.content));
        assertFalse(a.isFinishing());

        BaseActivity sub = openSubApp(a);
        // In a sub app, the visible back button finishes the activity at once.
        sub.findViewById(R.id.button_back).performClick();
        assertTrue(sub.isFinishing());
    }

    @Test
    public void languageButtonSwitchesBetweenEnglishAndGerman() {
        BaseActivity a = built(AppRun.launchApp());
        a.findViewById(R.id.button_language).performClick();
        // LANGUAGE changes at once; the restarted activity comes from the started-activity queue.
        assertEquals("en", BaseActivity.LANGUAGE);
        BaseActivity en = built(AppRun.launch(BaseActivity.class, shadowOf(a).getNextStartedActivity()));
        assertEquals("Wineries", hotEntry(en, 0).getText().toString());
        // The label names the language that the next tap switches to.
        assertEquals(en.getString(R.string.button_language_DE), ((TextView) en.findViewById(R.id.text_language)).getText().toString());

        en.findViewById(R.id.button_language).performClick();
        assertEquals("de", BaseActivity.LANGUAGE);
        BaseActivity de = built(AppRun.launch(BaseActivity.class, shadowOf(en).getNextStartedActivity()));
        assertEquals("Weingüter", hotEntry(de, 0).getText().toString());
    }

    @Test
    public void subAppFromAppListReloadsOnItsUpdateTask() {
        final BaseActivity sub = openSubApp(built(AppRun.launchApp()));
        // A sub app shows the back button instead of the hot menu, and its main page is a post
        // list.
        assertEquals(View.VISIBLE, sub.findViewById(R.id.button_back).getVisibility());
        assertEquals(View.GONE, sub.findViewById(R.id.upper_hot_menu).getVisibility());
        assertTrue(sub.getSupportFragmentManager().findFragmentById(R.id.app_container) instanceof WSPostFragment);
        // Its page list is laid out on screen and shows a row.
        final View posts = sub.findViewById(R.id.app_container).findViewById(R.id.recycler_view);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                // A height above zero means the list has been laid out, not only created.
                return posts.getHeight() > 0 && ((RecyclerView) posts).getChildCount() > 0;
            }
        }, 30000));

        // An interaction restarts the five-minute task.
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMinutes(4));
        sub.onUserInteraction();
        // Eight minutes have passed since start but only four since the interaction, so the
        // 1.5-second check must not see the main screen.
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMinutes(4));
        AppRun.Condition mainShown = new AppRun.Condition() {
            @Override
            public boolean met() {
                return sub.findViewById(R.id.upper_hot_menu).getVisibility() == View.VISIBLE;
            }
        };
        assertFalse(AppRun.waitFor(mainShown, 1500));

        // Idle for the full delay: the settings reload (main app, German).
        shadowOf(sub.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The fifth minute after the interaction triggers the reload, which brings back the main
        // app's hot menu.
        assertTrue(AppRun.waitFor(mainShown, 30000));
        assertEquals("de", BaseActivity.LANGUAGE);
        assertEquals("Weingüter", hotEntry(sub, 0).getText().toString());
    }

    @Test
    public void deepLinkToPostOpensItFullscreen() {
        final BaseActivity a = built(AppRun.launch(BaseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://linkshare.example/post/102"))));
        // The post is fetched over the network, so the test waits until the activity has queued
        // its next start.
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }, 10000));
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(WSPostFullscreenActivity.class.getName(), post.getComponent().getClassName());
        // The post travels as a JSON string extra, which holds its id 102.
        assertTrue(post.getStringExtra("post").contains("\"102\""));
    }

    @Test
    public void pushPayloadOpensItsPageThroughWSWorldShaking() {
        BaseActivity a = built(AppRun.launchApp());
        Intent message = new Intent(a, GNTFirebaseMessagingServiceImpl.class)
                .putExtra("title", "Neu").putExtra("payload", "{\"contenttype\":\"wshtmlpage\",\"content_id\":\"2020\"}");
        // The service is created and sent one start command, with the message intent standing for
        // the push.
        Robolectric.buildService(GNTFirebaseMessagingServiceImpl.class, message).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return !shadowOf(nm).getAllNotifications().isEmpty();
            }
        }, 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent is opened by hand, as a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        WSWorldShaking target = Robolectric.buildActivity(WSWorldShaking.class, tap).create().get();
        Intent page = shadowOf(target).getNextStartedActivity();
        // WSWorldShaking queues the page before the launcher activity, and getNextStartedActivity
        // returns them in that order.
        Intent launcher = shadowOf(target).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(WSFragmentActivity.class.getName(), page.getComponent().getClassName());
        // The payload's wshtmlpage type maps to HTML_ID, and its content_id travels as a string
        // extra.
        assertEquals(WSFragmentActivity.HTML_ID, page.getIntExtra("type", 0));
        assertEquals("2020", page.getStringExtra("content_id"));
        assertTrue(target.isFinishing());
    }
}
