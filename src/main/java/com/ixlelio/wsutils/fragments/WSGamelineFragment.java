/*
 * Shows one content item, which is either passed in directly or fetched by parent ID when the
 * fragment resumes. It fills the title, subtitle and body from HTML and loads the item's image
 * into a profile view and a blurred header. The item is also placed alone in a ContentAdapter, and
 * the adapter's click listener is shared with the contribute button. A click shows an
 * already-participated dialog, or, with an active session, submits participation through WSUtils
 * and marks the content as participated. onCreate must build the adapter before onCreateView
 * attaches the listener, and the views must exist before initUI runs.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.Session;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows a single game content with a blurred header image and a contribute button.
 * The images are loaded with Picasso.
 */
public class WSGamelineFragment extends WSFragment {

    private Button mButtonContribute;
    private ImageView mProfileImage, mBackgroundImage;
    private TextView mContentArtist, mContentTitle, mContentContent;
    private View mContentLayout, mFloatingHeader;
    private String mContentID;
    private ContentAdapter mAdapter;
    /**
     * Content on screen. It stays null until newInstance passes one or getContentPool returns one,
     * and the contribute button ignores clicks while it is null.
     */
    private Content mActualEventContent;
    private boolean mHasTopMargin = false;
    /**
     * Root view, kept so the image callbacks can make it visible once loading ends.
     */
    private View mView;
    private WorldShakingSDK mSDK;
    private GNTScrollView mScrollView;
    /**
     * Shared by adapter item clicks and the contribute button. It reads the participation flag on
     * every click, so once the content is marked 1 the next click shows the dialog instead of
     * submitting again.
     */
    private GNTBaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = new GNTBaseRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mActualEventContent.isParticipated() == 1) {
                mActualEventContent.createParticipatedDialog(mActivity, mActivity.getString(R.string.is_already_participated_dialog));
            } else {
                participatePost(position);
            }
        }
    };

    /**
     * Content may be null, in which case onResume fetches it through the SDK using pContentID. The
     * SDK is stored directly on the instance; the ID is also kept in the arguments, so a fragment
     * the system recreates fetches its content.
     */
    public static WSGamelineFragment newInstance(WorldShakingSDK sdk, Content pContent, String pContentID, boolean pHasTopMargin) {
        WSGamelineFragment fragment = new WSGamelineFragment();
        Bundle args = new Bundle();
        args.putString("content_id", pContentID);
        fragment.setArguments(args);
        fragment.setContentID(pContentID);
        fragment.setContent(pContent);
        fragment.setSDK(sdk);
        fragment.setHasTopMargin(pHasTopMargin);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_game, container, false);
        // The SDK is not stored in the arguments, so a null SDK means the fragment was created
        // without newInstance. In that case the shared SDK and the saved ID take over.
        if (mSDK == null) {
            mSDK = sharedSDK();
            mContentID = getArguments().getString("content_id");
        }
        int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparent99, null);
        // Any failure while wiring views, such as a missing view or a wrong cast, is printed, and
        // the partly wired view is still returned.
        try {
            if (mView != null) {
                mFloatingHeader = mView.findViewById(R.id.floating_header);
                mContentLayout = mView.findViewById(R.id.content_layout);
                mContentContent = (TextView) mView.findViewById(R.id.content_content);
                mScrollView = (GNTScrollView) mView.findViewById(R.id.scrollview);
                mBackgroundImage = (ImageView) mView.findViewById(R.id.header_image_full);
                mProfileImage = (ImageView) mView.findViewById(R.id.imageView);
                mContentArtist = (TextView) mView.findViewById(R.id.content_artist);
                mContentTitle = (TextView) mView.findViewById(R.id.content_title);
                mContentContent = (TextView) mView.findViewById(R.id.content_content);
                mButtonContribute = (Button) mView.findViewById(R.id.button_contribute);
                Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
                mButtonContribute.setBackground(button_drawable);
                //make background transparent
                LinearLayout linear_layout = (LinearLayout) (mView.findViewById(R.id.linear_content_layout));
                linear_layout.setBackgroundColor(Color.TRANSPARENT);
                mScrollView.setBackgroundColor(background_color);
            }
            // setBackgroundColor replaces the dark drawable set above with the style's accent
            // colour.
            mButtonContribute.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color());
            // The bitmap held in WSGlobals is shown at once and then cleared, so only this
            // fragment uses it.
            mProfileImage.setImageBitmap(WSGlobals.bitmap);
            WSGlobals.bitmap = null;
            // The transition name is built from the ID, so an ID of "42" gives "transition_42". It
            // has to match the name on the view the shared element transition starts from.
            ViewCompat.setTransitionName(mProfileImage, "transition_" + mContentID);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            // The position is read on each click, so content fetched later in onResume is used.
            mButtonContribute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActualEventContent != null) {
                        final int position = mActualEventContent.getPOS();
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Requires an active session. Without one, the hosting activity is told through
     * onFragmentActionCallback and nothing is submitted.
     */
    private void participatePost(int position) {
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            // The adapter holds only this one content, so the first item is used.
            if (mAdapter.get(0) instanceof Content) {
                Content tmp_content = (Content) mAdapter.get(0);
                WSUtils.participateContent(mActivity, tmp_content, mSDK, mAdapter, 0);
                // The flag is set locally right after participateContent is called, so the click
                // listener shows the dialog from then on.
                mActualEventContent.setIsParticipated(1);
                initUI();
            }
        } else {
            mActivity.onFragmentActionCallback(1, "", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Built here rather than in onCreateView, so it outlives view recreation and already
        // exists when onCreateView sets its click listener.
        mAdapter = new ContentAdapter(mActivity, 13, false, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but getContent only sends a request while no content is held.
        getContent();
    }

    private void getContent() {
        // With neither content nor ID, nothing is loaded and the views stay empty.
        if (mActualEventContent == null) {
            if (mContentID != null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("parent_id", mContentID);
                mSDK.getContentPool(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content response) {
                        // The response becomes the held content, so later resumes skip the request
                        // and go straight to initUI.
                        mActualEventContent = response;
                        initUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        } else {
            initUI();
        }
    }

    /**
     * Does its work only while the adapter is empty. Once the content has been added, later calls
     * change nothing on screen.
     */
    private void initUI() {
        float blur_scaling = 1.0f;
        if (mAdapter.getItemCount() <= 0) {
            //Here we load the images
            try {
                // The plain image goes to the profile view. The header gets a plain load and then
                // a blurred load into the same ImageView, and either outcome of the blurred load
                // makes the root view visible.
                Picasso.with(mActivity).load(mActualEventContent.getImage()).into(mProfileImage);
                Picasso.with(mActivity).load(mActualEventContent.getImage()).into(mBackgroundImage);
                Picasso.with(mActivity).load(mActualEventContent.getImage()).transform(new BlurTransformation(mActivity, 10, blur_scaling)).into(mBackgroundImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        mView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        mView.setVisibility(View.VISIBLE);
                    }
                });
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from Picasso, as for an unusable image path, is
                // printed, and the text fields below are still filled.
                e.printStackTrace();
            }
            // Title, subtitle and body are parsed as HTML rather than set as raw strings.
            mContentTitle.setText(Html.fromHtml(mActualEventContent.getTitle()));
            mContentArtist.setText(Html.fromHtml(mActualEventContent.getSubtitle()));
            mContentContent.setText(Html.fromHtml(mActualEventContent.getContent()));
            // Clearing first keeps the adapter at exactly one item, which participatePost reads as
            // item 0.
            mAdapter.clear();
            mAdapter.add(mActualEventContent);
            mAdapter.notifyDataSetChanged();
            //Add the content to the app index
            WSUtils.addToAppIndex(mActivity, mActualEventContent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the content right after the back press has been handed to the base fragment.
        mScrollView.setVisibility(View.GONE);
    }

    @Override
    public void setSDK(WorldShakingSDK pSDK) {
        mSDK = pSDK;
    }

    public void setContentID(String pContentID) {
        mContentID = pContentID;
    }

    public void setContent(Content pContent) {
        mActualEventContent = pContent;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    public void setHasTopMargin(boolean pHasTopMargin) {
        mHasTopMargin = pHasTopMargin;
    }
}
