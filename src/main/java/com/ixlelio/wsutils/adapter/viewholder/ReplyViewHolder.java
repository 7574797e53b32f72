/*
 * Binds a Reply to a row under a message, following the same steps as the header row. These steps
 * are the color background with a style fallback, text, relative time, localized distance, score
 * and vote buttons. Unlike the header, this row hides the reply counter and reply icon, and a tap
 * on the row itself runs an empty listener. Vote and notification taps go to
 * ReplyAdapter.OnItemClickListener.onActionClick with codes 0 for up, 1 for down and 2 for
 * notification, plus the bind-time position. On any exception only the stack trace is printed, so
 * listeners that were already set stay attached.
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
import com.ixlelio.wsutils.objects.Reply;

public class ReplyViewHolder extends GNTViewHolder {
    private WSMainActivity mActivity;
    private boolean mHasTopMargin;
    private GNTRelativeLayout mReplyLayout;
    private TextView mReplyText;
    private TextView mTimeToGo;
    private TextView mDistance;
    private ImageView mVoteUp;
    private TextView mVotes;
    private TextView mReplies;
    private ImageView mVoteDown;
    private ReplyAdapter.OnItemClickListener mItemClickListener;
    private ImageView mReplyIcon;
    private RelativeLayout mNotificationLayout;
    private String mParentColor;

    /**
     * messageColor is kept in mParentColor. onBindViewHolder takes the row's background from the
     * Reply's own color instead.
     */
    public ReplyViewHolder(View itemView, WSMainActivity activity, boolean hasTopMargin, ReplyAdapter.OnItemClickListener listener, String messageColor) {
        super(itemView);
        mActivity = activity;
        mItemClickListener = listener;
        mHasTopMargin = hasTopMargin;
        mParentColor = messageColor;
        mReplyLayout = (GNTRelativeLayout) itemView.findViewById(R.id.message_layout);
        mReplyText = (TextView) itemView.findViewById(R.id.message_text);
        mTimeToGo = (TextView) itemView.findViewById(R.id.time_to_go);
        mDistance = (TextView) itemView.findViewById(R.id.distance);
        mVoteUp = (ImageView) itemView.findViewById(R.id.vote_up);
        mVotes = (TextView) itemView.findViewById(R.id.vote_number);
        mVoteDown = (ImageView) itemView.findViewById(R.id.vote_down);
        mReplies = (TextView) itemView.findViewById(R.id.replies);
        mReplyIcon = (ImageView) itemView.findViewById(R.id.reply_icon);
        mNotificationLayout = (RelativeLayout) itemView.findViewById(R.id.notification_layout);
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            // The cast expects a Reply. Any other object throws ClassCastException, and the outer
            // catch only prints it.
            final Reply message = (Reply) object;
            try {
                // Any runtime exception from parseColor falls back to the default primary color.
                mReplyLayout.setBackgroundColor(Color.parseColor(message.getColor()));

            } catch (RuntimeException e) {
                e.printStackTrace();
                mReplyLayout.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());

            }

            // These are the neutral icons for a vote of 0. Only a vote of exactly 1 or -1 swaps
            // them below.
            Drawable downVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_votedown);
            Drawable upVote = mActivity.getResources().getDrawable(R.drawable.ic_icon_voteup);

            GNTUIUtils.setIconColor(mReplyIcon);

            mReplyText.setText(message.getMessage());
            mTimeToGo.setText(GNTTimeUtils.getTimeResolvedString(mActivity, message.getCreated()));
            translate(message);
            mVotes.setText(String.valueOf(message.getScore()));
            // Both views are set to GONE on every bind, so this row type never shows a reply count
            // or a reply icon, whatever the layout declares.
            mReplies.setVisibility(View.GONE);
            mReplyIcon.setVisibility(View.GONE);

            // setOnClickListener also makes the row clickable, so a tap on the row is consumed
            // without calling onItemClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onActionClick(v, 2, position);
                }
            });

            // With no vote cast, both buttons report taps with code 0 for up and 1 for down. Each
            // tap carries the position captured at this bind.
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
                // The listeners are removed because a recycled view may still hold them from an
                // unvoted reply. For example, a vote of -1 shows the voted-down icon and a
                // disabled up icon.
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
            // The holder is stored as the tag only when binding reached this point without an
            // exception.
            itemView.setTag(this);
        } catch (Exception e) {
            // Nothing is reset here, so listeners from this bind or from a previous one stay on
            // the views.
            e.printStackTrace();
        }
    }

    /**
     * Turns the distance keyword into a localized string by exact, case-sensitive matching. Any
     * other value leaves the previous text in place. A null value throws NullPointerException,
     * which is caught in onBindViewHolder.
     */
    private void translate(Reply message) {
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
