/*
 * Binds a Content item into a list row with its title, subtitle, a rounded icon, and a blurred
 * copy of the same image as background, and routes taps through a purchase check. The constructor
 * caches the view lookups. onBindViewHolder clears both images, starts three Picasso loads of the
 * item image, applies margins and installs the click handler. A tap reaches the ContentAdapter
 * listener only when WSBillingHelper reports the item as purchased or not purchasable; a
 * not-purchased result does nothing here. The row is tagged with this holder at the end of each
 * bind.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * View Holder class for the content adapter.
 * <p>
 * Class is responsible for the data binding to the view elements
 * </p>
 */
public class ContentAppsViewHolder extends GNTViewHolder {
    private static final String TAG = Activity.class.getName();

    private WSMainActivity mActivity;

    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImage;
    private ImageView mBackgroundImage;
    private RelativeLayout mBackground;

    private boolean mHasTopMargin;
    private int mTopMargin;

    private ContentAdapter.OnItemClickListener mItemClickListener;

    public ContentAppsViewHolder(View view, WSMainActivity activity, boolean has_top_margin, int top_margin,
                                 final ContentAdapter.OnItemClickListener itemClickListener) {

        super(view);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = itemClickListener;
        this.mTopMargin = top_margin;


        this.mImage = (ImageView) view.findViewById(R.id.image);
        this.mBackgroundImage = (ImageView) view.findViewById(R.id.background_image);
        this.mBackground = (RelativeLayout) view.findViewById(R.id.over_layout);

        // Call UI control elements
        this.mTitle = (TextView) view.findViewById(R.id.content_title);
        this.mSubTitle = (TextView) view.findViewById(R.id.content_subtitle);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content item = (Content) object;

        // Clearing both images before the new loads start keeps a recycled row from showing the
        // previous item's pictures while Picasso fetches.
        this.mImage.setImageBitmap(null);
        this.mBackgroundImage.setImageBitmap(null);

        try {
            this.mTitle.setText(item.getTitle());
            this.mSubTitle.setText(item.getSubtitle());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Square size in pixels, read from a dimension resource, used to resize the unblurred
        // background load.
        int width_height = (int) mActivity.getResources().getDimension(R.dimen.stream_list_item_height);

        //Picasso image loader
        try {
            // RoundedCornersTransformation takes a corner radius and then a margin, here 50 and 5
            // pixels.
            Transformation mTransformation = new RoundedCornersTransformation(50, 5);

            Picasso.with(mActivity).load(item.getImage()).transform(mTransformation).into(this.mImage);

            // This load and the next both target mBackgroundImage. Picasso cancels an earlier
            // request on a target when a new one is started for it, so the blurred request is the
            // one that fills the background.
            Picasso.with(mActivity).load(item.getImage()).resize(width_height, width_height).into(this.mBackgroundImage);
            // Only this blurred request carries a callback, so the row's visibility and the
            // overlay tint depend on its outcome.
            Picasso.with(mActivity).load(item.getImage()).transform(new BlurTransformation(mActivity, 25, 0.3f)).into(this.mBackgroundImage, new Callback() {
                @Override
                public void onSuccess() {
                    // On success the row is shown and over_layout gets a translucent black colour
                    // with view alpha 240/255, about 0.94, drawn over the blurred image.
                    itemView.setVisibility(View.VISIBLE);
                    int color = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparent44, null);
                    mBackground.setBackgroundColor(color);
                    mBackground.setAlpha(240 / 255.0F);
                }

                @Override
                public void onError() {
                    // On failure the row is still made visible, but the overlay keeps whatever
                    // background it already had.
                    itemView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }


        // Set item margins
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, this.itemView, mHasTopMargin, position, mTopMargin, 1);

        // The handler captures this bind's item and position, so each bind replaces the previous
        // row's handler.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WSBillingHelper.checkIfPurchased(mActivity, item, false, new WSBillingHelper.PurchaseCallback() {
                    @Override
                    public void onPurchased() {
                        mItemClickListener.onItemClick(itemView, position);
                    }

                    // When the item is not purchased, the tap is dropped and no listener method is
                    // called.
                    @Override
                    public void onNotPurchased() {

                    }

                    @Override
                    public void onNotPurchaseAble() {
                        mItemClickListener.onItemClick(itemView, position);
                    }
                });

            }
        });

        // Set item tag
        this.itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }
}
