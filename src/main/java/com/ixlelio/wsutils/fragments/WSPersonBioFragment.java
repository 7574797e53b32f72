/*
 * Shows a person's bio page (title, HTML text, blurred header image, round profile image) and a
 * follow button with its count. Content comes either prebuilt from the second factory or by ID
 * through the SDK in onResume, and createUI then fills the views. A follow tap goes through the
 * SDK only while a session is active; otherwise the host activity is told. The follow callback
 * flips the local following flag, stores the server count, refreshes through updateUI and reports
 * the change to the host activity.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTImageView;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WSPersonBioFragment extends WSFragment {


    private GNTScrollView mScrollView;
    private WorldShakingSDK mSDK;
    private String mContentID;
    private View mFloatingHeader;
    private ImageView mBackgroundImage;
    private View mContentLayout;
    private TextView mContentContent;
    private View mHeaderDiagonalDropShadow;
    private TextView mTitle;

    private Content mContent;
    private boolean mHasTopMargin = false;
    /**
     * Static, so a value set through setisFragmentHost on any instance is seen by every instance
     * of this fragment.
     */
    public static boolean IS_FRAGMENT_HOST = false;
    private View mFollowButton;

    private int mImageHeight;
    /**
     * Holds this default only until onCreateView reads the size from the dimension resource.
     */
    private int mProfileImageSize = 500;
    private CircleImageView mProfileImage;
    private GNTImageView mFollowIcon;
    private TextView mFollowText;
    protected ProgressWheel mLoadingWheel;
    private View mView;
    /**
     * On success the cached Content's following flag is inverted and the follower count is taken
     * from the returned Interaction. If it was following it becomes not following, and the
     * reverse. updateUI then redraws the follow views, and action code 6 tells the host activity
     * about the new state.
     */
    private WorldShakingSDK.InteractionCallback mCallback = new WorldShakingSDK.InteractionCallback() {
        @Override
        public void onSuccess(Interaction interaction) {
            if (mContent.isFollowing()) {
                mContent.setFollowing(false);
                mContent.setNum_follows(interaction.getCount());
            } else {
                mContent.setFollowing(true);
                mContent.setNum_follows(interaction.getCount());
            }
            updateUI(mContent);
            mActivity.onFragmentActionCallback(6, "wspersonbio", mContent);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
        }
    };

    /**
     * Only the ID is stored, so onResume finds mContent null and fetches the content through the
     * SDK.
     */
    public static WSPersonBioFragment newInstance(WorldShakingSDK mSDK, String content_id, boolean haas_top_margin) {
        WSPersonBioFragment fragment = new WSPersonBioFragment();
        fragment.setContentID(content_id);
        fragment.setSDK(mSDK);
        fragment.setHasTopMargin(haas_top_margin);
        return fragment;
    }

    /**
     * Content is given up front, so onResume can build the UI without a request.
     */
    public static WSPersonBioFragment newInstance(WorldShakingSDK mSDK, Content content, boolean has_top_margin, boolean isFragmentHost) {
        WSPersonBioFragment fragment = new WSPersonBioFragment();
        fragment.setContent(content);
        fragment.setHasTopMargin(has_top_margin);
        fragment.setSDK(mSDK);
        fragment.setisFragmentHost(isFragmentHost);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        mView = inflater.inflate(R.layout.fragment_bio, container, false);

        mActivity = (WSMainActivity) getActivity();
        int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);

        // Any failure while looking up or styling views is printed, and the partly set up view is
        // still returned.
        try {
            mFloatingHeader = mView.findViewById(R.id.floating_header);
            mBackgroundImage = (ImageView) mView.findViewById(R.id.header_image);
            mProfileImage = (CircleImageView) mView.findViewById(R.id.persion_image);
            mContentLayout = mView.findViewById(R.id.content_layout);
            mContentContent = (TextView) mView.findViewById(R.id.content_content);
            mHeaderDiagonalDropShadow = mView.findViewById(R.id.diagonal_header_drop_shadow);
            mScrollView = (GNTScrollView) mView.findViewById(R.id.scrollview);
            mTitle = (TextView) mView.findViewById(R.id.content_title);
            mFollowButton = mView.findViewById(R.id.follow_button);
            mScrollView.setBackgroundColor(0);
            mFollowIcon = (GNTImageView) mView.findViewById(R.id.follow_icon);
            mFollowText = (TextView) mView.findViewById(R.id.follow_text);


            // Image views, texts and the follow button stay hidden or empty until createUI has
            // content to show.
            mBackgroundImage.setVisibility(View.GONE);
            mProfileImage.setVisibility(View.GONE);
            mContentContent.setText("");
            mTitle.setText("");
            mFollowButton.setVisibility(View.GONE);

            mFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an active session the follow request goes through the SDK and the
                    // result arrives in mCallback; otherwise action code 1 is sent to the host
                    // activity with the content.
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        WSUtils.followContent(mContent, mSDK, mCallback);
                    } else {
                        mActivity.onFragmentActionCallback(1, "wspersonbio", mContent);
                    }
                }
            });
            mScrollView.setOnScrollChangedListener(new GNTScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int dx, int dy) {
                    // Parallax: the header moves up at half the scroll speed. Scrolling 200 px
                    // shifts it by -100 px.
                    int y = mScrollView.getScrollY();
                    mBackgroundImage.setTranslationY(-(y * 0.5f));
                }
            });


            mFloatingHeader.setBackgroundColor(background_color);
            mProfileImageSize = mActivity.getResources().getDimensionPixelSize(R.dimen.profile_image_size);
            // MULTIPLY tints the shadow drawable with the app background colour.
            mHeaderDiagonalDropShadow.getBackground().setColorFilter(GNTUIUtils.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);

            GNTUIUtils.setTitleTextColor(mTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful fetch mContent is set, so later resumes only rebuild the UI from it.
        if (mContent == null) {
            receiveContent();
        } else {
            createUI();
        }
    }


    private void receiveContent() {
        try {
            // The SDK request takes its parameters as a map; only the content ID is sent.
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("id", mContentID);

            mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                @Override
                public void onSuccess(Content response) {
                    mContent = response;
                    createUI();
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    // The response can arrive after the fragment is detached, so the toast is
                    // shown only while it is still added.
                    if (isAdded()) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_LONG).show();
                    }
                }
            }, "wspersonbio");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only while attached, because it reads resources and the activity. It may be called from
     * a network callback after the fragment has left.
     */
    public void createUI() {
        if (isAdded()) {
            // Line breaks become <br /> so Html.fromHtml keeps them. For example "a\nb" renders as
            // two lines, not "a b".
            String content_string = mContent.getContent().replace("\n", "<br />");
            mContentContent.setText(Html.fromHtml(content_string));
            mTitle.setText(Html.fromHtml(mContent.getTitle()));
            mFollowText.setText(String.format(mActivity.getString(R.string.num_follows), mContent.getNum_follows()));
            mFollowIcon.setImageResource(mContent.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.ic_icon_person_follow);
            GNTUIUtils.setDrawableColor(mFollowIcon.getDrawable());

            final float blur_scaling = 0.1f;

            // With no image URL (null or empty), both image views stay hidden and only the text
            // and follow button appear.
            if (mContent.getImage() != null && !mContent.getImage().equals("")) {
                // The same URL is loaded twice: blurred into the header background and unblurred
                // into the round profile image.
                Picasso.with(mActivity)
                        .load(mContent.getImage())
                        .transform(new BlurTransformation(mActivity, 20, blur_scaling))
                        .into(mBackgroundImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The root view is made visible whether the header image loads or
                                // fails, so a failed download doesn't leave the page hidden.
                                mView.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onError() {
                                mView.setVisibility(View.VISIBLE);

                            }
                        });

                Picasso.with(mActivity)
                        .load(mContent.getImage())
                        .into(mProfileImage);
                mProfileImage.setBorderColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());

                mBackgroundImage.setVisibility(View.VISIBLE);
                mProfileImage.setVisibility(View.VISIBLE);
            }
            mFollowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the cached content and redraws only the follow count and icon. The confirm dialog
     * appears only when the new state is following.
     */
    public void updateUI(Content content) {
        if (isAdded()) {
            mContent = content;
            mFollowText.setText(String.format(mActivity.getString(R.string.num_follows), content.getNum_follows()));
            mFollowIcon.setImageResource(content.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.ic_icon_person_follow);
            GNTUIUtils.setDrawableColor(mFollowIcon.getDrawable());
            if (content.isFollowing()) {
                mContent.createFollowDialog(mActivity, mActivity.getString(R.string.follow_dialog) + " " + mTitle.getText());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActivity.showHideActionBar(-3, -100);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The SDK is passed in by the factories, not read from arguments.
     */
    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public void setContent(Content mContent) {
        this.mContent = mContent;
    }

    public void setHasTopMargin(boolean mhasTopMargin) {
        this.mHasTopMargin = mhasTopMargin;
    }

    public void setisFragmentHost(boolean isFragmentHost) {
        IS_FRAGMENT_HOST = isFragmentHost;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

}
