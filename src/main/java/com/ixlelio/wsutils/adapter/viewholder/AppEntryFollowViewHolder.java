/*
 * Binds one App to a followable list row: title, subtitle, a follow-state icon and a banner image
 * loaded at a size derived from the screen. Once the image loads, its matrix is shifted 100 px up,
 * and onViewRecycled resets the matrix to identity so the shift from one bind is not carried into
 * the next. A tap on the row is reported to the follow adapter's listener as an action click.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.AppFollowAdapter;
import com.ixlelio.wsutils.objects.App;
import com.squareup.picasso.Callback;

public class AppEntryFollowViewHolder extends GNTViewHolder {
    private Activity mActivity;
    private boolean mHasTopMargin;

    private AppFollowAdapter.OnItemClickListener mItemClickListener;

    public  ImageView mAppImage;
    private TextView mAppTitle;
    private TextView mAppSubTitle;

    private View mItemBackground;
    private View mFollowButton;
    private ImageView mLikeButton;
    private ImageView mFollowIcon;
    private TextView mFollowText;

    private int mWidth;

    private int mHeight;

    public AppEntryFollowViewHolder(View itemView, Activity activity, boolean has_top_margin, AppFollowAdapter.OnItemClickListener listener) {
        super(itemView);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;

        this.mItemClickListener = listener;

        mAppImage = (ImageView) itemView.findViewById(R.id.app_image);
        mAppTitle = (TextView) itemView.findViewById(R.id.app_title);
        mAppSubTitle = (TextView) itemView.findViewById(R.id.app_sub_title);
        mItemBackground = itemView.findViewById(R.id.app_list_background);
        mFollowButton = itemView.findViewById(R.id.follow_button);
        mFollowIcon = (ImageView)itemView.findViewById(R.id.follow_icon);
        mFollowText = (TextView)itemView.findViewById(R.id.follow_text);

        // The load size comes from the default display: width is the full screen width and height
        // is width divided by 1.2, so a 1080 px wide screen gives 1080 x 900.
        DisplayMetrics display = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display);
        mWidth = display.widthPixels;
        mHeight = (int) (mWidth / 1.2);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final App app = (App) object;

        try {

            GNTBaseUtils.setText(mAppTitle, app.getDisplay_name());
            GNTBaseUtils.setText(mAppSubTitle, app.getDisplay_subtitle());

            // Following shows the following icon and hides the text label; not following shows the
            // follow icon and the label.
            if(app.isFollowing()){
                mFollowIcon.setImageResource(app.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.ic_icon_person_follow);
                mFollowText.setVisibility(View.GONE);
            } else {
                mFollowIcon.setImageResource(app.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.ic_icon_person_follow);
                mFollowText.setVisibility(View.VISIBLE);
            }

            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppimage(), mWidth, mHeight, new Callback() {
                @Override
                public void onSuccess() {
                    // Runs only after a successful load, so the shift applies to the loaded image;
                    // on error nothing is adjusted.
                    setMatrix();
                }

                @Override
                public void onError() {

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // Row taps carry the fixed action value 9 and the bound position, not the
                        // App itself.
                        mItemClickListener.onActionClick(itemView, 9, position);
                    }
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
        // Returns the image to an unshifted identity matrix before the row is reused.
        this.mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = mAppImage.getImageMatrix();
        m.reset();
        this.mAppImage.setImageMatrix(m);
    }

    private void setMatrix(){
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = mAppImage.getImageMatrix();
        // Adds a 100 px upward shift on top of the current matrix; no scaling is computed here.
        matrix.postTranslate(0, -100);
        mAppImage.setImageMatrix(matrix);
    }
}
