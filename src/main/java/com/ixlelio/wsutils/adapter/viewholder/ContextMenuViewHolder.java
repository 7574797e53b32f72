/*
 * Shows a Content as a menu row with its title and icon. A tap first asks
 * WSBillingHelper.checkIfPurchased and forwards the click with the bind position to the adapter
 * listener only when the item is purchased or cannot be bought. A not-purchased result does
 * nothing here. Exceptions during binding are printed, and margin and tag are still applied
 * afterwards.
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

public class ContextMenuViewHolder extends GNTViewHolder {

    // Objects
    private WSMainActivity mActivity;

    // Attributes
    public TextView mTitle;
    public ImageView mIcon;

    private boolean mHasTopMargin;
    private ContentAdapter.OnItemClickListener mItemClickListener;
    private int mTopMargin;

    public ContextMenuViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mItemClickListener = listener;
        mTopMargin = top_margin;

        // Attributes
        mTitle = (TextView) itemView.findViewById(R.id.content_title);
        mIcon = (ImageView) itemView.findViewById(R.id.icon);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content content = (Content) object;

        try {
            // Attributes
            GNTBaseUtils.setText(mTitle, content.getTitle());
            // This three-argument overload passes no size and no callback, unlike the loads in the
            // other holders.
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mIcon, content.getImage());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is replaced on each bind and captures this bind's content and
                    // position.
                    WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(v, position);
                        }

                        @Override
                        public void onNotPurchased() {
                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call sits outside the try, so it runs even when binding throws. mTopMargin is
        // passed through as the top margin value.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }
}
