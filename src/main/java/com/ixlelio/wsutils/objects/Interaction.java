package com.ixlelio.wsutils.objects;

/**
 * Answer of like, follow, participate and vote calls: the action done and the new total.
 */
public class Interaction extends APIError {

    private String action;
    private int count;

    public String getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }
}
