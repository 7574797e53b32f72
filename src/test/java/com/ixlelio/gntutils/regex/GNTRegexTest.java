package com.ixlelio.gntutils.regex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Link finding in a post's text: the posts show each found address as a link, and fall back to
 * plain text when none is found.
 */
@RunWith(RobolectricTestRunner.class)
public class GNTRegexTest {

    @Test
    public void findsLinksInOrderWithoutTheSentenceAroundThem() {
        String text = "Tickets: https://tickets.example/show?id=7&seat=2, more (http://band.example/tour).\n"
                + "Wiki: HTTPS://wiki.example/Band_(group)!";
        assertEquals(Arrays.asList("https://tickets.example/show?id=7&seat=2", "http://band.example/tour",
                "HTTPS://wiki.example/Band_(group)"), GNTRegex.extractUrls(text));
    }

    @Test
    public void aRepeatedLinkIsListedOnce() {
        // The posts wrap each listed address in an anchor by text replacement; a second entry
        // would wrap the first anchor again.
        assertEquals(Collections.singletonList("https://a.example/x"),
                GNTRegex.extractUrls("https://a.example/x and again https://a.example/x"));
    }

    @Test
    public void textWithoutAnAddressHasNoLinks() {
        assertEquals(0, GNTRegex.extractUrls("Call 0123 456, www.example.com or http:// soon").size());
    }
}
