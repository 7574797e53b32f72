/*
 * Binds a Content item into a full-width stripe row with title and subtitle text, a background
 * image and a semi-opaque overlay on top. The screen width is read once in the constructor from
 * the activity's display metrics and reused as the image size on every bind. A tap runs the
 * billing purchase check first and forwards the click to the adapter listener only when the item
 * is purchased or not purchasable. After binding, the row's margin is set from its position and
 * the holder stores itself as the view's tag.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import com.squareup.picasso.Callback;

import java.net.URLEncoder;

public class ContentGameStripeViewHolder extends GNTViewHolder {

	private static final String TAG = Activity.class.getName();

	private int mWidth;
	private int mHeight;
	/**
	 * Overlay opacity on a 0–255 scale; the constructor turns 230 into an alpha of about 0.90
	 * (230/255).
	 */
	private int mTransparency = 230;
	private WSMainActivity mActivity;
	private int mTopMargin;
	private boolean mHasTopMargin;
	private ContentAdapter.OnItemClickListener mItemClickListener;

	//layout.
	private TextView mTitle;
	private TextView mSubTitle;
	private View mBackgroundOverlay;
	public ImageView mImage;


	public ContentGameStripeViewHolder(View itemView, WSMainActivity activity,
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

		mBackgroundOverlay = itemView.findViewById(R.id.background_overlay);
		// The float cast matters: without it 230/255 is integer division, which gives 0 and makes
		// the overlay fully transparent.
		mBackgroundOverlay.setAlpha((float) mTransparency/255);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Measured in pixels for the whole display, once per holder, so a recycled holder keeps
		// the value it read when it was created.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mWidth = displayMetrics.widthPixels;
		mHeight = displayMetrics.heightPixels;
	}

	@Override
	public void onBindViewHolder(Object object, final int position) {

		final Content content = (Content)object;

		try {
			
			/** set data to widgets **/
			GNTBaseUtils.setText(mTitle, content.getTitle());
			GNTBaseUtils.setText(mSubTitle, content.getSubtitle());

			String encodedImageUrl;
			// On API 21 and above the URL is passed to the loader unchanged.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				encodedImageUrl = content.getImage();
			} else {
				// below API 21 the file name part of the URL gets encoded
				encodedImageUrl = ImageUrlEncoding(content.getImage());
			}
			mImage.setVisibility(View.VISIBLE);
			// The width is passed for both target dimensions, so a 1080-pixel-wide screen requests
			// a 1080×1080 image.
			GNTBaseUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, encodedImageUrl, mWidth, mWidth, new Callback() {
				@Override
				public void onSuccess() {
					// Center crop fills the view and cuts the edges of any image whose aspect
					// ratio differs from the view's.
					mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Matrix imageMatrix = mImage.getImageMatrix();
					imageMatrix.postTranslate(0, 0);
					mImage.setImageMatrix(imageMatrix);
				}

				@Override
				public void onError() {
					Log.e(TAG, "Image not loading: " + content.getImage());
					// The image stays GONE until the next bind makes it visible again.
					mImage.setVisibility(View.GONE);
				}
			});

			//set font size
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


			// The listener is replaced on each bind so that the captured content and position
			// match the item now shown in this row.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// onNotPurchased is empty, so a tap on an unpurchased item does nothing here.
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

		// Outside the try block, so the margin and the tag are still applied when any binding step
		// above throws.
		GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position,
				mTopMargin, 1);

		itemView.setTag(this);
	}

	@Override
	public void onViewRecycled() {

	}

	/**
	 * Only the part after the last '/' is encoded, e.g. "x/a b.png" becomes "x/a%20b.png". A URL
	 * with no '/' or a null URL throws, and the result is then null.
	 */
	private String ImageUrlEncoding(String image_url) {
		String encoded_url = null;
		try {
			// Everything after the last slash counts as the file name; with no slash, lastIndexOf
			// gives -1 and the whole string is taken.
			String image_name = image_url.substring(image_url.lastIndexOf("/") + 1);
			// URLEncoder uses form encoding, which turns spaces into '+', and the replace turns
			// those into %20. A literal '+' is already %2B by then, so "a+b c.png" becomes
			// "a%2Bb%20c.png".
			String image_name_encoded = URLEncoder.encode(image_name, "UTF-8").replace("+", "%20");
			String image_url_path = image_url.substring(0, image_url.lastIndexOf("/"));
			encoded_url = image_url_path.concat("/").concat(image_name_encoded);

		} catch (Exception e) {
			Log.e(TAG, "Encoding failed for: " + image_url);
		}

		return encoded_url;
	}
}
