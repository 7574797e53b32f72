/*
 * Binds a Content item as a product card with title, subtitle, a price string and an optional
 * image. A tap goes straight to the adapter listener with the bound position, with no billing
 * check in between. Picasso loads the image when a URL is present; otherwise any pending request
 * for the view is cancelled and the image cleared. The holder stores itself as the view's tag
 * after binding.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ContentProductViewHolder extends GNTViewHolder {
	
	//boolean variable.
	private boolean mHasTopMargin = false;
	
	//integer variables.
	private int mTopMargin;
	
	//activity.
	private AppCompatActivity mActivity;

	//interface listener
	private ContentAdapter.OnItemClickListener mItemClickListener;
	
	//widget components.
	public ImageView mProductImage;
	private TextView mTitle, mSubTitle, mPrice;
	    

	/**
	 * Takes any AppCompatActivity, and only uses it for resources and the Picasso context.
	 */
	public ContentProductViewHolder(View itemView, AppCompatActivity activity, 
			boolean hasTopMargin,int topMargin, ContentAdapter.OnItemClickListener listener) {
		super(itemView);
		
		//initialize variables
		mActivity = activity;
		mHasTopMargin = hasTopMargin;
		mTopMargin = topMargin;
		mItemClickListener = listener;
		
		mProductImage = (ImageView) itemView.findViewById(R.id.product_image);
	    mTitle = (TextView) itemView.findViewById(R.id.product_title);
	    mSubTitle = (TextView) itemView.findViewById(R.id.product_subtitle);
	    mPrice = (TextView) itemView.findViewById(R.id.product_price);
	   
	}

	@Override
	public void onBindViewHolder(Object object, final int position) {
		
		final Content productContent = (Content)object;
		try {
			
			String price = productContent.getPrice();
			// The price and the euro_sign string are joined with one space, so "4.99" becomes
			// "4.99", a space, then the sign.
			String price_with_euro = price + " " + mActivity.getResources().getString(R.string.euro_sign);
			// Populate data into the template view using the data object
			GNTBaseUtils.setText(mTitle, productContent.getTitle());
			GNTBaseUtils.setText(mSubTitle, productContent.getSubtitle());
			GNTBaseUtils.setText(mPrice, price_with_euro);

			// A null URL and an empty URL both take the clearing branch.
			if(productContent.getImage() != null && !productContent.getImage().isEmpty()){

				Picasso.with(mActivity.getBaseContext())
						.load(productContent.getImage())
						.into(mProductImage, new Callback() {
							@Override
							public void onSuccess() {
								mProductImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onError() {
								mProductImage.setVisibility(View.GONE);
							}
						});
			} else{
				// Cancelling stops a request still in flight for this recycled view from later
				// filling it with another product's image.
				Picasso.with(mActivity.getBaseContext()).cancelRequest(mProductImage);
				mProductImage.setImageDrawable(null);
			}

			// OnClick item listener event.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						mItemClickListener.onItemClick(v, position);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Outside the try block, so the tag is set even when binding throws.
        itemView.setTag(this);
	}

	@Override
	public void onViewRecycled() {
		
	}
}
