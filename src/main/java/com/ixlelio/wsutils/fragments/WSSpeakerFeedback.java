/*
 * Shows one content item as a page and opens a question form for it. The item comes either from
 * the Content factory or, when only an id was given, from mSDK.getContent in onResume, whose
 * success callback stores it and calls createUI; either way the SDK must be set before the
 * fragment resumes. onCreateView binds the views and hides the root, createUI fills them and
 * reveals it, and askQuestion uses the shared Session state to pick between the question screen
 * and the activity callback.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.Session;

/**
 * Speaker feedback page: shows the speaker feedback content and lets a logged-in user ask a
 * question, which WSQuestionFragment posts to the content's destination container. Without a
 * session the activity gets action callback 1 with origin "wsspeakerfeedback", and the login flow
 * opens the question form afterwards.
 */
public class WSSpeakerFeedback extends WSFragment {

    private WorldShakingSDK mSDK;
    /**
     * Read only while mContent is null: once a fetch succeeds the content is kept, so later
     * resumes redraw without a new request.
     */
    private String mContentID;
    private Content mContent;

    private View mView;
    private ImageView mHeaderImage;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private TextView mContentContent;
    private View mQuestionButton;

    /**
     * The content is fetched by id on resume. The menu's search query has no use on this page.
     */
    public static WSSpeakerFeedback newInstance(WorldShakingSDK sdk, String content_id, String search_query) {
        WSSpeakerFeedback fragment = new WSSpeakerFeedback();
        fragment.setSDK(sdk);
        fragment.setContentID(content_id);
        return fragment;
    }

    public static WSSpeakerFeedback newInstance(WorldShakingSDK sdk, Content content) {
        WSSpeakerFeedback fragment = new WSSpeakerFeedback();
        fragment.setSDK(sdk);
        fragment.setContent(content);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_speaker_feedback, container, false);
        // Only createUI shows the page, so a failed fetch leaves it hidden.
        mView.setVisibility(View.GONE);
        // A failure while binding or styling is only printed; the inflated view is returned either
        // way.
        try {
            mHeaderImage = (ImageView) mView.findViewById(R.id.header_image);
            mContentTitle = (TextView) mView.findViewById(R.id.content_title);
            mContentSubTitle = (TextView) mView.findViewById(R.id.content_subtitle);
            mContentContent = (TextView) mView.findViewById(R.id.content_content);
            mQuestionButton = mView.findViewById(R.id.button_question);

            GNTUIUtils.setBackgroundColor(mView);
            GNTUIUtils.setTitleTextColor(mContentTitle);
            GNTUIUtils.setSubTitleTextColor(mContentSubTitle);
            GNTUIUtils.setTitleTextColor(mContentContent);
            // The header is half as high as the inherited mWidth: a width of 1080 gives a
            // 540-pixel image.
            mHeaderImage.getLayoutParams().height = (int) (mWidth * 0.5);

            mQuestionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askQuestion();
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
        // Content handed to the factory, or fetched on an earlier resume, is drawn at once;
        // otherwise it is requested by mContentID.
        if (mContent == null) {
            getContent();
        } else {
            createUI();
        }
    }

    private void getContent() {
        try {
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
                    // mContent stays null, so the page stays hidden and the next onResume requests
                    // again.
                    error.printStackTrace();
                }
            }, "wsspeakerfeedback");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createUI() {
        // The reply can arrive after the fragment is detached; isAdded skips drawing then, before
        // mActivity is used for the image load.
        if (isAdded() && mContent != null) {
            GNTBaseUtils.setText(mContentTitle, mContent.getTitle());
            GNTBaseUtils.setText(mContentSubTitle, mContent.getSubtitle());
            if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getContent())) {
                // Line breaks become <br /> because Html.fromHtml treats a raw newline as a space:
                // "a\nb" then shows on two lines. An empty body keeps whatever text the layout
                // had.
                mContentContent.setText(Html.fromHtml(mContent.getContent().replace("\n", "<br />")));
            }
            // An empty image URL hides the header instead of leaving an empty half-width block.
            if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getImage())) {
                mHeaderImage.setVisibility(View.VISIBLE);
                GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mHeaderImage, mContent.getImage());
            } else {
                mHeaderImage.setVisibility(View.GONE);
            }
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The question form sends to the destination of this content.
     */
    private void askQuestion() {
        // A missing Session and an inactive one both count as logged out.
        if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
            WSFragmentActivity.launchQuestionFragment(mActivity, mContent);
        } else {
            mActivity.onFragmentActionCallback(1, "wsspeakerfeedback", mContent);
        }
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    public void setContentID(String content_id) {
        this.mContentID = content_id;
    }

    /**
     * Set before onResume, this skips the fetch, and mContentID is then not needed.
     */
    public void setContent(Content content) {
        this.mContent = content;
    }
}
