/*
 * Binds a Content item's image into a camera overlay list row and forwards taps, with their
 * position, to the ContentAdapter listener. The constructor takes a WSCameraActivity and looks up
 * the single image view. onBindViewHolder loads the image through GNTBaseUtils with a light
 * placeholder and replaces the row's click handler. Unlike the other content holders here, it
 * applies no margins, sets no tag, and does no purchase check before notifying.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSCameraActivity;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.objects.Content;

/**
 * View Holder class for the content adapter.
 * <p>
 * Class is responsible for the data binding to the view elements
 * </p>
 */
public class ContentCameraOverlayViewHolder extends GNTViewHolder {

    private ContentAdapter.OnItemClickListener mOnItemClickListener;
    private WSCameraActivity mActivity;

    private ImageView mImageOverlay;

    public ContentCameraOverlayViewHolder(View view, WSCameraActivity activity,
                                          final ContentAdapter.OnItemClickListener onItemClickListener) {
        super(view);

        this.mOnItemClickListener = onItemClickListener;
        this.mActivity = activity;

        // Call UI control elements
        this.mImageOverlay = (ImageView) view.findViewById(R.id.camera_list_item_image);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content item = (Content) object;

        try {
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImageOverlay, item.getImage());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });

        } catch (Exception e) {
            // If the image call throws, the click handler is not replaced, so the row keeps
            // whichever one it had before.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {
    }
}
