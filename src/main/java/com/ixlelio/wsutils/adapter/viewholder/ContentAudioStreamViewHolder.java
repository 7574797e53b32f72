/*
 * Binds a Content audio stream into a list row: rounded cover image, title, subtitle, and a play
 * state shown as a play icon, a loading indicator or an animated equalizer. The constructor caches
 * the views. When GNTDefaultSettings reports the BLACK colour scheme, it turns the equalizer bars
 * white and gives the row a translucent black background. Each bind cancels any pending image
 * load, sets texts, margins and text colours, and installs two click handlers that run a
 * WSBillingHelper purchase check before calling the ContentAdapter listener: a row tap goes to
 * onItemClick, and the play button to onActionClick with action 1. The row is tagged with this
 * holder afterwards.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * View Holder class for the content adapter.
 * <p>
 * Class is responsible for the data binding to the view elements
 * </p>
 */
public class ContentAudioStreamViewHolder extends GNTViewHolder {


    private WSMainActivity mActivity;

    private TextView mStreamTitle;
    private TextView mStreamSubTitle;
    private TextView mRadioPosition;
    private ImageView mPlayIcon;

    private EqualizerView mEqualizer;

    private boolean mHasTopMargin;
    private int mTopMargin;

    private View mLoadingIcon;
    private View mPlayButton;

    private ImageView mImage;

    private boolean mIsOrdered;

    private ContentAdapter.OnItemClickListener mItemClickListener;

    public ContentAudioStreamViewHolder(View view, WSMainActivity activity, boolean is_ordered, boolean has_top_margin,
                                        int top_margin, final ContentAdapter.OnItemClickListener
                                                itemClickListener) {

        super(view);

        this.mActivity = activity;

        this.mIsOrdered = false;
        this.mHasTopMargin = has_top_margin;
        this.mItemClickListener = itemClickListener;
        this.mTopMargin = top_margin;


        // Call UI control elements
        this.mImage = (ImageView) view.findViewById(R.id.image);

        this.mPlayIcon = (ImageView) view.findViewById(R.id.stream_play_icon);
        this.mLoadingIcon = view.findViewById(R.id.stream_loading_icon);
        this.mStreamTitle = (TextView) view.findViewById(R.id.stream_title);
        this.mStreamSubTitle = (TextView) view.findViewById(R.id.stream_sub_title);
        this.mEqualizer = (EqualizerView) view.findViewById(R.id.equalizer_view);
        this.mPlayButton = view.findViewById(R.id.action_play);

        // The colour is resolved before the scheme check but is used only when the scheme is
        // BLACK.
        int color = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparentAA, null);

        // White equalizer bars and dark item background in the black color scheme
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            mEqualizer.setBarColor(Color.WHITE);
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content item = (Content) object;


        //Set title and subtitle
        try {
            // Cancelling the pending request for this ImageView and clearing its bitmap stops a
            // recycled row from showing an earlier item's cover. It also keeps a late load from
            // landing on the wrong row.
            Picasso.with(mActivity).cancelRequest(mImage);
            mImage.setImageBitmap(null);
            //Picasso image loader
            Transformation mTransformation = new RoundedCornersTransformation(25, 5);
            // Square pixel size from the stream_list_item_height dimension, used so Picasso
            // resizes the cover to row size.
            int width_height = (int) mActivity.getResources().getDimension(R.dimen.stream_list_item_height);

            // An empty image string skips the load and leaves the image cleared. A null string
            // throws here, and the catch then skips everything after it, including the click
            // handlers and the state views.
            if (!item.getImage().isEmpty())
                Picasso.with(mActivity).load(item.getImage()).transform(mTransformation).resize(width_height, width_height).into
                        (mImage);


            GNTBaseUtils.setText(mStreamTitle, item.getTitle());
            GNTBaseUtils.setText(mStreamSubTitle, item.getSubtitle());

            // Set item margins
            GNTBaseRecyclerViewAdapter.setMargin(mActivity, this.itemView, mHasTopMargin, position, mTopMargin, 1);

            // Set text color

            GNTUIUtils.setTitleTextColor(mStreamTitle);
            GNTUIUtils.setSubTitleTextColor(mStreamSubTitle);

            // Both handlers are reinstalled on each bind, so they capture the current item and
            // position and replace those of the row's previous item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WSBillingHelper.checkIfPurchased(mActivity, item, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(itemView, position);
                        }

                        @Override
                        public void onNotPurchased() {

                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(itemView, position);
                        }
                    });

                }
            });

            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    WSBillingHelper.checkIfPurchased(mActivity, item, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            // The listener receives action id 1 for the play button. As with the
                            // row tap, onNotPurchased calls nothing.
                            mItemClickListener.onActionClick(view, 1, position);
                        }

                        @Override
                        public void onNotPurchased() {

                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onActionClick(view, 1, position);
                        }
                    });
                }
            });

            // There are three mutually exclusive states: loading shows only the loading icon,
            // playing shows the animated equalizer, and otherwise the play icon shows. Each branch
            // sets all three views, so a recycled row cannot keep a stale state.
            if (!item.isLoading()) {

                mLoadingIcon.setVisibility(View.GONE);

                if (item.isPlaying()) {
                    mEqualizer.setVisibility(View.VISIBLE);
                    mEqualizer.animateBars();
                    mPlayIcon.setVisibility(View.GONE);
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    // stopBars runs whenever the equalizer is hidden, so an animation started in
                    // an earlier bind does not keep running on a recycled row.
                    mEqualizer.stopBars();
                    mPlayIcon.setVisibility(View.VISIBLE);
                }

            } else {
                mEqualizer.setVisibility(View.GONE);
                mEqualizer.stopBars();
                mPlayIcon.setVisibility(View.GONE);
                mLoadingIcon.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any exception ends the bind early, but the tag below is still set.
            e.printStackTrace();
        }

        // Set item tag
        this.itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }
}
