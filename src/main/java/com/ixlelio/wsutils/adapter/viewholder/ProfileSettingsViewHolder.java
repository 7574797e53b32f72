/*
 * Binds one profile settings row from a WSProfileSettings.Entry. It sets the title text and an
 * icon resolved from the entry's icon value through GNTBaseUtils.getIcon, then tinted. A click
 * handler reports the position and the entry's type to the adapter's listener. Failures are
 * printed and skipped, and the holder is tagged on the row either way.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ProfileAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.login.WSProfileSettings;

public class ProfileSettingsViewHolder extends GNTViewHolder {
    private WSMainActivity mActivity;
    private TextView mTitle;
    private ImageView mImage;
    private ProfileAdapter.OnItemClickListener
            mOnItemClickListener;

    public ProfileSettingsViewHolder(View itemView, WSMainActivity activity,
                                     ProfileAdapter.OnItemClickListener listener) {
        super(itemView);

        mActivity = activity;
        mOnItemClickListener = listener;

        mTitle = (TextView) itemView.findViewById(R.id.profile_settings_title);
        mImage = (ImageView) itemView.findViewById(R.id.profile_settings_image);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final WSProfileSettings.Entry entry = (WSProfileSettings.Entry) object;
        try {
            GNTBaseUtils.setText(mTitle, entry.getTitle());
            mImage.setImageResource(GNTBaseUtils.getIcon(entry.getIcon()));
            // The drawable just set is tinted, so the colour follows the icon chosen on this bind.
            GNTUIUtils.setDrawableColor(mImage.getDrawable());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the entry type lets the listener tell rows apart without looking the
                    // entry up again by position.
                    mOnItemClickListener.onItemClick(v, position, entry.getType());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}
