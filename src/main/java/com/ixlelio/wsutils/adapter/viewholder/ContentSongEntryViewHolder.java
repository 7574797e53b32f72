/*
 * Binds one song row: title, artist, artwork, an optional 1-based list position, an optional vote
 * count with a vote button, and a play control plus buy links that appear only when the content
 * carries the matching URLs. Every tap goes to the listener: row taps through onItemClick, buttons
 * through onActionClick with an action id (0 vote, 1 play, 2 and 3 the two buy links). Row and
 * play taps first go to WSBillingHelper and are forwarded only on onPurchased or
 * onNotPurchaseAble. The play control shows one of three states from the content's loading and
 * playing flags.
 */
package com.ixlelio.wsutils.adapter.viewholder;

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

public class ContentSongEntryViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;
    private boolean mHasTopMargin;
    /**
     * Fixed per holder at construction; when true each bind shows the row's list position,
     * otherwise the position view is removed.
     */
    private boolean mIsOrdered;
    /**
     * When false the whole vote layout is hidden on every bind, so vote data is never read.
     */
    private boolean mIsVoteable;
    private TextView mSongTitle;
    private TextView mArtistName;
    /**
     * Passed with mHasTopMargin to setMargin on each bind.
     */
    private int mTopMargin;
    private TextView mVoteTextView;
    private TextView mVoteButton;
    private View mVoteLayout;
    private TextView mSongPosition;
    /**
     * Public, so code holding this holder can reach the artwork and its overlay; the holder is
     * stored as the row view's tag on each bind.
     */
    public ImageView mBackgroundImage;
    public View mBackgroundOverlay;
    private ContentAdapter.OnItemClickListener mItemClickListener;

    /**
     * Shown and animated only while the content is playing, and stopped in every other state.
     */
    private final EqualizerView mEqualizer;
    private final View mPlayButton;
    private final View mItunesBuy;
    private final View mAmazonBuy;
    private final ImageView mPlayIcon;
    private final View mLoadingIcon;
    private final View mBuyLayout;

    public ContentSongEntryViewHolder(View v, WSMainActivity activity, boolean is_ordered, boolean is_voteable, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {
        super(v);
        mActivity = activity;
        mIsOrdered = is_ordered;
        mIsVoteable = is_voteable;
        mHasTopMargin = has_top_margin;
        mTopMargin = top_margin;
        mItemClickListener = listener;

        mSongTitle = (TextView) v.findViewById(R.id.song_title);
        mArtistName = (TextView) v.findViewById(R.id.artist_name);
        mSongPosition = (TextView) v.findViewById(R.id.position);
        mBackgroundImage = (ImageView) v.findViewById(R.id.image);
        mBackgroundOverlay = v.findViewById(R.id.background_overlay);
        mVoteTextView = (TextView) v.findViewById(R.id.votes);
        mVoteButton = (TextView) v.findViewById(R.id.vote_button);
        mVoteLayout = v.findViewById(R.id.vote_layout);

        mEqualizer = (EqualizerView) v.findViewById(R.id.equalizer_view);
        mPlayButton = v.findViewById(R.id.action_play);
        mItunesBuy = v.findViewById(R.id.itunes_buy);
        mAmazonBuy = v.findViewById(R.id.amazon_buy);
        mPlayIcon = (ImageView) v.findViewById(R.id.stream_play_icon);
        mLoadingIcon = v.findViewById(R.id.stream_loading_icon);
        mBuyLayout = v.findViewById(R.id.buy_layout);

        // Under the black color scheme the equalizer bars take the style's primary color;
        // otherwise they keep the view's own color. The style must already be configured when a
        // row is created, since it is read here directly.
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK))
            mEqualizer.setBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
    }

    @Override
    public void onBindViewHolder(Object content, final int position) {
        final Content content_object = ((Content) content);
        try {
            GNTBaseUtils.setText(mSongTitle, content_object.getTitle());
            GNTBaseUtils.setText(mArtistName, content_object.getSubtitle());
            GNTUIUtils.setIconColor(mPlayIcon);

            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mBackgroundImage, content_object.getImage());

            if (mIsOrdered) {
                // Position is 0-based, so the first row (position 0) shows 1 through the
                // list_position format string.
                mSongPosition.setText(mActivity.getString(R.string.list_position, position + 1));
                mSongPosition.setVisibility(View.VISIBLE);
            } else {
                mSongPosition.setVisibility(View.GONE);
            }

            if (mIsVoteable) {
                mVoteLayout.setVisibility(View.VISIBLE);
                // A count of exactly 1 picks the singular string; every other count, such as 0 or
                // 5, uses the plural one.
                if (content_object.getVoting().getCount() == 1)
                    mVoteTextView.setText(String.format(mActivity.getString(R.string.num_vote), content_object.getVoting().getCount()));
                else
                    mVoteTextView.setText(String.format(mActivity.getString(R.string.num_votes), content_object.getVoting().getCount()));

                // voted == 1 marks the vote as cast: the listener is removed so the button does
                // nothing. This also clears a listener left from an earlier bind of this reused
                // holder.
                if (content_object.getVoting().getVoted() == 1) {
                    mVoteButton.setOnClickListener(null);
                    mVoteButton.setText(mActivity.getString(R.string.already_voted));
                } else {
                    mVoteButton.setText(mActivity.getString(R.string.vote));
                    mVoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action id 0 reports a vote for the position captured at this bind.
                            mItemClickListener.onActionClick(v, 0, position);
                        }
                    });
                }
            } else {
                mVoteLayout.setVisibility(View.GONE);
            }

            // Each bind installs a fresh listener, because it captures this bind's content and
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Forwarded when the content is purchased or cannot be purchased at all; on
                    // onNotPurchased nothing is forwarded from here.
                    WSBillingHelper.checkIfPurchased(mActivity, content_object, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(v, position);
                        }

                        @Override
                        public void onNotPurchased() {}

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            });

            // Action id 1 is play; it goes through the same purchase check as the row tap.
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    WSBillingHelper.checkIfPurchased(mActivity, content_object, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onActionClick(v, 1, position);
                        }

                        @Override
                        public void onNotPurchased() {}

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onActionClick(v, 1, position);
                        }
                    });
                }
            });

            // A buy link shows only when containsURL returns non-null for its key. The GONE branch
            // matters because a reused holder may still show a link from an earlier row.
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

            // The same rule for the second buy key, reported with action id 2.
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

            // Loading takes precedence over playing: while loading only the spinner shows, even if
            // the playing flag is also set. Example: loading false and playing true shows the
            // animated equalizer; both false shows the play icon.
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
                        // stopBars halts an animation that may still be running from an earlier
                        // bind of this holder.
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

            // The buy layout is hidden only when all three keys are absent; any one of them keeps
            // it visible.
            if ((content_object.containsURL("audio_preview") == null) && (content_object.containsURL("itunes_buy") == null) && (content_object.containsURL("amazon_buy") == null))
                mBuyLayout.setVisibility(View.GONE);
            else
                mBuyLayout.setVisibility(View.VISIBLE);

            // Margin is applied on every bind from the top-margin flag, its size and the position.
            GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        } catch (Exception e) {
            // A failure anywhere above is printed and skips the remaining steps of this bind, but
            // the tag below is still set.
            e.printStackTrace();
        }

        // Stores this holder on the row view, so code that only has the view can get back to its
        // fields.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {}
}
