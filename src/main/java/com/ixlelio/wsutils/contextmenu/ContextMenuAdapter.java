/*
 * Supplies rows for the context menu's ListView, one per WSSettings.WSSubMenu, showing each
 * submenu's title and icon in the row layout whose id is given to the constructor. Row views are
 * reused: a new row is inflated only when the list passes no convertView, and a ViewHolder stored
 * in the view's tag avoids repeating the findViewById lookups for recycled rows.
 */
package com.ixlelio.wsutils.contextmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;

import java.util.List;

public class ContextMenuAdapter extends ArrayAdapter<WSSettings.WSSubMenu> {

	private Context mContext;
	/**
	 * Layout resource inflated for each new row; it must contain context_menu_list_item_title and
	 * context_menu_list_item_icon, or the holder fields end up null.
	 */
	private int mRessourceId;

	public ContextMenuAdapter(Context context, int resourceId, List<WSSettings.WSSubMenu> items) {
		super(context, resourceId, items);
		mContext = context;
        mRessourceId = resourceId;
	}

	private class ViewHolder {
		TextView mTitle;
        ImageView mImageView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WSSettings.WSSubMenu rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(mRessourceId, null);
			holder = new ViewHolder();

			holder.mTitle = (TextView) convertView.findViewById(R.id.context_menu_list_item_title);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.context_menu_list_item_icon);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.mTitle.setText(rowItem.getSubMenuSettings().getTitle());
        // The submenu's icon setting goes through GNTBaseUtils.getIcon to get the resource id that
        // setImageResource needs.
        holder.mImageView.setImageResource(GNTBaseUtils.getIcon(rowItem.getSubMenuSettings().getIcon()));
		return convertView;
	}
}
