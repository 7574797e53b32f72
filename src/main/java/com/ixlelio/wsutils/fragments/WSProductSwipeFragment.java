/*
 * Shows one product at a time from a content group in landscape, with title, optional subtitle,
 * HTML description and image over the group's background image. newInstance records the SDK, group
 * id, display type, and either a search query or a starting product and parent title. onCreate
 * forces landscape, onCreateView wires views, arrows and swipe detection, and each onResume
 * fetches the group. createProductList fills the adapter from the group's subcontent and shows the
 * current product, defaulting to the first. Arrow taps and horizontal swipes call nextImage or
 * previousImage, which move mCurrentProduct one step and redraw.
 */
package com.ixlelio.wsutils.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WSProductSwipeFragment extends WSFragment {

    /**
     * Minimum travel, in the touch event's coordinates (pixels), between press and release for a
     * gesture to count as a swipe; a move of exactly 150 does not count.
     */
    static final int MIN_DISTANCE = 150;
    protected ProgressWheel mLoadingWheel;
    protected GNTRecyclerView mRecyclerView;
    protected TextView mEmptyView;
    protected SwipeRefreshLayout mRefreshLayout;

    /**
     * Holds the fetched products in order; the shown code does not attach it to a view, and
     * navigation relies on its indexOf, get and item count.
     */
    protected ContentAdapter mAdapter;
    protected Content mParentContent = null;
    protected String mContentType;
    protected String mParentTitle;
    /**
     * Passed unchanged to the ContentAdapter constructor.
     */
    protected int mDisplayType;
    protected boolean mHasTopMargin = false;

    private LinearLayoutManager mLayoutManager;
    private String mContentID;
    private String mSearchQuery;
    private WorldShakingSDK mSDK;
    /**
     * The product on screen: supplied by the second newInstance or set to the first fetched item,
     * then moved by nextImage and previousImage.
     */
    private Content mCurrentProduct;
    private View mView;
    private ImageView mImage;
    private ImageView mBackgroundImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDescription;
    private ImageView mNextImage;
    private ImageView mPreviousImage;
    private LinearLayout mProductLayout;
    private RelativeLayout mProductSubTitleLayout;
    private RelativeLayout mProductDescriptionLayout;
    private ScrollView mScrollView;

    /**
     * Press and release coordinates shared by both touch listeners, so each ACTION_UP is compared
     * against the latest ACTION_DOWN from either view.
     */
    private float downX, downY, upX, upY;

    // Get Content Callback
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content content) {
            mParentContent = content;
            createProductList(content.getSubcontent());
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            mLoadingWheel.setVisibility(View.GONE);
            if (mAdapter.getItemCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    public WSProductSwipeFragment() {
        // Required empty public constructor
    }



    /**
     * Entry point without a starting product or parent title, so the first fetched item is shown
     * and the action bar title is left unchanged.
     */
    public static WSProductSwipeFragment newInstance(WorldShakingSDK sdk, String contentID, int displayType, String searchQuery) {
        WSProductSwipeFragment fragment = new WSProductSwipeFragment();
        fragment.setSDK(sdk);
        fragment.setContentID(contentID);
        fragment.setDisplayType(displayType);
        fragment.setSearchQuery(searchQuery);
        return fragment;
    }

    /**
     * Starts on the given product and sets the action bar to title; createProductList keeps this
     * product instead of jumping to the first item.
     */
    public static WSProductSwipeFragment newInstance(WorldShakingSDK sdk, String contentID, String title, int displayType, Content content) {
        WSProductSwipeFragment fragment = new WSProductSwipeFragment();
        fragment.setSDK(sdk);
        fragment.setContentID(contentID);
        fragment.setDisplayType(displayType);
        fragment.setCurrentContent(content);
        fragment.setParentTitle(title);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater i, @Nullable ViewGroup c,
                             @Nullable Bundle savedBundle) {
        mView = i.inflate(R.layout.fragment_product_swipe, c, false);


        // Exceptions during view setup are printed and swallowed; a failure before the adapter is
        // built leaves mAdapter null, and onResume then never fetches.
        try {

            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);

            //product image view set up
            mNextImage = (ImageView) mView.findViewById(R.id.next);
            mPreviousImage = (ImageView) mView.findViewById(R.id.previous);
            mImage = (ImageView) mView.findViewById(R.id.product_image);

            //product text view set up
            mTitle = (TextView) mView.findViewById(R.id.product_title);
            mTitle.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color());
            mTitle.setTypeface(null, Typeface.BOLD);
            mSubTitle = (TextView) mView.findViewById(R.id.product_subtitle);

            // product background image set up
            mBackgroundImage = (ImageView) mView.findViewById(R.id.background_image);

            //product layout set up
            mProductSubTitleLayout = (RelativeLayout) mView.findViewById(R.id.product_subtitle_layout);
            mDescription = (TextView) mView.findViewById(R.id.product_description);
            mProductDescriptionLayout = (RelativeLayout) mView.findViewById(R.id.product_description_layout);

            //product swipe area
            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view);
            // Returning true consumes ACTION_DOWN and ACTION_UP; every other action, including
            // ACTION_MOVE, returns false and falls through to the ScrollView's own handling.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consume = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            upY = event.getY();

                            // Each delta is press minus release: a press at x=400 released at
                            // x=200 gives deltaX 200, above 150 and positive, so it is a
                            // right-to-left swipe that shows the next product.
                            float deltaX = downX - upX;
                            float deltaY = downY - upY;

                            // swipe horizontal?
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                if (deltaX < 0) {
                                    onLeftToRightSwipe();
                                    break;
                                }
                                if (deltaX > 0) {
                                    onRightToLeftSwipe();
                                    break;
                                }
                            }
                            // swipe vertical?
                            if (Math.abs(deltaY) > MIN_DISTANCE) {
                                // top or down
                                if (deltaY < 0) {
                                    // A negative deltaY means the release point is below the press
                                    // point.
                                    onTopToBottomSwipe();
                                    break;
                                }
                                if (deltaY > 0) {
                                    onBottomToTopSwipe();
                                    break;
                                }
                            }
                            break;
                        }
                        default:
                            consume = false;
                            break;
                    }
                    return consume;
                }

            });


            mProductLayout = (LinearLayout) mView.findViewById(R.id.product_layout);
            // Same detection as the scroll view's listener, attached to the product layout as well
            // and writing the same shared coordinates.
            mProductLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consume = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            upY = event.getY();

                            float deltaX = downX - upX;
                            float deltaY = downY - upY;

                            // swipe horizontal?
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                if (deltaX < 0) {
                                    onLeftToRightSwipe();
                                    break;
                                }
                                if (deltaX > 0) {
                                    onRightToLeftSwipe();
                                    break;
                                }
                            }

                            if (Math.abs(deltaY) > MIN_DISTANCE) {
                                // top or down
                                if (deltaY < 0) {
                                    onTopToBottomSwipe();
                                    break;
                                }
                                if (deltaY > 0) {
                                    onBottomToTopSwipe();
                                    break;
                                }
                            }
                            break;
                        }
                        default:
                            consume = false;
                            break;
                    }
                    return consume;
                }

            });

            // Alpha 250 is the enabled look and 50 the dimmed look for both arrows throughout;
            // only forward is set here, and back gets its state once products load.
            Drawable forwardArrow = mActivity.getResources().getDrawable(R.drawable.forward);

            forwardArrow.setAlpha(250);
            mNextImage.setBackgroundDrawable(forwardArrow);

            //activity body set up
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            final String emptyString = getString(R.string.no_content);
            mEmptyView.setText(emptyString);
            final RelativeLayout.LayoutParams emptyViewParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            emptyViewParams.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(emptyViewParams);

            mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);

            mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);

            // Stays hidden until a failed fetch finds the adapter empty.
            mEmptyView.setVisibility(View.GONE);

            //explicit listeners for gesture change
            mNextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same step as onRightToLeftSwipe; the bound check makes a tap on the last
                    // item do nothing.
                    int nextIndex = mAdapter.indexOf(mCurrentProduct) + 1;

                    if(nextIndex < mAdapter.getAll().size()){
                        nextImage(nextIndex);
                    }
                }
            });

            mPreviousImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A previous index below 0, as at the first item, is ignored.
                    int previousIndex = mAdapter.indexOf(mCurrentProduct) - 1;

                    if(previousIndex >= 0){
                        previousImage(previousIndex);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces landscape on the host activity when the fragment is created, before its view is
        // built.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public void onResume() {
        super.onResume();

            // Re-fetches on every resume; createProductList keeps mCurrentProduct once set, so a
            // refresh redraws the same product against the new list.
            if (mAdapter != null) {
                getProducts();
            }

    }

    private void getProducts() {
        ArrayMap<String, String> typeOptions = new ArrayMap<>();
        typeOptions.put("id", mContentID);
        typeOptions.put("type", mContentType);

        mSDK.pullContentGroups(typeOptions, mCallback);
    }

    /**
     * A null or empty result leaves the adapter, the product views and the empty view as they
     * were; only the loading wheel is hidden.
     */
    private void createProductList(ArrayList<Content> articles) {
        if (articles != null && articles.size() > 0) {

            try {
                mAdapter.clear();
                mAdapter.addAll((ArrayList) articles);
                mAdapter.notifyDataSetChanged();

                Drawable backArrow = mActivity.getResources().getDrawable(R.drawable.back);
                Drawable forwardArrow = mActivity.getResources().getDrawable(R.drawable.forward);

                // Arrow states depend on the position: the first item dims back, the last dims
                // forward, and anything else enables both. The checks compare by id, not by
                // reference. A single-item list dims forward too.
                if (mCurrentProduct == null) {
                    mCurrentProduct = (Content) mAdapter.get(0);
                    backArrow.setAlpha(50);
                    forwardArrow.setAlpha(mAdapter.getItemCount() > 1 ? 250 : 50);
                } else if (mCurrentProduct.getId().equals(((Content) mAdapter.get(0)).getId())) {
                    backArrow.setAlpha(50);
                    forwardArrow.setAlpha(250);
                } else if (mCurrentProduct.getId().equals(((Content) mAdapter.get(mAdapter.getItemCount() - 1)).getId())) {
                    backArrow.setAlpha(250);
                    forwardArrow.setAlpha(50);
                } else {
                    backArrow.setAlpha(250);
                    forwardArrow.setAlpha(250);
                }

                mPreviousImage.setBackgroundDrawable(backArrow);
                mNextImage.setBackgroundDrawable(forwardArrow);

                // A NullPointerException here, for example from a null subtitle or description,
                // skips the remaining text updates but not the image loading below.
                try {
                    setActionBarTitle();
                    mTitle.setText(mCurrentProduct.getTitle());
                    if (mCurrentProduct.getSubtitle().equals("")) {
                        mSubTitle.setVisibility(View.GONE);
                        mProductSubTitleLayout.setVisibility(View.GONE);
                    } else {
                        mSubTitle.setText(mCurrentProduct.getSubtitle());
                        mSubTitle.setVisibility(View.VISIBLE);
                        mProductSubTitleLayout.setVisibility(View.VISIBLE);
                    }

                    // Newlines become <br /> before HTML parsing, since Html.fromHtml treats a
                    // plain newline as whitespace.
                    String html = mCurrentProduct.getContent().replace("\n", "<br />");
                    mDescription.setText(Html.fromHtml(html));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The background comes from the parent group, not the product, and is hidden when
                // the group has no image URL.
                if (mParentContent.getImage() == null || mParentContent.getImage().equals("")) {
                    mBackgroundImage.setVisibility(View.GONE);
                } else {
                    Picasso.with(mActivity.getBaseContext()).load(mParentContent.getImage()).into(mBackgroundImage);
                }
                Picasso.with(mActivity.getBaseContext()).load(mCurrentProduct.getImage()).into(mImage);

                mEmptyView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mLoadingWheel.setVisibility(View.GONE);
    }

    /**
     * Shows the item at index, which callers keep below the item count. Back is enabled whenever
     * index is above 0 and forward is dimmed at the last item; otherwise forward keeps its state.
     * The inner catch lets the image still load after a NullPointerException in the text updates,
     * and the outer catch silently drops any other failure.
     */
    private void nextImage(int index) {

        try {

            try {
                // Scrolls back to the top so each product's content starts from its beginning.
                mScrollView.smoothScrollTo(0, 0);

                if (index > 0) {
                    Drawable backArrow = mActivity.getResources().getDrawable(R.drawable.back);

                    backArrow.setAlpha(250);
                    mPreviousImage.setBackgroundDrawable(backArrow);
                }

                if (index == mAdapter.getItemCount() - 1) {
                    Drawable forwardArrow = mActivity.getResources().getDrawable(R.drawable.forward);

                    forwardArrow.setAlpha(50);
                    mNextImage.setBackgroundDrawable(forwardArrow);
                }

                // Updated before the text, so later indexOf calls step from this item even if a
                // text update below fails.
                mCurrentProduct = (Content) mAdapter.get(index);

                mTitle.setText(((Content) mAdapter.get(index)).getTitle());
                if (((Content) mAdapter.get(index)).getSubtitle() == null || ((Content) mAdapter.get(index)).getSubtitle().equals("")) {
                    mSubTitle.setVisibility(View.GONE);
                    mProductSubTitleLayout.setVisibility(View.GONE);
                } else {
                    mSubTitle.setText(((Content) mAdapter.get(index)).getSubtitle());
                    mSubTitle.setVisibility(View.VISIBLE);
                    mProductSubTitleLayout.setVisibility(View.VISIBLE);
                }

                setActionBarTitle();

                String content = ((Content) mAdapter.get(index)).getContent();
                // A null description becomes an empty string here instead of raising an exception.
                String html = content == null ? "" : content.replace("\n", "<br />");
                mDescription.setText(Html.fromHtml(html));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Picasso.with(mActivity.getBaseContext()).load(((Content) mAdapter.get(index)).getImage()).into(mImage);
        }catch (Exception e){
        }

    }

    /**
     * Callers pass an index of 0 or more. Index 0 dims back; every index re-enables forward,
     * since the view has left the last item.
     */
    private void previousImage(int index)  {

        // A single catch covers the whole step, so a NullPointerException anywhere also skips the
        // image load; other exceptions are not caught here.
        try{
        mScrollView.smoothScrollTo(0, 0);

        if (index == 0) {
            Drawable backArrow = mActivity.getResources().getDrawable(R.drawable.back);

            backArrow.setAlpha(50);
            mPreviousImage.setBackgroundDrawable(backArrow);

            Drawable forwardArrow = mActivity.getResources().getDrawable(R.drawable.forward);

            forwardArrow.setAlpha(250);
            mNextImage.setBackgroundDrawable(forwardArrow);
        } else {
            Drawable forwardArrow = mActivity.getResources().getDrawable(R.drawable.forward);

            forwardArrow.setAlpha(250);
            mNextImage.setBackgroundDrawable(forwardArrow);
        }

        mTitle.setText(((Content) mAdapter.get(index)).getTitle());
        if (((Content) mAdapter.get(index)).getSubtitle() == null || ((Content) mAdapter.get(index)).getSubtitle().equals("")) {
            mSubTitle.setVisibility(View.GONE);
            mProductSubTitleLayout.setVisibility(View.GONE);
        } else {
            mSubTitle.setText(((Content) mAdapter.get(index)).getSubtitle());
            mSubTitle.setVisibility(View.VISIBLE);
            mProductSubTitleLayout.setVisibility(View.VISIBLE);
        }

        mCurrentProduct = (Content) mAdapter.get(index);

        setActionBarTitle();

        String content = ((Content) mAdapter.get(index)).getContent();
        String html = content == null ? "" : content.replace("\n", "<br />");
        mDescription.setText(Html.fromHtml(html));

        Picasso.with(mActivity.getBaseContext()).load(((Content) mAdapter.get(index)).getImage()).into(mImage);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: current product at index 2 of 5 items gives nextIndex 3 and nextImage(3); at index
     * 4, nextIndex is 5, equal to the size, so nothing happens.
     */
    public final void onRightToLeftSwipe() {
        int nextIndex = mAdapter.indexOf(mCurrentProduct) + 1;

        if(nextIndex < mAdapter.getAll().size()){
            nextImage(nextIndex);
        }
    }

    /**
     * At index 0 previousIndex is -1 and the swipe is ignored.
     */
    public void onLeftToRightSwipe() {
        int previousIndex = mAdapter.indexOf(mCurrentProduct) - 1;

        if(previousIndex >= 0){
            previousImage(previousIndex);
        }
    }

    /**
     * Vertical swipes reach these methods but do nothing here; unlike onRightToLeftSwipe they are
     * not final, so a subclass can override them.
     */
    public void onTopToBottomSwipe() {
    }

    public void onBottomToTopSwipe() {
    }

    /**
     * Sets the action bar to the parent title only when one was supplied, otherwise the current
     * title stays; any exception, such as from a missing support action bar, is printed and
     * ignored.
     */
    private void setActionBarTitle() {
        try{
        if(mParentTitle != null){
            mActivity.getSupportActionBar().setTitle(mParentTitle);
        }
    }catch(Exception e){
        e.printStackTrace();
    }
    }

    @Override
    public void setSDK(WorldShakingSDK WSSDK) {
        this.mSDK = WSSDK;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    public void setDisplayType(int display) {
        this.mDisplayType = display;
    }

    public void setCurrentContent(Content content) {
        this.mCurrentProduct = content;
    }

    public void setParentTitle(String title) {
        this.mParentTitle = title;
    }

    public void setSearchQuery(String query) {
        this.mSearchQuery = query;
    }
}
