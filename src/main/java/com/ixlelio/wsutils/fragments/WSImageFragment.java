/*
 * Shows one image that can be pinch-zoomed. The content comes either straight from newInstance or
 * from an SDK getContent request by ID made in onCreateView. Once Picasso has put the image into
 * the ImageView, a PhotoViewAttacher adds zoom. The attacher is released in onPause and rebuilt in
 * onResume when an image is showing, so it only exists while the fragment is active.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class WSImageFragment extends WSFragment {

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private WorldShakingSDK mSDK;
	private boolean mHasTopMargin;
	private String mContentID;
	private Content mContent;

	/**Returns a new instance of this class with the given {@link Content} object.*/
	public static WSImageFragment newInstance(Content content, boolean has_top_margin) {
		WSImageFragment fragment = new WSImageFragment();
		fragment.setContent(content);
		fragment.setHasTopMargin(has_top_margin);
		return fragment;
	}

	/**Returns a new instance of this class with the given WorldShakingSDK object and content id */
	public static WSImageFragment newInstance(WorldShakingSDK pSDK, String content_id, boolean has_top_margin) {
		WSImageFragment fragment = new WSImageFragment();
		fragment.setSDK(pSDK);
		fragment.setHasTopMargin(has_top_margin);
		fragment.setContentID(content_id);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_view, null);
		mImageView = (ImageView) view.findViewById(R.id.image);

		if (mHasTopMargin) {
			// The cast expects the ImageView to sit in a LinearLayout in this layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
			params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(getActivity());
			mImageView.setLayoutParams(params);
		}

		try {
			// Without content, the ID is used for a request; on error nothing is shown and no
			// attacher is created.
			if (mContent == null) {
				ArrayMap<String, String> options = new ArrayMap<String, String>();
				options.put("id", mContentID);
				mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
					@Override
					public void onSuccess(Content response) {
						mContent = response;
						loadImage();
					}

					@Override
					public void onError(Throwable error) {
					}
				}, "image");
			}else{
				loadImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The attacher is null if no image has loaded yet; that exception is caught. It is
			// rebuilt on resume if an image is shown, or by the next successful image load.
			mAttacher.cleanup();
			mAttacher = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the attacher only when onPause dropped it and an image is already drawn.
		// Otherwise the callback in loadImage creates it once the image arrives.
		if (mAttacher == null && mImageView != null && mImageView.getDrawable() != null) {
			createPhotoViewAttacher();
		}
	}

	private void loadImage() {
		// The attacher is made only after a successful load, so a failed load leaves the view
		// without zoom.
		Picasso.with(mActivity).load(mContent.getImage()).into(mImageView, new Callback() {
			@Override
			public void onSuccess() {
				createPhotoViewAttacher();
			}

			@Override
			public void onError() {
			}
		});
	}

	private void createPhotoViewAttacher() {
		// Any existing attacher is cleaned up first, so a reload never leaves two attachers on the
		// same view.
		if (mAttacher != null) {
			mAttacher.cleanup();
			mAttacher = null;
		}
		mAttacher = new PhotoViewAttacher(mImageView);
		// Zoom runs from normal size up to three times, with double size as the middle step.
		mAttacher.setMinimumScale(1.0f);
		mAttacher.setMediumScale(2.0f);
		mAttacher.setMaximumScale(3.0f);
	}

	public void setContent(Content pContent) {
		mContent = pContent;
	}

	public void setContentID(String pContentId) {
		mContentID = pContentId;
	}

	public void setHasTopMargin(boolean pHasTopMargin) {
		mHasTopMargin = pHasTopMargin;
	}

	@Override
	public void setSDK(WorldShakingSDK pSDK) {
		mSDK = pSDK;
	}
}
