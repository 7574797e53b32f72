/*
 * Binds one overlay thumbnail in the camera-share list. It loads the content's image into the item
 * and may tint the item background from the app style. A tap on the whole item goes straight to
 * the listener with the bound position, with no purchase check.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSShareCameraActivity;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.objects.Content;

public class ContentShareCameraOverlayViewHolder extends GNTViewHolder {

    private WSShareCameraActivity mActivity;
    private ImageView mImageOverlay;
    private LinearLayout mBackground;
    private ContentAdapter.OnItemClickListener mOnItemClickListener;

    public ContentShareCameraOverlayViewHolder(View v, WSShareCameraActivity activity, ContentAdapter.OnItemClickListener onItemClickListener) {
        super(v);
        // Handed the clicked view and the position captured at bind time; it must be non-null
        // before any item is tapped.
        mOnItemClickListener = onItemClickListener;
        mActivity = activity;
        mImageOverlay = (ImageView) v.findViewById(R.id.camera_list_item_image);
        mBackground = (LinearLayout) v.findViewById(R.id.background);
    }

    @Override
    public void onBindViewHolder(Object content, final int position) {
        final Content content_object = ((Content) content);
        try {
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImageOverlay, content_object.getImage());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });

            GNTDefaultSettings.GNTAppStyle gnt = GNTDefaultSettings.getInstance().getStyle();
            // The background is recolored only when a style exists and its text/icon color is not
            // white; otherwise the layout's own background stays.
            if((gnt != null) && (gnt.getColors().getText_icons_color() != Color.WHITE)) {
                mBackground.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());
            }
        } catch (Exception e) {
            // An exception in an earlier step is printed and skips the later ones, so a failure
            // while loading the image leaves no click listener and no tint for this bind.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {}
}
