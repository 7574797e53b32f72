/*
 * Robolectric tests that go from the app's start screen into the video list screen and check its
 * idle close and the row that plays a video. tapRow polls a RecyclerView until the row with a
 * given title is bound, clicks it, and returns the intent that the activity shadow recorded.
 * openVideoList runs startApp, a hot entry click and tapRow in turn, then launches
 * WSFragmentActivity from the captured intent. The idle test moves the main looper's clock forward
 * rather than waiting in real time.
 */
package com.ixlelio.wsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.adapter.ContentAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens opened in WSFragmentActivity from the start screen: the 15-minute idle close and the video player. */
@RunWith(RobolectricTestRunner.class)
public class WSFragmentActivityTest {

    /** Waits for the list in the container to show the row of this title, taps it, returns the started intent. */
    static Intent tapRow(final Activity a, final int container, final String title) {
        // One-element array, because the lambda can only capture effectively final locals but must
        // hand the found view out.
        final View[] row = new View[1];
        // waitFor retries the condition until it holds or 20000 passes; the title is the assertion
        // message, so a failure names the missing row.
        assertTrue(title, AppRun.waitFor(() -> {
            View root = a.findViewById(container);
            // On early polls the container or its list may not be inflated yet; a null list makes
            // the loop below run zero times.
            RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.recycler_view);
            // The adapter is checked on every pass because it may be absent until the content
            // arrives.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                if (title.equals(((ContentAdapter) list.getAdapter()).get(i).getTitle())) {
                    // The holder is null when the row at i is not laid out; scrolling asks the
                    // list to bind it so that a later poll finds it.
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder == null) {
                        list.scrollToPosition(i);
                    } else {
                        row[0] = holder.itemView;
                    }
                }
            }
            // If several bound rows share the title, the last one seen is clicked.
            return row[0] != null;
        }, 20000));
        row[0].performClick();
        // Clicking records the intent on the shadow instead of starting the activity;
        // getNextStartedActivity removes it, so a second call would return the next one.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertTrue(started != null);
        return started;
    }

    /** App start → hot entry "Community" → its "Videos" row: the video list screen. */
    private static WSFragmentActivity openVideoList() {
        final BaseActivity main = AppRun.startApp();
        AppRun.hotEntry(main, "wspostgridlist").performClick();
        Intent list = tapRow(main, R.id.content, "Videos");
        // -1 is returned when the extra is absent, so a missing type fails here instead of
        // matching.
        assertEquals(WSFragmentActivity.VIDEOSTREAM_LIST, list.getIntExtra("type", -1));
        return AppRun.launch(WSFragmentActivity.class, list);
    }

    @Test
    public void closesAfterFifteenIdleMinutesCountedFromTheLastTouch() {
        WSFragmentActivity screen = openVideoList();
        // idleFor advances the paused looper and runs any delayed task that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        screen.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        // 28 minutes have passed since opening but only 14 since the touch, so the screen must
        // still be open.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two more minutes make 16 since the last touch, past the 15-minute limit.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoStreamRowPlaysItsContent() {
        // This row sits in frame_layout inside WSFragmentActivity, not in R.id.content of the
        // start screen.
        Intent video = tapRow(openVideoList(), R.id.frame_layout, "Lese 2026");
        assertEquals(WSVideoStreamsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2101", video.getStringExtra("content_id"));

        final WSVideoStreamsActivity player = AppRun.launch(WSVideoStreamsActivity.class, video);
        // The toolbar title is set once the content has loaded, so it is polled.
        assertTrue(AppRun.waitFor(() -> "Lese 2026".equals(String.valueOf(((GNTToolbar) player.findViewById(R.id.toolbar)).getTitle())), 20000));
        VideoView view = (VideoView) player.findViewById(R.id.videostreams_video_view);
        // The shadow reports the URI last given to the VideoView, which checks the player's
        // address without playing anything.
        assertEquals("https://pull.orbitfeed.example/video/2101.mp4", shadowOf(view).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_play_button).getVisibility());
    }
}
