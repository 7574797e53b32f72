// Stand-in for the BottomBar library's BottomBarTab (com.roughike.bottombar), which no registry serves.
package com.roughike.bottombar;

/**
 * One tab of a bottom bar: an icon resource and a title.
 */
public class BottomBarTab {

    public final int iconResource;
    public final String title;

    public BottomBarTab(int iconResource, String title) {
        this.iconResource = iconResource;
        this.title = title;
    }
}
