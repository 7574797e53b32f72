package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.base.WSFragment;

public class WSPlaceHolderFragment extends WSFragment {
    private String mPageType;

    public static WSPlaceHolderFragment newInstance(String page_type){
        WSPlaceHolderFragment fragment = new WSPlaceHolderFragment();
        fragment.setPageType(page_type);
        return fragment;
    }

    public void setPageType(String page_type) { mPageType = page_type; }

    public String getPageType() { return mPageType; }
}
