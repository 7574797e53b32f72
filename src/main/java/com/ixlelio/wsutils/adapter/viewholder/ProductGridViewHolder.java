/*
 * Binds one product grid cell. The constructor forces the cell to the width and height the adapter
 * passes in and finds the image and text views. Each bind loads the product image with Picasso,
 * sets the title and a bold subtitle, wires the cell click to the adapter's listener with the
 * position, and applies the shared grid margin. Errors while loading or setting text are printed
 * and skipped, but margin and tag are still applied.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ProductAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

public class ProductGridViewHolder extends GNTViewHolder {
    private WSMainActivity mActivity;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private ProductAdapter.OnItemClickListener
            mOnItemClickListener;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private RelativeLayout ContentLayout;
    private RelativeLayout mLayout;


    public ProductGridViewHolder(View itemView, WSMainActivity activity, int width, int height,
                                 boolean has_top_margin, int top_margin, ProductAdapter.OnItemClickListener listener) {
        super(itemView);
        mActivity = activity;
        mWidth = width;
        mHeight = height;
        mHasTopMargin = has_top_margin;
        mTopMargin = top_margin;
        mOnItemClickListener = listener;

        // The inflated size is overridden so every cell matches the dimensions the adapter
        // computed for the grid.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        itemView.setLayoutParams(params);

        mImage = (ImageView) itemView.findViewById(R.id.product_image);
        mTitle = (TextView) itemView.findViewById(R.id.product_title);
        mSubTitle = (TextView) itemView.findViewById(R.id.product_subtitle);

    }

    @Override
    public void onBindViewHolder(final Object object, final int position) {

        final Content product = (Content) object;

        try {

            // Picasso refuses an empty path; null clears the cell's image instead.
            Picasso.with(mActivity)
                    .load(TextUtils.isEmpty(product.getImage()) ? null : product.getImage())
                    .into(mImage);

            mTitle.setText(product.getTitle());
            mSubTitle.setText(product.getSubtitle());
            // Bold is reapplied on every bind; a null typeface keeps the default family.
            mSubTitle.setTypeface(null, Typeface.BOLD);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try so spacing is applied even when binding failed.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // The tag is the holder itself, not the product.
        itemView.setTag(this);

    }

    @Override
    public void onViewRecycled() {

    }

}
