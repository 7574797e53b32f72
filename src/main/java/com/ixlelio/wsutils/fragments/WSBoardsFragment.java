package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.WorldShakingSDK;

/**
 * Grid of one board: the posts of the board's container (a "boards" content's destination),
 * loaded, refreshed, polled and acted on exactly like a post grid page.
 */
public class WSBoardsFragment extends WSPostFragment {

    public static WSBoardsFragment newInstance(WorldShakingSDK sdk, String pageType, String container_id, int featured, boolean has_top_margin) {
        WSBoardsFragment fragment = new WSBoardsFragment();
        fragment.setHasTopMargin(has_top_margin);
        fragment.setContainerID(container_id);
        fragment.setPageType(pageType);
        fragment.setFeatured(featured);
        fragment.setSDK(sdk);
        return fragment;
    }
}
