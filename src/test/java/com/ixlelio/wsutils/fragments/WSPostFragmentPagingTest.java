/*
 * Checks WSPostFragment's polling with a WorldShakingSDK subclass that answers at once from two
 * fixed JSON pages, so no network is used. After 10 seconds of main-looper time the fragment polls
 * the since URL of the first page and adds the newer post. The next poll uses the since URL taken
 * from that answer. A second test pauses and resumes the host to check that no poll happens while
 * paused and that polling restarts on resume. Each test installs WSSettings.defaultSettings before
 * building the host activity.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils.GNTRequestCallback;
import com.ixlelio.wsutils.ModelTestHostActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.objects.PostsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post list reads the paging URLs of a PostsList answer and polls the "since" page every
 * 10 seconds, moving on to the "since" URL of each poll answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WSPostFragmentPagingTest {

    /**
     * The container answer holds one post, id 101, and a since URL that ends in since=101&.
     */
    private static final String FIRST_PAGE = "{\"posts\":[{\"id\":\"101\",\"type\":\"TXT\",\"content\":\"img.example/101.jpg\",\"description\":\"First\"}],"
            + "\"paging\":{\"before\":\"https://pull.orbitfeed.example/com/container/42?before=101&\","
            + "\"since\":\"https://pull.orbitfeed.example/com/container/42?since=101&\"}}";
    /**
     * Every poll answer holds post 102 and a since URL that ends in since=102&, so the second poll
     * must use that one.
     */
    private static final String NEWER_PAGE = "{\"posts\":[{\"id\":\"102\",\"type\":\"TXT\",\"content\":\"img.example/102.jpg\",\"description\":\"Newer\"}],"
            + "\"paging\":{\"before\":\"https://pull.orbitfeed.example/com/container/42?before=102&\","
            + "\"since\":\"https://pull.orbitfeed.example/com/container/42?since=102&\"}}";

    /** Answers the container and polling calls with fixed JSON, parsed as the SDK parses it. */
    static class PagingSDK extends WorldShakingSDK<Object> {
        /**
         * Poll URLs in call order. The tests expect each one without its leading base, for example
         * container/42?since=101&.
         */
        final List<String> polled = new ArrayList<>();

        PagingSDK(Activity activity) {
            super(activity, "3");
        }

        @Override
        public void getContainer(ArrayMap<String, String> options, GNTRequestCallback<PostsList> callback) {
            // Ignores the options and answers on the calling thread with FIRST_PAGE, parsed by
            // Gson into PostsList.
            callback.onSuccess(new Gson().fromJson(FIRST_PAGE, PostsList.class));
        }

        @Override
        public void postPolling(String url, GNTRequestCallback<PostsList> callback) {
            polled.add(url);
            // Records the URL before answering, so the list shows every poll even if handling the
            // answer fails.
            callback.onSuccess(new Gson().fromJson(NEWER_PAGE, PostsList.class));
        }
    }

    @Test
    public void pollsTheSinceUrlOfEachAnswer() {
        GNTDefaultSettings.setInstance(WSSettings.defaultSettings);
        ModelTestHostActivity activity = Robolectric.buildActivity(ModelTestHostActivity.class).create().start().resume().get();
        PagingSDK sdk = new PagingSDK(activity);
        WSPostFragment fragment = WSPostFragment.newInstance(sdk, "wspoststripes", "42", 0, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Advancing the main looper by 10 seconds reaches the first poll interval, and the fake
        // answers synchronously within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("container/42?since=101&"), sdk.polled);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // Two items: post 101 from the container page plus post 102 from the first poll.
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second poll uses since=102& taken from the first poll's answer, not the first page's
        // URL again.
        assertEquals(Arrays.asList("container/42?since=101&", "container/42?since=102&"), sdk.polled);
    }

    @Test
    public void pollingStartsAgainWhenThePageComesBack() {
        GNTDefaultSettings.setInstance(WSSettings.defaultSettings);
        ActivityController<ModelTestHostActivity> host = Robolectric.buildActivity(ModelTestHostActivity.class).create().start().resume();
        PagingSDK sdk = new PagingSDK(host.get());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, WSPostFragment.newInstance(sdk, "wspoststripes", "42", 0, false)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One poll after the first interval sets the baseline for the pause check.
        assertEquals(1, sdk.polled.size());

        host.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The count is unchanged after a full interval while paused, so polling stops on pause.
        assertEquals(1, sdk.polled.size());
        host.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After resuming, at least one more poll happens within 10 seconds.
        assertTrue(sdk.polled.size() > 1);
    }
}
