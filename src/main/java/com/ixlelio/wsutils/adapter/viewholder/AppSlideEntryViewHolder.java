/*
 * Binds one App to a square tile in a row of row_items tiles, showing the app's name and image and
 * reporting taps with the App to the adapter's listener. After a successful image load the view
 * switches to CENTER_INSIDE, and onViewRecycled puts it back to an identity matrix before reuse.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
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

public class AppSlideEntryViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;
    private boolean mHasTopMargin;

    private AppAdapter.OnItemClickListener mItemClickListener;

    private ImageView mAppImage;
    private TextView mAppTitle;

    private int mWidth;
    private int mHeight;

    public AppSlideEntryViewHolder(View itemView, WSMainActivity activity,
                                   boolean has_top_margin, AppAdapter.OnItemClickListener listener, int row_items) {
        super(itemView);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;

        this.mItemClickListener = listener;

        DisplayMetrics display = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
        // Tiles are square with a side of the screen width divided by row_items in integer
        // division, for example 1080 / 3 = 360; row_items must be positive, since 0 throws
        // ArithmeticException.
        mWidth = (display.widthPixels / row_items);
        mHeight = mWidth;

        mAppImage = (ImageView) itemView.findViewById(R.id.app_image);
        mAppTitle = (TextView) itemView.findViewById(R.id.app_title);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final App app = (App) object;

        try {

            GNTBaseUtils.setText(mAppTitle, app.getDisplay_name());

            // A click listener is attached on each bind so it carries this bind's App; taps made
            // before a listener is set are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView, app);
                    }
                }
            });

            // Unlike the other app holders, this load passes no target size to the loader.
            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppimage(), new Callback() {
                @Override
                public void onSuccess() {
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
        this.mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = mAppImage.getImageMatrix();
        m.reset();
        this.mAppImage.setImageMatrix(m);
    }

    private void setMatrix(){
        // CENTER_INSIDE fits the whole image inside the tile, shrinking it if needed and never
        // cropping, and replaces the MATRIX mode left by onViewRecycled.
        mAppImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Matrix matrix = mAppImage.getImageMatrix();
        mAppImage.setImageMatrix(matrix);
    }
}
