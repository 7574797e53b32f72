package com.ixlelio.wsutils.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlelio.wsutils.base.WSFragment;

import java.util.ArrayList;

/**
 * Pager adapter for the tabs of a multi-page screen. Page i shows fragment i under title i, so
 * both lists must have the same order. The pages are kept by the fragment manager, which hands
 * the same fragments back when the pager is rebuilt.
 */
public class WSFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<WSFragment> mFragments;
    private ArrayList<String> mTitles;

    public WSFragmentPagerAdapter(FragmentManager fm, ArrayList<WSFragment> fragments, ArrayList<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    /**
     * A missing title shows an empty tab label.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null || position >= mTitles.size() || mTitles.get(position) == null) {
            return "";
        }
        return mTitles.get(position);
    }
}
