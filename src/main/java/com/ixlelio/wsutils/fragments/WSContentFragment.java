/*
 * Shows one Content in a fixed layout. newInstance sets the fields directly and also writes the
 * content to the arguments as JSON with Gson. onCreateView reads the arguments back only when
 * mContent is null, as on a recreated fragment. It then binds the views, applies the theme
 * colours, sizes the header and fills the fields through createUI. setContent and setHasTopMargin
 * only take effect if they are called before the view is created.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;

/**
 * Detail page of one content item, such as a person or the information tab of a location: header
 * image, title, subtitle and the HTML text. The content is always passed in, so nothing is
 * fetched; newInstance also keeps it in the arguments for a fragment the system recreates.
 */
public class WSContentFragment extends WSFragment {

    private Content mContent;
    private boolean mHasTopMargin = false;

    private View mView;
    private View mContentLayout;
    private ImageView mHeaderImage;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private TextView mContentContent;

    public static WSContentFragment newInstance(Content content, boolean has_top_margin) {
        WSContentFragment fragment = new WSContentFragment();
        Bundle args = new Bundle();
        // The Gson copy lets a recreated fragment, whose fields start empty, rebuild the same
        // content in onCreateView.
        args.putString("content", new Gson().toJson(content));
        args.putBoolean("has_top_margin", has_top_margin);
        fragment.setArguments(args);
        fragment.setContent(content);
        fragment.setHasTopMargin(has_top_margin);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content, container, false);
        // Null content means the fields were not set on this instance, so both values are restored
        // from the arguments written by newInstance.
        if (mContent == null) {
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
            mHasTopMargin = getArguments().getBoolean("has_top_margin");
        }
        try {
            mContentLayout = mView.findViewById(R.id.content_layout);
            mHeaderImage = (ImageView) mView.findViewById(R.id.header_image);
            mContentTitle = (TextView) mView.findViewById(R.id.content_title);
            mContentSubTitle = (TextView) mView.findViewById(R.id.content_subtitle);
            mContentContent = (TextView) mView.findViewById(R.id.content_content);

            GNTUIUtils.setBackgroundColor(mView);
            GNTUIUtils.setTitleTextColor(mContentTitle);
            GNTUIUtils.setSubTitleTextColor(mContentSubTitle);
            GNTUIUtils.setTitleTextColor(mContentContent);

            // Header keeps a 2:1 ratio, as on the other detail pages.
            mHeaderImage.getLayoutParams().height = (int) (mWidth * 0.5);
            // Top padding, not a margin, moves the whole content layout down by the configured top
            // margin.
            if (mHasTopMargin) {
                mContentLayout.setPadding(0, GNTDefaultSettings.getInstance().getTopMargin(mActivity), 0, 0);
            }
            createUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Empty fields are hidden; without an image the header goes too.
     */
    private void createUI() {
        GNTBaseUtils.setText(mContentTitle, mContent.getTitle());
        GNTBaseUtils.setText(mContentSubTitle, mContent.getSubtitle());
        if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getContent())) {
            // Newlines become <br /> first because Html.fromHtml treats raw newlines as
            // whitespace; for example "a\nb" then shows on two lines.
            mContentContent.setText(Html.fromHtml(mContent.getContent().replace("\n", "<br />")));
        }
        if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getImage())) {
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mHeaderImage, mContent.getImage());
        } else {
            // GONE rather than INVISIBLE, so the missing header takes no space and the title moves
            // up.
            mHeaderImage.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only before onCreateView, because after that the views are already filled.
     */
    public void setContent(Content content) {
        this.mContent = content;
    }

    public void setHasTopMargin(boolean has_top_margin) {
        this.mHasTopMargin = has_top_margin;
    }
}
