package com.ixlelio.gntutils.adapter;

/**
 * The row divider as a wide band (8dp), to set cards apart on a plain background.
 */
public class GNTSimpleDividerItemDecorationLarge extends GNTSimpleDividerItemDecoration {

    public GNTSimpleDividerItemDecorationLarge() {
        super(8);
    }
}
