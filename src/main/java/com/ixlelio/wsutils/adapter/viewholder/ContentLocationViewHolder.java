/*
 * Binds a Content item into a location row: title and subtitle text, a square thumbnail, and a
 * blurred copy of the same image behind a dark translucent overlay. Both image views are cleared
 * at the start of each bind so a recycled row doesn't keep showing the previous item's pictures
 * while new ones load. Picasso loads the thumbnail and the background. Its callbacks change the
 * thumbnail's visibility, the title layout gravity and the overlay color once a load finishes. The
 * margin, the billing-gated click listener and the holder tag are set after image loading,
 * whatever its outcome.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ContentLocationViewHolder extends GNTViewHolder {

	private static final String TAG = Activity.class.getName();

	// widget components
	private WSMainActivity mActivity;
	private int mTopMargin;
	private boolean mHasTopMargin;
	private ContentAdapter.OnItemClickListener mItemClickListener;
	private ImageView mImage, mBackgroundImage;
	private RelativeLayout mBackground;
	private TextView mTitle, mSubTitle;
	private LinearLayout mTitleLayout;

	public ContentLocationViewHolder(View itemView, WSMainActivity activity,
			boolean has_top_margin, int topMargin, ContentAdapter.OnItemClickListener listener) {

		super(itemView);
		
		//initialize.
		mActivity = activity;
		mHasTopMargin = has_top_margin;
		mItemClickListener = listener;
		mTopMargin = topMargin;

		//layout.
		mImage = (ImageView) itemView.findViewById(R.id.image);
		mBackgroundImage = (ImageView) itemView.findViewById(R.id.background_image);
		mBackground = (RelativeLayout) itemView.findViewById(R.id.over_layout);
		mTitle = (TextView) itemView.findViewById(R.id.content_title);
		mSubTitle = (TextView) itemView.findViewById(R.id.content_subtitle);
		
		mTitleLayout = (LinearLayout) itemView.findViewById(R.id.title_layout);

		// 220 on a 0–255 scale gives an overlay alpha of about 0.86.
		int transparency = 220;
		int grey_transparency = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparent99, null);

		// This starting color is replaced during bind once the blurred background load finishes.
		mBackground.setBackgroundColor(grey_transparency);
		// The float cast keeps 220/255 from becoming integer division, which would give 0.
		mBackground.setAlpha((float) transparency/255);

	}

	@Override
	public void onBindViewHolder(Object object, final int position) {

		final Content content = (Content)object;
		mImage.setImageBitmap(null);
		mBackgroundImage.setImageBitmap(null);
		
		try {
			
			/** set data to widgets **/
			mTitle.setText(content.getTitle());
			mSubTitle.setText(content.getSubtitle());
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// getDimension returns pixels as a float; the cast drops the fraction, so 72.5 becomes 72.
		int size = (int) mActivity.getResources().getDimension(R.dimen.stream_list_item_height);  
		try {
			// A null or empty URL only hides the thumbnail; the two background loads below still
			// run with the same value.
			if (content.getImage() != null && !content.getImage().equals("")) {
				mImage.setVisibility(View.VISIBLE);
				mTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
				Picasso.with(mActivity).load(content.getImage()).resize(size, size).into(mImage, new Callback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError() {
						// On failure the thumbnail is hidden, the title block is centered and both
						// texts get the style's title and subtitle colors.
						mImage.setVisibility(View.GONE);
						mTitleLayout.setGravity(Gravity.CENTER);
						GNTUIUtils.setTitleTextColor(mTitle);
						GNTUIUtils.setSubTitleTextColor(mSubTitle);
					}
				});
			} else {
				mImage.setVisibility(View.GONE);
			}

			Picasso.with(mActivity).load(content.getImage()).resize(size, size).into(mBackgroundImage);
			// The blurred load's callbacks decide the overlay. Success uses the darker overlay
			// color resource and error uses color 0, which is fully transparent. Both make the row
			// visible.
			Picasso.with(mActivity).load(content.getImage()).transform(new BlurTransformation(mActivity, 25, 0.1f)).into(mBackgroundImage, new Callback() {
				@Override
				public void onSuccess() {
					itemView.setVisibility(View.VISIBLE);
					mBackground.setBackgroundResource(R.color.BlackTransparentAA);
				}

				@Override
				public void onError() {
					itemView.setVisibility(View.VISIBLE);
					mBackground.setBackgroundColor(0);
				}
			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// Runs after the try block, so the margin, click handling and tag are set even when image
		// loading throws.
		GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
					public void onPurchased() {
						// itemView is the same view this listener is attached to, so it matches
						// the clicked view.
						mItemClickListener.onItemClick(itemView, position);
					}

					public void onNotPurchased() {
					}

					public void onNotPurchaseAble() {
						mItemClickListener.onItemClick(itemView, position);
					}
				});
			}

		});
		itemView.setTag(this);
	}

	@Override
	public void onViewRecycled() {

	}
}
