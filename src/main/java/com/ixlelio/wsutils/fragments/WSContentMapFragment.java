/*
 * Shows one Content item as a two-page pager, an information page and a map page, each a child
 * fragment. The content is either handed in directly or fetched by ID through the SDK. A factory
 * stores the content or the SDK and ID, then calls getData, which builds the child fragment list
 * at once or after the fetch returns. onCreateView inflates the pager, applies the optional top
 * margin, and builds the UI. If the content is still missing at that point, it fetches again and
 * builds both the list and the UI when the response arrives. createUI needs mFragments and the
 * view fields set first, and mActualPosition carries the selected page into each pager setup.
 */
package com.ixlelio.wsutils.fragments;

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
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSFragmentPagerAdapter;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class WSContentMapFragment extends WSFragment {
    /**
     * Index of the selected page: 0 is the information page and 1 the map page. The page listener
     * updates it, and createUI restores it.
     */
    private int mActualPosition = 0;
    private View mView;
    private FragmentActivity mActivity;
    private WorldShakingSDK mSDK;

    private Content mContent;
    private String mContentID;

    private boolean mHasTopMargin;

    private PagerTabStrip mViewPagerTabStrip;
    private ViewPager mViewPager;
    private WSFragmentPagerAdapter mWSFragmentPagerAdapter;
    private ArrayList<WSFragment> mFragments;

    /**
     * Turns on the options menu for the fragment.
     */
    public WSContentMapFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param content         Content
     * @param hasTopMargin    True if fragment has top margin.
     * @return A new instance of fragment WSContentMapFragment.
     */
    public static WSContentMapFragment newInstance(Content content, boolean hasTopMargin) {
        // Content is set before getData, so a non-null content builds the child fragments at once
        // and makes no request.
        WSContentMapFragment fragment = new WSContentMapFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.getData();
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * This variation tries to get the content before loading.
     *
     * @param sdk SDK Instance.
     * @param content_id ID of the content to load.
     * @param hasTopMargin True if the main content has top margin.
     *
     * @return A new instance of fragment WSContentMapFragment.
     */
    public static WSContentMapFragment newInstance(WorldShakingSDK sdk, String content_id, boolean hasTopMargin) {
        // The SDK must be set before getData, because with no content held getData sends its
        // request through mSDK.
        WSContentMapFragment fragment = new WSContentMapFragment();
        fragment.setSDK(sdk);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setContentID(content_id);
        fragment.getData();
        return fragment;
    }

    /**
     * Without content, it requests the item by its ID, and the child list is built only when the
     * response arrives. With content, the list is built at once. Either way the pager itself is
     * not touched here.
     */
    public void getData() {
        if (mContent == null) {
            ArrayMap<String, String> mValues = new ArrayMap<>();
            mValues.put("id", mContentID);
            // The request carries the content ID under the key "id" and is tagged "wscontentmap".
            // On success it stores the content and rebuilds the child list.
            mSDK.getContent(mValues,
                    new GNTRequestUtils.GNTRequestCallback<Content>() {
                        @Override
                        public void onSuccess(Content response) {
                            mContent = response;
                            createFragments();
                        }

                        @Override
                        public void onError(Throwable error) {
                            error.toString();
                        }
                    }, "wscontentmap");
        } else {
            createFragments();
        }
    }

    /**
     * The order of the list must match the title order in createUI, so that index 0 shows the
     * information page and index 1 the map. Each call replaces the previous list, and both
     * children are created with their top-margin flag false.
     */
    public void createFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(WSContentFragment.newInstance(mContent, false));
        mFragments.add(WSMapFragment.newInstance(mContent, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_multi_content, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.pager);
        mViewPagerTabStrip = (PagerTabStrip) mView.findViewById(R.id.pager_tab_strip);
        mActivity = this.getActivity();

        // The cast requires the pager's parent in this layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // With a top margin, the pager sits 10 units above the shared top margin; a margin of 56
        // gives an offset of 46.
        if (mHasTopMargin) {
            params.setMargins(0, GNTDefaultSettings.getInstance().getTopMargin(mActivity)-10, 0, 0);
            mViewPager.setLayoutParams(params);
        }

        // Content may still be missing here if the request from getData has not returned. In that
        // case a second request builds the list and the UI together. Exceptions are dropped and
        // the inflated view is returned anyway.
        try {
            if (mContent == null) {
                ArrayMap<String, String> mValues = new ArrayMap<>();
                mValues.put("id", mContentID);
                mSDK.getContent(mValues,
                        new GNTRequestUtils.GNTRequestCallback<Content>() {
                            @Override
                            public void onSuccess(Content response) {
                                mContent = response;
                                createFragments();
                                createUI();
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.toString();
                            }
                        }, "wscontentmap");
            } else {
                createUI();
            }

        } catch (Exception e) {}
        return mView;
    }

    /**
     * The adapter gets the child fragment manager because the pages are nested fragments. It also
     * gets the fragment list and titles in matching order. The tab strip takes the primary colour
     * of the shared style.
     */
    public void createUI() {
        try {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(getString(R.string.informations));
            strings.add(getString(R.string.map));

            mWSFragmentPagerAdapter = new WSFragmentPagerAdapter(this.getChildFragmentManager(), mFragments, strings);
            mViewPagerTabStrip.setBackgroundColor(WSSettings.defaultSettings.getStyle().getColors().getPrimary_color());
            mViewPager.setAdapter(mWSFragmentPagerAdapter);
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
            // Reopens the page that was selected before the view was rebuilt, or the first page at
            // start.
            mViewPager.setCurrentItem(mActualPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page selection matters here; it is recorded so the same page can be restored later.
     */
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
        mContent = content;
    }

    public void setContentID(String content_id) {
        mContentID = content_id;
    }

    /**
     * Also used by the SDK-and-ID factory before getData runs.
     */
    @Override
    public void setSDK(WorldShakingSDK SDK) {
        this.mSDK = SDK;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }
}
