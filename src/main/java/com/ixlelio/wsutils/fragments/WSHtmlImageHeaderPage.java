/*
 * Fetches a content by ID through the SDK each time the fragment resumes. It shows the content's
 * HTML body under an image sized to the full fragment width and half that height. A top margin can
 * be added to the root layout, and a failed request leaves the page as it was.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

public class WSHtmlImageHeaderPage extends WSFragment {

    private String mContentID;
    private RelativeLayout mRootLayout;
    private Content mContent;
    private ImageView mImage;
    private TextView mText;
    private WorldShakingSDK mSDK;
    private boolean mHasTopMargin;

    public static WSHtmlImageHeaderPage newInstance(WorldShakingSDK sdk, String contentId, boolean hasTopMargin) {
        WSHtmlImageHeaderPage page = new WSHtmlImageHeaderPage();
        page.setSDK(sdk);
        page.setContentID(contentId);
        page.setHasTopMargin(hasTopMargin);
        return page;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html_image_header_page, container, false);
        try {
            mRootLayout = (RelativeLayout) view.findViewById(R.id.html_image_header_root_layout);
            mImage = (ImageView) view.findViewById(R.id.html_image_header_image);
            mText = (TextView) view.findViewById(R.id.html_image_header_text);
            // The root's layout parameters must be FrameLayout ones; any other parent type throws
            // here, the exception is caught below, and the margin stays unset. The margin is ten
            // more than the configured top margin.
            if(mHasTopMargin){
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
                params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) + 10;
                mRootLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so returning to the page reloads the content.
        getContent();
    }

    private void getContent() {
        try {
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("id", mContentID);
            // The options carry only the ID, and the reply goes to mCallback.
            mSDK.pullContent(options, mCallback, "wshtmlimageheaderpage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createUI(Content content) {
        // A null reply is ignored, and the page keeps whatever it showed before.
        if(content != null){
            mContent = content;
            mText.setText(Html.fromHtml(mContent.getContent()));
            // Half the fragment width, so a width of 1080 gives an image 540 high. Picasso resizes
            // the image to exactly these bounds.
            int imageHeight = (int) (mWidth * 0.5);
            Picasso.with(mActivity).load(mContent.getImage()).resize(mWidth, imageHeight).into(mImage);
        }
    }

    /**
     * Created along with the instance, so it already exists before the first onResume sends a
     * request.
     */
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
        @Override
        public void onSuccess(Content content) {
            createUI(content);
        }

        @Override
        public void onError(Throwable error) {

        }
    };

    @Override
    public void setSDK(WorldShakingSDK pSDK) {
        mSDK = pSDK;
    }

    public void setContentID(String pContentID) {
        mContentID = pContentID;
    }

    public void setHasTopMargin(boolean pHasTopMargin) {
        mHasTopMargin = pHasTopMargin;
    }
}
