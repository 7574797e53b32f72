package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * The timeline: posts and contents, each wrapped in a TimelineObject.
 */
public class TimelineObjectsList {

    private ArrayList<TimelineObject> objects;

    public ArrayList<TimelineObject> getObjects() {
        return objects;
    }
}
