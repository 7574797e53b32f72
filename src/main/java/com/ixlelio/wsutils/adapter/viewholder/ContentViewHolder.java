/*
 * Binds a timeline entry whose payload is a JSON Content. Gson decodes it, the image is loaded as
 * a half-screen-width square, and the title and subtitle fill the two URL text views. A tap passes
 * the bind position straight to the OnItemEventListener, with no billing check. Recycling sets the
 * scale type back to CENTER_CROP and resets the image matrix, so a reused view starts without any
 * leftover transform.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.TimelineObject;

public class ContentViewHolder extends GNTViewHolder {

    private Activity mActivity;

    private View mPostUrlContent;
    private TextView mPostUrlText;
    private TextView mPostUrlBase;

    private boolean mHasTopMargin;
    private int mWidth;
    private int mHeight;
    private GNTBaseRecyclerViewAdapter.OnItemEventListener mItemClickListener;
    private View mStripOverlay;

    public ImageView mImage;

    public ContentViewHolder(View itemView, Activity activity, boolean has_top_margin, GNTBaseRecyclerViewAdapter.OnItemEventListener listener) {
        super(itemView);
		mActivity = activity;
        mItemClickListener = listener;
        mHasTopMargin = has_top_margin;

        DisplayMetrics display_metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        // Half the screen width is used for both sides, so a 1080-pixel-wide screen gives a 540 by
        // 540 request.
        mWidth = display_metrics.widthPixels / 2;
        mHeight = mWidth;
        mImage = (ImageView) itemView.findViewById(R.id.post_image);
        mPostUrlContent = itemView.findViewById(R.id.post_url_content);
        mPostUrlText = (TextView) itemView.findViewById(R.id.post_url_text);
        mPostUrlBase = (TextView) itemView.findViewById(R.id.post_url_base);
        mStripOverlay = itemView.findViewById(R.id.stripe_overlay);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        TimelineObject timeline_object = (TimelineObject) object;
        // The JSON is decoded again on every bind with a new Gson instance, and nothing is cached
        // on the holder.
        final Content content = new Gson().fromJson(timeline_object.getObject(), Content.class);

        GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage(), mWidth, mHeight, null);
        GNTBaseUtils.setText(mPostUrlText, content.getTitle());
        GNTBaseUtils.setText(mPostUrlBase, content.getSubtitle());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v, position);
            }
        });

        itemView.setTag(this);
        // This setMargin overload takes no top margin value, unlike the one in the stream and menu
        // holders.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
    }

    @Override
    public void onViewRecycled() {
        // The matrix is reset to identity so that a transform applied to this view earlier does
        // not carry over to the next item.
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mImage.getImageMatrix();
        matrix.reset();
        mImage.setImageMatrix(matrix);
    }
}
