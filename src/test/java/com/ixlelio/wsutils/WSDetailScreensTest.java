/*
 * Starts the full app through AppRun and walks from the start screen into detail screens. A hot
 * menu tap opens a page in R.id.content, a tap on a list row queues an activity intent, and each
 * intent is launched by hand so the buttons of the new screen can be tested. tapHotEntry finds a
 * menu entry by its text in both rows, tapPost scrolls until the post with a given id is bound and
 * taps it, and find searches a view tree for the first view of a class. The tests cover share and
 * like on a fullscreen post, the hand-off to the YouTube screen, the website button of a location
 * and the terms page reached from the login screen.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Post;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Detail screens reached from the start screen: a post tapped on a post page opens fullscreen
 * (share, like hand-off without a session), a YouTube video post goes on to the YouTube screen,
 * and the legal list of the login screen opens the terms page fetched by id.
 */
@RunWith(RobolectricTestRunner.class)
public class WSDetailScreensTest {

    /**
     * Set by startApp and read by the helpers, so startApp must run first in every test.
     */
    private BaseActivity mMain;

    private BaseActivity startApp() {
        mMain = AppRun.startApp();
        return mMain;
    }

    private void tapHotEntry(String title) {
        // Searches the upper row first, then the lower, and clicks the first child whose text
        // equals the title; every child is cast to TextView.
        for (int id : new int[]{R.id.upper_hot_menu, R.id.lower_hot_menu}) {
            ViewGroup row = (ViewGroup) mMain.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (title.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                    row.getChildAt(i).performClick();
                    return;
                }
            }
        }
        // Reached only when neither row has an entry with this text.
        throw new AssertionError("no hot entry " + title);
    }

    /** Waits for the post page's list to show the post with this id, taps it, returns the started intent. */
    private Intent tapPost(final String postId) {
        tapHotEntry("News");
        // A one-element array lets the condition pass the found row out of the anonymous class.
        final View[] item = new View[1];
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                Fragment page = mMain.getSupportFragmentManager().findFragmentById(R.id.content);
                RecyclerView list = page == null || page.getView() == null ? null
                        : (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                if (list == null || list.getAdapter() == null) {
                    return false;
                }
                // The search goes through the adapter's data, not laid-out children, because the
                // post may sit below the visible part of the list.
                List<Object> rows = ((GNTBaseRecyclerViewAdapter) list.getAdapter()).getAll();
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) instanceof Post && postId.equals(((Post) rows.get(i)).getId())) {
                        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                        // A null holder means the row is not laid out; scrolling to it and
                        // returning false lets a later check find its holder.
                        if (holder == null) {
                            list.scrollToPosition(i);
                            return false;
                        }
                        item[0] = holder.itemView;
                        return true;
                    }
                }
                return false;
            }
        }, 20000));
        item[0].performClick();
        // getNextStartedActivity removes the intent from the queue, so each tap is read once.
        Intent started = shadowOf(mMain).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, with the root itself checked first; returns the first match,
        // or null when the subtree holds none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedTextPostShowsFullscreenWithShareAndHandsLikeToLogin() {
        startApp();
        Intent intent = tapPost("101");
        // Post 101 is a text post, so it stays in the fullscreen post screen.
        assertEquals(WSPostFullscreenActivity.class.getName(), intent.getComponent().getClassName());

        WSPostFullscreenActivity post = AppRun.launch(WSPostFullscreenActivity.class, intent);
        assertEquals("Die Lese 2026 ist eingebracht!",
                ((TextView) post.findViewById(R.id.post_description)).getText().toString());

        // Share sends the post's link as EXTRA_TEXT of an ACTION_SEND intent.
        post.findViewById(R.id.action_share).performClick();
        Intent share = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://linkshare.example/p/101", share.getStringExtra(Intent.EXTRA_TEXT));

        // No session: the like goes back to the caller as a login request (result 1) and the screen closes.
        com.ixlelio.wsutils.session.Session session = com.ixlelio.wsutils.session.Session.getInstance();
        // The session instance may be null; clearing it only when present leaves no signed-in user
        // in either case.
        if (session != null) {
            session.clearSession();
        }
        post.findViewById(R.id.action_like).performClick();
        assertEquals(1, shadowOf(post).getResultCode());
        // The result intent also names the kind of item the like came from.
        assertEquals("post", shadowOf(post).getResultIntent().getStringExtra("origin_data_type"));
        assertTrue(post.isFinishing());
    }

    @Test
    public void youtubeVideoPostGoesOnToTheYoutubeScreenWithItsVideo() {
        startApp();
        // For post 104 the fullscreen screen does not stay open: it starts the YouTube screen at
        // once and finishes itself.
        WSPostFullscreenActivity post = AppRun.launch(WSPostFullscreenActivity.class, tapPost("104"));
        Intent youtube = shadowOf(post).getNextStartedActivity();
        assertEquals(WSYoutubeFullscreenActivity.class.getName(), youtube.getComponent().getClassName());
        assertTrue(post.isFinishing());

        final Activity player = AppRun.launch(WSYoutubeFullscreenActivity.class, youtube);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Passes once a player view exists and the first TextView found inside it reads
                // kellertour.
                YouTubePlayerView view = find(player.getWindow().getDecorView(), YouTubePlayerView.class);
                return view != null && "kellertour".equals(find(view, TextView.class).getText().toString());
            }
        }, 5000));
    }

    @Test
    public void locationsWebButtonOpensItsPage() {
        startApp();
        tapHotEntry("Standorte");
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.waitFor(() -> {
            Fragment page = mMain.getSupportFragmentManager().findFragmentById(R.id.content);
            // The list is looked up again on every check because the page and its view may not
            // exist yet.
            list[0] = page == null || page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recycler_view);
            return list[0] != null && list[0].getChildCount() > 0;
        }, 10000));
        // The first location row opens its detail screen in WSFragmentActivity.
        list[0].getChildAt(0).performClick();
        final WSFragmentActivity location = AppRun.launch(WSFragmentActivity.class, shadowOf(mMain).getNextStartedActivity());
        assertTrue(AppRun.waitFor(() -> location.findViewById(R.id.content_website) != null, 5000));

        // The website button starts a plain VIEW intent whose data is the location's http address.
        location.findViewById(R.id.content_website).performClick();
        Intent web = shadowOf(location).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://linkshare.example/c/2031", web.getDataString());
    }

    @Test
    public void legalListOfTheLoginScreenOpensTheTermsPage() {
        startApp();
        // The login screen is started directly with an explicit intent from the main activity.
        WSLoginActivity login = AppRun.launch(WSLoginActivity.class, new Intent(mMain, WSLoginActivity.class));
        login.findViewById(R.id.legal_button).performClick();
        final WSFragmentActivity legal = AppRun.launch(WSFragmentActivity.class, shadowOf(login).getNextStartedActivity());

        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                list[0] = (RecyclerView) legal.findViewById(R.id.recycler_view);
                // Exactly two legal rows must be laid out before they are searched.
                return list[0] != null && list[0].getChildCount() == 2;
            }
        }, 5000));
        View terms = null;
        // Keeps the last row whose first TextView reads AGB; terms stays null if no row matches.
        for (int i = 0; i < 2; i++) {
            if (find(list[0].getChildAt(i), TextView.class).getText().toString().equals("AGB")) {
                terms = list[0].getChildAt(i);
            }
        }
        terms.performClick();
        Intent html = shadowOf(legal).getNextStartedActivity();
        // The terms open as an HTML page identified by content id, launched in a new
        // WSFragmentActivity.
        assertEquals(WSFragmentActivity.HTML_ID, html.getIntExtra("type", -1));
        assertEquals("2021", html.getStringExtra("content_id"));

        final WSFragmentActivity page = AppRun.launch(WSFragmentActivity.class, html);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                WebView web = (WebView) page.findViewById(R.id.web_view);
                // Null while there is no web view or no loadDataWithBaseURL call yet, otherwise
                // the HTML that was loaded; the fetched terms text must be part of it.
                String data = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                        : shadowOf(web).getLastLoadDataWithBaseURL().data;
                return data != null && data.contains("Es gelten die Gesch\u00e4ftsbedingungen");
            }
        }, 20000));
    }
}
