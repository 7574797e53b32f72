/*
 * Wraps a list of Next entries; getNext creates and keeps an empty list when the field is null, so
 * additions to it persist.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class OpeningTimes {

    private ArrayList<Next> next;

    public ArrayList<Next> getNext() {
        if (next == null) {
            next = new ArrayList<>();
        }
        return next;
    }

    public void setNext(ArrayList<Next> value) {
        next = value;
    }
}
