/*
 * Shows one product at a time from the sub-contents of a content group, and lets the user step
 * through them with arrow buttons or horizontal swipes. On each resume it asks the SDK for the
 * group by id and type. The response callback stores the group, fills the adapter with its
 * sub-contents, and draws the current product, its arrows and the group's background image.
 * mCurrentProduct acts as the shared cursor: the arrows and swipe handlers find its index in the
 * adapter, and nextImage or previousImage redraw the views and move it. An UpdateTask is started
 * in onCreate and replaced on every touch or arrow click; when its callback fires, the screen goes
 * back.
 */
package com.ixlelio.vinoble.vinoble_extras;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class VinobleProductSwipeFragment  extends WSFragment {
    private WorldShakingSDK mSDK;
    private View mView;
    protected ProgressWheel mLoadingWheel;
    protected GNTRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * The product on screen, whose index in mAdapter decides which neighbour the arrows and swipes
     * open. It is null when newInstance or the restored arguments gave none, and in that case
     * createProductList picks the first product.
     */
    private Content mCurrentProduct;
    /**
     * The last group returned by the SDK; createProductList reads its image for the background.
     */
    protected Content mParentContent = null;
    /**
     * Replaced with a fresh task by resetUpdate on every touch and arrow click, and stopped in
     * onDestroy.
     */
    private UpdateTask mUpdateTask;
    protected String mParentTitle;
    private ImageView mPreviousImage;
    private ImageView mNextImage;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mDescription;
    private LinearLayout mButtonBack;
    private LinearLayout mProductLayout;
    private RelativeLayout mProductSubTitleLayout;
    private RelativeLayout mProductDescriptionLayout;
    private ImageView mBackgroundImage;
    private ScrollView mScrollView;
    /**
     * Minimum travel, in the pixel coordinates MotionEvent reports, between down and up for a
     * gesture to count as a swipe; a travel of exactly 150 does not count.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * Shared by both touch listeners, so an up is measured against the last down recorded on
     * either view.
     */
    private float downX, downY, upX, upY;

    /**
     * Adapter and layout properties.
     */
    protected ContentAdapter mAdapter;
    /**
     * Passed to the ContentAdapter when it is built in onCreateView.
     */
    protected int mDisplayType;
    protected boolean mHasTopMargin = false;
    /**
     * Sent as the "type" option of the group request in getProducts.
     */
    protected String mContentType;
    private String mContentID;
    protected SwipeRefreshLayout mRefreshLayout;
    protected TextView mEmptyView;

    /**
     * Update system
     */
    protected UpdateTask.UpdateTaskCallBack mUpdateCallback = new UpdateTask.UpdateTaskCallBack() {
        @Override
        public void onUpdate() {
            // Stops the task that fired before leaving the screen through the activity's back
            // handling.
            mUpdateTask.stopUpdateTask();
            mActivity.onBackPressed();
        }
    };
    /**
     * Restored from the "search_query" argument in onCreateView when the fragment is recreated.
     */
    private String mSearchQuery;

    /**
     * Static reference to a new instance of this class.
     *
     * @param worldShakingSDK A pointer to the app main {@link WorldShakingSDK} class.
     * @param contentID       the content ID.
     * @param displayType     the initial display type.
     * @return fragment inicialization.
     */
    public static VinobleProductSwipeFragment newInstance(WorldShakingSDK worldShakingSDK, String contentID, int displayType, String searching) {
        VinobleProductSwipeFragment worldShakingFragment = new VinobleProductSwipeFragment();
        worldShakingFragment.setSDK(worldShakingSDK);
        worldShakingFragment.setContentID(contentID);
        worldShakingFragment.setDisplayType(displayType);
        worldShakingFragment.setSearchQuery(searching);
        // Only the id and display type go into the shared arguments, and the search query is added
        // next. No "content" entry is written, so a recreated fragment restores a null product and
        // createProductList starts from the first one.
        worldShakingFragment.setArguments(arguments(contentID, displayType));
        worldShakingFragment.getArguments().putString("search_query", searching);
        return worldShakingFragment;
    }

    /**
     * Static reference to a new instance of this class.
     *
     * @param worldShakingSDK A pointer to the app main {@link WorldShakingSDK} class.
     * @param contentID       the content ID.
     * @param displayType     the initial display type.
     * @return fragment inicialization.
     */
    public static VinobleProductSwipeFragment newInstance(WorldShakingSDK worldShakingSDK, String contentID, String title, int displayType, Content content) {
        VinobleProductSwipeFragment worldShakingFragment = new VinobleProductSwipeFragment();
        worldShakingFragment.setSDK(worldShakingSDK);
        worldShakingFragment.setContentID(contentID);
        worldShakingFragment.setDisplayType(displayType);
        worldShakingFragment.setCurrentContent(content);
        worldShakingFragment.setParentTitle(title);
        worldShakingFragment.setArguments(arguments(contentID, displayType));
        // The product is stored as Gson JSON so it fits in the Bundle; onCreateView parses it back
        // into a new Content object.
        worldShakingFragment.getArguments().putString("content", new Gson().toJson(content));
        worldShakingFragment.getArguments().putString("title", title);
        return worldShakingFragment;
    }

    /**
     * newInstance's values are also kept in the arguments, so a fragment the system recreates
     * shows the same products.
     */
    private static Bundle arguments(String contentID, int displayType) {
        Bundle args = new Bundle();
        args.putString("content_id", contentID);
        args.putInt("display_type", displayType);
        return args;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.vinoble_fragment_product_swipe, container, false);
        // A null SDK means the newInstance setters did not run on this instance, so every field is
        // read back from the arguments. A missing "content" key gives a null string, which Gson
        // parses to a null product.
        if (mSDK == null) {
            mSDK = sharedSDK();
            mContentID = getArguments().getString("content_id");
            mDisplayType = getArguments().getInt("display_type");
            mSearchQuery = getArguments().getString("search_query");
            mCurrentProduct = new Gson().fromJson(getArguments().getString("content"), Content.class);
            mParentTitle = getArguments().getString("title");
        }

        // Any exception while wiring the views is printed, and the partly set up view is still
        // returned.
        try {
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mNextImage = (ImageView) mView.findViewById(R.id.next);
            mPreviousImage = (ImageView) mView.findViewById(R.id.previous);
            mImage = (ImageView) mView.findViewById(R.id.product_image);
            mTitle = (TextView) mView.findViewById(R.id.product_title);
            mTitle.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color());
            mTitle.setTypeface(null, Typeface.BOLD);

            mButtonBack = (LinearLayout) mView.findViewById(R.id.button_back);
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });

            mSubTitle = (TextView) mView.findViewById(R.id.product_subtitle);
            mBackgroundImage = (ImageView) mView.findViewById(R.id.background_image);
            mProductSubTitleLayout = (RelativeLayout) mView.findViewById(R.id.product_subtitle_layout);
            mDescription = (TextView) mView.findViewById(R.id.product_description);
            mProductDescriptionLayout = (RelativeLayout) mView.findViewById(R.id.product_description_layout);
            mScrollView = (ScrollView) mView.findViewById(R.id.scroll_view);

            // Turns a down/up pair into a swipe. Example: down at x=400 and up at x=200 gives
            // deltaX=200, which is above 150 and positive, so onRightToLeftSwipe shows the next
            // product. An up at x=300 gives 100, which falls through to the vertical check. A
            // horizontal swipe wins because each horizontal branch breaks before the vertical
            // test.
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Down and up are consumed; every other action, such as a move, returns false
                    // and is left to the view's own handling.
                    boolean result = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            // Each touch restarts the update task.
                            resetUpdate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            upY = event.getY();

                            float deltaX = downX - upX;
                            float deltaY = downY - upY;
                            // The task is restarted before the gesture is judged, whether or not a
                            // swipe is recognised.
                            resetUpdate();
                            // swipe horizontal?
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                // left or right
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
                                    // Vertical swipes reach onTopToBottomSwipe or
                                    // onBottomToTopSwipe, which are both empty here.
                                    onTopToBottomSwipe();
                                    break;
                                }
                                if (deltaY > 0) {
                                    onBottomToTopSwipe();
                                }
                            }

                            break;
                        }
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }
            });

            mProductLayout = (LinearLayout) mView.findViewById(R.id.product_layout);
            // Same gesture logic as the scroll view listener, so a swipe is recognised over the
            // product layout as well.
            mProductLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean result = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            resetUpdate();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            upX = event.getX();
                            upY = event.getY();

                            float deltaX = downX - upX;
                            float deltaY = downY - upY;
                            resetUpdate();
                            // swipe horizontal?
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                // left or right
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
                                    onTopToBottomSwipe();
                                    break;
                                }
                                if (deltaY > 0) {
                                    onBottomToTopSwipe();
                                }
                            }

                            break;
                        }
                        default:
                            result = false;
                            break;
                    }
                    return result;
                }
            });
            // The forward arrow starts lit at alpha 250; createProductList sets both arrows to
            // their real state once the products arrive.
            Drawable pwd = mActivity.getResources().getDrawable(R.drawable.forward);
            pwd.setAlpha(250);
            mNextImage.setBackgroundDrawable(pwd);

            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            String empty_text = getString(R.string.no_content);
            mEmptyView.setText(empty_text);

            // Pushes the empty message down by the app's configured top margin.
            RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            emptyParams.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(emptyParams);

            mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            // Every navigation method indexes into this adapter. onResume fetches only once it
            // exists, so nothing is requested before this view is built.
            mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);

            mEmptyView.setVisibility(View.GONE);

            mNextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index of the product after the current one. Past the end nothing is shown,
                    // but the update task is still restarted.
                    int currentIndex = mAdapter.indexOf(mCurrentProduct) + 1;

                    if (currentIndex < mAdapter.getAll().size())
                        nextImage(currentIndex);

                    resetUpdate();
                }

            });
            mPreviousImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index of the product before the current one; below 0 nothing is shown.
                    int currentIndex = mAdapter.indexOf(mCurrentProduct) - 1;

                    if (currentIndex >= 0)
                        previousImage(currentIndex);

                    resetUpdate();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Stops the running task and starts a new one with the same callback. If mUpdateTask is null,
     * the NullPointerException is caught and printed, and no new task is started.
     */
    private void resetUpdate() {
        try {
            mUpdateTask.stopUpdateTask();
            mUpdateTask = null;
            mUpdateTask = new UpdateTask(mUpdateCallback);
            mUpdateTask.startAsyncUpdateTask();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the hosting activity into landscape.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // onCreate runs before onCreateView, so a task exists by the time any touch calls
        // resetUpdate.
        mUpdateTask = new UpdateTask(mUpdateCallback);
        mUpdateTask.startAsyncUpdateTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches on every resume. Because mCurrentProduct is kept, the refreshed list still
        // shows the same product, and the arrows match it by id.
        if (mAdapter != null)
            getProducts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpdateTask != null)
            mUpdateTask.stopUpdateTask();

    }

    /**
     * Get instances list according to the configuration.
     */
    private void getProducts() {
        // Requests the content group with this id and type; the answer arrives in mCallback, which
        // builds the list.
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", mContentID);
        options.put("type", mContentType);

        mSDK.pullContentGroups(options, mCallback);
    }

    /**
     * Callback to handle instances list response.
     */
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content response) {
            // The group is stored before the list is built, because createProductList reads
            // mParentContent for the background image.
            mParentContent = response;
            createProductList(response.getSubcontent());
        }

        @Override
        public void onError(Throwable object) {
            // Errors are printed and reported; the loading wheel is hidden.
            object.printStackTrace();
            mLoadingWheel.setVisibility(View.GONE);
            GNTToast.showToast(mActivity, mActivity.getString(R.string.other_error));
        }
    };

    /**
     * Fills the adapter with the products and displays the current one.
     */
    private void createProductList(ArrayList<Content> products) {
        // A null list leaves the adapter and the current views unchanged; an empty one shows the empty view.
        if (products != null) {
            if (products.size() > 0) {
                try {
                    // The adapter's contents are replaced wholesale, so a refresh drops products
                    // the server no longer returns.
                    mAdapter.clear();
                    mAdapter.addAll((ArrayList) products);
                    mAdapter.notifyDataSetChanged();
                    // Arrow alpha 50 dims and 250 lights. A null current product becomes the first
                    // one, with forward lit only if there is more than one. Otherwise the current
                    // product is matched by id against the first and last entries; e.g. with 3
                    // products and the current id equal to entry 2, back is lit and forward is
                    // dimmed.
                    Drawable pwd = mActivity.getResources().getDrawable(R.drawable.back);
                    Drawable pwd2 = mActivity.getResources().getDrawable(R.drawable.forward);
                    if (mCurrentProduct == null) {
                        mCurrentProduct = (Content) mAdapter.get(0);
                        pwd.setAlpha(50);
                        pwd2.setAlpha(mAdapter.getItemCount() > 1 ? 250 : 50);
                    } else if (mCurrentProduct.getId().equals(((Content) mAdapter.get(0)).getId())) {
                        pwd.setAlpha(50);
                        pwd2.setAlpha(250);
                    } else if (mCurrentProduct.getId().equals(((Content) mAdapter.get(mAdapter.getItemCount() - 1)).getId())) {
                        pwd.setAlpha(250);
                        pwd2.setAlpha(50);
                    } else {
                        pwd.setAlpha(250);
                        pwd2.setAlpha(250);
                    }
                    mPreviousImage.setBackgroundDrawable(pwd);
                    mNextImage.setBackgroundDrawable(pwd2);
                    // Config instance title and subtitle.
                    try {
                        setActionBarTitle();


                        mTitle.setText(mCurrentProduct.getTitle());

                        // An empty subtitle hides both the text and its layout. A null subtitle
                        // throws here, and the catch below then skips the description too, while
                        // the rest of the method still runs.
                        if (mCurrentProduct.getSubtitle().equals("")) {
                            mSubTitle.setVisibility(View.GONE);
                            mProductSubTitleLayout.setVisibility(View.GONE);
                        } else {
                            mSubTitle.setText(mCurrentProduct.getSubtitle());
                            mSubTitle.setVisibility(View.VISIBLE);
                            mProductSubTitleLayout.setVisibility(View.VISIBLE);
                        }
                        // Newlines become <br /> because Html.fromHtml treats them as plain
                        // whitespace; e.g. "Red\nDry" renders on two lines.
                        String product_content = mCurrentProduct.getContent().replace("\n", "<br />");
                        mDescription.setText(Html.fromHtml(product_content));
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                    // The background comes from the group, not the product; a group with no image
                    // hides the background view instead.
                    if (mParentContent.getImage() != null && !mParentContent.getImage().equals(""))
                        Picasso.with(mActivity.getBaseContext()).load(mParentContent.getImage()).into(mBackgroundImage);
                    else
                        mBackgroundImage.setVisibility(View.GONE);
                    Picasso.with(mActivity.getBaseContext()).load(mCurrentProduct.getImage()).into(mImage);
                    mEmptyView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty list shows the empty view and leaves the adapter's earlier products in
                // place.
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        // The loading wheel is hidden in every case, including a null list.
        mLoadingWheel.setVisibility(View.GONE);
    }

    /**
     * Shows the product at Index, which callers keep below the product count, and makes it
     * current. A move forward means an earlier product exists, so back is lit, and reaching the
     * last index dims forward. Example: with 4 products, Index 3 lights back and dims forward,
     * while Index 2 only lights back.
     */
    private void nextImage(int Index) {
        try {

            try {
                // Scrolls to the top so the new description starts at its first line.
                mScrollView.smoothScrollTo(0, 0);
                if (Index > 0) {
                    Drawable pwd = mActivity.getResources().getDrawable(R.drawable.back);
                    pwd.setAlpha(250);
                    mPreviousImage.setBackgroundDrawable(pwd);
                }
                if (Index == mAdapter.getItemCount() - 1) {
                    Drawable pwd2 = mActivity.getResources().getDrawable(R.drawable.forward);
                    pwd2.setAlpha(50);
                    mNextImage.setBackgroundDrawable(pwd2);
                }
                mTitle.setText(((Content) mAdapter.get(Index)).getTitle());
                if (((Content) mAdapter.get(Index)).getSubtitle().equals("")) {
                    mSubTitle.setVisibility(View.GONE);
                    mProductSubTitleLayout.setVisibility(View.GONE);
                } else {
                    mSubTitle.setText(((Content) mAdapter.get(Index)).getSubtitle());
                    mSubTitle.setVisibility(View.VISIBLE);
                    mProductSubTitleLayout.setVisibility(View.VISIBLE);
                }
                // The cursor moves only after the title and subtitle are set; if those throw,
                // mCurrentProduct stays on the old product.
                mCurrentProduct = (Content) mAdapter.get(Index);
                setActionBarTitle();
                String product_content = ((Content) mAdapter.get(Index)).getContent().replace("\n", "<br />");
                mDescription.setText(Html.fromHtml(product_content));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            // Kept outside the inner try so the image still loads when the text setup throws. The
            // outer catch prints every other exception and clears the image.
            Picasso.with(mActivity.getBaseContext()).load(((Content) mAdapter.get(Index)).getImage()).into(mImage);
        } catch (Exception e) {
            e.printStackTrace();
            mImage.setImageDrawable(null);
        }
    }

    /**
     * Callers pass only 0..count-2. Index 0 dims the back arrow; every index lights the
     * forward arrow, since a later product always exists.
     */
    private void previousImage(int Index) {
        try {
            mScrollView.smoothScrollTo(0, 0);
            if (Index == 0) {
                Drawable pwd = mActivity.getResources().getDrawable(R.drawable.back);
                pwd.setAlpha(50);
                mPreviousImage.setBackgroundDrawable(pwd);
            }
            if (Index < mAdapter.getItemCount() - 1) {
                Drawable pwd2 = mActivity.getResources().getDrawable(R.drawable.forward);
                pwd2.setAlpha(250);
                mNextImage.setBackgroundDrawable(pwd2);
            }
            mTitle.setText(((Content) mAdapter.get(Index)).getTitle());
            if (((Content) mAdapter.get(Index)).getSubtitle().equals("")) {
                mSubTitle.setVisibility(View.GONE);
                mProductSubTitleLayout.setVisibility(View.GONE);
            } else {
                mSubTitle.setText(((Content) mAdapter.get(Index)).getSubtitle());
                mSubTitle.setVisibility(View.VISIBLE);
                mProductSubTitleLayout.setVisibility(View.VISIBLE);
            }
            // Moving the cursor makes the next swipe or arrow click count from this product.
            mCurrentProduct = (Content) mAdapter.get(Index);
            setActionBarTitle();
            String product_content = ((Content) mAdapter.get(Index)).getContent().replace("\n", "<br />");
            mDescription.setText(Html.fromHtml(product_content));
            // Here the image load sits in the same try, so a null subtitle or content also skips
            // the image, and only NullPointerException is caught.
            Picasso.with(mActivity.getBaseContext()).load(((Content) mAdapter.get(Index)).getImage()).into(mImage);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }


    /**
     * A leftward finger move, where the down x is larger than the up x, shows the next product. On
     * the last product the index equals the size, so nothing happens. Unlike the arrow buttons, a
     * swipe restarts the update task in the touch listener rather than here.
     */
    public final void onRightToLeftSwipe() {
        int currentIndex = mAdapter.indexOf(mCurrentProduct) + 1;

        if (currentIndex < mAdapter.getAll().size())
            nextImage(currentIndex);
    }

    /**
     * A rightward move shows the previous product; on the first product the index is -1 and
     * nothing happens.
     */
    public void onLeftToRightSwipe() {
        int currentIndex = mAdapter.indexOf(mCurrentProduct) - 1;

        if (currentIndex >= 0)
            previousImage(currentIndex);
    }


    /**
     * Public and not final, so a subclass may give vertical swipes a meaning; here they do
     * nothing.
     */
    public void onTopToBottomSwipe() {
    }

    public void onBottomToTopSwipe() {
    }

    /**
     * Shows the parent title in the action bar when one was given; any exception is printed and
     * ignored.
     */
    private void setActionBarTitle() {
        try {
            if (mParentTitle != null)
                mActivity.getSupportActionBar().setTitle(mParentTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the locale in the activity's resource configuration, so resources read afterwards
     * use the given language code.
     */
    private void setLanguage(String language) {
        Configuration config = mActivity.getResources().getConfiguration();
        config.locale = new Locale(language);
        mActivity.getResources().updateConfiguration(config, mActivity.getResources().getDisplayMetrics());
    }


    @Override
    public void setSDK(WorldShakingSDK sdk) {
        // The setters only fill fields; onCreateView falls back to the arguments when mSDK is
        // still null.
        mSDK = sdk;
    }

    public void setContentID(String instanceClass) {
        mContentID = instanceClass;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public void setCurrentContent(Content content) {
        // Called by newInstance; a product set here decides the starting product and arrow state
        // in createProductList.
        mCurrentProduct = content;
    }

    public void setParentTitle(String title) {
        mParentTitle = title;
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }

}
