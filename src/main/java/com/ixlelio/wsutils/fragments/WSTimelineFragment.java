/*
 * Shows a scrollable timeline of posts, content items and sponsors loaded through the SDK, with
 * pull-to-refresh, an optional root-content header, and like, follow and report actions. The
 * settings passed to newInstance are stored in fields. onCreateView builds the views and the
 * adapter, and onResume then either fetches through getPosts or only re-applies the list state.
 * Each fetch replaces the adapter contents and ends in setUpRecyclerView. That method inserts the
 * header, switches between the list and the empty view, stops the refresh spinner and re-attaches
 * the parallax scroll listener. Click listeners parse each item's stored JSON by its type and
 * route it to the fullscreen screen, a web page, the resolver or an SDK interaction.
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
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTShapeDrawable;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.adapter.TimelineAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.ObjectResolverImpl;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.objects.TimelineObjectsList;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Every view field is set in onCreateView, so getPosts, setUpRecyclerView and the listeners assume
 * that method has already run without failing.
 */
public class WSTimelineFragment extends WSFragment {

    /**
     * Read only in onCreateView, when the adapter and the offsets are built, so it must be set
     * before the view is created to have any effect.
     */
    private boolean mHasTopMargin = false;
    private TextView mEmptyView;
    private TextView mLoadingView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TimelineAdapter mTimelineAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Sent as the string value of the "featured" request option; it defaults to 1 when setFeatured
     * is never called.
     */
    private int mFeatured = 1;
    private Animation mSlideUpNegative;
    private Animation mSlideUp;
    private View mNewItemView;
    private Animation mSlideDown;
    private ProgressWheel mLoadingWheel;
    private View mView;
    /**
     * Holds the fragment itself so it can be handed to WSPostFullscreenActivity.launch; it stays
     * null until onCreateView runs.
     */
    private WSTimelineFragment mWSTimelineFragment;
    private boolean mHasHeader;
    private String mContainerId;
    /**
     * Becomes the refresh layout's background only in the BLACK colour scheme.
     */
    private GNTShapeDrawable mGradient;
    private RelativeLayout mBackground;

    /**
     * Turning on the options menu makes onCreateOptionsMenu run, which is where the host
     * activity's action bar gets adjusted.
     */
    public WSTimelineFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * The settings go into plain fields through setters rather than into an arguments Bundle. A
     * fragment that the platform recreates through the empty constructor therefore starts with the
     * defaults: featured 1, no header, no top margin and a null container id.
     */
    public static WSTimelineFragment newInstance(WorldShakingSDK sdk, int featured, boolean has_top_margin, boolean has_header, String container_id) {
        WSTimelineFragment timelineFragment = new WSTimelineFragment();
        timelineFragment.setHasTopMargin(has_top_margin);
        timelineFragment.setFeatured(featured);
        timelineFragment.setSDK(sdk);
        timelineFragment.setHasHeader(has_header);
        timelineFragment.setContainerId(container_id);
        return timelineFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception during setup is only printed, and mView is still returned. If inflation
        // itself fails, null is returned and the later view fields stay unset.
        try {
            mView = inflater.inflate(R.layout.fragment_timeline, container, false);
            mWSTimelineFragment = this;
            mBackground = (RelativeLayout) mView.findViewById(R.id.timeline_background);
            mNewItemView = mView.findViewById(R.id.new_items);
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
            mLoadingView = (TextView) mView.findViewById(R.id.loading_view);
            // Only mSlideUpNegative is played in this class, when the new-items banner is tapped.
            mSlideUpNegative = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up_negative);
            mSlideDown = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);
            mSlideUp = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);

            int color = GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color();
            // Two equal colours give a solid fill with 10dp rounded corners. The loading label and
            // the new-items banner each get their own instance of this drawable.
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
            background.setCornerRadius(GNTBaseUtils.convertDpToPixel(10));
            // View.setBackground exists only from API 16 (JELLY_BEAN), so the deprecated setter is
            // used up to and including that level.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                mLoadingView.setBackgroundDrawable(background);
            else
                mLoadingView.setBackground(background);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                mNewItemView.setBackgroundDrawable(background.getConstantState().newDrawable());
            else
                mNewItemView.setBackground(background.getConstantState().newDrawable());

            mLayoutManager = new LinearLayoutManager(mActivity);

            // The adapter takes the top-margin flag at construction time, so changing the flag
            // afterwards does not reach the adapter.
            mTimelineAdapter = new TimelineAdapter(mActivity, mHasTopMargin, mSDK);

            mTimelineAdapter.setOnItemClickListener(mOnItemEventListener);
            mTimelineAdapter.setOnItemActionClickListener(mOnItemActionClickListener);
            // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them and
            // reload their images.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setAdapter(mTimelineAdapter);
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

            mGradient = new GNTShapeDrawable(mActivity);
            int backgroundColor;
            // BLACK adds row dividers, a translucent black background and the gradient behind the
            // refresh layout. WHITE adds dividers on a white background. Any other scheme uses the
            // primary colour and no dividers.
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
                backgroundColor = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);
                mRefreshLayout.setBackground(mGradient);
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
                backgroundColor = Color.WHITE;
            } else {
                backgroundColor = GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color();
            }
            mBackground.setBackgroundColor(backgroundColor);


            // With a top margin, the pull-to-refresh spinner stops at that margin instead of at
            // the top edge. The empty message gets the same top padding and 20px on the left so it
            // is not hidden under the overlay.
            if (mHasTopMargin) {
                mRefreshLayout.setProgressViewOffset(true, 0, GNTDefaultSettings.getInstance().getTopMargin(mActivity));
                mEmptyView.setPadding(20, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }

            // A pull reloads the whole list. The spinner is cleared in setUpRecyclerView, which
            // both the success and the error paths of getPosts reach.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getPosts();
                }
            });

            // Only the LIGHT scheme paints the list itself in the divider colour, so any gaps
            // between rows show that colour.
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT))
                mRecyclerView.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDivider_color());

            // Tapping the banner jumps to the first row and then hides the banner with the
            // slide-up animation.
            mNewItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.scrollToPosition(0);
                    mNewItemView.startAnimation(mSlideUpNegative);
                    mNewItemView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An empty adapter means there is nothing to show yet, so a fetch is started.
            // Otherwise the items already loaded are kept and only the header and visibility are
            // re-applied.
            if (mTimelineAdapter != null && mTimelineAdapter.getItemCount() <= 0)
                getPosts();
            else
                setUpRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Passes these fixed values to the host activity each time the menu is built.
        mActivity.showHideActionBar(-3, -11);
    }

    /**
     * The request uses the id from the default settings plus the featured flag and the container
     * id; a container id that was never set is sent as a null value in the map. On success the
     * adapter is cleared and refilled, so results replace the list instead of being appended. On
     * error the current items stay and only the view state is refreshed.
     */
    private void getPosts() {

        try {
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("featured", String.valueOf(mFeatured));
            options.put("container_id", mContainerId);

            mSDK.getTimeline(WSSettings.defaultSettings.getId(), options, new GNTRequestUtils.GNTRequestCallback<TimelineObjectsList>() {
                @Override
                public void onSuccess(TimelineObjectsList object) {
                    try {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        mTimelineAdapter.clear();
                        // The cast requires the list object to actually be an ArrayList at
                        // runtime; otherwise the exception is caught here and setUpRecyclerView is
                        // skipped.
                        mTimelineAdapter.addAll((ArrayList<TimelineObject>) object.getObjects());
                        mTimelineAdapter.notifyDataSetChanged();
                        setUpRecyclerView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    setUpRecyclerView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 reloads the timeline; every other code is ignored.
        switch (requestCode) {
            case 0:
                getPosts();
                break;

        }
    }

    private void setUpOnScrollListener() {
        // setUpRecyclerView runs after every fetch and every resume. Clearing first stops parallax
        // listeners from piling up and shifting images several times per scroll.
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    /**
     * On each scroll event, the movement and the first child's top edge are sent to the host
     * activity for the action bar. The image of each visible stripes row is then shifted by dy.
     * The range runs inclusively from the first to the last visible position. For example, with
     * first 3 and last 6, visibleCount is 3 and positions 3 through 6 are visited. Any exception
     * ends that pass, and the next scroll event starts over.
     */
    public void addParallaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    View child = recyclerView.getChildAt(0);
                    if (child != null)
                        mActivity.showHideActionBar(dy, child.getTop());

                    int first = layoutManager.findFirstVisibleItemPosition();
                    int visibleCount = Math.abs(first - layoutManager.findLastVisibleItemPosition());

                    for (int i = first; i <= first + visibleCount; i++) {
                        // Rows whose view tag is a StripesViewHolder are the only ones with an
                        // image to shift.
                        if (recyclerView.getLayoutManager().findViewByPosition(i).getTag() instanceof PostAdapter.StripesViewHolder) {
                            ImageView mImage = ((PostAdapter.StripesViewHolder) recyclerView.getLayoutManager().findViewByPosition(i).getTag()).mImage;
                            GNTUIUtils.setParallaxEffect(mImage, dy);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A header is inserted only when root content exists, headers are enabled and the list is not
     * empty, so an empty result shows the empty view without a header. The first item is parsed as
     * Content only when its type is "content". The root content is put at position 0 unless that
     * parsed item's own type is "header". For example, [post, post] becomes [root, post, post],
     * while a first item of type "header" leaves the list unchanged.
     */
    private void setUpRecyclerView() {

        if (WSSettings.defaultSettings.getRootcontent() != null && hasHeader() && mTimelineAdapter.getItemCount() > 0) {
            Content content = null;
            if (mTimelineAdapter.get(0).getType().equals("content"))
                content = new Gson().fromJson(mTimelineAdapter.get(0).getObject(), Content.class);

            // Insert the root content as header unless the first item already is one
            if (content == null || !content.getType().equals("header")) {
                TimelineObject tmp = new TimelineObject();
                tmp.setType("content");
                tmp.setObject(new Gson().toJsonTree(WSSettings.defaultSettings.getRootcontent()).getAsJsonObject());
                mTimelineAdapter.add(0, tmp);
                mTimelineAdapter.notifyDataSetChanged();
            }
        }
        if (mTimelineAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // The spinner is stopped in both branches, so a pull always ends even when nothing was
        // loaded.
        mRefreshLayout.setRefreshing(false);
        setUpOnScrollListener();
    }

    /**
     * The post is parsed from the item at the given position; its liked flag picks like (0) or
     * dislike (any other value). The response handler looks the captured object up again instead
     * of reusing the position, because a refresh may have rebuilt or reordered the list in the
     * meantime. A user who is not logged in is passed to the host activity with the tapped item.
     */
    private void likePost(final int position) {
        final TimelineObject timelineObject = mTimelineAdapter.get(position);
        final Post post = new Gson().fromJson(timelineObject.getObject(), Post.class);
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            if (post.getLiked() == 0) {
                post.like(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        updateTimelineItem(true, mTimelineAdapter.getAll().indexOf(timelineObject), interaction.getCount());
                    }

                    @Override
                    public void onError(Throwable error) {
                        GNTToast.showToast(mActivity, mActivity.getString(R.string.like_failed));
                    }
                });
            } else {
                post.dislike(mSDK, new WorldShakingSDK.InteractionCallback() {
                    @Override
                    public void onSuccess(Interaction interaction) {
                        updateTimelineItem(false, mTimelineAdapter.getAll().indexOf(timelineObject), interaction.getCount());
                    }

                    @Override
                    public void onError(Throwable error) {
                        GNTToast.showToast(mActivity, mActivity.getString(R.string.dislike_failed));
                    }
                });
            }
        } else {
            // user not logged in
            mActivity.onFragmentActionCallback(1, "", timelineObject);
        }
    }

    /**
     * Items hold their post as JSON, so the post is parsed, changed and serialised back into the
     * same TimelineObject. The position is looked up again when the response arrives, and a
     * negative position means the item is no longer in the list.
     */
    private void updateTimelineItem(boolean liked, int position, int count) {
        if (position < 0)
            return;
        TimelineObject timelineObject = mTimelineAdapter.get(position);
        final Post p = new Gson().fromJson(timelineObject.getObject(), Post.class);
        // The count comes from the server's interaction response and replaces the stored value
        // rather than adding to it.
        p.setNum_likes(count);
        p.setLiked((liked ? 1 : 0));
        mTimelineAdapter.get(position).setObject(new Gson().toJsonTree(p).getAsJsonObject());
        mTimelineAdapter.notifyDataSetChanged();
    }

    /**
     * Routes taps by the item's type string. "post" items go to the post handlers, "content" items
     * go to the content handlers, and every other type, such as sponsors here, is ignored.
     */
    private GNTBaseRecyclerViewAdapter.OnItemEventListener mOnItemEventListener = new GNTBaseRecyclerViewAdapter.OnItemEventListener() {
        @Override
        public void onItemClick(View v, int position) {
            TimelineObject object = (TimelineObject) mTimelineAdapter.getAll().get(position);
            switch (object.getType()) {
                case "post":
                    final Post post = new Gson().fromJson(object.getObject(), Post.class);
                    onPostItemClicked(v, post);
                    break;
                case "content":
                    Content content = new Gson().fromJson(object.getObject(), Content.class);
                    onContentItemClicked(v, content);
                    break;

            }
        }

        @Override
        public void onActionEvent(View v, String post_id, int action, int position, String content) {
            TimelineObject object = (TimelineObject) mTimelineAdapter.getAll().get(position);
            switch (object.getType()) {
                case "post":
                    final Post post = new Gson().fromJson(object.getObject(), Post.class);
                    onPostActionEvent(v, post_id, action, position, content, post);
                    break;
                case "content":
                    Content _content = new Gson().fromJson(object.getObject(), Content.class);
                    onContentActionEvent(v, post_id, action, position, _content);
                    break;

            }


        }
    };

    /**
     * The parsed Content is turned back into JSON because the resolver takes it in that form.
     */
    private void onContentItemClicked(View v, Content content) {
        new ObjectResolverImpl(mActivity, mSDK).createAndOpenContent(new Gson().toJson(content));
    }

    /**
     * Action 9 follows the content and action 8 likes it. Any other action code is ignored.
     */
    private void onContentActionEvent(View v, String post_id, int action, int position, Content content) {
        if (action == 9)
            WSUtils.followContent(mActivity, content, mSDK, mTimelineAdapter, 0);
        else if (action == 8)
            WSUtils.likeContent(mActivity, content, mSDK, mTimelineAdapter, 0);
    }

    /**
     * Action 0 opens the sponsor's page through the resolver, action 1 treats the tap as a post
     * tap, and other codes do nothing.
     */
    GNTBaseRecyclerViewAdapter.OnItemActionClickListener mOnItemActionClickListener = new GNTBaseRecyclerViewAdapter.OnItemActionClickListener() {
        @Override
        public void onItemActionClick(View v, int position, int action) {
            TimelineObject object = (TimelineObject) mTimelineAdapter.getAll().get(position);

            switch (action) {
                case 0: // sponsor clicked
                    final Sponsor sponsor = new Gson().fromJson(object.getObject(), Sponsor.class);
                    ObjectResolverImpl resolver = new ObjectResolverImpl(mActivity, mSDK);
                    resolver.openObjectFromJSON(sponsor.getWSPage());
                    break;
                case 1: // post clicked
                    final Post post = new Gson().fromJson(object.getObject(), Post.class);
                    onPostItemClicked(v, post);
                    break;
            }
        }
    };

    private void onPostItemClicked(View v, Post post) {
        if (post.getType().equals("VID") || post.getType().equals("PIC") || post.getType().equals("TXT")) {
            openFullScreenPost(v, post);
        } else if (post.getType().equals("URL")) {
            Content content = new Content();
            content.setType("url");
            content.setContent(post.getContent_url());
            if (content.getContent().startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(content.getContent()));
                startActivity(intent);
            } else
                WSFragmentActivity.launchHTMLContent(mActivity, content);
        }
    }

    /**
     * The clicked row's bitmap is shared through the static WSGlobals.bitmap. If the row has no
     * image view, or its drawable is not a BitmapDrawable, the error is printed and the previous
     * bitmap stays in place. The launch still goes ahead, with a null image when the view was
     * missing.
     */
    private void openFullScreenPost(View v, Post post) {
        ImageView image = null;
        try {
            image = (ImageView) v.findViewById(R.id.image);
            Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
            WSGlobals.bitmap = bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        WSPostFullscreenActivity.launch(mWSTimelineFragment, mActivity, image, post);
    }

    /**
     * Actions 7, 5 and 4 need no login and return early. Every later action needs an active
     * session. Without a Session instance, the host activity is asked to log in. An inactive
     * session that still holds a token only starts a token refresh and returns, so the tapped
     * action is not run and must be repeated. Only then do 0 (like) and 6 (report) run.
     */
    private void onPostActionEvent(View v, String post_id, int action, int position, String content, Post post) {

        try {
            // image loading error
            if (action == 7) {
                mSDK.flagImageLoadingError(String.valueOf(post_id), null);
                return;
            }


            // open post
            if (action == 5) {
                openFullScreenPost(v, post);
                return;
            }

            // open link
            if (action == 4) {
                Content tmp = new Content();
                tmp.setType("url");
                tmp.setContent(content);
                WSFragmentActivity.launchHTMLContent(mActivity, tmp);
                return;
            }

            /**
             * No valid session
             */
            if (Session.getInstance() == null) {
                mActivity.onFragmentActionCallback(1, "", null);
                return;
            } else if (!Session.getInstance().isSessionActive()) {
                if (Session.getInstance().getToken() != null)
                    Session.getInstance().refreshTokenRequest();
                else
                    mActivity.onFragmentActionCallback(1, "", null);
                return;
            }

            /**
             * The user has performed an action with a valid session
             */
            switch (action) {
                case 0: // like
                    likePost(position);
                    break;
                case 6: // report abuse
                    post.flag(mSDK, new WorldShakingSDK.InteractionCallback() {

                        @Override
                        public void onSuccess(Interaction interaction) {
                            GNTToast.showToast(mActivity, getString(R.string.report_abuse_successful));
                        }

                        @Override
                        public void onError(Throwable error) {
                            GNTToast.showToast(mActivity, getString(R.string.report_abuse_unsuccessful));
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Like the other setters here, this must be called before onCreateView, which is where these
     * values are read.
     */
    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public void setFeatured(int mFeatured) {
        this.mFeatured = mFeatured;
    }


    public boolean hasHeader() {
        return mHasHeader;
    }

    public void setHasHeader(boolean mHasHeader) {
        this.mHasHeader = mHasHeader;
    }

    /**
     * The id is sent as the "container_id" option on every timeline request.
     */
    public void setContainerId(String containerId) {
        this.mContainerId = containerId;
    }

    public String getContainerId() {
        return mContainerId;
    }

}
