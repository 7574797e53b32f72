/*
 * Binds a WSSettings.WSMenuSettings entry to one list row. The constructor looks up the title and
 * image views once. Each onBindViewHolder call fills those views from the entry and wires a row
 * click that reports the bound adapter position to the listener given at construction.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.adapter.LegalAdapter;

public class LegalViewHolder extends GNTViewHolder {

	private Activity mActivity;
	private LegalAdapter.OnItemClickListener mItemClickListener;
	private TextView mTitle;
	private ImageView mImage;

	public LegalViewHolder(View view, final Activity activity, LegalAdapter.OnItemClickListener itemClickListener) {
		super(view);
		mActivity = activity;
		mItemClickListener = itemClickListener;
		mTitle = (TextView) view.findViewById(R.id.legal_title);
		mImage = (ImageView) view.findViewById(R.id.legal_image);
	}

	@Override
	public void onViewRecycled() {

	}

	@Override
	public void onBindViewHolder(Object object, final int position) {
		// The adapter must pass a WSMenuSettings here. The cast sits before the try block, so any
		// other object throws out of the bind uncaught.
		WSSettings.WSMenuSettings menu_item = (WSSettings.WSMenuSettings) object;

		try {
			GNTBaseUtils.setText(mTitle, menu_item.getTitle());

			// The entry's icon value is resolved to a drawable resource through
			// GNTBaseUtils.getIcon, and GNTUIUtils then tints the drawable the ImageView loaded.
			mImage.setImageResource(GNTBaseUtils.getIcon(menu_item.getIcon()));
			GNTUIUtils.setDrawableColor(mImage.getDrawable());

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItemClickListener.onItemClick(v, position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs even when the steps above threw, so the row view still points back to this
		// holder.
		itemView.setTag(this);
	}

}
