/*
 * Tests for post and timeline pages opened from the app's start. They reuse WSPageTypesTest's
 * open, shows and shared app, and the list and row helpers from WSSocialTest. Each test waits for
 * the adapter to fill, then finds a row by item kind and id. It checks that row's texts and
 * colours, and for clickable rows it checks the type extra of the next started activity. Texts are
 * read through the local text helper, which treats a hidden view as empty.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.adapter.TimelineAdapter;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixlelio.wsutils.fragments.WSPageTypesTest.app;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.open;
import static com.ixlelio.wsutils.fragments.WSPageTypesTest.shows;
import static com.ixlelio.wsutils.fragments.WSSocialTest.list;
import static com.ixlelio.wsutils.fragments.WSSocialTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post and timeline pages from the app's start: the header row, sponsored posts and content entries
 * show what the replacement server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WSPostPagesTest {

    /**
     * Returns an empty string when the TextView is not VISIBLE, so a hidden field compares as
     * empty instead of showing stale text.
     */
    static String text(View row, int id) {
        TextView v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void headerPageShowsTheRootContentAboveThePosts() {
        final Fragment f = open("wspoststripeswithheader");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 2), 10000));
        PostAdapter a = (PostAdapter) list(f).getAdapter();
        // Item 0 is the root Content, and its follow text must equal the num_follows string
        // resource formatted with that content's count.
        assertEquals(app.getString(R.string.num_follows, ((Content) a.get(0)).getNum_follows()), text(row(list(f), 0), R.id.follow_text));
        // Posts begin right after the header, at position 1.
        assertTrue(a.get(1) instanceof Post);
        // The header row draws its like count in white.
        assertEquals(Color.WHITE, ((TextView) row(list(f), 0).findViewById(R.id.num_likes)).getCurrentTextColor());
    }

    /** The row of the post with this id, scrolled into view. */
    static View postRow(Fragment f, String id) {
        // Scans from position 0, skipping items that are not Post, such as the header content,
        // until the id matches.
        PostAdapter a = (PostAdapter) list(f).getAdapter();
        int pos = 0;
        while (!(a.get(pos) instanceof Post) || !id.equals(((Post) a.get(pos)).getId())) {
            pos++;
        }
        return row(list(f), pos);
    }

    @Test
    public void postTimelineRowsShowTheirPosts() {
        final Fragment f = open("wsposttimelinewithheader");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 2), 10000));
        assertEquals("Die Lese 2026 ist eingebracht!", text(postRow(f, "101"), R.id.post_content_text));
    }

    @Test
    public void sponsoredPostShowsItsTitleAndButton() {
        final Fragment f = open("wspoststripes");
        // Waiting for six items ensures the sponsored posts 105 and 106 are already loaded.
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 6), 10000));
        View sponsor = postRow(f, "105");
        assertEquals("Wachau erleben", text(sponsor, R.id.sponsor_content_title));
        assertEquals(app.getString(R.string.button_book_now), text(sponsor, R.id.button_sponsor));
        assertEquals("Weinreisen", text(sponsor, R.id.sponsor_from_display_name));
        // The sponsor description is drawn in white.
        assertEquals(Color.WHITE, ((TextView) sponsor.findViewById(R.id.sponsor_description)).getCurrentTextColor());

        // A page sponsor's button opens its page.
        postRow(f, "106").findViewById(R.id.button_sponsor).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The page sponsor's button must open the fragment activity in MULTIPAGE_ID mode.
        assertEquals(WSFragmentActivity.MULTIPAGE_ID, next.getIntExtra("type", -1));
    }

    @Test
    public void timelineContentShowsItsTitleAndOpensItsDetail() {
        final Fragment f = open("wstimeline");
        assertTrue(AppRun.waitFor(() -> shows(f, R.id.recycler_view, 3), 10000));
        TimelineAdapter a = (TimelineAdapter) list(f).getAdapter();
        int pos = 0;
        // Timeline items hold their object as JSON. Each item is parsed as Content only when its
        // type is content, and the scan stops at the one with id 2041.
        while (!a.get(pos).getType().equals("content") || !"2041".equals(new Gson().fromJson(a.get(pos).getObject(), Content.class).getId())) {
            pos++;
        }
        View person = row(list(f), pos);
        assertEquals("Anna Berger", text(person, R.id.post_url_text));
        // The person's role is shown in the post_url_base field.
        assertEquals("Kellermeisterin", text(person, R.id.post_url_base));
        person.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WSFragmentActivity.PERSON, next.getIntExtra("type", -1));
        // The content extra is JSON, and parsing it back must give id 2041, the entry that was
        // tapped.
        assertEquals("2041", new Gson().fromJson(next.getStringExtra("content"), Content.class).getId());
    }
}
