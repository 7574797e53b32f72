/*
 * Binds a mixed list of posts and content entries into a RecyclerView, giving each entry one of
 * five row layouts. getItemViewType sorts entries: Content objects become headers, sponsored posts
 * become sponsor rows, and other posts follow the display type string given at construction (grid,
 * stripes or timeline). onCreateViewHolder inflates the matching layout and holder. Each inner
 * holder reads the adapter's shared fields (mWidth, mHeight, mRowSize, mHasTopMargin, mActivity
 * and the listeners), and resizeViews sets the sizes from the screen metrics. Holders report taps
 * and row events to mItemClickListener with numeric action codes: 0 like, 1 comment, 5 media tap,
 * 6 menu choice and 7 failed image load.
 */
package com.ixlelio.wsutils.adapter;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.regex.GNTRegex;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.viewholder.HeaderViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.SponsorViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.helper.WSSocialMediaResolver;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The listeners are passed by value into HeaderViewHolder and SponsorViewHolder when those holders
 * are created. They should therefore be set before the first layout pass, because a later setter
 * call does not reach holders that already exist.
 */
public class PostAdapter extends GNTBaseRecyclerViewAdapter {
    /**
     * View type ids. getItemViewType returns them and onCreateViewHolder switches on them.
     * TIMELINE has no case of its own there and reaches the timeline layout through the default
     * branch.
     */
    public static final int GRID = 0;
    public static final int TIMELINE = 1;
    public static final int STRIPES = 2;
    public static final int HEADER = 3;
    public static final int SPONSOR = 4;

    /**
     * Column count for the grid and height divisor for stripes and timeline. The grid also uses it
     * to decide which positions form the first row.
     */
    private int mRowSize = 2;
    /**
     * Pixel size of a row's image area, computed by resizeViews. TimelineViewHolder overwrites
     * mHeight on every bind, so its value depends on the last bound timeline post.
     */
    private int mWidth;
    private int mHeight;
    private WSMainActivity mActivity;
    /**
     * Chooses both the sizing rule and the view type. It must not be null, because switching on a
     * null String throws NullPointerException.
     */
    private String mDisplayType;
    private GNTBaseRecyclerViewAdapter.OnItemEventListener mItemClickListener;
    private OnItemActionClickListener mItemActionClickListener;
    private boolean mHasTopMargin;
    private WorldShakingSDK mSDK;

    public PostAdapter(WSMainActivity activity, WorldShakingSDK SDK, String display_type, int row_size,
                       final boolean has_top_margin) {
        super();
        mObjects = new ArrayList<>();
        mActivity = activity;
        mDisplayType = display_type;
        mRowSize = row_size;
        mHasTopMargin = has_top_margin;

        mSDK = SDK;

        // Called last because resizeViews needs mActivity and mDisplayType already assigned.
        resizeViews(row_size);
    }

    /**
     * Sizes use integer division of the screen metrics. For a 1080 px wide screen with row_size 3,
     * a grid gets 360 by 360 tiles, while stripes and timeline get 1080 by 360. Any other display
     * type, including the with-header variants, gets the full screen width and height. A row_size
     * of 0 throws ArithmeticException for the grid, stripes and timeline cases.
     */
    public void resizeViews(final int row_size) {
        mRowSize = row_size;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // A null mDisplayType makes this switch throw NullPointerException.
        switch (mDisplayType) {
            case "wspostgrid":
                mWidth = (displaymetrics.widthPixels / row_size);
                mHeight = mWidth;
                break;
            case "wspoststripes":
            case "wsposttimeline":
                mWidth = displaymetrics.widthPixels;
                mHeight = mWidth / row_size;
                break;
            default:
                mWidth = (displaymetrics.widthPixels);
                mHeight = displaymetrics.heightPixels;
                break;
        }
    }

    /**
     * Must be set before rows are bound. Several bound callbacks call this listener without a null
     * check, and header holders capture it at creation.
     */
    public void setOnItemClickListener(final GNTBaseRecyclerViewAdapter.OnItemEventListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemActionClickListener(final OnItemActionClickListener listener) {
        mItemActionClickListener = listener;
    }

    /**
     * Each layout pairs with its own holder. Header and sponsor holders take the activity, the
     * margin flag and a listener in their constructors, while the inner holders read those from
     * the adapter directly.
     */
    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final GNTViewHolder vh;
        switch (viewType) {
            case GRID:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_grid_item, parent, false);
                vh = new GridViewHolder(view0);
                break;
            case STRIPES:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_stripe_item, parent, false);
                vh = new StripesViewHolder(view1);
                break;
            case HEADER:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_item, parent, false);
                vh = new HeaderViewHolder(view2, mActivity, mHasTopMargin, mItemClickListener);
                break;
            case SPONSOR:
                View view3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sponsor_item, parent, false);
                vh = new SponsorViewHolder(view3, mActivity, mSDK, mHasTopMargin, mItemActionClickListener);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_timeline_item, parent, false);
                vh = new TimelineViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Passes recycling on to the holder's own reset hook, which StripesViewHolder uses to clear
     * its image matrix.
     */
    @Override
    public void onViewRecycled(GNTViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    /**
     * Starts from HEADER, so any Content entry becomes a header row. Every other entry is cast to
     * Post, and an object that is neither type throws ClassCastException. A null entry skips the
     * sponsor test and follows the display type. For example, a non-sponsored post under
     * "wspoststripeswithheader" gets STRIPES, and an unknown display type falls back to TIMELINE.
     */
    @Override
    public int getItemViewType(int position) {
        int VIEW_TYPE = HEADER;
        if (!(mObjects.get(position) instanceof Content)) {
            Post post = (Post)mObjects.get(position);
            if (post != null && post.isSponsored()) {
                VIEW_TYPE = SPONSOR;
            } else {
                switch (mDisplayType) {
                    case "wspostgrid":
                        VIEW_TYPE = GRID;
                        break;
                    case "wspoststripes":
                    case "wspoststripeswithheader":
                        VIEW_TYPE = STRIPES;
                        break;
                    case "wsposttimeline":
                    case "wsposttimelinewithheader":
                    default:
                        VIEW_TYPE = TIMELINE;
                        break;
                }
            }
        }

        return VIEW_TYPE;
    }

    @Override
    public ArrayList<Object> filterData(String s) {
        return null;
    }

    public interface OnItemEventListener {
        void onItemClick(View view, int position);
        void onActionEvent(View view, String id, int code, int position, String data);
    }

    /**
     * Square image tile with an origin icon and a video marker. Both stay hidden until the image
     * has loaded.
     */
    public class GridViewHolder extends GNTViewHolder {
        private ImageView mImage;
        private ImageView mIcon;
        private ImageView mIndicator;

        public GridViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView)itemView.findViewById(R.id.post_image);
            mIcon = (ImageView)itemView.findViewById(R.id.icon);
            mIndicator = (ImageView)itemView.findViewById(R.id.video_indicator);
        }

        @Override
        public void onBindViewHolder(Object object, final int position) {
            try {

                final Post post;
                post = (Post)object;
                // Only VID and PIC posts are bound. For other types every view keeps what an
                // earlier bind left in it.
                if ((post.getType().equals("VID")) || (post.getType().equals("PIC"))) {
                    mIcon.setVisibility(View.GONE);
                    mIndicator.setVisibility(View.GONE);
                    // The placeholder is the primary color lightened by a random fraction in [0,
                    // 1), so neighbouring tiles show slightly different tints while loading.
                    final Random rnd = new Random();
                    float fraction = rnd.nextFloat();
                    Drawable mDefaultPlaceHolder = new ColorDrawable(GNTColorUtils.lighter(WSSettings.defaultSettings.getStyle().getColors().getPrimary_color(), fraction));
                    // Clears the recycled tile's old bitmap before the new request starts.
                    mImage.setImageBitmap(null);

                    // Requests the image at half the tile size, e.g. 180 by 180 for a 360 px tile,
                    // centre-cropped. It falls back to the no_image drawable on error.
                    Picasso
                            .with(mActivity)
                            .load(post.getContent())
                            .centerCrop()
                            .resize(mWidth / 2, mHeight / 2)
                            .error(R.drawable.no_image)
                            .placeholder(mDefaultPlaceHolder)
                            .into(mImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mIcon.setVisibility(View.VISIBLE);
                                    if ("INSTAGRAM".equals(post.getOrigin_name()))
                                        mIcon.setImageResource(R.drawable.ic_icon_instagram);
                                    else if ("TWITTER".equals(post.getOrigin_name()))
                                        mIcon.setImageResource(R.drawable.ic_icon_twitter);
                                    else if ("FACEBOOK".equals(post.getOrigin_name()))
                                        mIcon.setImageResource(R.drawable.ic_icon_facebook);
                                    else
                                        mIcon.setVisibility(View.GONE);
                                    if (post.getType().equals("VID"))
                                        mIndicator.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    // Code 7 is sent when the image fails to load. The grid then
                                    // also drops the item at the row's current position, which an
                                    // earlier removal may have moved.
                                    mItemClickListener.onActionEvent(null, post.getId(), 7, position, null);
                                    remove(getAdapterPosition());
                                }
                            });

                    // The view itself is laid out at the full tile size, even though the bitmap
                    // was decoded at half size.
                    mImage.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
                    itemView.setTag(post);

                    // Reads getAdapterPosition at tap time rather than the bound position, so taps
                    // still report the right index after removals shift the rows.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null)
                                mItemClickListener.onItemClick(v, getAdapterPosition());
                        }
                    });
                    // Only the first row gets the top margin. With mRowSize 3, positions 0, 1 and
                    // 2 get it and every later tile has it removed. When mHasTopMargin is false,
                    // neither call is made.
                    if (mHasTopMargin) {
                        if (position < mRowSize) {
                            setTopMargin(itemView, mActivity);
                        } else {
                            removeTopMargin(itemView);
                        }
                    }
                }
            } catch (Exception e)  {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewRecycled() {
        }
    }

    /**
     * Full-width image band with a translucent overlay and an optional link caption.
     */
    public class StripesViewHolder extends GNTViewHolder {
        public ImageView mImage;
        private TextView mPostUrlText;
        private TextView mPostUrlBase;
        private View mStripOverlay;
        private View mPostUrlContent;

        public StripesViewHolder(View itemView) {
            super(itemView);
            final int alpha = 120;
            mImage = (ImageView)itemView.findViewById(R.id.post_image);
            mPostUrlContent = itemView.findViewById(R.id.post_url_content);
            mPostUrlText = (TextView)itemView.findViewById(R.id.post_url_text);
            mPostUrlBase = (TextView)itemView.findViewById(R.id.post_url_base);
            mStripOverlay = itemView.findViewById(R.id.stripe_overlay);
            // An alpha of 120 out of 255 gives the overlay an opacity of about 0.47.
            mStripOverlay.setAlpha(alpha / 255f);
        }

        @Override
        public void onBindViewHolder(Object object, final int position) {

            try {
                final Post post = (Post)object;

                // The title and link base are written only when a content URL is present. The
                // caption block is then shown for URL posts and hidden for other types. When no
                // URL is present, the block keeps the visibility from the previous bind.
                if (post.getContent_url() != null && !post.getContent_url().matches(" ]*")) {
                    GNTBaseUtils.setText(mPostUrlText, post.getContent_title());
                    GNTBaseUtils.setText(mPostUrlBase, PostViewHolder.linkBase(post.getContent_url()));
                    mPostUrlContent.setVisibility(post.getType().equals("URL") ? View.VISIBLE : View.GONE);
                }

                // The target size is computed in doubles from the width: a 1080 px stripe asks for
                // 720 by 540.
                GNTBaseUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, post.getContent(), mWidth / 1.5, mWidth / 2, new Callback() {
                    // After loading, the image is forced back to centre crop and its matrix is set
                    // again. A zero translation leaves the matrix values unchanged.
                    @Override
                    public void onSuccess() {
                        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Matrix m = mImage.getImageMatrix();
                        m.postTranslate(0f, 0f);
                        mImage.setImageMatrix(m);
                    }

                    @Override
                    public void onError() {
                        // Reports code 7 like the grid does, but the stripe stays in the list.
                        mItemClickListener.onActionEvent(null, post.getId(), 7, position, null);
                    }
                });

                // The tag here is the holder itself, while the grid and timeline holders tag the
                // Post.
                itemView.setTag(this);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null)
                            mItemClickListener.onItemClick(v, position);
                    }
                });

                setMargin(mActivity, itemView, mHasTopMargin, position, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets the image matrix to identity so a recycled stripe does not carry over the
         * previous image's transform.
         */
        @Override
        public void onViewRecycled() {
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Matrix m = mImage.getImageMatrix();
            m.reset();
            mImage.setImageMatrix(m);
        }
    }

    /**
     * Full post card with the author, text, time, like and comment counts, action buttons and an
     * image area whose height follows the post's aspect ratio.
     */
    public class TimelineViewHolder extends GNTViewHolder {

        private ImageView mPostImage;
        private ImageView mPostUserImage;
        private TextView mPostContent;
        private TextView mPostUserName;
        private TextView mPostTime;
        private TextView mPostLikeCount;
        private TextView mPostCommentCount;
        private TextView mPostUrlText;
        private TextView mPostUrlBase;
        private ImageView mIndicator;
        private ImageView mButtonLike;
        private ImageView mButtonComment;
        private ImageView mButtonMore;

        private final View mPostContentLayout;
        private View mPostUrlContent;
        private View mPostContentImageLayout;
        private RelativeLayout mUserLayout;

        public TimelineViewHolder(View itemView) {

            super(itemView);
            mPostUserName = (TextView) itemView.findViewById(R.id.post_user_name);
            mPostContent = (TextView) itemView.findViewById(R.id.post_content_text);
            mPostTime = (TextView) itemView.findViewById(R.id.post_time);
            mPostLikeCount = (TextView) itemView.findViewById(R.id.post_num_likes);
            mPostCommentCount = (TextView) itemView.findViewById(R.id.post_num_comments);
            mPostUrlText = (TextView) itemView.findViewById(R.id.post_url_text);
            mPostUrlBase = (TextView) itemView.findViewById(R.id.post_url_base);
            mPostImage = (ImageView) itemView.findViewById(R.id.post_image);
            mPostUserImage = (ImageView) itemView.findViewById(R.id.post_user_image);
            mIndicator = (ImageView) itemView.findViewById(R.id.video_indicator);
            mButtonLike = (ImageView) itemView.findViewById(R.id.button_like);
            mButtonComment = (ImageView) itemView.findViewById(R.id.button_comment);
            mButtonMore = (ImageView) itemView.findViewById(R.id.button_more);

            mPostContentLayout = itemView.findViewById(R.id.post_content_layout);
            mPostContentImageLayout = itemView.findViewById(R.id.post_content_image_layout);
            mPostUrlContent = (View) itemView.findViewById(R.id.post_url_content);

            mUserLayout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
        }

        @Override
        public void onViewRecycled() {

        }

        @Override
        public void onBindViewHolder(Object object, final int position)  {
            try {

                // Accepts either a Post or a TimelineObject. For a TimelineObject, getObject is
                // parsed as JSON into a Post with Gson on every bind.
                final Post post = object instanceof TimelineObject ? new Gson().fromJson(((TimelineObject) object).getObject(), Post.class) : (Post) object;
                String user_name, user_image;

                // Ratios below 1 are raised to 1 in the Post itself, so the image area is never
                // taller than it is wide.
                if (post.getRatio() < 1f)
                    post.setRatio(1f);

                // Height is the width divided by the ratio. At 1080 px wide, a ratio of 2 gives
                // 540 and a ratio of 0.5, raised to 1, gives 1080. This writes the adapter's
                // shared mHeight, which the image loads below then use.
                mHeight = (int) (mWidth / post.getRatio());

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPostContentImageLayout.getLayoutParams();
                layoutParams.height = mHeight;
                layoutParams.width = mWidth;
                mPostContentImageLayout.setLayoutParams(layoutParams);

                // External posts show the original author's name and image, and other posts show
                // the app user's.
                if ("EXT".equals(post.getOrigin())) {
                    user_name = post.getOrigin_user_full_name();
                    user_image = post.getOrigin_user_image();
                } else {
                    user_name = post.getUser_screenname();
                    user_image = post.getUser_image();
                }

                // Clears the images and hides the video marker left over from the row's previous
                // post before the new values are filled in.
                mPostImage.setImageDrawable(null);
                mPostUserImage.setImageDrawable(null);
                mIndicator.setVisibility(View.GONE);
                mPostUserName.setText(user_name);

                GNTUIUtils.setTitleTextColor(mPostUserName);
                GNTUIUtils.setSubTitleTextColor(mPostContent);
                mPostContentLayout.setBackgroundColor(Color.TRANSPARENT);

                // Descriptions that contain URLs go through setTextViewHTML so that links open
                // inside the app. Otherwise newlines become line breaks before the HTML is parsed.
                // Only IndexOutOfBoundsException is caught here, and anything else reaches the
                // outer catch.
                try {
                    if (GNTRegex.extractUrls(post.getDescription()).size() > 0) {
                        setTextViewHTML(mPostContent, post.getDescription());
                    } else {
                        String strNewLineToBR = post.getDescription().replace("\n", "<br />");
                        mPostContent.setText(Html.fromHtml(strNewLineToBR));
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                mPostTime.setText(GNTTimeUtils.getTimeResolvedString(mActivity, post.getCreated()));
                mPostLikeCount.setText(String.valueOf(post.getNum_likes()));
                mPostCommentCount.setText(String.valueOf(post.getNum_comments()));

                // The user image slot shows the origin network's icon, with a generic domain icon
                // for unknown names. A null origin leaves the slot empty after the earlier clear.
                if (post.getOrigin_name() != null) {
                    switch (post.getOrigin_name()) {
                        case "INSTAGRAM":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_instagram);
                            break;
                        case "TWITTER":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_twitter);
                            break;
                        case "FACEBOOK":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_facebook);
                            break;
                        case "YOUTUBE":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_youtube);
                            break;
                        case "TUMBLR":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_tumblr);
                            break;
                        case "FLICKR":
                            mPostUserImage.setImageResource(R.drawable.ic_icon_flickr);
                            break;
                        default:
                            mPostUserImage.setImageResource(R.drawable.ic_icon_domain);
                            break;
                    }
                }

                if (post.getType().equals("VID")) {
                    mIndicator.setVisibility(View.VISIBLE);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(v, position);
                        }
                    }
                });

                // Any item in the options menu reports code 6. Which item was picked is not passed
                // on.
                mButtonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(mActivity, v);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                mItemClickListener.onActionEvent(null, post.getId(), 6, position, null);
                                return true;
                            }
                        });
                        popup.inflate(R.menu.timeline_option_menu);
                        popup.show();
                    }
                });

                // Like and comment taps report codes 0 and 1 with the bound position and no view.
                mButtonLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onActionEvent(null, post.getId(), 0, position, null);
                    }
                });

                mButtonComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onActionEvent(null, post.getId(), 1, position, null);
                    }
                });

                // Only a liked value of exactly 1 counts as liked. That gives a filled heart and
                // count tinted with the accent color, while any other value shows the outline
                // heart with its tint removed.
                if (post.getLiked() == 1) {
                    mButtonLike.setImageResource(R.drawable.heart);
                    mButtonLike.setColorFilter(WSSettings.defaultSettings.getStyle().getColors().getAccent_color(), PorterDuff.Mode.SRC_ATOP);
                    mPostLikeCount.setTextColor(WSSettings.defaultSettings.getStyle().getColors().getAccent_color());
                } else {
                    mButtonLike.setImageResource(R.drawable.heart_o);
                    mButtonLike.setColorFilter(null);
                    mPostLikeCount.setTextColor(mActivity.getResources().getColor(R.color.BackgroundColor));
                }

                // The comment icon and count are highlighted whenever at least one comment exists.
                if (post.getNum_comments() > 0) {
                    mButtonComment.setColorFilter(WSSettings.defaultSettings.getStyle().getColors().getAccent_color(), PorterDuff.Mode.SRC_ATOP);
                    mPostCommentCount.setTextColor(WSSettings.defaultSettings.getStyle().getColors().getAccent_color());
                } else {
                    mButtonComment.setColorFilter(null);
                    mPostCommentCount.setTextColor(mActivity.getResources().getColor(R.color.BackgroundColor));
                }

                // The URL block is hidden first and shown again only for URL posts, and the image
                // that a failed load hid is shown again, so recycled rows do not keep either.
                mPostUrlContent.setVisibility(View.GONE);
                mPostContentImageLayout.setVisibility(View.VISIBLE);
                mPostImage.setVisibility(View.VISIBLE);
                // Max lines are reset to unlimited first. Media posts then cap the text at three
                // lines, and other posts keep it unlimited.
                mPostContent.setMaxLines(Integer.MAX_VALUE);
                if (post.getType().equals("VID") || post.getType().equals("PIC")) {
                    mPostContent.setMaxLines(3);
                    // Loads the media at mWidth by the ratio-derived mHeight. On failure it
                    // reports code 7 and hides the image, which the next bind shows again.
                    GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mPostImage, post.getContent(), mWidth, mHeight, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (post.getType().equals("VID"))
                                mIndicator.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            mItemClickListener.onActionEvent(null, post.getId(), 7, position, null);
                            mPostImage.setVisibility(View.GONE);
                        }
                    });

                    // A media tap reports code 5 and, unlike the other events, passes the whole
                    // row view.
                    mPostImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onActionEvent(itemView, post.getId(), 5, position, null);
                        }
                    });
                } else if (post.getType().equals("URL")) {
                    mPostUrlContent.setVisibility(View.VISIBLE);
                    // A URL post with no content image hides the image area entirely and shows
                    // only the link block.
                    if (post.getContent() == null || post.getContent().equals("")) {
                        mPostContentImageLayout.setVisibility(View.GONE);
                    } else {
                        GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mPostImage, post.getContent(), mWidth, mHeight, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (post.getType().equals("VID"))
                                    mIndicator.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                mItemClickListener.onActionEvent(null, post.getId(), 7, position, null);
                                mPostImage.setVisibility(View.GONE);
                            }
                        });
                    }
                    mPostUrlBase.setText(PostViewHolder.linkBase(post.getContent_url()));
                    mPostUrlText.setText(post.getContent_title());

                    // For URL posts, tapping the image counts as tapping the row.
                    mPostImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick(v, position);
                        }
                    });
                } else {
                    // Any other post type hides the image area.
                    mPostContentImageLayout.setVisibility(View.GONE);
                }

                // In the timeline only position 0 gets the top margin, because each row spans the
                // full width.
                if (mHasTopMargin) {
                    if (position == 0) {
                        setTopMargin(itemView, mActivity);
                    } else {
                        removeTopMargin(itemView);
                    }
                }

                // The author block opens the origin network's profile when an origin name is
                // present. Otherwise the listener is removed and clickable is cleared explicitly,
                // because setting a click listener had made the view clickable.
                if (post.getOrigin_name() != null && !post.getOrigin_name().isEmpty()) {
                    mUserLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WSSocialMediaResolver.resolveSocialMediaUserProfile(mActivity, post.getOrigin_name(), post.getOrigin_user_id(), post.getOrigin_screenname());
                        }
                    });
                } else {
                    mUserLayout.setOnClickListener(null);
                    mUserLayout.setClickable(false);
                }

                itemView.setTag(post);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces a URLSpan with a ClickableSpan over the same range and flags, which opens the
         * URL inside the app. The range and flags are read before removeSpan, since a removed span
         * no longer reports its start and end.
         */
        private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);

            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    WSFragmentActivity.launchHTMLFromUrl(mActivity, span.getURL());
                }
            };
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }

        /**
         * Wraps the URLs in anchors, parses the HTML, and swaps every URLSpan found for an in-app
         * span. The LinkMovementMethod is needed for taps to reach those spans.
         */
        private void setTextViewHTML(TextView textView, String html) {
            String linkIdentifier = setLinkIdentifier(html);
            if (linkIdentifier != null) {
                CharSequence sequence = Html.fromHtml(linkIdentifier);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                for (URLSpan span : urls) {
                    makeLinkClickable(strBuilder, span);
                }
                textView.setText(strBuilder);
                textView.setLinksClickable(true);
                GNTUIUtils.setLinkTextColor(textView);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        /**
         * Each extracted URL U has every occurrence replaced by an anchor. For example, "see
         * U\nok" becomes "see <a href='U'>U</a><br />ok". The newline replacement sits inside the
         * loop, so it runs only when at least one URL was found.
         */
        private String setLinkIdentifier(String text) {
            List<String> urlStrings = GNTRegex.extractUrls(text);
            for (int i = 0; i < urlStrings.size(); i++) {
                text = text.replace(urlStrings.get(i), "<a href='" + urlStrings.get(i) + "'>" + urlStrings.get(i) + "</a>").replace("\n", "<br />");
            }
            return text;
        }
    }
}
