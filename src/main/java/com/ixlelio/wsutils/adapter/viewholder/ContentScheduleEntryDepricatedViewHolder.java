/*
 * Binds a Content item into a schedule row: optional background and accent colors from the item,
 * title and subtitle, and start and end times shown as hours and minutes. Text colors come from
 * the app-wide style singleton. Taps are gated by the billing purchase check. The margin and the
 * tag, which is the Content, are applied after the try block, so they run even when an earlier
 * step throws.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContentScheduleEntryDepricatedViewHolder extends GNTViewHolder {

	/**
	 * Parses the item's full date-time strings; the German locale sets the rules used for parsing.
	 */
	private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
	/**
	 * Keeps only the 24-hour time, so a start value whose time part is 14:05:00 shows as 14:05.
	 */
	private SimpleDateFormat mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.GERMAN);
	private WSMainActivity mActivity;
	private boolean mHasTopMargin;
	private int mTopMargin;
	private ContentAdapter.OnItemClickListener mItemClickListener;
	private RelativeLayout mParentLayout;
	private TextView mTitle;
	private TextView mSubTitle;
	private TextView mStartTime;
	private TextView mEndTime;
	private RelativeLayout mMarker;

	public ContentScheduleEntryDepricatedViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin,
                                              int top_margin, ContentAdapter.OnItemClickListener listener) {

		super(itemView);
		this.mActivity = activity;
		this.mHasTopMargin = has_top_margin;
		this.mTopMargin = top_margin;
		this.mItemClickListener = listener;

		//layout.
		mParentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
		mTitle = (TextView) itemView.findViewById(R.id.title);
		mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
		mStartTime = (TextView)itemView.findViewById(R.id.start_time);
		mEndTime = (TextView)itemView.findViewById(R.id.end_time);
		mMarker = (RelativeLayout)itemView.findViewById(R.id.marker);
	}

	@Override
	public void onBindViewHolder(Object object, final int position) {

		final Content content = (Content)object;
		try {

			if(content.getMainColor() != null && !content.getMainColor().isEmpty()) {
				// parseColor throws IllegalArgumentException for a string it can't read; the outer
				// catch then skips the rest of the bind, including the texts, colors and click
				// listener.
				mParentLayout.setBackgroundColor(Color.parseColor(content.getMainColor()));
			}

			//get predefined stream item text colors
			GNTDefaultSettings.GNTAppColors appColors = GNTDefaultSettings.getInstance().getStyle().getColors();

			/** set data to widgets **/
			GNTBaseUtils.setText(mTitle, content.getTitle());
			GNTBaseUtils.setText(mSubTitle, content.getSubtitle());

			// A null or mismatched date string leaves both times empty.
			try {
				// Both dates are parsed before either is shown, so a bad end date clears the start
				// time as well.
				Date startdate = mDateTimeFormat.parse(content.getStartdate());
				Date enddate = mDateTimeFormat.parse(content.getEnddate());
				mStartTime.setText(mDateFormatTime.format(startdate));
				mEndTime.setText(mDateFormatTime.format(enddate));
			} catch (Exception e) {
				e.printStackTrace();
				mStartTime.setText("");
				mEndTime.setText("");
			}

			// Start time and title use the primary text color, end time and subtitle the secondary
			// one.
			mStartTime.setTextColor(appColors.getPrimary_text_color());
			mEndTime.setTextColor(appColors.getSecondary_text_color());
			mTitle.setTextColor(appColors.getPrimary_text_color());
			mSubTitle.setTextColor(appColors.getSecondary_text_color());
			// Only an item with an accent color sets the marker; otherwise the marker keeps its
			// layout color or the one from a previous bind.
			if(content.getAccentcolor() != null && !content.getAccentcolor().equals("")){
				mMarker.setBackgroundColor(Color.parseColor(content.getAccentcolor()));
			}

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// Purchased and non-purchasable items open; onNotPurchased is empty, so a tap
					// on an unpurchased item does nothing.
					WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
						public void onPurchased() {
							mItemClickListener.onItemClick(view, position);
						}

						public void onNotPurchased() {

						}

						public void onNotPurchaseAble() {
							mItemClickListener.onItemClick(view, position);
						}
					});

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin,
				1);

		// Code reading this view's tag gets the Content item, not the holder.
		itemView.setTag(content);
	}

	@Override
	public void onViewRecycled() {

	}
}
