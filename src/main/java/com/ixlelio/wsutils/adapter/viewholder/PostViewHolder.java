/*
 * Binds one timeline row for a social post. onBindViewHolder decodes the row's TimelineObject
 * payload from JSON into a Post kept in mPost, then fills in the name, text, time, counts, origin
 * icon and a media or link preview. Buttons and the image report back through the adapter's
 * OnItemEventListener with numeric action codes. Descriptions that contain URLs pass through
 * setLinkIdentifier and setTextViewHTML, which wrap each URL in an anchor and swap its span for
 * one that opens an in-app HTML screen. Handlers read mPost when they fire, so they act on
 * whichever post was bound last.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.regex.GNTRegex;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.helper.WSSocialMediaResolver;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.util.List;

public class PostViewHolder  extends GNTViewHolder {
    private Activity mActivity;
    private AppCompatActivity mAppCompatActivity;
    /**
     * Full display width in pixels, read once in the constructor; every bind sizes the image area
     * from it.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Adapter callback that receives whole-row clicks and the numeric action events raised by this
     * row's buttons, image and popup menu.
     */
    private GNTBaseRecyclerViewAdapter.OnItemEventListener
            mItemClickListener;

    private TextView mPostUserName ;
    private TextView mPostContent;
    private GNTTextView mPostContentUrl;
    private TextView mPostTime;
    private TextView mPostLikeCount;
    private TextView mPostCommentCount;

    private TextView mPostUrlText;
    private TextView mPostUrlBase;
    private ImageView mPostImage;
    private ImageView mPostUserImage;
    private ImageView mIndicator;
    private ImageView mButtonLike;
    private ImageView mButtonComment;
    private ImageView mButtonMore;
    private ImageView mTimeIcon;

    private View mPostContentLayout;
    private View mPostContentImageLayout;
    private View mPostUrlContent;
    private RelativeLayout mUserLayout;

    /**
     * Post decoded on the most recent bind; click handlers and the image-load callback read this
     * field when they fire, not when they are created.
     */
    private Post mPost;
    private boolean mHasTopMargin;

    public PostViewHolder(View itemView, Activity activity,
                          boolean has_top_margin, GNTBaseRecyclerViewAdapter.OnItemEventListener listener) {
        super(itemView);

        mActivity = activity;
        // The cast requires the host to be an AppCompatActivity; any other Activity makes the
        // constructor throw ClassCastException.
        mAppCompatActivity = (AppCompatActivity) activity;
        mItemClickListener = listener;
        mHasTopMargin = has_top_margin;

        // The display is measured once per holder; on a 1080-pixel-wide screen mWidth is 1080.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mWidth = displaymetrics.widthPixels;
        mHeight = mWidth / 2;


        mPostUserName = (TextView)itemView.findViewById(R.id.user_name);
        mPostContent = (TextView)itemView.findViewById(R.id.content_text);
        mPostContentUrl = (GNTTextView)itemView.findViewById(R.id.content_urls);
        mPostTime = (TextView)itemView.findViewById(R.id.time);
        mTimeIcon = (ImageView)itemView.findViewById(R.id.time_icon);
        mPostLikeCount = (TextView)itemView.findViewById(R.id.num_likes);
        mPostCommentCount = (TextView)itemView.findViewById(R.id.num_comments);

        mPostUrlText = (TextView)itemView.findViewById(R.id.url_text);
        mPostUrlBase = (TextView)itemView.findViewById(R.id.url_base);
        mPostImage = (ImageView)itemView.findViewById(R.id.image);
        mPostUserImage = (ImageView)itemView.findViewById(R.id.user_image);
        mIndicator = (ImageView)itemView.findViewById(R.id.video_indicator);

        mButtonLike = (ImageView)itemView.findViewById(R.id.button_like);
        mButtonComment = (ImageView)itemView.findViewById(R.id.button_comment);
        mButtonMore = (ImageView)itemView.findViewById(R.id.button_more);

        mPostContentLayout = itemView.findViewById(R.id.content_layout);
        mPostContentImageLayout = itemView.findViewById(R.id.content_image_layout);
        mPostUrlContent = itemView.findViewById(R.id.url_content);
        mUserLayout = (RelativeLayout) itemView.findViewById(R.id.user_layout);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        // The row object carries the post as a JSON string, and Gson builds a fresh Post from it
        // on each bind.
        TimelineObject ho = (TimelineObject)object;
        mPost = new Gson().fromJson(ho.getObject(), Post.class);

        // Any Throwable while binding is printed and swallowed, so a bad post leaves the row
        // partly bound but the list keeps running; the tag below is still set.
        try {
            // Ratio is used as width over height, and clamping it to at least 1 keeps the image
            // area no taller than wide and the divisor positive: on a 1080-pixel screen a ratio of
            // 2 gives 1080 by 540, and 0.5 is raised to 1, giving 1080 by 1080.
            if(mPost.getRatio()<1) mPost.setRatio(1);

            GNTUIUtils.setIconColor(mTimeIcon);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)mPostContentImageLayout.getLayoutParams();
            relativeParams.height = (int)(mWidth/ mPost.getRatio());
            relativeParams.width = mWidth;
            mPostContentImageLayout.setLayoutParams(relativeParams);

            GNTUIUtils.setTitleTextColor(mPostUserName);
            // The light scheme uses the shared subtitle colour for the time; every other scheme
            // uses the theme's text-and-icon colour.
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme()
                    .equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                GNTUIUtils.setSubTitleTextColor(mPostTime);
            } else {
                mPostTime.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());
            }
            GNTUIUtils.setTitleTextColor(mPostContent);

            String user_image = "";
            String user_name  = "";
            // For origin "EXT" the original author's image and full name are picked; any other
            // origin, including null, uses the poster's own image and screen name.
            if("EXT".equals(mPost.getOrigin())){
                user_image = mPost.getOrigin_user_image();
            } else {
                user_image= mPost.getUser_image();
            }

            if("EXT".equals(mPost.getOrigin())){
                user_name = mPost.getOrigin_user_full_name();
            } else {
                user_name = mPost.getUser_screenname();
            }

            // The holder is reused, so images are cleared and the indicator hidden first;
            // otherwise an earlier post's picture could show while the new one loads or when it
            // has none.
            mPostImage.setImageDrawable(null);
            mPostUserImage.setImageDrawable(null);
            mIndicator.setVisibility(View.GONE);

            mPostUserName.setText(user_name);
            // Colour 0 is fully transparent.
            mPostContentLayout.setBackgroundColor(0);
            try {
                // Text with at least one URL goes through setTextViewHTML so links become
                // tappable. Plain text only has newlines turned into <br />, because Html.fromHtml
                // would otherwise collapse them.
                if (GNTRegex.extractUrls(mPost.getDescription()).size() > 0) {
                    setTextViewHTML(mPostContent, mPost.getDescription());
                }else{
                    String sourceString = mPost.getDescription().replace("\n", "<br />");
                    mPostContent.setText(Html.fromHtml(sourceString));
                }
            } catch (IndexOutOfBoundsException ioobex) {
                ioobex.printStackTrace();
            }
            mPostTime.setText(GNTTimeUtils.getTimeResolvedString(mActivity, mPost.getCreated()) );
            mPostLikeCount.setText(String.valueOf(mPost.getNum_likes()));
            mPostCommentCount.setText(String.valueOf(mPost.getNum_comments()));

            // A null origin name leaves the user image cleared. A known network gets its own icon,
            // and any other non-null name, empty included, gets the generic domain icon.
            if(mPost.getOrigin_name() != null) {
                switch (mPost.getOrigin_name()) {

                    case "FACEBOOK":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_facebook);
                        break;

                    case "INSTAGRAM":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_instagram);
                        break;

                    case "TWITTER":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_twitter);
                        break;

                    case "YOUTUBE":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_youtube);
                        break;

                    case "FLICKR":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_flickr);
                        break;

                    case "TUMBLR":
                        mPostUserImage.setImageResource(R.drawable.ic_icon_tumblr);
                        break;

                    default:
                        mPostUserImage.setImageResource(R.drawable.ic_icon_domain);
                        break;

                }
            }


            // Shown up front for video posts; the image-load success callback also shows it once
            // the picture arrives.
            mIndicator.setVisibility(mPost.getType().equals("VID")? View.VISIBLE : View.GONE );

            // Handlers are reset on every bind because position changes when the holder is reused;
            // each new listener replaces the previous one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });

            mButtonMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopUp(v, mPost, position);
                }
            });

            // The like button sends action code 0 with the post id. The others are: comment button
            // 1, image tap 5, popup menu item 6, image load error 7.
            mButtonLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionEvent(null, mPost.getId(), 0, position, null );
                }
            });

            mButtonComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionEvent(null, mPost.getId(), 1, position, null);
                }
            });

            // Liked equal to exactly 1 selects the filled heart tinted with the accent colour. Any
            // other value shows the outline heart with the filter removed, so a reused row loses
            // an earlier tint.
            if(mPost.getLiked() == 1){
                mButtonLike.setImageResource(R.drawable.heart);
                mButtonLike.setColorFilter(WSSettings.defaultSettings.getStyle().getColors().getAccent_color(),
                        PorterDuff.Mode.SRC_ATOP);

                mPostLikeCount.setTextColor(WSSettings.defaultSettings.getStyle().getColors().getAccent_color());
            }else{
                mButtonLike.setImageResource(R.drawable.heart_o);
                mButtonLike.setColorFilter(null);
                mPostLikeCount.setTextColor(mActivity.getResources().getColor(R.color.BackgroundColor));
            }

            // The comment icon and count are accented only when the post has at least one comment.
            if(mPost.getNum_comments()>0){
                mButtonComment.setColorFilter(WSSettings.defaultSettings.getStyle().getColors().getAccent_color(),
                        PorterDuff.Mode.SRC_ATOP);

                mPostCommentCount.setTextColor(WSSettings.defaultSettings.getStyle().getColors().getAccent_color());
            }else{
                mButtonComment.setColorFilter(null);
                mPostCommentCount.setTextColor(mActivity.getResources().getColor(R.color.BackgroundColor));
            }

            // Visibility and line limit are reset before the type branches, since a reused holder
            // may still carry a link or media post's state.
            mPostUrlContent.setVisibility(View.GONE);
            mPostContentImageLayout.setVisibility(View.VISIBLE);
            mPostContent.setMaxLines(Integer.MAX_VALUE);
            // Video and picture posts cap the text at three lines. When content holds an image
            // URL, a random primary-based colour fills the image while it loads.
            if(mPost.getType().equals("VID") || mPost.getType().equals("PIC")){
                mPostContent.setMaxLines(3);
                if(mPost.getContent()!=null  && !mPost.getContent().equals("")) {
                    mPostImage.setImageDrawable(GNTColorUtils.getRandomColoredDrawable(WSSettings.defaultSettings.getStyle().getColors().getPrimary_color()));
                    GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mPostImage, mPost.getContent(),
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    // This reruns against mPost, so if the holder was rebound
                                    // before loading finished it checks the newer post's type.
                                    if (mPost.getType().equals("VID"))
                                        mIndicator.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    mItemClickListener.onActionEvent(null, mPost.getId(), 7, position, null);
                                }
                            });
                    mPostImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onActionEvent(itemView, mPost.getId(), 5, position, null);

                        }
                    });
                }
            } else {
                // URL posts show a preview. Content is the preview image, with no_image shown on a
                // load error; content_url supplies the authority line and content_title the
                // headline. Without an image the whole image area is hidden.
                if(mPost.getType().equals("URL")) {
                    mPostUrlContent.setVisibility(View.GONE);

                    if(mPost.getContent()!=null  && !mPost.getContent().equals("")) {
                        Picasso.with(mActivity)
                                .load(mPost.getContent())
                                .error(R.drawable.no_image)
                                .into(mPostImage);
                    } else {
                        mPostContentImageLayout.setVisibility(View.GONE);
                    }

                    mPostUrlBase.setText(linkBase(mPost.getContent_url()));
                    mPostUrlText.setText(mPost.getContent_title());

                    // Tapping a link preview image counts as a plain row click, not an action
                    // event.
                    mPostImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick( v, position );

                        }
                    });
                } else {
                    // Text-only and any other types have no image area.
                    mPostContentImageLayout.setVisibility(View.GONE);
                }
            }

            // The header opens the origin profile only for a non-empty origin name. Otherwise the
            // listener is removed and clickable cleared, because setting a listener earlier had
            // made the view clickable.
            if( mPost.getOrigin_name() != null && !mPost.getOrigin_name().isEmpty() ){
                mUserLayout.setOnClickListener(mOriginButton);
            } else {
                mUserLayout.setOnClickListener(null);
                mUserLayout.setClickable(false);
            }

            // Spacing comes from the adapter's shared setMargin, based on position and the
            // top-margin flag.
            GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

            // Tinting runs last, after the image resources above have been chosen.
            if (mPostUserImage.getVisibility() == View.VISIBLE){
                GNTUIUtils.setIconColor(mPostUserImage);
            }

            if (mButtonLike.getVisibility() == View.VISIBLE){
                GNTUIUtils.setIconColor(mButtonLike);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }

        // This runs outside the try, so the decoded Post is tagged on the row view even when
        // binding failed part way.
        itemView.setTag(mPost);
    }

    /**
     * The link's authority, host plus any port. A null or malformed URL, on which URI.create
     * throws, gives an empty base, so the rest of the row is still bound.
     */
    public static String linkBase(String url) {
        try {
            return URI.create(url).getAuthority();
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void setLinks(){
        List<String> url_list = GNTRegex.extractUrls(mPost.getDescription());
        String pre_url = "";
        String post_url = "\n";
        String urls = "";
        for(int i =0;i< url_list.size();i++) {
            String url = pre_url.concat(url_list.get(i)).concat(post_url);
            urls += url;
            if (url_list.size() > 0)
                mPost.setDescription(mPost.getDescription().replace(url_list.get(i), ""));

        }
        mPostContentUrl.setText(urls);
        mPostContentUrl.setLinkTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
    }

    @Override
    public void onViewRecycled() {

    }

    /**
     * One shared header listener; at click time it passes the current post's origin name, user id
     * and screen name to WSSocialMediaResolver.
     */
    private View.OnClickListener mOriginButton = new View.OnClickListener(){
        @Override
        public void onClick( View v ) {
            WSSocialMediaResolver.resolveSocialMediaUserProfile( mAppCompatActivity,
                    mPost.getOrigin_name(),
                    mPost.getOrigin_user_id(),
                    mPost.getOrigin_screenname() );
        }
    };

    /**
     * Every item of the timeline option menu sends action code 6 with the post id; which item was
     * chosen is not passed on, and returning true marks the click handled.
     */
    private void showPopUp(View target, final Post obj, final int position) {
        PopupMenu popup = new PopupMenu(mActivity, target);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mItemClickListener.onActionEvent(null, obj.getId(), 6, position, null);
                return true;
            }
        });

        popup.inflate(R.menu.timeline_option_menu);
        popup.show();
    }

    /**
     * Swaps a URLSpan for a ClickableSpan with the same range and flags. A tap then opens the URL
     * through WSFragmentActivity.launchHTMLFromUrl instead of the URLSpan's default view intent.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                WSFragmentActivity.launchHTMLFromUrl(mAppCompatActivity, span.getURL());
            }
        };
        // Start, end and flags are read before removal because a removed span no longer has a
        // position in the builder.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Wraps URLs in anchors, parses the result as HTML and replaces every URLSpan with an in-app
     * link span. It then sets LinkMovementMethod, without which the spans would not receive taps.
     */
    private void setTextViewHTML(TextView text, String html) {
        String simple = setLinkIdentifier(html);
        if(simple != null) {
            CharSequence sequence = Html.fromHtml(simple);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // getSpans returns an array, so removing spans inside the loop does not disturb the
            // iteration.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span);
            }
            text.setText(strBuilder);
            text.setLinksClickable(true);
            GNTUIUtils.setLinkTextColor(text);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Wraps each extracted URL in an anchor whose href and text are both the URL, converting
     * newlines on the way. For "see U\nok", where U is the one URL found, the result is "see <a
     * href='U'>U</a><br />ok". Newlines are converted only inside the loop, and the caller uses
     * this only when a URL exists.
     */
    private String setLinkIdentifier(String text){
        List<String> url_list = GNTRegex.extractUrls(text);
        for(int i =0;i< url_list.size();i++) {
            String url = "<a href='" + url_list.get(i) + "'>" + url_list.get(i) + "</a>";
            text = text.replace(url_list.get(i), url).replace("\n", "<br />");

        }
        return text;
    }

}
