/*
 * Blank fragment that only carries a page-type string. The string is kept both in a field and in
 * its arguments Bundle.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;

import com.ixlelio.wsutils.base.WSFragment;

public class WSPlaceHolderFragment extends WSFragment {
    private String mPageType;

    public static WSPlaceHolderFragment newInstance(String page_type){
        WSPlaceHolderFragment fragment = new WSPlaceHolderFragment();
        Bundle args = new Bundle();
        args.putString("page_type", page_type);
        fragment.setArguments(args);
        fragment.setPageType(page_type);
        return fragment;
    }

    public void setPageType(String page_type) { mPageType = page_type; }

    public String getPageType() {
        // After the system recreates the fragment, the field is empty but the arguments are
        // restored, so the value is read back from them.
        if (mPageType == null && getArguments() != null) mPageType = getArguments().getString("page_type");
        return mPageType;
    }
}
