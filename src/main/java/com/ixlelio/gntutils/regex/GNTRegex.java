package com.ixlelio.gntutils.regex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web links in free text, such as a post's description.
 */
public class GNTRegex {

    private static final Pattern URL = Pattern.compile("(?i)\\bhttps?://[^\\s<>\"']+");
    private static final Pattern HAS_HOST = Pattern.compile("(?i)https?://[^/?#]*[\\p{L}\\p{N}].*");

    private GNTRegex() {
    }

    /**
     * Every distinct http or https address in the text, in order of first appearance. Sentence
     * punctuation after an address is not part of it, nor is a closing bracket that the address
     * does not open, as in "(see https://a.example)". Null text has none.
     */
    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) return urls;
        Matcher m = URL.matcher(text);
        while (m.find()) {
            String url = trimEnd(m.group());
            if (HAS_HOST.matcher(url).matches() && !urls.contains(url)) urls.add(url);
        }
        return urls;
    }

    private static String trimEnd(String url) {
        while (!url.isEmpty()) {
            char last = url.charAt(url.length() - 1);
            boolean unopened = (last == ')' && count(url, ')') > count(url, '('))
                    || (last == ']' && count(url, ']') > count(url, '['));
            if (".,;:!?".indexOf(last) < 0 && !unopened) break;
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static int count(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == c) n++;
        return n;
    }
}
