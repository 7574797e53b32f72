/*
 * Binds one App to a list row with title, subtitle and a large image, and reports taps with the
 * App to the adapter's listener. The image is requested at a size derived from the screen width;
 * after it loads, setMatrix applies a hand-computed centre crop lifted 100 px, and onViewRecycled
 * resets the matrix before reuse.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.AppAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.App;
import com.squareup.picasso.Callback;

public class AppEntryViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;
    private boolean mHasTopMargin;

    private AppAdapter.OnItemClickListener mItemClickListener;

    public  ImageView mAppImage;
    private TextView mAppTitle;
    private TextView mAppSubTitle;
    private View mItemBackground;

    private int mWidth;
    private int mHeight;

    public AppEntryViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, AppAdapter.OnItemClickListener listener) {
        super(itemView);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;

        this.mItemClickListener = listener;

        DisplayMetrics display = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
        mWidth = (int) (display.widthPixels);
        // The halving is integer division before the 1.5 factor, so a 1080 px wide screen gives
        // 540 * 1.5 = 810, and 1081 px gives the same 810.
        mHeight = (int) (mWidth / 2 * 1.5);

        mAppImage = (ImageView) itemView.findViewById(R.id.app_image);
        mAppTitle = (TextView) itemView.findViewById(R.id.app_title);
        mAppSubTitle = (TextView) itemView.findViewById(R.id.app_sub_title);

        mItemBackground = itemView.findViewById(R.id.app_list_background);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final App app = (App) object;

        try {

            GNTBaseUtils.setText(mAppTitle, app.getDisplay_name());
            GNTBaseUtils.setText(mAppSubTitle, app.getDisplay_subtitle());

            // The listener reads the final App of this bind, so a reused row reports the App it
            // was bound to last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView, app);
                    }
                }
            });

            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppimage(), mWidth, mHeight, new Callback() {
                @Override
                public void onSuccess() {
                    // Only successful loads are adjusted; on error the view keeps whatever scale
                    // type it already had.
                    setMatrix();
                }

                @Override
                public void onError() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        // Drops the crop and the 100 px lift from the previous bind before the row shows another
        // app.
        this.mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = mAppImage.getImageMatrix();
        m.reset();
        this.mAppImage.setImageMatrix(m);
    }

    private void setMatrix(){
        Drawable drawable = mAppImage.getDrawable();
        float width = mAppImage.getWidth(), height = mAppImage.getHeight();
        // Without a drawable, a laid-out size or intrinsic dimensions there is nothing to compute,
        // so plain CENTER_CROP is used with no upward shift.
        if (drawable == null || width <= 0 || height <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            mAppImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return;
        }
        // Centre-crop worked out here, since a recycled view is left in MATRIX mode, then 100 px up.
        float scale = Math.max(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, (height - drawable.getIntrinsicHeight() * scale) / 2f - 100);
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        mAppImage.setImageMatrix(matrix);
    }
}
