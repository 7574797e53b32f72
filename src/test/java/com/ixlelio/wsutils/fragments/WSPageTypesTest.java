/*
 * Robolectric tests that start the app, tap the hot-menu entry for a page type and poll with
 * AppRun.waitFor until the fragment in R.id.content shows the seeded data. The static helpers
 * share one app field: open runs start and then tap, so tap, login and the view helpers all work
 * on the activity most recently started. The recreated helper swaps that field for the activity
 * rebuilt after recreation. Before each test the static session is cleared, so every page opens
 * logged out, and tests that write data call login first and then read the result back through
 * WorldShakingSDK.
 */
package com.ixlelio.wsutils.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.session.Session;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.adapter.TimelineAdapter;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.TimelineObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page types of the hot menu, each opened from the app's start as a user taps its entry, showing
 * what the replacement server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WSPageTypesTest {

    /**
     * The activity of the current test, read by every helper here and by other test classes
     * through static import; each start or recreated call replaces it.
     */
    static BaseActivity app;

    @Before
    public void noSession() throws Exception {
        // Nulls the static mSession field by reflection, so a session logged in by an earlier test
        // in the same JVM cannot carry into this one and change what the pages load.
        Field f = Session.class.getDeclaredField("mSession");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the app, taps the first hot-menu entry of the page type and returns its fragment. */
    static <T extends Fragment> T open(String pageType) {
        start();
        return tap(pageType);
    }

    static void start() {
        app = AppRun.startApp();
    }

    static <T extends Fragment> T tap(String pageType) {
        AppRun.hotEntry(app, pageType).performClick();
        // Allows up to 5 seconds for the click's fragment transaction to put a fragment into
        // R.id.content. The unchecked cast in the return makes the caller's declared type the
        // check, so a page type that opens a different fragment class fails with
        // ClassCastException where the result is assigned.
        assertTrue(AppRun.waitFor(() -> app.getSupportFragmentManager().findFragmentById(R.id.content) != null, 5000));
        return (T) app.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Logs the seeded user in through Session the way the login screen does. */
    static Session login() {
        // The session callback does nothing; login success is judged only by polling
        // isSessionActive for up to 10 seconds below.
        final Session s = Session.getInstance(app, session -> { }, WSWorldShaking.getClientId(), WSWorldShaking.getClientSecret());
        s.loginUser(null, "demo@orbitfeed.example", "demo1234");
        assertTrue(AppRun.waitFor(s::isSessionActive, 10000));
        return s;
    }

    /**
     * True only when listId resolves to a RecyclerView with an adapter holding at least min items,
     * for example min 2 with one loaded item gives false. It returns false while the fragment has
     * no view yet, so conditions can call it from the moment the page opens.
     */
    static boolean shows(Fragment f, int listId, int min) {
        View v = f.getView() == null ? null : f.getView().findViewById(listId);
        return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() >= min;
    }

    @Test
    public void postGridShowsTheContainerAndPollsNewPosts() {
        final WSPostFragment f = open("wspostgrid");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 2), 10000));
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        final PostAdapter adapter = (PostAdapter) list.getAdapter();
        // The first item of the grid must belong to container 3002, the container this page type
        // is set up to show.
        assertEquals("3002", ((Post) adapter.get(0)).getContainer_id());

        // Uploading a post needs an active session, so the login happens after the grid is already
        // filled.
        login();
        // The nanoTime suffix makes the description unique, so a match at index 0 cannot come from
        // a post left by an earlier run.
        final String text = "Neu im Keller " + System.nanoTime();
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("container_id", "3002");
        options.put("description", text);
        WorldShakingSDK.getInstance(app, app.getString(R.string.app_id)).uploadText(options, null);
        // Polls the adapter instance captured before the upload, so the new text has to reach the
        // existing list through the fragment's own polling and land at index 0, within 15 seconds.
        assertTrue(AppRun.waitFor(() -> text.equals(((Post) adapter.get(0)).getDescription()), 15000));
    }

    @Test
    public void galleryShowsEveryPostOfItsContainer() {
        final WSPostFragment f = open("wspostgrid");
        final Set<String> ids = new HashSet<>();
        // Gathers ids on every poll because posts can arrive over several loads. The waitFor
        // result is ignored, and the containsAll assertion below reports a failure with the
        // collected ids as its message.
        AppRun.waitFor(() -> {
            if (shows(f, R.id.recycler_view, 1)) {
                for (Object o : ((PostAdapter) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter()).getAll()) {
                    ids.add(((Post) o).getId());
                }
            }
            return ids.size() >= 3;
        }, 10000);
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("107", "108", "111"))); // the seeded posts of container 3002
    }

    @Test
    public void timelineShowsContentAndPostsOfTheContainer() {
        final WSTimelineFragment f = open("wstimeline");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 3), 10000));
        TimelineAdapter adapter = (TimelineAdapter) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter();
        Set<String> types = new HashSet<>();
        for (Object o : adapter.getAll()) {
            types.add(((TimelineObject) o).getType());
        }
        // Set equality requires both kinds to be present and no third type, so a timeline holding
        // only posts fails here.
        assertEquals(new HashSet<>(Arrays.asList("content", "post")), types);
    }

    @Test
    public void personBioShowsThePerson() {
        Fragment f = open("wspersonbio");
        assertTrue(AppRun.waitFor(() -> "Anna Berger".equals(text(f, R.id.content_title)), 10000));
        // Checked once, because the body is read only after the title has already appeared.
        assertTrue(text(f, R.id.content_content).contains("dritter Generation"));
    }

    @Test
    public void floorPlanLoadsTheImage() {
        final Fragment f = open("wsfloorplan");
        // The ImageView has no drawable until the floor plan image has finished loading.
        assertTrue(AppRun.waitFor(() -> ((ImageView) f.getView().findViewById(R.id.image)).getDrawable() != null, 10000));
    }

    @Test
    public void contentMapHasInfoAndMapTabsAndItsMarkerOpensTheLocation() throws Exception {
        Fragment f = open("wscontentmap");
        final ViewPager pager = f.getView().findViewById(R.id.pager);
        // The pager counts as ready only when its adapter exists and holds exactly the two tabs,
        // info and map.
        assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        pager.setCurrentItem(1);
        final WSMapFragment map = (WSMapFragment) pager.getAdapter().instantiateItem(pager, 1);
        final List<Object> markers = new ArrayList<>();
        // A one-element array, so the map callback lambda can hand the listener out of its scope.
        final Object[] listener = new Object[1];
        assertTrue(AppRun.waitFor(() -> {
            // Asks for the map again on each poll until markers have been read, because the map
            // view may not exist during the first polls.
            if (map.getView() != null && markers.isEmpty()) {
                ((MapView) map.getView().findViewById(R.id.mapview)).getMapAsync(gm -> {
                    // Reads the private mMarkers and mMarkerClickListener fields of the map object
                    // by reflection, since the test needs a marker and its listener to simulate a
                    // tap.
                    markers.addAll((List<?>) field(gm, "mMarkers"));
                    listener[0] = field(gm, "mMarkerClickListener");
                });
            }
            return !markers.isEmpty();
        }, 10000));
        ((GoogleMap.OnMarkerClickListener) listener[0]).onMarkerClick((Marker) markers.get(0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("2031", next.getStringExtra("content_id"));
    }

    /**
     * Reads a field declared on the object's own class; getDeclaredField does not search
     * superclasses. Any failure, such as a wrong name, becomes an AssertionError, so callers in
     * lambdas need not handle checked exceptions.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void chatSendsTheTypedMessageToItsChannel() {
        final Fragment f = open("wschat");
        // Login happens after the page opens, so sending a message relies on the session that is
        // active when send is pressed.
        login();
        final String text = "Prost " + System.nanoTime();
        ((EditText) f.getView().findViewById(R.id.message_content)).setText(text);
        // Send is pressed only after the fragment knows its channel id, because the message is
        // addressed to that channel.
        assertTrue(AppRun.waitFor(() -> ((WSChatFragment) f).getmChannelId() != null, 10000));
        f.getView().findViewById(R.id.message_send).performClick();
        // An emptied input field is taken as the sign that the fragment has sent the message.
        assertTrue(AppRun.waitFor(() -> text(f, R.id.message_content).isEmpty(), 10000));
        final List<String> seen = new ArrayList<>();
        ArrayMap<String, String> options = new ArrayMap<>();
        // Reads the channel back through a separate SDK call, so the check covers what the server
        // stored and not what the page shows.
        options.put("channel", "chat-lobby");
        WorldShakingSDK.getInstance(app, app.getString(R.string.app_id)).getChatMessages(options, new GNTRequestUtils.GNTRequestCallback<ArrayList<Message>>() {
            @Override
            public void onSuccess(ArrayList<Message> messages) {
                for (Message m : messages) {
                    seen.add(m.getMessage());
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(AppRun.waitFor(() -> seen.contains(text), 10000));
    }

    @Test
    public void htmlPageShowsTheContentsHtml() {
        final Fragment f = open("wshtmlpage");
        // ShadowWebView records the last loadDataWithBaseURL call, and the value stays null until
        // the page has loaded HTML into the view.
        assertTrue(AppRun.waitFor(() -> web(f).getLastLoadDataWithBaseURL() != null, 10000));
        assertTrue(web(f).getLastLoadDataWithBaseURL().data.contains("1987"));
    }

    @Test
    public void linkLoadsTheUrlWithTheReferer() {
        final Fragment f = open("wslink");
        assertTrue(AppRun.waitFor(() -> web(f).getLastLoadedUrl() != null, 10000));
        assertEquals("https://linkshare.example/c/2020", web(f).getLastLoadedUrl());
        // Besides the URL, the link page must send the extra Referer header recorded by the
        // shadow.
        assertEquals("vinoble-app", web(f).getLastAdditionalHttpHeaders().get("Referer"));
    }

    /**
     * Wraps the page's R.id.web_view in Robolectric's ShadowWebView, which records what was loaded
     * into the view.
     */
    static ShadowWebView web(Fragment f) {
        return shadowOf((WebView) f.getView().findViewById(R.id.web_view));
    }

    @Test
    public void channelListShowsSubChannelsAndOpensOne() {
        final Fragment f = open("wsanongroupchatlist");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 2), 10000));
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        // A view holder exists only after the list has been laid out, so the test waits for it
        // before clicking the first row.
        assertTrue(AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 5000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Tapping a sub-channel must start the fragment activity in CHANNEL mode, and its channel
        // extra must contain the quoted token checked below.
        assertEquals(WSFragmentActivity.CHANNEL, next.getIntExtra("type", -1));
        assertTrue(next.getStringExtra("channel").contains("\"rot\""));
    }

    /** Opens the page type's hot entry, then the system recreates the app, as on a rotation; returns the restored page. */
    static Fragment recreated(String pageType) {
        // The controller is kept so that AppRun.recreate can rebuild the same activity the way the
        // system does on a rotation.
        ActivityController<BaseActivity> controller = AppRun.startAppController();
        app = controller.get();
        tap(pageType);
        // The recreated activity replaces app, so later helpers and shadowOf(app) work on the live
        // instance. The fragment is then read from the new fragment manager, not taken from the
        // tap.
        app = AppRun.recreate(controller).get();
        return app.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void pagesRecreatedByTheSystemLoadAgain() {
        // Each of the three page types must reload its data after recreation, not merely keep its
        // restored views.
        final Fragment channels = recreated("wsanongroupchatlist");
        assertTrue(AppRun.waitFor(() -> shows(channels, R.id.recycler_view, 2), 10000));

        final Fragment channel = recreated("wsanongroupchat");
        assertTrue(AppRun.waitFor(() -> shows(channel, R.id.recycler_view, 2), 10000));

        final Fragment link = recreated("wslink");
        assertTrue(AppRun.waitFor(() -> web(link).getLastLoadedUrl() != null, 10000));
        assertEquals("https://linkshare.example/c/2020", web(link).getLastLoadedUrl());
    }

    @Test
    public void channelShowsItsMessages() {
        final Fragment f = open("wsanongroupchat");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 2), 10000));
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Collects every message text, so the seeded message may sit at any position in the
            // list.
            texts.add(((MessageAdapter) list.getAdapter()).get(i).getMessage());
        }
        assertTrue(texts.contains("Welcher Wein passt zu Spargel?"));
    }

    @Test
    public void currentWeatherShowsThePlaceOfTheQuery() {
        TimeZone device = TimeZone.getDefault();
        // A UTC default zone makes a clock using the device's zone show a different offset from
        // the place's, so the check below can tell them apart.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            final Fragment f = open("wscurrentweather");
            assertTrue(AppRun.waitFor(() -> "Wien".equals(text(f, R.id.weather_name)), 10000));
            assertEquals("4 °C", text(f, R.id.weather_temp));
            // The local time is the place's, not the device's.
            String offset = ZonedDateTime.now(ZoneId.of("Europe/Vienna")).getOffset().getId();
            assertTrue(text(f, R.id.weather_local_time).contains("GMT" + offset));
        } finally {
            // Restores the device zone even when an assertion fails, so later tests keep their own
            // time zone.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void htmlImageHeaderPageShowsTheContent() {
        final Fragment f = open("wshtmlimageheaderpage");
        // The text view is filled from the content's HTML, so the seeded text appears only after
        // the content has loaded.
        assertTrue(AppRun.waitFor(() -> text(f, R.id.html_image_header_text).contains("1987"), 10000));
    }

    /**
     * Returns an empty string while the fragment has no view, so conditions can poll it early.
     * String.valueOf turns the view's CharSequence into a String for equals.
     */
    static String text(Fragment f, int id) {
        return f.getView() == null ? "" : String.valueOf(((TextView) f.getView().findViewById(id)).getText());
    }
}
