package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

/**
 * The channels below one parent channel.
 */
public class Channels {

    private ArrayList<Channel> objects;

    public ArrayList<Channel> getObjects() {
        return objects;
    }
}
