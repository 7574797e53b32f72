/*
 * Binds a stripe row with title, subtitle and an optional rounded-corner image. Row taps go to the
 * listener after a purchase check by WSBillingHelper. The image is removed when the content has
 * none. A scale type given at construction is applied on each bind.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ContentStripeViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;

    private boolean mHasTopMargin;
    private int mTopMargin;
    public TextView mTitle;
    public TextView mSubTitle;
    public ImageView mImage;
    private ContentAdapter.OnItemClickListener mItemClickListener;

    /**
     * When null, the ImageView keeps the scale type from its layout.
     */
    public ImageView.ScaleType mScaleType;

    public ContentStripeViewHolder(View v, WSMainActivity activity, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener, ImageView.ScaleType scale_type) {
        super(v);
        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mItemClickListener = listener;
        mTopMargin = top_margin;
        mScaleType = scale_type;

        mTitle = (TextView) v.findViewById(R.id.content_title);
        mSubTitle = (TextView) v.findViewById(R.id.content_subtitle);
        mImage = (ImageView) v.findViewById(R.id.image);

    }

    @Override
    public void onBindViewHolder(Object content, final int position) {
        final Content content_object = ((Content) content);
        try {
            if (mScaleType != null) mImage.setScaleType(mScaleType);
            // A new rounded-corners transformation is built on each bind and handed to the image
            // loader.
            Transformation transformation = new RoundedCornersTransformation(50, 5);
            GNTBaseUtils.setText(mTitle, content_object.getTitle());
            GNTBaseUtils.setText(mSubTitle, content_object.getSubtitle());

            String content_url = content_object.getImage();
            // The null test comes first, so equals is never called on a null URL. An empty string
            // also counts as no image and removes the view from the layout.
            if ((content_object.getImage() == null) || (content_url.equals(""))) {
                mImage.setVisibility(View.GONE);
            } else {
                // a recycled holder may have hidden the image before
                mImage.setVisibility(View.VISIBLE);
                GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImage, content_object.getImage(), transformation);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Forwarded when the content is purchased or not purchasable; onNotPurchased
                    // forwards nothing.
                    WSBillingHelper.checkIfPurchased(mActivity, content_object, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(v, position);
                        }

                        @Override
                        public void onNotPurchased() {}

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            });

        } catch (Exception e) {
            // An exception is printed and skips the rest of the try block, but the margin and tag
            // below are still applied.
            e.printStackTrace();
        }

        // Margin is set on every bind from the top-margin flag, its size and the position.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {}
}
