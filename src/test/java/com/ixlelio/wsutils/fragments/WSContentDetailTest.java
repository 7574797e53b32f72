/*
 * Drives the app end to end under Robolectric: a test starts the app through the list-page helpers
 * in WSContentListFragmentTest, taps a row of a content list, then checks the detail screen that
 * opens. openRow reads the activity the tap started from the Robolectric shadow, checks its type
 * extra and launches that intent as a WSFragmentActivity. detail and fragment then wait for and
 * find the screen's WSFragment so its views can be read. The static session is cleared before each
 * test, so only the last test logs in, and it does so itself.
 */
package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.session.Session;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The detail screens reached by tapping a row of a content list (person, song, boards) and the
 * speaker feedback page with its question button, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class WSContentDetailTest {

    @Before
    public void noSession() throws Exception {
        // Session keeps a static mSession, so a login from one test would carry into the next;
        // setting it to null by reflection before each test means every test starts logged out,
        // which the question-button test needs for its first click.
        Field f = Session.class.getDeclaredField("mSession");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Taps row i of the list and opens the detail activity that the tap started, with its type. */
    static WSFragmentActivity openRow(AppCompatActivity from, RecyclerView list, int i, int type) {
        // getChildAt counts the rows laid out on screen, not adapter positions, so i must be a row
        // that is visible after the list first draws.
        list.getChildAt(i).performClick();
        // The condition never holds, so this call is used only for its 200 ms timeout, which gives
        // the click time to start its activity before the shadow is read.
        AppRun.waitFor(() -> false, 200);
        // getNextStartedActivity takes the intent off the shadow's queue; if the tap started
        // nothing it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing type extra reads as -1, so it fails against any real type constant.
        assertEquals(type, intent.getIntExtra("type", -1));
        // The returned activity is separate from the one that was tapped; its fragment may still
        // be loading, which is why callers go through detail.
        return AppRun.launch(WSFragmentActivity.class, intent);
    }

    static View detail(final WSFragmentActivity a) {
        // The fragment and its view can both appear after launch, so both are polled for up to 5
        // s; a timeout fails the test here instead of failing later on a null.
        assertTrue(AppRun.waitFor(() -> fragment(a) != null && fragment(a).getView() != null, 5000));
        return fragment(a).getView();
    }

    static Fragment fragment(WSFragmentActivity a) {
        // The first WSFragment found is returned; other fragments the activity holds are skipped,
        // and null means none is attached yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ixlelio.wsutils.base.WSFragment) {
                return f;
            }
        }
        return null;
    }

    static String text(View v, int id) {
        // The id must name a TextView that exists in v, or the cast or the call throws.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void personRowOpensThePersonDetail() {
        BaseActivity app = WSContentListFragmentTest.start();
        RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wsimagepersonslist"));
        WSFragmentActivity a = openRow(app, list, 1, WSFragmentActivity.PERSON);
        View v = detail(a);
        assertTrue(fragment(a) instanceof WSContentFragment);
        assertEquals("Max Lenz", text(v, R.id.content_title));
        assertEquals("Winzer", text(v, R.id.content_subtitle));
        // trim removes any whitespace that surrounds the body text, so the check is on the words
        // alone.
        assertEquals("Max setzt auf Zweigelt und Handlese.", text(v, R.id.content_content).trim());
    }

    @Test
    public void songRowOpensTheSongDetailWithItsBuyLinks() {
        BaseActivity app = WSContentListFragmentTest.start();
        RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wssonglist"));
        WSFragmentActivity a = openRow(app, list, 1, WSFragmentActivity.SONG);
        View v = detail(a);
        assertTrue(fragment(a) instanceof WSSongFragment);
        assertEquals("Rote Reben", text(v, R.id.song_title));
        assertEquals("Lenz & Band", text(v, R.id.artist_name));
        assertEquals(View.VISIBLE, v.findViewById(R.id.buy_layout).getVisibility());
        v.findViewById(R.id.amazon_buy).performClick();
        // The intent is read from the song activity a, because the buy button lives there and not
        // in the list activity.
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://linkshare.example/c/2052", buy.getDataString());
    }

    /** A boards list row opens the list of its boards; a board the grid of its container's featured posts. */
    @Test
    public void boardsListOpensItsBoardsAndABoardItsPosts() {
        BaseActivity app = WSContentListFragmentTest.start();
        RecyclerView list = WSContentListFragmentTest.list(WSContentListFragmentTest.tap(app, "wspostgridlist"));
        // Row 1 of the post grid list is a boards entry; row 0 of the same list is used further
        // down for a single board.
        final WSFragmentActivity boards = openRow(app, list, 1, WSFragmentActivity.BOARDS_LIST);
        assertTrue(AppRun.waitFor(() -> WSContentListFragmentTest.list(fragment(boards)) != null
                && WSContentListFragmentTest.list(fragment(boards)).getChildCount() > 0, 5000));
        RecyclerView boardRows = WSContentListFragmentTest.list(fragment(boards));
        assertEquals("Kellerfotos", text(boardRows.getChildAt(0), R.id.content_title));
        // Its board has no featured post: the grid ends its loading with the empty view.
        final WSFragmentActivity empty = openRow(boards, boardRows, 0, WSFragmentActivity.GRID_VIEW);
        // detail runs inside the polled condition, so each poll waits again for the fragment; the
        // empty view only appears after loading ends, which can take up to 10 s.
        assertTrue(AppRun.waitFor(() -> detail(empty).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, detail(empty).findViewById(R.id.loading_wheel).getVisibility());

        // The shadow queue of app was emptied by the first openRow, so this tap's intent is the
        // next one read.
        final WSFragmentActivity grid = openRow(app, list, 0, WSFragmentActivity.GRID_VIEW);
        assertTrue(fragment(grid) instanceof WSBoardsFragment);
        assertTrue(AppRun.waitFor(() -> {
            RecyclerView posts = (RecyclerView) detail(grid).findViewById(R.id.recycler_view);
            // The adapter is checked on every pass because it can still be null while the grid
            // loads; the condition holds once any item is a Post with id 110.
            for (int i = 0; posts.getAdapter() != null && i < posts.getAdapter().getItemCount(); i++) {
                Object post = ((GNTBaseRecyclerViewAdapter) posts.getAdapter()).get(i);
                if (post instanceof Post && "110".equals(((Post) post).getId())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /** The question button asks for a login without a session, and opens the question form with one. */
    @Test
    public void speakerFeedbackShowsItsContentAndAsksAQuestion() {
        final BaseActivity app = WSContentListFragmentTest.start();
        AppRun.hotEntry(app, "wsspeakerfeedback").performClick();
        assertTrue(AppRun.waitFor(() -> {
            Fragment f = WSContentListFragmentTest.page(app);
            return f != null && f.getView() != null && f.getView().getVisibility() == View.VISIBLE;
        }, 10000));
        View v = WSContentListFragmentTest.page(app).getView();
        assertEquals("Fragen an die Winzer", text(v, R.id.content_title));
        v.findViewById(R.id.button_question).performClick();
        // No session exists, so the click must not start any activity; the test relies on the
        // login request alone and does not assert it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The callback does nothing; the test instead polls isSessionActive for up to 10 s after
        // the login call.
        Session s = Session.getInstance(app, session -> { }, WSWorldShaking.getClientId(), WSWorldShaking.getClientSecret());
        s.loginUser(null, "demo@orbitfeed.example", "demo1234");
        assertTrue(AppRun.waitFor(s::isSessionActive, 10000));
        v.findViewById(R.id.button_question).performClick();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(WSFragmentActivity.QUESTION, question.getIntExtra("type", -1));
        // The content extra is checked as text for the destination pair, not parsed.
        assertTrue(question.getStringExtra("content").contains("\"destination\":\"3003\""));
    }
}
