package com.ixlelio.wsutils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.viewholder.ContentAppsViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentEventStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentGameStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentLinkListEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentLocationViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentPersonEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentScheduleEntryDepricatedViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentSongEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentSongWithAudioViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentStripeViewHolder;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content list page types of the hot menu, each opened from the app's start, showing the
 * server's content groups in the rows of their display type; and the tabbed multi-page types.
 */
@RunWith(RobolectricTestRunner.class)
public class WSContentListFragmentTest {

    /** Starts the app and waits for the main screen with its hot menu. */
    static BaseActivity start() {
        return AppRun.startApp();
    }

    /** Taps the hot-menu entry of the page type and returns the page once its list shows rows. */
    static Fragment tap(final BaseActivity app, String pageType) {
        AppRun.hotEntry(app, pageType).performClick();
        // Rows are laid out after the server's answer, so the child count is polled for up to 10
        // s; the page type is the failure message so a timeout names the page.
        assertTrue(pageType, AppRun.waitFor(() -> list(page(app)) != null && list(page(app)).getChildCount() > 0, 10000));
        return page(app);
    }

    static Fragment page(BaseActivity app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static RecyclerView list(Fragment f) {
        // Returns null until the fragment exists and has a view, which lets polling conditions
        // call it early without throwing.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycler_view);
    }

    static int items(Fragment f) {
        // A page with no list yet counts as zero items, so it can be polled before the page loads.
        return list(f) == null ? 0 : list(f).getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        // A view that is GONE or INVISIBLE reads as null, so an assertion of null checks that the
        // view is hidden, whatever text it holds.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void linkListShowsTheServersContentGroupAsImageRows() {
        BaseActivity app = start();
        Fragment f = tap(app, "wslinklist");
        assertTrue(f instanceof WSContentListFragment);
        RecyclerView list = list(f);
        assertEquals(4, list.getAdapter().getItemCount());
        // Each row's tag holds its Content, so the first row's id identifies the first item of the
        // server's group.
        assertEquals("2011", ((Content) list.getChildAt(0).getTag()).getId());
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof ContentLinkListEntryViewHolder);
        // Link rows are the image alone: the titles are cleared and hidden.
        assertEquals(null, text(list.getChildAt(0), R.id.title));
        assertEquals(View.GONE, f.getView().findViewById(R.id.empty_view).getVisibility());
    }

    /** Each display type draws its rows with its own holder and views; the header types add the root content. */
    @Test
    public void eachDisplayTypeShowsItsRowLayout() {
        BaseActivity app = start();
        Object[][] cases = {
                // page type, holder, text view of the first row, its text, header shown
                {"wsimagepersonslist", ContentPersonEntryViewHolder.class, R.id.title, "Anna Berger", false},
                {"wsimagepersonslistwithHeader", ContentPersonEntryViewHolder.class, R.id.sub_title, "Kellermeisterin", true},
                {"wssonglist", ContentSongWithAudioViewHolder.class, R.id.stream_title, "Veltliner Blues", false},
                {"wssongorderedlist", ContentSongEntryViewHolder.class, R.id.position, "1.", false},
                {"wscontentstripes", ContentStripeViewHolder.class, R.id.content_title, "Weinlieder", false},
                {"wseventstripes", ContentEventStripeViewHolder.class, R.id.date, "12.03.2027", true},
                {"wsgamelist", ContentGameStripeViewHolder.class, R.id.title, "Weinquiz", true},
                {"wslocationslist", ContentLocationViewHolder.class, R.id.content_title, "Vinothek Wien", true},
                {"wspostgridlist", ContentStripeViewHolder.class, R.id.content_title, "Fotowand", true},
                {"wsapppromotionstripes", ContentAppsViewHolder.class, R.id.content_subtitle, "Wein bestellen", true},
        };
        for (Object[] c : cases) {
            String type = (String) c[0];
            Fragment f = tap(app, type);
            RecyclerView list = list(f);
            View row = list.getChildAt(0);
            // Only the first visible row is checked for each type; its holder class must match
            // exactly, so a subclass fails the check.
            assertEquals(type, c[1], list.getChildViewHolder(row).getClass());
            assertEquals(type, c[3], text(row, (Integer) c[2]));
            View header = f.getView().findViewById(R.id.header_container);
            assertEquals(type, c[4], header.getVisibility() == View.VISIBLE);
            if ((Boolean) c[4]) {
                // The header text is read with the same helper, so a hidden follow_text would
                // return null here and throw on endsWith.
                assertTrue(type, text(header, R.id.follow_text).endsWith(" Follower"));
            }
            // Only the post grid takes two columns.
            assertEquals(type, type.equals("wspostgridlist") ? 2 : 1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            // Back closes the page; the wait's result is not asserted, so a page that stays open
            // is found by the next tap's checks.
            app.onBackPressed();
            AppRun.waitFor(() -> page(app) == null, 2000);
        }
    }

    /** A multi-page shows one tab per event or song list; a location list gets a list tab and a map tab. */
    @Test
    public void multiPageShowsATabPerListAndLocationsAListAndAMap() {
        final BaseActivity app = start();
        AppRun.hotEntry(app, "wsmultipage").performClick();
        assertTrue(AppRun.waitFor(() -> pager(app) != null && pager(app).getAdapter() != null, 10000));
        ViewPager pager = pager(app);
        // One tab per list in the answer: here one event list and one song list.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Termine", pager.getAdapter().getPageTitle(0));
        assertEquals("Lieder", pager.getAdapter().getPageTitle(1));
        // The first tab's fragment comes from the adapter, and its list is polled until rows
        // appear.
        final Fragment events = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(events instanceof WSMultiPageContentListFragment);
        assertTrue(AppRun.waitFor(() -> list(events) != null && list(events).getChildCount() > 0, 10000));
        View row = list(events).getChildAt(0);
        assertTrue(list(events).getChildViewHolder(row) instanceof ContentScheduleEntryDepricatedViewHolder);
        assertEquals("Weinprobe", text(row, R.id.title));
        // The tabs are read from the pager's fragment manager: a later answer may rebuild the adapter's list.
        assertTrue(AppRun.waitFor(() -> items(tab(app, 1)) > 0, 10000));
        // The song tab is matched by the title of its first adapter item, so the check does not
        // depend on which rows are laid out.
        assertEquals("Veltliner Blues", ((ContentAdapter) list(tab(app, 1)).getAdapter()).get(0).getTitle());
        app.onBackPressed();
        AppRun.waitFor(() -> page(app) == null, 2000);

        // The multi-page was closed above, so page() now names the locations page.
        AppRun.hotEntry(app, "wslocationsmaplist").performClick();
        assertTrue(AppRun.waitFor(() -> pager(app) != null && pager(app).getAdapter() != null, 10000));
        pager = pager(app);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Standorte", pager.getAdapter().getPageTitle(0));
        assertEquals("Karte", pager.getAdapter().getPageTitle(1));
        final Fragment locations = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // More than one item is needed because item 1 is compared with the map marker of the same
        // index below.
        assertTrue(AppRun.waitFor(() -> items(locations) > 1, 10000));
        assertEquals("Keller Krems", ((ContentAdapter) list(locations).getAdapter()).get(1).getTitle());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof WSMapFragment);
        // A marker on the list's map opens the location whose id it carries.
        pager.setCurrentItem(1);
        // instantiateItem returns the fragment the pager holds for position 1, so its view is the
        // one the pager has shown.
        final WSMapFragment map = (WSMapFragment) pager.getAdapter().instantiateItem(pager, 1);
        // The lambdas can only use final locals, so the markers go into a final list and the
        // listener into a one-slot array that the map callback fills.
        final List<Object> markers = new ArrayList<>();
        final Object[] listener = new Object[1];
        assertTrue(AppRun.waitFor(() -> {
            // The map is requested only while no markers have been copied; if a callback copies
            // none, the next poll asks again.
            if (map.getView() != null && markers.isEmpty()) {
                ((MapView) map.getView().findViewById(R.id.mapview)).getMapAsync(gm -> {
                    // Both values are read by name from the map's fields, as the map keeps them
                    // without drawing anything.
                    markers.addAll((List<?>) WSPageTypesTest.field(gm, "mMarkers"));
                    listener[0] = WSPageTypesTest.field(gm, "mMarkerClickListener");
                });
            }
            return markers.size() > 1;
        }, 10000));
        ((GoogleMap.OnMarkerClickListener) listener[0]).onMarkerClick((Marker) markers.get(1));
        assertEquals(((ContentAdapter) list(locations).getAdapter()).get(1).getId(),
                shadowOf(app).getNextStartedActivity().getStringExtra("content_id"));
    }

    static Fragment tab(BaseActivity app, int position) {
        List<Fragment> tabs = page(app).getChildFragmentManager().getFragments();
        // Tabs are indexed in the order the page's child fragment manager lists them; null means
        // that tab is not attached yet.
        return tabs.size() > position ? tabs.get(position) : null;
    }

    static ViewPager pager(BaseActivity app) {
        Fragment f = page(app);
        // Null until the page and its view exist; the view must hold R.id.pager as a ViewPager or
        // the cast throws.
        return f == null || f.getView() == null ? null : (ViewPager) f.getView().findViewById(R.id.pager);
    }
}
