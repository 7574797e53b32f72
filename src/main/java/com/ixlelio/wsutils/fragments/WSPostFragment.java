/*
 * Shows a scrolling feed of posts for one container and keeps it current, as a list or, when the
 * page type is wspostgrid, a two-column grid. A swipe refresh, or an empty adapter on resume,
 * fetches the first page through the SDK; setupPosts fills the adapter and starts a Handler chain
 * that polls the since path every ten seconds and inserts new posts at the top. Scrolling toward
 * the end fetches the before path and appends older posts. mSinceURL, mBeforeURL and mLoading are
 * the paging state that these callbacks read and rewrite. Row clicks and action events open posts
 * full screen or as HTML content, or like, flag and follow through the SDK when a session is
 * active; otherwise they pass action code 1 to the host activity.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTEndlessScrollListener;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecorationLarge;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTShapeDrawable;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.ObjectResolverImpl;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Page type, container id, flags and SDK must be set through a newInstance factory or the setters
 * before onCreateView runs, because view setup reads them.
 */
public class WSPostFragment extends WSFragment {

    private View mView;
    private String mUrl;
    private Handler mHandler;
    /**
     * When true, the pull-to-refresh spinner and the empty view are pushed down by the shared top
     * margin.
     */
    private boolean mHasTopMargin = false;
    private GNTShapeDrawable mGradient;
    /**
     * Relative path of the next older page, taken from the paging before link. Null means there is
     * no older page, and load-more then does nothing.
     */
    private String mBeforeURL;
    private String mPageType;
    /**
     * Last list fetched for the container. It is also the object passed to the host activity with
     * action code 1.
     */
    private PostsList mPostsList;
    /**
     * Set while an older page is being fetched, so repeated onLoadMore calls start only one
     * request. It is cleared one second after a success, or at once on error.
     */
    private boolean mLoading = false;
    private PostAdapter mPostAdapter;
    /**
     * Sent as the featured request parameter in decimal form.
     */
    private int mFeatured = 0;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyView;
    private TextView mLoadingView;
    private ProgressWheel mLoadingWheel;
    private Animation mSlideDown;
    private Animation mSlideUp;
    private Animation mSlideDownNegative;
    private Animation mSlideUpNegative;
    private View mNewItemView;
    /**
     * Relative path polled for newer posts. updatePosts does nothing while it is null.
     */
    private String mSinceURL;
    private String mContainerID;
    private String mSearchQuery;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mBackground;
    /**
     * When true and a root content object exists, setUpRecylverView keeps that content as the
     * adapter's first row.
     */
    private boolean mHasHeader;

    public WSPostFragment() {
        // A no-argument Handler binds to the looper of the thread that constructs the fragment.
        // The polling runnable is posted on it. setHasOptionsMenu makes the fragment receive
        // onCreateOptionsMenu.
        mHandler = new Handler();
        setHasOptionsMenu(true);
    }

    /**
     * Builds a fully configured fragment. A null container id or search query is sent on unchanged
     * as a null request parameter.
     */
    public static WSPostFragment newInstance(WorldShakingSDK sdk, String pageType, String container_id, String search_query, int featured, boolean has_top_margin, boolean has_header) {
        WSPostFragment postsFragment = new WSPostFragment();
        postsFragment.setHasTopMargin(has_top_margin);
        postsFragment.setContainerID(container_id);
        postsFragment.setPageType(pageType);
        postsFragment.setSearchQuery(search_query);
        postsFragment.setFeatured(featured);
        postsFragment.setSDK(sdk);
        postsFragment.setHasHeader(has_header);
        return postsFragment;
    }

    /**
     * Same as the full factory, except that the search query stays null and the header flag stays
     * false.
     */
    public static WSPostFragment newInstance(WorldShakingSDK sdk, String pageType, String container_id, int featured, boolean has_top_margin) {
        WSPostFragment postsFragment = new WSPostFragment();
        postsFragment.setHasTopMargin(has_top_margin);
        postsFragment.setContainerID(container_id);
        postsFragment.setPageType(pageType);
        postsFragment.setFeatured(featured);
        postsFragment.setSDK(sdk);
        return postsFragment;
    }

    /**
     * Takes a ready list in place of a container id and query, so those fields and featured keep
     * their defaults. The list is only stored in mPostsList here.
     */
    public static WSPostFragment newInstance(WorldShakingSDK sdk, PostsList postsList, String pageType, boolean has_top_margin) {
        WSPostFragment postsFragment = new WSPostFragment();
        postsFragment.setHasTopMargin(has_top_margin);
        postsFragment.setPageType(pageType);
        postsFragment.setSDK(sdk);
        postsFragment.setPostsList(postsList);

        return postsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.framgment_post, container, false);

            // Used only as the swipe layout background for timeline pages in the BLACK colour
            // scheme.
            mGradient = new GNTShapeDrawable(mActivity);

            mNewItemView = mView.findViewById(R.id.new_items);

            mBackground = (RelativeLayout) mView.findViewById(R.id.post_background);

            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);

            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

            mLoadingView = (TextView) mView.findViewById(R.id.loading_view);

            // The negative pair slides the new-items banner in and out. The plain pair slides the
            // loading label in and out.
            mSlideDownNegative = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_negative);
            mSlideUpNegative = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_negative);
            mSlideDown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);
            mSlideUp = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);

            int color = GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color();

            // Both gradient stops use the accent colour, so the result is a flat fill. The 10 dp
            // corner radius is converted to pixels for the screen density.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
            gradientDrawable.setCornerRadius(GNTBaseUtils.convertDpToPixel(10));

            // The older setBackgroundDrawable call is used up to API 16; newer levels use
            // setBackground. Each view gets its own instance of the drawable, with the same colour
            // and corners.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mLoadingView.setBackgroundDrawable(gradientDrawable);
                mNewItemView.setBackgroundDrawable(gradientDrawable.getConstantState().newDrawable());
            } else {
                mLoadingView.setBackground(gradientDrawable);
                mNewItemView.setBackground(gradientDrawable.getConstantState().newDrawable());
            }

            // mPageType must be non-null here; each factory sets it. GridLayoutManager extends
            // LinearLayoutManager, so later code can treat either one as a LinearLayoutManager.
            if (mPageType.equals("wspostgrid")) {
                mLayoutManager = new GridLayoutManager(mActivity, 2);
            } else {
                mLayoutManager = new LinearLayoutManager(mActivity);
            }

            mPostAdapter = new PostAdapter(mActivity, mSDK, mPageType.toString(), 2, mHasTopMargin);
            mPostAdapter.setOnItemClickListener(mOnItemEventListener);
            mPostAdapter.setOnItemActionClickListener(mOnItemActionClickListener);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mPostAdapter);
            // Up to 20 rows that leave the screen keep their bound views, so scrolling back to
            // them doesn't rebind.
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

            // Stays 0, which is transparent, for every page type except the timeline.
            int background_color = 0;

            // Non-timeline pages get the plain divider. On the timeline, BLACK adds the gradient
            // behind the swipe layout and a translucent black background, WHITE uses the large
            // divider on white, and any other scheme uses the primary colour with no divider.
            if (!mPageType.equals("wsposttimeline")) {
                mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
            } else {
                if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                    mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
                    mRefreshLayout.setBackground(mGradient);
                    background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);
                } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                    mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecorationLarge());
                    background_color = Color.WHITE;
                } else {
                    background_color = GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color();
                }
            }

            mBackground.setBackgroundColor(background_color);

            // The refresh spinner's end position and the empty view's top padding both move down
            // by the same margin, so neither sits under content drawn at the top.
            if (mHasTopMargin) {
                mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
                mEmptyView.setPadding(20, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }

            // A pull reloads the first page, and setupPosts then replaces the adapter contents.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getPosts();
                }
            });

            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                mRecyclerView.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());
            }

            // Tapping the new-items banner jumps to the newest row and slides the banner out.
            mNewItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.scrollToPosition(0);
                    mNewItemView.startAnimation(mSlideUpNegative);
                    mNewItemView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

        }

        // Any exception during setup is swallowed above, so the returned view may be only partly
        // configured, or null if inflation itself failed.
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // An empty adapter means nothing was loaded yet, so fetch. Otherwise rebuild the
            // header, visibility and scroll listeners for the existing rows and restart polling.
            if (mPostAdapter != null && mPostAdapter.getItemCount() <= 0) {
                getPosts();
            } else {
                setUpRecylverView();
                // Pending runs are removed first because run reschedules itself; this leaves one
                // polling chain. run also polls once immediately.
                mHandler.removeCallbacks(mUpdatePostsRunnable);
                mUpdatePostsRunnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the ten-second polling chain while paused. onResume or setupPosts starts it
        // again.
        mHandler.removeCallbacks(mUpdatePostsRunnable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Called each time the options menu is built. The two fixed values go unchanged to the
        // activity's action-bar handler.
        mActivity.showHideActionBar(-3, -11);
    }

    /**
     * Fetches the first page of the container. On success the adapter is replaced and the paging
     * paths are stored. On failure the current rows stay, and only the header, visibility and
     * refresh state are updated.
     */
    private void getPosts() {
        try {
            // An unset container id or search query is sent as a null value.
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("container_id", mContainerID);
            arrayMap.put("q", mSearchQuery);
            arrayMap.put("featured", String.valueOf(mFeatured));

            mSDK.getContainer(arrayMap, new GNTRequestUtils.GNTRequestCallback<PostsList>() {
                @Override
                public void onSuccess(PostsList postsList) {
                    try {
                        mPostsList = postsList;

                        if (mPostsList != null) {
                            // setupPosts runs before the paging paths below are updated. The poll
                            // it starts therefore uses the since path from before this fetch, or
                            // is skipped when there was none.
                            setupPosts();
                        } else {
                            GNTToast.showToast(mActivity, mActivity.getString(R.string.other_error));
                        }

                        // Paging is read only when the page has posts, and then a since link is
                        // expected. Each link keeps the text after its first com/; for example,
                        // host.com/posts/x becomes posts/x.
                        if (postsList.getPaging() != null && postsList.getPosts().size() > 0) {
                            Object before = postsList.getPaging().get("before");
                            mBeforeURL = before != null ? ((String) before).split("com/")[1] : null;

                            String[] tmp = ((String) postsList.getPaging().get("since")).split("com/");

                            mSinceURL = tmp[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable error) {
                    // Leaves the current rows as they are, but still shows the empty view if
                    // nothing was loaded and stops the refresh spinner.
                    setUpRecylverView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupPosts() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // Replaces every row, including any header, with the fetched posts.
        mPostAdapter.clear();
        mPostAdapter.addAll(((ArrayList<Post>) mPostsList.getPosts()));

        mPostAdapter.notifyDataSetChanged();

        // On the grid page a sponsored first post is removed from the adapter, but it stays in
        // mPostsList.
        if (mPageType.equals("wspostgrid") && !mPostsList.getPosts().isEmpty()) {
            Post post = (Post) mPostsList.getPosts().get(0);

            if (post.isSponsored()) {
                mPostAdapter.remove(0);
            }
        }

        // Restarts the polling chain so that exactly one is scheduled, as in onResume.
        mHandler.removeCallbacks(mUpdatePostsRunnable);

        mUpdatePostsRunnable.run();

        // Runs after the sponsor check, so a header added here sits above the first remaining
        // post.
        setUpRecylverView();
    }

    private void setUpOnScrollListener() {
        // Clearing first means each call from setUpRecylverView leaves one endless-scroll listener
        // and one parallax listener on the list, not a growing stack.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new GNTEndlessScrollListener(mLayoutManager, mRefreshLayout) {
            @Override
            public void onLoadMore() {
                super.onLoadMore();

                // The mLoading guard keeps to one older-page request at a time. A null before path
                // means paging has ended.
                if (!mLoading) {
                    if (mBeforeURL != null) {
                        // The loading label slides up into view while the older page is fetched.
                        mLoadingView.startAnimation(mSlideUp);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoading = true;
                        mSDK.postPolling(mBeforeURL, new GNTRequestUtils.GNTRequestCallback<PostsList>() {
                            @Override
                            public void onSuccess(PostsList postsList) {
                                try {
                                    // The before link is cut the same way as in getPosts. A
                                    // missing link sets the path to null, which ends further
                                    // paging.
                                    Object before = postsList.getPaging().get("before");
                                    mBeforeURL = before != null ? ((String) before).split("com/")[1] : null;

                                    // Posts already in the adapter are skipped, so overlapping
                                    // pages don't add duplicate rows. New ones are appended at the
                                    // end.
                                    for (Post post : postsList.getPosts()) {
                                        if (!mPostAdapter.contains(post)) {
                                            mPostAdapter.add(post);
                                        }
                                    }
                                } catch (Exception e) {

                                }


                                // The label and the mLoading guard stay for one more second after
                                // success, so no further older page is requested during that time.
                                // This also runs if parsing above threw.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingView.startAnimation(mSlideDown);
                                        mLoadingView.setVisibility(View.GONE);
                                        mLoading = false;
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // On failure the guard is cleared at once, so the next scroll near
                                // the end can retry.
                                mLoading = false;
                                mLoadingView.startAnimation(mSlideDown);
                                mLoadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });

        addParralaxScrolling();
    }

    /**
     * Adds a listener that passes each scroll step to the activity's action-bar handler and shifts
     * the image of every visible row by dy.
     */
    public void addParralaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds for both the grid and the list layout managers.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    // The top laid-out child's top edge is passed to the activity together with
                    // the vertical scroll delta.
                    View topView = recyclerView.getChildAt(0);
                    if (topView != null) {
                        mActivity.showHideActionBar(dy, topView.getTop());
                    }
                    int first = layoutManager.findFirstVisibleItemPosition();
                    // last is the count of visible positions minus one. For example, first 3 and
                    // last visible 6 give last 3, so the loop visits 3, 4, 5 and 6.
                    int last = Math.abs(first - layoutManager.findLastVisibleItemPosition());

                    for (int i = first; i <= first + last; i++) {
                        // Each visible row's tag is cast to StripesViewHolder. A different tag, or
                        // a position with no view, throws, and the empty catch ends the pass for
                        // this scroll event.
                        ImageView imageView = ((PostAdapter.StripesViewHolder) recyclerView.getLayoutManager().findViewByPosition(i).getTag()).mImage;
                        GNTUIUtils.setParallaxEffect(imageView, dy);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Polls once and then schedules itself ten seconds later, so a single run starts a chain that
     * goes on until removeCallbacks is called. Every place that starts the chain removes pending
     * runs first.
     */
    private Runnable mUpdatePostsRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosts(false);
            mHandler.postDelayed(mUpdatePostsRunnable, 10 * 1000);
        }
    };

    /**
     * Fetches posts newer than mSinceURL and inserts the ones not yet shown at the top, keeping a
     * header Content in the first place.
     */
    private void updatePosts(final boolean scrollToTop) {
        if (mSinceURL != null) {
            mSDK.postPolling(mSinceURL, new GNTRequestUtils.GNTRequestCallback<PostsList>() {
                @Override
                public void onSuccess(PostsList postsList) {
                    try {
                        // The since path advances on every successful poll, so the next poll asks
                        // only for posts after this one.
                        String[] tmp = ((String) postsList.getPaging().get("since")).split("com/");
                        mSinceURL = tmp[1];

                        // Every new post goes in at the same index, so several new posts end up in
                        // reverse of their response order. For example, a response of A then B
                        // leaves B above A.
                        for (Post post : postsList.getPosts()) {
                            if (!mPostAdapter.contains(post)) {
                                if (mPostAdapter.get(0) instanceof Content) {
                                    mPostAdapter.add(1, post);
                                } else {
                                    mPostAdapter.add(0, post);
                                }
                            }
                        }

                        // The count includes posts that were already shown. When the fragment is
                        // visible and no scroll was asked for, the banner slides in and the user's
                        // position is kept. Otherwise the list jumps to the top.
                        if (postsList.getPosts().size() > 1) {
                            if (!scrollToTop && isVisible()) {
                                mNewItemView.startAnimation(mSlideDownNegative);
                                mNewItemView.setVisibility(View.VISIBLE);
                            } else {
                                mRecyclerView.scrollToPosition(0);
                            }
                        }

                        mPostAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }

                    // Runs whether or not parsing succeeded, so a pull-to-refresh spinner always
                    // stops here.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable error) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void setHasTopMargin(boolean has_top_margin) {
        this.mHasTopMargin = has_top_margin;
    }

    public void setPageType(String mPageType) {
        this.mPageType = mPageType;
    }

    public void setContainerID(String mContainerID) {
        this.mContainerID = mContainerID;
    }

    public void setSearchQuery(String mSearchQuery) {
        this.mSearchQuery = mSearchQuery;
    }

    public void setFeatured(int featured) {
        this.mFeatured = featured;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Brings the header row, empty view, loading wheel and refresh spinner in line with the
     * adapter contents, then reinstalls the scroll listeners.
     */
    private void setUpRecylverView() {
        // The header goes only into a non-empty list whose first row isn't already Content, so
        // repeated calls add it once and an empty feed stays empty.
        if (mHasHeader && WSSettings.defaultSettings.getRootcontent() != null) {
            if (mPostAdapter.getItemCount() > 0 && !(mPostAdapter.get(0) instanceof Content)) {
                mPostAdapter.add(0, WSSettings.defaultSettings.getRootcontent());
                mPostAdapter.notifyItemChanged(0);
            }
        }

        // The loading wheel is hidden in both branches. Only the choice between the list and the
        // empty view depends on whether any rows exist.
        if (mPostAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            //hide loading wheel
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        mRefreshLayout.setRefreshing(false);

        setUpOnScrollListener();
    }

    GNTBaseRecyclerViewAdapter.OnItemActionClickListener mOnItemActionClickListener = new GNTBaseRecyclerViewAdapter.OnItemActionClickListener() {
        @Override
        public void onItemActionClick(View v, int position, int action) {
            // Action 0 is taken on a sponsored post's row and action 1 on a Post row.
            switch (action) {
                case 0:
                    // The row object is written to a JSON tree and read back as a Sponsor, so
                    // fields with matching names carry over whatever class the row has.
                    Sponsor sponsor = new Gson().fromJson(new Gson().toJsonTree(mPostAdapter.getAll().get(position)), Sponsor.class);

                    ObjectResolverImpl resolver = new ObjectResolverImpl(mActivity, mSDK);
                    resolver.openObjectFromJSON(sponsor.getWSPage());

                    break;
                case 1:
                    Post post = (Post) mPostAdapter.getAll().get(position);

                    Content content = new Content();
                    content.setType("url");
                    content.setContent(post.getContent_url());

                    if (content.getContent().startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(content.getContent()));
                        startActivity(intent);
                    } else {
                        WSFragmentActivity.launchHTMLContent(mActivity, content);
                    }
                    break;
            }
        }
    };

    private GNTBaseRecyclerViewAdapter.OnItemEventListener mOnItemEventListener = new GNTBaseRecyclerViewAdapter.OnItemEventListener() {
        @Override
        public void onItemClick(View v, int position) {
            Post post = (Post) mPostAdapter.getAll().get(position);

            // VID, PIC and TXT posts open full screen, and URL posts open their link. Any other
            // type does nothing.
            if (post.getType().equals("VID") || post.getType().equals("PIC") || post.getType().equals("TXT")) {
                openFullscreen(v, post);
            } else if (post.getType().equals("URL")) {
                Content content = new Content();
                content.setType("url");
                content.setContent(post.getContent_url());
                WSFragmentActivity.launchHTMLContent(mActivity, content);
            }
        }

        @Override
        public void onActionEvent(View v, String id, int index, int position, String content) {
            try {
                // Indexes 7, 5 and 4 work without a session. Every other index needs an active
                // session.
                if (index == 7) {
                    mSDK.flagImageLoadingError(String.valueOf(id), null);
                } else if (index == 5) {
                    Post post = (Post) mPostAdapter.getAll().get(position);

                    openFullscreen(v, post);
                } else if (index == 4) {
                    Content tmp = new Content();
                    tmp.setType("url");
                    tmp.setContent(content);

                    WSFragmentActivity.launchHTMLContent(mActivity, tmp);
                } else {
                    Post post = (Post) mPostAdapter.getAll().get(position);

                    // With no session, or with an inactive session and no token, action code 1 and
                    // the current list go to the activity. An inactive session that has a token
                    // only asks for a token refresh.
                    if (Session.getInstance() != null) {
                        if (Session.getInstance().isSessionActive()) {
                            if (index == 6) {
                                post.flag(mSDK, new WorldShakingSDK.InteractionCallback() {
                                    @Override
                                    public void onSuccess(Interaction interaction) {
                                        Toast.makeText(mActivity, getString(R.string.report_abuse_successful), Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Toast.makeText(mActivity, getString(R.string.report_abuse_unsuccessful), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else if (index == 9) {
                                // Indexes 9 and 8 follow or like the header Content at row 0. They
                                // do nothing when the first row is a post.
                                if (mPostAdapter.get(0) instanceof Content) {
                                    Content tmp = (Content) mPostAdapter.get(0);

                                    WSUtils.followContent(mActivity, tmp, mSDK, mPostAdapter, 0);
                                }
                            } else if (index == 8) {
                                if (mPostAdapter.get(0) instanceof Content) {
                                    Content tmp = (Content) mPostAdapter.get(0);

                                    WSUtils.likeContent(mActivity, tmp, mSDK, mPostAdapter, 0);
                                }
                            } else if (index == 0) {
                                likePost(position);
                            }
                        } else {
                            if (Session.getInstance().getToken() != null) {
                                Session.getInstance().refreshTokenRequest();
                            } else {
                                mActivity.onFragmentActionCallback(1, "", mPostsList);
                            }
                        }
                    } else {
                        mActivity.onFragmentActionCallback(1, "", mPostsList);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles the like state using the post's liked flag: 0 sends a like, and any other value
     * sends a dislike. Without an active session, action code 1 and the page type go to the
     * activity.
     */
    private void likePost(final int position) {
        final Post post = (Post) mPostAdapter.getAll().get(position);

        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            if (post.getLiked() == 0) {
                post.like(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        // The post is found again with indexOf after the request, because polling
                        // may have inserted rows above it in the meantime. If it has left the
                        // adapter, nothing is updated.
                        int current = mPostAdapter.getAll().indexOf(post);
                        if (current >= 0) {
                            updatePostItem(true, current, interaction.getCount());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.toString();
                        Toast.makeText(mActivity, mActivity.getString(R.string.like_failed), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                post.dislike(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        int current = mPostAdapter.getAll().indexOf(post);
                        if (current >= 0) {
                            updatePostItem(false, current, interaction.getCount());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        Toast.makeText(mActivity, mActivity.getString(R.string.dislike_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            mActivity.onFragmentActionCallback(1, mPageType, null);
        }
    }

    /**
     * Applies the server's like count and the new liked flag. For example, a successful like
     * returning count 12 sets num_likes to 12 and liked to 1. The whole list is then redrawn.
     */
    private void updatePostItem(boolean liked, int position, int count) {
        Post post = (Post) mPostAdapter.getAll().get(position);
        post.setNum_likes(count);
        post.setLiked(liked ? 1 : 0);
        mPostAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the row image's bitmap in the shared WSGlobals.bitmap, then launches the full-screen
     * activity with the image view and post.
     */
    private void openFullscreen(View v, Post post) {
        ImageView image = (ImageView) v.findViewById(R.id.post_image);

        try {
            // If the drawable is not a BitmapDrawable, or the view has no post_image, the
            // exception is logged and WSGlobals.bitmap keeps its previous value.
            Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
            WSGlobals.bitmap = bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        WSPostFullscreenActivity.launch(mActivity, image, post);
    }

    public boolean hasHeader() {
        return mHasHeader;
    }

    public void setHasHeader(boolean mHasHeader) {
        this.mHasHeader = mHasHeader;
    }

    /**
     * Only stores the list. Rows appear only after a fetch, through setupPosts.
     */
    public void setPostsList(PostsList postsList) {
        this.mPostsList = postsList;
    }
}
