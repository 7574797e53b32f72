/*
 * Binds a Message to the header row of a reply list, then wires its taps to the adapter's
 * listener. It sets the row background from the message's color, fills the text, the relative
 * creation time, the localized distance and the score, and picks the vote icons. Every tap reports
 * the position captured at bind time to ReplyAdapter.OnItemClickListener. A row tap calls
 * onItemClick, and onActionClick receives code 0 for up-vote, 1 for down-vote and 2 for the
 * notification area. The vote buttons accept taps only while the message's vote is 0. Any
 * exception during binding is printed, and the row is left with all four listeners cleared.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.widgets.GNTRelativeLayout;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ReplyAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Message;

public class ReplyHeaderViewHolder extends GNTViewHolder {
    private WSMainActivity mActivity;
    private boolean mHasTopMargin;
    private GNTRelativeLayout mMessageLayout;
    private TextView mMessageText;
    private TextView mTimeToGo;
    private TextView mDistance;
    private ImageView mVoteUp;
    private TextView mVotes;
    private ImageView mVoteDown;
    private ReplyAdapter.OnItemClickListener mItemClickListener;
    private ImageView mNotifyIcon;
    private RelativeLayout mNotificationLayout;

    /**
     * Each child view is looked up once here so that every later bind reuses it. The activity
     * supplies resources, time formatting and margins. hasTopMargin is passed to setMargin on each
     * bind.
     */
    public ReplyHeaderViewHolder(View itemView, WSMainActivity activity, boolean hasTopMargin, ReplyAdapter.OnItemClickListener listener) {
        super(itemView);
        mActivity = activity;
        mItemClickListener = listener;
        mHasTopMargin = hasTopMargin;
        mMessageLayout = (GNTRelativeLayout) itemView.findViewById(R.id.message_header_layout);
        mMessageText = (TextView) itemView.findViewById(R.id.message_header_text);
        mTimeToGo = (TextView) itemView.findViewById(R.id.time_to_go);
        mDistance = (TextView) itemView.findViewById(R.id.distance);
        mVoteUp = (ImageView) itemView.findViewById(R.id.vote_up);
        mVotes = (TextView) itemView.findViewById(R.id.vote_number);
        mVoteDown = (ImageView) itemView.findViewById(R.id.vote_down);
        mNotificationLayout = (RelativeLayout) itemView.findViewById(R.id.notification_layout);
        mNotifyIcon = (ImageView) itemView.findViewById(R.id.notify_icon);
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            // The adapter must pass a Message for this view type. Any other object throws
            // ClassCastException, which the outer catch turns into a row with no listeners.
            final Message message = (Message) object;
            try {
                // Any runtime exception from parsing falls back to the style's primary color.
                mMessageLayout.setBackgroundColor(Color.parseColor(message.getColor()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                mMessageLayout.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
            }
            // These are the unvoted icons. They are replaced below only for a vote of 1 or -1, so
            // any other nonzero vote keeps these images but gets no listeners.
            Drawable downVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_votedown);
            Drawable upVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_voteup);

            GNTUIUtils.setIconColor(mNotifyIcon);

            mMessageText.setText(message.getMessage());
            mTimeToGo.setText(GNTTimeUtils.getTimeResolvedString(mActivity, message.getCreated()));
            // Must run after mDistance is found. An unknown or missing distance keyword is handled
            // inside translate.
            translate(message);
            mVotes.setText(String.valueOf(message.getScore()));

            // Listeners are set again on every bind because the holder is reused for other rows.
            // Each one captures the final position argument, so a tap reports this bind's
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(v, position);
                }
            });

            mNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionClick(v, 2, position);
                }
            });

            // A vote of 0 means no vote has been cast. Both buttons get listeners, code 0 for up
            // and 1 for down, and show the neutral icons.
            if (message.getVote() == 0) {
                mVoteUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onActionClick(v, 0, position);
                    }
                });
                mVoteDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onActionClick(v, 1, position);
                    }
                });
                mVoteUp.setBackgroundDrawable(upVote);
                mVoteDown.setBackgroundDrawable(downVote);
            } else {
                // The listeners are cleared because a recycled view may still hold the ones from
                // an unvoted message. For example, a vote of 1 shows the voted-up icon and a
                // disabled down icon, and -1 shows the reverse.
                mVoteUp.setOnClickListener(null);
                mVoteDown.setOnClickListener(null);
                if (1 == message.getVote()) {
                    downVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_downvote_disabled);
                    upVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_votedup);
                }
                if (-1 == message.getVote()) {
                    downVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_voteddown);
                    upVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_upvote_disabled);
                }
                mVoteUp.setBackgroundDrawable(upVote);
                mVoteDown.setBackgroundDrawable(downVote);
            }

            GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
            // The tag is set only after every earlier step succeeds, so the failure path leaves
            // any earlier tag in place.
            itemView.setTag(this);
        } catch (Exception e) {
            // Clearing all four listeners keeps a partly bound row from reporting taps against
            // data that did not bind.
            e.printStackTrace();
            itemView.setOnClickListener(null);
            mNotificationLayout.setOnClickListener(null);
            mVoteUp.setOnClickListener(null);
            mVoteDown.setOnClickListener(null);
        }
    }

    /**
     * Maps the English distance keyword to a localized string. Matching is exact and
     * case-sensitive, and an unmatched value leaves mDistance unchanged, which on a recycled view
     * is the last row's text. A null distance throws NullPointerException from the string switch,
     * and onBindViewHolder's catch handles it.
     */
    private void translate(Message message) {
        switch (message.getDistance()) {
            case "here":
                mDistance.setText(mActivity.getResources().getString(R.string.here));
                break;
            case "very close":
                mDistance.setText(mActivity.getResources().getString(R.string.very_close));
                break;
            case "close":
                mDistance.setText(mActivity.getResources().getString(R.string.close));
                break;
            case "around":
                mDistance.setText(mActivity.getResources().getString(R.string.around));
                break;
            case "somewhere":
                mDistance.setText(mActivity.getResources().getString(R.string.somewhere));
                break;
        }
    }
}
