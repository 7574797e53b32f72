/*
 * Drives the start screen through Robolectric with the shared AppRun helpers. Each test begins
 * from a fresh process and waits until the main layout and a page in app_container exist. It then
 * acts through lifecycle calls, clicks or launch intents and checks what the activity stores,
 * keeps or starts next. The helpers chain: openLink launches with a VIEW intent, built waits until
 * the screen exists, and only then is the next started activity read from the activity's shadow.
 * Waits are given timeouts and mostly wrapped in assertTrue, so a condition that never holds fails
 * the test instead of passing silently.
 */
package com.ixlelio.vinoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.wsutils.WSFragmentActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-screen jobs: refresh on resume, server-resolved deep links, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void freshProcess() {
        // Runs before every test so each starts from what AppRun treats as a new process; the
        // first test relies on this when it asserts that no page data is stored before the first
        // resume.
        AppRun.freshProcess();
    }

    /**
     * Waits up to 30 seconds for both the main interaction layout and a fragment in app_container
     * and fails the test otherwise, then returns the same activity so it can wrap a launch call.
     */
    private static BaseActivity built(final BaseActivity a) {
        assertTrue("main screen built", AppRun.waitFor(() -> a.findViewById(R.id.main_interaction_layout) != null
                && a.getSupportFragmentManager().findFragmentById(R.id.app_container) != null, 30000));
        return a;
    }

    /**
     * The first child of the upper hot menu row; the resume test compares this view by identity to
     * tell whether the menu was rebuilt.
     */
    private static View hotEntry(BaseActivity a) {
        return ((ViewGroup) a.findViewById(R.id.upper_hot_menu)).getChildAt(0);
    }

    /** Starts the app as a link to this URL would and returns the activity it starts next. */
    private static Intent openLink(String url) {
        final BaseActivity a = built(AppRun.launch(BaseActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns it
        // and removes it; the start may come late, after the link has been resolved, hence the 10
        // second wait.
        assertTrue(url, AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void resumeWithUnchangedSettingsStoresAppPagesAndKeepsTheScreen() {
        // A controller rather than a launched activity, so the test can drive pause and resume
        // itself.
        ActivityController<BaseActivity> c = AppRun.controller(BaseActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        final BaseActivity a = built(c.get());
        View entry = hotEntry(a);
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.app_container);
        final SharedPreferences prefs = GNTBaseUtils.getDefaultSharedPreferences(a);
        // Precondition: nothing is stored for the page yet, so the wait below can only succeed
        // through the resume.
        assertTrue(!prefs.contains("data_content_2020"));

        // A pause and resume pair triggers the refresh; the page data and the saved id list then
        // appear in default preferences.
        c.pause().resume();
        assertTrue(AppRun.waitFor(() -> prefs.contains("data_content_2020"), 15000));
        assertTrue(prefs.getString("data_content_2020", "").contains("\"id\":\"2020\""));
        assertTrue(prefs.getString("saved_content", "").contains("\"2020\""));
        // The next save replaces the stored id list rather than adding to it.
        prefs.edit().remove("data_content_2020").apply();
        // Only the data key was removed, so its reappearance signals that the second save has
        // finished.
        c.pause().resume();
        assertTrue(AppRun.waitFor(() -> prefs.contains("data_content_2020"), 15000));
        String saved = prefs.getString("saved_content", "");
        // Equal first and last positions mean the quoted id occurs once at most, so an id list
        // that had been appended to would fail here.
        assertEquals(saved.indexOf("\"2020\""), saved.lastIndexOf("\"2020\""));
        // The same modified stamp: no rebuild, the views and the page stay.
        assertSame(entry, hotEntry(a));
        assertSame(page, a.getSupportFragmentManager().findFragmentById(R.id.app_container));
    }

    @Test
    public void backAfterASubAppClosesOnlyThePage() {
        ActivityController<BaseActivity> c = AppRun.controller(BaseActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        final BaseActivity a = built(c.get());
        // The slide list inside the first page shown in app_container.
        final RecyclerView slides = a.getSupportFragmentManager().findFragmentById(R.id.app_container).getView().findViewById(R.id.recycler_view);
        assertTrue(AppRun.waitFor(() -> slides.getChildCount() > 0, 10000));
        // Tapping the first slide starts a sub-app screen; pausing the main controller mirrors it
        // going to the background.
        slides.getChildAt(0).performClick();
        c.pause();
        // The queued intent is launched as a second BaseActivity; its back button must finish only
        // that instance.
        BaseActivity sub = built(AppRun.launch(BaseActivity.class, shadowOf(a).getNextStartedActivity()));
        sub.findViewById(R.id.button_back).performClick();
        assertTrue(sub.isFinishing());

        c.resume(); // the main app's settings come back from the server
        // The result of this wait is not asserted; it only gives the settings singleton time to
        // report the main app's id before the hot entry is tapped.
        AppRun.waitFor(() -> "1000200".equals(GNTDefaultSettings.getInstance().getId()), 10000);
        hotEntry(a).performClick();
        // A hot entry opens its page into R.id.content over the main screen.
        assertTrue(AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) != null, 5000));
        // With a page open, back removes that page and leaves the activity running with the main
        // interaction layout visible again.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) == null, 2000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_interaction_layout).getVisibility());
    }

    @Test
    public void linkResolvedByServerOpensByTheAnswersType() {
        // {type: content, object}: an event opens its detail screen.
        Intent event = openLink("https://linkshare.example/c/2036");
        // The event answer targets WSFragmentActivity with the EVENT_2 type and passes the event
        // itself as a content string.
        assertEquals(WSFragmentActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(WSFragmentActivity.EVENT_2, event.getIntExtra("type", -1));
        assertTrue(event.getStringExtra("content").contains("Weinprobe"));

        // {settings}: a menu entry opens by its content type.
        Intent stripes = openLink("https://linkshare.example/e/1000200/2");
        // The settings answer resolves to a menu entry of the stripes type, handed on with its
        // content id as a string.
        assertEquals(WSFragmentActivity.POST_STRIPES_ID, stripes.getIntExtra("type", -1));
        assertEquals("3001", stripes.getStringExtra("content_id"));
    }

    @Test
    public void linkTheServerCannotResolveOpensBrowserAndFinishes() {
        // A link path the server has no answer for.
        final BaseActivity a = built(AppRun.launch(BaseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://linkshare.example/gone"))));
        assertTrue(AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The fallback opens the same URL through the Chrome navigate scheme instead of plain
        // https, and the start activity finishes itself afterwards.
        assertEquals("googlechrome://navigate?url=https://linkshare.example/gone", browser.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ratePromptShowsOnlyOnceItsConditionsAreMet() throws Exception {
        // The first launch under a fresh state must not show any dialog.
        built(AppRun.launchApp());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Installed eleven days ago, launched nine times before: the tenth launch asks.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11L * 24 * 3600 * 1000)
                .putInt("android_rate_launch_times", 9).commit();
        // Nine stored launches plus this one make ten, and the install date lies 11 × 24 × 3600 ×
        // 1000 = 950,400,000 ms back; with both thresholds reached, the rate library shows its
        // dialog during this launch.
        BaseActivity a = built(AppRun.launchApp());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The title is compared with the library's own string resource, so the check does not
        // depend on the wording.
        assertEquals(a.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
    }
}
