/*
 * Binds a text message to a list row. It shows the message's background color, text, age,
 * localized distance, score and reply count. Row taps, taps on the notification area and vote taps
 * go to the adapter's listener with an action code and the position. The vote buttons take their
 * icons and clickability from the message's current vote. translate maps the distance keyword to a
 * string resource and falls through silently for unknown keywords.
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
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Message;

public class MessageViewHolder extends GNTViewHolder {

	/**
	 * These are the distance keywords matched in translate. As final fields with constant strings,
	 * they can act as switch case labels.
	 */
	public final String HERE = "here";
	public final String SOMEWHERE = "somewhere";

	private WSMainActivity mActivity;
	private MessageAdapter.OnItemClickListener mItemClickListener;
	private boolean mHasTopMargin;

	private GNTRelativeLayout mMessageLayout;
	private TextView mMessageText;
	private TextView mTimeToGo;
	private TextView mDistance;
	private ImageView mVoteUp;
	private TextView mVotes;
	private ImageView mVoteDown;
	private TextView mReplies;
	private RelativeLayout mNotificationLayout;
	private ImageView mDistanceIcon;
	private ImageView mTimeIcon;
	private ImageView mReplyIcon;
	private ImageView mNotifyIcon;

	public MessageViewHolder(View view, WSMainActivity activity, boolean hasTopMargin, MessageAdapter.OnItemClickListener itemClickListener) {
		super(view);
		mActivity = activity;
		mItemClickListener = itemClickListener;
		mHasTopMargin = hasTopMargin;
		mMessageLayout = (GNTRelativeLayout) view.findViewById(R.id.message_layout);
		mMessageText = (TextView) view.findViewById(R.id.message_text);
		mTimeToGo = (TextView) view.findViewById(R.id.time_to_go);
		mDistance = (TextView) view.findViewById(R.id.distance);
		mVoteUp = (ImageView) view.findViewById(R.id.vote_up);
		mVotes = (TextView) view.findViewById(R.id.vote_number);
		mVoteDown = (ImageView) view.findViewById(R.id.vote_down);
		mReplies = (TextView) view.findViewById(R.id.replies);
		mNotificationLayout = (RelativeLayout) view.findViewById(R.id.notification_layout);
		mDistanceIcon = (ImageView) view.findViewById(R.id.distance_icon);
		mTimeIcon = (ImageView) view.findViewById(R.id.clock);
		mReplyIcon = (ImageView) view.findViewById(R.id.reply_icon);
		mNotifyIcon = (ImageView) view.findViewById(R.id.notify_icon);
	}

	@Override
	public void onViewRecycled() {

	}

	@Override
	public void onBindViewHolder(Object object, final int position) {
		try {
			Message message = (Message) object;

			try {
				// An empty color string keeps whatever background the layout already has.
				// Color.parseColor accepts forms such as "#3366CC", and an unparseable value lands
				// in the catch below.
				if (!message.getColor().isEmpty()) {
					mMessageLayout.setBackgroundColor(Color.parseColor(message.getColor()));
				}
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				e.printStackTrace();
				// A color that cannot be parsed falls back to the primary color of the default
				// style.
				mMessageLayout.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
			}

			// The default vote icons are loaded and tinted first. They are replaced below when the
			// message already carries a vote.
			Drawable voteDown = mActivity.getResources().getDrawable(R.drawable.ic_icon_votedown);
			Drawable voteUp = mActivity.getResources().getDrawable(R.drawable.ic_icon_voteup);

			GNTUIUtils.setDrawableColor(voteDown);
			GNTUIUtils.setDrawableColor(voteUp);
			GNTUIUtils.setIconColor(mDistanceIcon);
			GNTUIUtils.setIconColor(mTimeIcon);
			GNTUIUtils.setIconColor(mReplyIcon);
			GNTUIUtils.setIconColor(mNotifyIcon);

			mMessageText.setText(message.getMessage());
			mTimeToGo.setText(GNTTimeUtils.getTimeResolvedString(mActivity, message.getCreated()));
			// translate fills mDistance, so the raw distance keyword is never shown directly.
			translate(message);
			mVotes.setText(String.valueOf(message.getScore()));
			mReplies.setText(String.valueOf(message.getReplies()));

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemClickListener.onItemClick(v, position);
				}
			});

			// Action code 2 reports a tap on the notification area, alongside 0 and 1 for the vote
			// buttons.
			mNotificationLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemClickListener.onActionClick(v, 2, position);
				}
			});

			// A vote of 0 means the message has no vote yet, so both buttons stay active and show
			// the tinted default icons.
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

				mVoteUp.setBackgroundDrawable(voteUp);
				mVoteDown.setBackgroundDrawable(voteDown);
			} else {
				mVoteUp.setOnClickListener(null);
				mVoteDown.setOnClickListener(null);

				if (1 == message.getVote()) {
					voteDown = mActivity.getResources().getDrawable(R.drawable.ic_icon_downvote_disabled);
					voteUp = mActivity.getResources().getDrawable(R.drawable.ic_icon_votedup);
				}

				if (-1 == message.getVote()) {
					voteDown = mActivity.getResources().getDrawable(R.drawable.ic_icon_voteddown);
					voteUp = mActivity.getResources().getDrawable(R.drawable.ic_icon_upvote_disabled);
				}

				mVoteUp.setBackgroundDrawable(voteUp);
				mVoteDown.setBackgroundDrawable(voteDown);
			}

			GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

			itemView.setTag(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the message's distance keyword to a localized string, for example "very close" to
	 * R.string.very_close. A keyword outside the five cases leaves mDistance's text unchanged. A
	 * null distance throws in the switch, and the catch in onBindViewHolder absorbs it.
	 */
	private void translate(Message message) {
		switch (message.getDistance()) {
			case HERE:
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
			case SOMEWHERE:
				mDistance.setText(mActivity.getResources().getString(R.string.somewhere));
				break;
		}
	}
}
