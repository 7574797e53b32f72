/*
 * Binds a larger song row with a cover image over a wide blurred copy of the same image, plus
 * title, subtitle, a play control and buy links. Picasso fetches both images on each bind, sized
 * from dimension resources and the display width. Row and play taps pass through the
 * WSBillingHelper purchase check before reaching the listener. Buy links go straight to it with
 * action ids 2 and 3, and play state comes from the content's loading and playing flags.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ContentSongWithAudioViewHolder extends GNTViewHolder {

    /**
     * Log tag used when an image request throws.
     */
    private static final String TAG = Activity.class.getName();

    private WSMainActivity mActivity;
    private ImageView mImage;
    private boolean mHasTopMargin;
    private ImageView mBackgroundImage;
    /**
     * Overlay drawn over the blurred background; its color and opacity are set once in the
     * constructor and never change on bind.
     */
    private RelativeLayout mBackground;
    private int mTopMargin;

    private EqualizerView mEqualizer;
    private View mPlayButton;
    private final View mItunesBuy;
    private final View mAmazonBuy;
    private ImageView mPlayIcon;
    private View mLoadingIcon;
    private TextView mStreamTitle;
    private TextView mStreamSubTitle;

    private ContentAdapter.OnItemClickListener mItemClickListener;

    public ContentSongWithAudioViewHolder(View v, WSMainActivity activity, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {
        super(v);
        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mItemClickListener = listener;
        mTopMargin = top_margin;
        mImage = (ImageView) v.findViewById(R.id.image);
        mBackgroundImage = (ImageView) v.findViewById(R.id.background_image);
        mBackground = (RelativeLayout) v.findViewById(R.id.over_layout);
        mPlayIcon = (ImageView) v.findViewById(R.id.stream_play_icon);
        mLoadingIcon = v.findViewById(R.id.stream_loading_icon);
        mStreamTitle = (TextView) v.findViewById(R.id.stream_title);
        mStreamSubTitle = (TextView) v.findViewById(R.id.stream_sub_title);

        mEqualizer = (EqualizerView) v.findViewById(R.id.equalizer_view);
        mPlayButton = v.findViewById(R.id.action_play);
        mItunesBuy = v.findViewById(R.id.itunes_buy);
        mAmazonBuy = v.findViewById(R.id.amazon_buy);

        // Under the black color scheme the equalizer bars take the style's primary color, which
        // requires the style to be configured before rows are built.
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK))
            mEqualizer.setBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());

        // The overlay gets a translucent black from resources, then its view alpha is lowered on
        // top of that color's own transparency.
        int backgroundColor = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparent88, null);
        mBackground.setBackgroundColor(backgroundColor);
        int alphaInt = 220;
        // 220 / 255 is about 0.863, so the overlay and everything inside it renders at roughly 86%
        // opacity.
        float alpha = ((float) (alphaInt) / (float) 255);
        mBackground.setAlpha(alpha);
    }

    @Override
    public void onBindViewHolder(Object content, final int position) {
        final Content content_object = ((Content) content);

        // Clearing both images first keeps a reused holder from showing the previous row's artwork
        // while the new requests load.
        mImage.setImageBitmap(null);
        mBackgroundImage.setImageBitmap(null);

        // The cover is a square with the list item height as its side; the background spans the
        // display width at the preview height.
        final int width_height = (int) mActivity.getResources().getDimension(R.dimen.stream_list_item_height);
        final int background_height = (int) mActivity.getResources().getDimension(R.dimen.audio_preview_height);
        final float blur_scaling = 0.1f;
        // Display.getSize fills the point with the display size in pixels. For example, a width of
        // 1080 gives a background request of 1080 by the preview height.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int background_width = size.x;

        try {
            Picasso.with(mActivity).load(content_object.getImage()).resize(width_height, width_height).into(mImage);
            // The background is resized, then blurred with the 0.1 scaling factor. Either callback
            // outcome sets the row visible, so a failed load still shows the row.
            Picasso.with(mActivity).load(content_object.getImage()).resize(background_width, background_height).transform(new BlurTransformation(mActivity, 10, blur_scaling)).into(mBackgroundImage, new Callback() {
                @Override
                public void onSuccess() {
                    itemView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    itemView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Only the image requests are guarded; an exception is logged and binding goes on with
            // the text, margin and listeners.
            Log.e(TAG, e.toString());
        }

        GNTBaseUtils.setText(mStreamTitle, content_object.getTitle());
        GNTBaseUtils.setText(mStreamSubTitle, content_object.getSubtitle());

        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        // The listener is set on itemView, so passing itemView here reports the same view that was
        // clicked.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwarded only on onPurchased or onNotPurchaseAble; onNotPurchased forwards
                // nothing.
                WSBillingHelper.checkIfPurchased(mActivity, content_object, false, new WSBillingHelper.PurchaseCallback() {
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

        // Action id 1 is play, gated by the same purchase check as the row.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WSBillingHelper.checkIfPurchased(mActivity, content_object, false, new WSBillingHelper.PurchaseCallback() {
                    @Override
                    public void onPurchased() {
                        mItemClickListener.onActionClick(v, 1, position);
                    }

                    @Override
                    public void onNotPurchased() {
                    }

                    @Override
                    public void onNotPurchaseAble() {
                        mItemClickListener.onActionClick(v, 1, position);
                    }
                });
            }
        });

        // Each buy link shows only when containsURL returns non-null for its key, and is hidden
        // otherwise so a reused holder drops a stale link.
        if (content_object.containsURL("amazon_buy") != null) {
            mAmazonBuy.setVisibility(View.VISIBLE);
            mAmazonBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionClick(v, 3, position);
                }
            });
        } else {
            mAmazonBuy.setVisibility(View.GONE);
        }

        if (content_object.containsURL("itunes_buy") != null) {
            mItunesBuy.setVisibility(View.VISIBLE);
            mItunesBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionClick(v, 2, position);
                }
            });
        } else {
            mItunesBuy.setVisibility(View.GONE);
        }

        // Loading takes precedence over playing: the spinner alone shows while loading, the
        // animated equalizer while playing, and the play icon when idle.
        if (content_object.containsURL("audio_preview") != null) {
            mPlayButton.setVisibility(View.VISIBLE);
            // check if the audio is loading / playing / or is neutral (idle)
            if (!content_object.isLoading()) {
                mLoadingIcon.setVisibility(View.GONE);
                if (content_object.isPlaying()) {
                    mEqualizer.setVisibility(View.VISIBLE);
                    mEqualizer.animateBars();
                    mPlayIcon.setVisibility(View.GONE);
                } else {
                    mEqualizer.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                    mPlayIcon.setVisibility(View.VISIBLE);
                }
            } else {
                mEqualizer.setVisibility(View.GONE);
                mEqualizer.stopBars();
                mPlayIcon.setVisibility(View.GONE);
                mLoadingIcon.setVisibility(View.VISIBLE);
            }
        } else {
            mPlayButton.setVisibility(View.GONE);
        }

        // Stores this holder on the row view, so code that only has the view can reach it.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {}

}
