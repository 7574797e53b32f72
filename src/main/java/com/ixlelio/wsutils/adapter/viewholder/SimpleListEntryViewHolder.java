/*
 * Fills a simple list row with a Content item's title, subtitle and image, and puts a purchase
 * check in front of the row tap. A tap calls WSBillingHelper.checkIfPurchased for that content.
 * The adapter's onItemClick gets the bind-time position when the callback reports the content as
 * purchased or not purchasable, and nothing happens when it is not purchased. Margins and the tag
 * are applied outside the try block, so they run even when filling the views fails.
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

public class SimpleListEntryViewHolder extends GNTViewHolder {
    private WSMainActivity mActivity;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImage;
    private ContentAdapter.OnItemClickListener mItemClickListener;

    /**
     * top_margin is passed together with has_top_margin to setMargin on every bind.
     */
    public SimpleListEntryViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mItemClickListener = listener;
        mTopMargin = top_margin;
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
        mImage = (ImageView) itemView.findViewById(R.id.image);
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        // This cast sits outside the try block, so a non-Content object throws ClassCastException
        // to the caller.
        final Content content = (Content) object;
        try {
            GNTBaseUtils.setText(mTitle, ((Content) object).getTitle());
            GNTBaseUtils.setText(mSubTitle, ((Content) object).getSubtitle());
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImage,  content.getImage());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tapped view and the bind-time position are captured so the callback
                    // reports the row that was tapped.
                    WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(view, position);
                        }

                        @Override
                        public void onNotPurchased() {
                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(view, position);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs whether or not the try block succeeded, so the spacing is kept even for rows
        // that failed to fill.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // Unlike the reply holders, which tag the holder, this row is tagged with the Content item
        // itself.
        itemView.setTag(content);
    }
}
