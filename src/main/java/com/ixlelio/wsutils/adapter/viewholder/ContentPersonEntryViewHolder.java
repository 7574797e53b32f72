/*
 * Binds a Content item into a person list row: title, subtitle and an image with a light
 * placeholder, then the row margin and a click listener. Taps run the billing purchase check and
 * reach the adapter listener only for purchased or non-purchasable items. The view's tag is set to
 * the Content, and that happens even if binding threw.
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

public class ContentPersonEntryViewHolder extends GNTViewHolder {
	
	private WSMainActivity mActivity;
	private int mTopMargin;
	private boolean mHasTopMargin;
	private ContentAdapter.OnItemClickListener mItemClickListener;
	
	//widget layout.
	private TextView mTitle;
	private TextView mSubTitle;
	private ImageView mImage;

	public ContentPersonEntryViewHolder(View itemView, WSMainActivity activity,
			boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {

		super(itemView);
		this.mActivity = activity;
		this.mHasTopMargin = has_top_margin;
		this.mTopMargin = top_margin;
		this.mItemClickListener = listener;

		//layout.
		mTitle = (TextView) itemView.findViewById(R.id.title);
		mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
		mImage = (ImageView) itemView.findViewById(R.id.image);
	}

	@Override
	public void onBindViewHolder(Object object, final int position) {
		final Content content = (Content)object;
		try {
			
			/** set data to widgets **/
			GNTBaseUtils.setText(mTitle, content.getTitle());
			GNTBaseUtils.setText(mSubTitle, content.getSubtitle());
			GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage());
			
			// Inside the try block, so an exception from text or image setup skips both the margin
			// and the click listener; the row keeps whatever a previous bind left.
			GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position,
					mTopMargin, 1);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// onNotPurchased is empty, so an unpurchased item gets no reaction to a tap.
					WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
						public void onPurchased() {
							mItemClickListener.onItemClick(view, position);
						}

						public void onNotPurchased() {

						}

						public void onNotPurchaseAble() {
							mItemClickListener.onItemClick(view, position);
						}
					});

				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code reading the tag gets the Content, not the holder.
		itemView.setTag(content);
	}

	@Override
	public void onViewRecycled() {
		
	}
}
