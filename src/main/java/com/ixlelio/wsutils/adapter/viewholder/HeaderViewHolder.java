/*
 * Shows a profile-style header from either a TimelineObject holding Content JSON or a Content
 * passed directly. The same image URL is requested three times: a plain load and a blurred Picasso
 * load both target mImage, and an unblurred load fills mPersonImage. Like and follow counts and
 * icons come from the content. Taps on the two buttons report action codes 8 and 9 with the bind
 * position to the OnItemEventListener. Recycling clears the transform that the success callbacks
 * add to mImage.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HeaderViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;
    private boolean mHasTopMargin;
    private GNTBaseRecyclerViewAdapter.OnItemEventListener mListener;
    private int mWidth;
    private int mHeight;
    private ImageView mLikeIcon;

    private TextView mLikeText;
    private TextView mFollowText;
    private View mLikeButton;
    private View mFollowButton;
    private ImageView mFollowIcon;

    public ImageView mImage;
    private ImageView mPersonImage;

    public HeaderViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, GNTBaseRecyclerViewAdapter.OnItemEventListener listener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mListener = listener;

        mImage = (ImageView) itemView.findViewById(R.id.post_image);
        mPersonImage = (ImageView) itemView.findViewById(R.id.persion_image);

        mLikeButton = itemView.findViewById(R.id.like_button);
        mFollowButton = itemView.findViewById(R.id.follow_button);
        mLikeIcon = (ImageView) itemView.findViewById(R.id.like_icon);
        mLikeText = (TextView) itemView.findViewById(R.id.num_likes);
        mFollowIcon = (ImageView) itemView.findViewById(R.id.follow_icon);
        mFollowText = (TextView) itemView.findViewById(R.id.follow_text);

        DisplayMetrics display_metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        // mWidth is half the screen width, and the first load below asks for half of that again.
        // On a 1080-pixel-wide screen that is 540, and the request is 270 by 270.
        mWidth = display_metrics.widthPixels / 2;
        mHeight = mWidth;
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content content;
        // Any object that is not a TimelineObject is cast to Content, so another type throws a
        // ClassCastException here.
        if (object instanceof TimelineObject) {
            TimelineObject timeline_object = (TimelineObject) object;
            content = new Gson().fromJson(timeline_object.getObject(), Content.class);
        }else {
             content = (Content) object;
        }
        GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mImage, content.getImage(), mWidth/2, mWidth/2, new Callback() {
            @Override
            public void onSuccess() {
                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Matrix matrix = mImage.getImageMatrix();
                // After the center crop the image is moved 100 pixels up. Both callbacks on mImage
                // apply the same shift.
                matrix.postTranslate(0, -100);
                mImage.setImageMatrix(matrix);
            }

            @Override
            public void onError() {
            }
        });

        final int blurAmount = 10;
        final float scale = 0.1f;
        // The blurred load uses blurAmount and scale as given to BlurTransformation, and it
        // targets the same mImage as the load above.
        Picasso.with(mActivity).load(content.getImage()).transform(new BlurTransformation(mActivity, blurAmount, scale)).into(mImage, new Callback() {
            @Override
            public void onSuccess() {
                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Matrix matrix = mImage.getImageMatrix();
                matrix.postTranslate(0, -100);
                mImage.setImageMatrix(matrix);
            }

            @Override
            public void onError() {
            }
        });

        mLikeText.setText(String.format(mActivity.getString(R.string.num_likes), content.getNum_likes()));
        mFollowText.setText(String.format(mActivity.getString(R.string.num_follows), content.getNum_follows()));

        // isLiked() returns an int, and only the value 1 selects the solid star; any other value
        // shows the outline star. isFollowing() is a boolean.
        mLikeIcon.setImageResource(content.isLiked() == 1 ? R.drawable.ic_icon_star_solid : R.drawable.ic_icon_star);
        mFollowIcon.setImageResource(content.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.ic_icon_person_follow);

        Picasso.with(mActivity).load(content.getImage()).into(mPersonImage);

        mLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons call onActionEvent with empty strings. Only the number (8 here, 9
                // for follow) tells the two actions apart for the listener.
                mListener.onActionEvent(view, "", 8, position, "");
            }
        });

        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onActionEvent(view, "", 9, position, "");
            }
        });

        itemView.setTag(this);
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
    }

    @Override
    public void onViewRecycled() {
        // Resetting the matrix removes the 100-pixel upward shift, so a reused view does not start
        // already translated.
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mImage.getImageMatrix();
        matrix.reset();
        mImage.setImageMatrix(matrix);
    }
}
