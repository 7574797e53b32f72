/*
 * Shows a tabbed ViewPager whose pages are built from one Content. The Content is either given
 * directly or fetched by id through the SDK, from content groups or from plain content; both
 * requests are tagged "wsmultipage". Both factories call getContent at once. onCreateView either
 * builds the pager from content already present or calls getContent again while it is still
 * missing. createFragments turns supported subcontent into pages with parallel tab titles.
 * createViewPager attaches these pages only when the fragment has a host, and shows the empty view
 * when there are none. The selected tab is kept in mActualPosition and reapplied whenever the
 * pager is rebuilt.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSFragmentPagerAdapter;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class WSMultiPageFragment extends WSFragment {

    protected Content mContent;
    protected String mContentID;
    protected FragmentActivity mActivity;

    protected RelativeLayout mParentView;

    protected WorldShakingSDK mSDK;
    /**
     * This is the last page selected by the user, updated by mOnPageChangeListener and restored by
     * createViewPager.
     */
    protected int mActualPosition = 0;
    protected boolean mHasTopMargin = false;
    /**
     * This flag chooses between getContentGroups and getContent when fetching by id.
     */
    protected boolean mIsContentGroup = false;

    protected View mView;
    protected View mEmptyView;
    protected ViewPager mViewPager;
    protected PagerTabStrip mTabStripe;
    protected WSFragmentPagerAdapter mWSFragmentPagerAdapter;
    /**
     * mFragments and mTitles are parallel lists: the page at index i uses the tab title at index
     * i.
     */
    protected ArrayList<WSFragment> mFragments;
    protected ArrayList<String> mTitles;

    public WSMultiPageFragment() {
        // Options-menu participation is requested for every instance, including those built by the
        // factories.
        setHasOptionsMenu(true);
    }

    public static WSMultiPageFragment newInstance(Content content, boolean has_top_margin,  boolean isContentGroup) {
        WSMultiPageFragment fragment = new WSMultiPageFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(has_top_margin);
        fragment.setIsContentGroup(isContentGroup);
        // Here the content is already present, so this only builds the fragments. The pager is not
        // attached yet, because there is no host before the fragment is added.
        fragment.getContent();

        return fragment;
    }

    public static WSMultiPageFragment newInstance(WorldShakingSDK sdk, String content_id, boolean has_top_margin,  boolean isContentGroup) {
        WSMultiPageFragment fragment = new WSMultiPageFragment();
        fragment.setSDK(sdk);
        fragment.setContentID(content_id);
        fragment.setHasTopMargin(has_top_margin);
        fragment.setIsContentGroup(isContentGroup);
        // This starts an asynchronous fetch. If the response arrives before attachment, only the
        // fragments are built, and onCreateView attaches them later.
        fragment.getContent();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.mView = inflater.inflate(R.layout.fragment_multi_content, container , false);

        mParentView = (RelativeLayout) this.mView.findViewById(R.id.multipage_parent);
        // The root stays hidden until createViewPager or showEmptyView makes it visible, so no
        // blank pager shows while loading.
        mView.setVisibility(View.GONE);
        mEmptyView = mView.findViewById(R.id.empty_view);

        mViewPager = (ViewPager) this.mView.findViewById(R.id.pager);

        mTabStripe = (PagerTabStrip) this.mView.findViewById(R.id.pager_tab_strip);
        mTabStripe.setDrawFullUnderline(false);

        // BLACK uses a black background with the primary color for the tab indicator. DARK and
        // LIGHT both use the dark primary color with the accent indicator. Any other scheme uses
        // white with the accent indicator.
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            mParentView.setBackgroundColor(Color.BLACK);
            mTabStripe.setTabIndicatorColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
        } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)){
            mParentView.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
            mTabStripe.setTabIndicatorColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
        } else if(GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
            mParentView.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
            mTabStripe.setTabIndicatorColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
        }else{
            mParentView.setBackgroundColor(Color.WHITE);
            mTabStripe.setTabIndicatorColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
        }

        mActivity = getActivity();
        if (mHasTopMargin) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // The pager sits 10 pixels higher than the shared top margin. For example, a margin of
            // 160 gives a top offset of 150.
            params.setMargins(0, GNTDefaultSettings.getInstance().getTopMargin(mActivity) - 10, 0, 0);
            mViewPager.setLayoutParams(params);
        }

        try{
            if(mContent == null){
                // If the response has not arrived yet, this sends another request by id.
                getContent();
            }
            else{
                createViewPager();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * With content already present, this only rebuilds the fragments and the pager. Otherwise it
     * fetches by id, from content groups or plain content. On an error the empty view is shown
     * once the fragment has a host and a view.
     */
    public void getContent(){
        if (mContent == null) {
            ArrayMap<String, String> options = new ArrayMap<>();
            // The request carries a single "id" option taken from mContentID.
            options.put("id", mContentID);
            if(mIsContentGroup) {
                mSDK.getContentGroups(options, new GNTRequestUtils.GNTRequestCallback<Content>() {

                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;
                        // Both callbacks store the response before building, so a later
                        // onCreateView takes the createViewPager branch.
                        createFragments();
                        createViewPager();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        // Before the view exists this shows nothing. A later onCreateView then
                        // finds mContent still null and fetches again.
                        showEmptyView();
                    }

                }, "wsmultipage");
            }
            else{
                mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {

                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;
                        createFragments();
                        createViewPager();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        showEmptyView();
                    }

                }, "wsmultipage");
            }
        }
        else{
            createFragments();
            createViewPager();
        }
    }

    public void createFragments(){
        // Both lists are replaced on every call, so repeated calls do not duplicate pages.
        this.mFragments = new ArrayList<>();
        this.mTitles = new ArrayList<>();
        WSFragment fragment;
        // Only "event_list" and "songs_list" subcontent become pages; other types are skipped. For
        // subcontent [event_list "A", html "B", songs_list "C"], the tabs are A and C.
        for (Content content : this.mContent.getSubcontent()) {
            fragment = null;
            switch (content.getType()) {
                case "event_list":
                    fragment = WSMultiPageContentListFragment.newInstance(mSDK, content, 1, false, false);
                    ((WSMultiPageContentListFragment) fragment).setPreventScrollListener(true);
                    break;
                case "songs_list":
                    fragment = WSContentListFragment.newInstance(mSDK, content, 9, false, false);
                    ((WSContentListFragment) fragment).setPreventScrollListener(true);
                    break;
            }
            if (fragment != null) {
                this.mFragments.add(fragment);
                this.mTitles.add(content.getTitle());
            }
        }

        WSMapFragment fragment_map;
        fragment = null;
        fragment_map = null;
        // A "locations_list" parent adds two more pages after any subcontent pages: a list of
        // itself titled with its title, and a map of its subcontent titled with its subtitle.
        switch (mContent.getType()) {
            case "locations_list":
                fragment = WSContentListFragment.newInstance(mSDK, mContent, 3, false, false);
                ((WSContentListFragment) fragment).setPreventScrollListener(true);
                fragment_map = WSMapFragment.newInstance(mContent.getSubcontent(), false);
                break;
        }

        if (fragment != null && fragment_map != null) {
            this.mFragments.add(fragment);
            this.mFragments.add(fragment_map);
            this.mTitles.add(mContent.getTitle());
            this.mTitles.add(mContent.getSubtitle());
        }
    }

    protected void createViewPager(){
        // Without a host, for example before attachment, nothing is built or shown; the next
        // onCreateView call does the work.
        Object host = getHost();
        try{
            if(host !=null) {
                if (this.mFragments.size() > 0) {
                    this.mViewPager = (ViewPager) this.mView.findViewById(R.id.pager);
                    // Child pages are managed by this fragment's child FragmentManager, not the
                    // activity's.
                    this.mWSFragmentPagerAdapter = new WSFragmentPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                    this.mViewPager.setAdapter(this.mWSFragmentPagerAdapter);
                    this.mViewPager.addOnPageChangeListener(this.mOnPageChangeListener);
                    // This reapplies the tab selected before a rebuild, for example after the view
                    // was recreated.
                    this.mViewPager.setCurrentItem(mActualPosition);
                } else {
                    // When no supported page was created, the empty view replaces the pager.
                    this.mViewPager.setVisibility(View.GONE);
                    this.mEmptyView.setVisibility(View.VISIBLE);
                }
                mView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showEmptyView() {
        // This is skipped without a host or a view, because the views it touches may not exist
        // yet.
        if (getHost() != null && mView != null) {
            mViewPager.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mActualPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public void setContent(Content content) {
        this.mContent = content;
    }
    public void setContentID(String contentId) {
        this.mContentID = contentId;
    }
    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }
    public void setHasTopMargin(boolean has_top_margin){
        mHasTopMargin = has_top_margin;
    }
    public void setIsContentGroup(boolean isContentGroup) {
       this.mIsContentGroup = isContentGroup;
    }

}
