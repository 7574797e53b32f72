package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.Map;

/**
 * A page of posts. paging holds the "before" and "since" URLs of the older and newer pages.
 */
public class PostsList {

    private ArrayList<Post> posts;
    private Map<String, String> paging;

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public Map<String, String> getPaging() {
        return paging;
    }
}
