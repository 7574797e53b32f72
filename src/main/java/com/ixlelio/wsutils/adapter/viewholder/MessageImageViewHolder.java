/*
 * Shows an image message as a blurred row with its age, distance and score, and lets the user
 * press and hold to see the image sharp and enlarged. Binding loads the picture through Picasso
 * with a BlurTransformation and wires the vote buttons to report action codes to the adapter's
 * listener. A touch listener expands the row to full display size on press and restores it on
 * release or cancel. The holder stores itself in the view tag at the end of binding, and the touch
 * listener reads that tag to lock and unlock recycling.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.MessageAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Message;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MessageImageViewHolder extends GNTViewHolder {

	private WSMainActivity mActivity;
	private MessageAdapter.OnItemClickListener mItemClickListener;
	private boolean mHasTopMargin;

	private ImageView mMessageImage;
	private TextView mTimeToGo;
	private TextView mDistance;
	private ImageView mVoteUp;
	private TextView mVotes;
	private ImageView mVoteDown;
	private LinearLayout mVoteLayout;
	private RelativeLayout mTimeLocationLayout;
	private int mRestingMinHeight;
	private int mRestingMinWidth;

	public MessageImageViewHolder(View view, WSMainActivity activity, boolean hasTopMargin, MessageAdapter.OnItemClickListener itemClickListener) {
		super(view);
		mActivity = activity;
		mItemClickListener = itemClickListener;
		mHasTopMargin = hasTopMargin;
		mMessageImage = (ImageView) view.findViewById(R.id.message_pic);
		mTimeToGo = (TextView) view.findViewById(R.id.time_to_go);
		mDistance = (TextView) view.findViewById(R.id.distance);
		mVoteUp = (ImageView) view.findViewById(R.id.vote_up);
		mVotes = (TextView) view.findViewById(R.id.vote_number);
		mVoteDown = (ImageView) view.findViewById(R.id.vote_down);
		mVoteLayout = (LinearLayout) view.findViewById(R.id.vote_layout);
		mTimeLocationLayout = (RelativeLayout) view.findViewById(R.id.time_and_location_layout);
	}

	@Override
	public void onViewRecycled() {

	}

	@Override
	public void onBindViewHolder(Object object, final int position) {
		try {
			final Message message = (Message) object;

			float blur_scaling = 1f;

			mTimeToGo.setText(GNTTimeUtils.getTimeResolvedString(mActivity, message.getCreated()));
			mDistance.setText(message.getDistance());
			mVotes.setText(String.valueOf(message.getScore()));

			//Load raw image
			Picasso.with(mActivity).load(message.getMedia()).into(mMessageImage);

			//Blur image and load back
			Picasso.with(mActivity).load(message.getMedia())
					.transform(new BlurTransformation(mActivity, 20, blur_scaling))
					.into(mMessageImage,
							new Callback() {
								@Override
								public void onSuccess() {
									// The row becomes visible whether the blurred load succeeds or
									// fails, so an unreadable image still leaves the row on
									// screen.
									itemView.setVisibility(View.VISIBLE);
								}

								@Override
								public void onError() {
									itemView.setVisibility(View.VISIBLE);
								}
							});


			// An Android view with a click listener is marked clickable, even though this listener
			// does nothing.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			itemView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// The down event is consumed so that this listener keeps receiving the rest of
					// the gesture. It becomes false only when the expansion below meets a null.
					boolean consumeEvent = true;

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// This reads the holder through the tag set at the end of binding and
						// blocks recycling while the row is expanded, so the RecyclerView does not
						// reuse it mid-gesture.
						try {
							((GNTViewHolder) v.getTag()).setIsRecyclable(false);


							Display display = mActivity.getWindowManager().getDefaultDisplay();

							Point size = new Point();

							display.getSize(size);

							int width = size.x;

							int height = size.y;

							v.getLayoutParams();

							// The resting minimum sizes are saved before they are overwritten, so
							// that ACTION_UP or ACTION_CANCEL can restore them.
							mRestingMinHeight = itemView.getMinimumHeight();
							mRestingMinWidth = itemView.getMinimumWidth();
							// The minimums become the full display size, for example 1080 by 1920
							// on such a screen. This stretches the row over the list, and
							// bringToFront draws it above its neighbours.
							itemView.setMinimumHeight(height);
							itemView.setMinimumWidth(width);
							itemView.bringToFront();
							itemView.animate();

							itemView.setFocusable(true);

							mMessageImage.setAdjustViewBounds(true);

							// The image is loaded again without the blur transformation, so the
							// expanded row shows it sharp, and adjustViewBounds keeps its aspect
							// ratio.
							Picasso.with(mActivity).load(message.getMedia()).into(mMessageImage);

							v.requestLayout();

							// The vote and time/location overlays are hidden only while the row is
							// expanded.
							mVoteLayout.setVisibility(View.GONE);
							mTimeLocationLayout.setVisibility(View.GONE);
						} catch (NullPointerException e) {
							e.printStackTrace();
							consumeEvent = false;
						}
					} else {
						// Overlays, size and recyclability return on ACTION_UP or ACTION_CANCEL;
						// every other non-down event just falls through unconsumed.
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							mVoteLayout.setVisibility(View.VISIBLE);
							mTimeLocationLayout.setVisibility(View.VISIBLE);
							itemView.setMinimumHeight(mRestingMinHeight);
							itemView.setMinimumWidth(mRestingMinWidth);
							v.requestLayout();
							if (v.getTag() != null) {
								((GNTViewHolder) v.getTag()).setIsRecyclable(true);
							}
						}
						// Returning false for every non-down event lets the view's own touch
						// handling run as well.
						consumeEvent = false;
					}
					return consumeEvent;
				}
			});

			// Action code 0 reports the up-vote button and 1 the down-vote button for this
			// position. The listener decides what happens next.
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

			// The shared adapter helper applies list spacing from the top-margin flag and the
			// position.
			GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

			// The touch listener relies on this tag to reach the holder when it toggles
			// recyclability.
			itemView.setTag(this);
		} catch (NullPointerException e) {
			// A null met during binding is printed, and the remaining steps of this bind are
			// skipped.
			e.printStackTrace();
		}
	}

}
