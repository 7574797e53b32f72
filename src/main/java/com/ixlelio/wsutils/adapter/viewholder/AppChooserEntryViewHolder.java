/*
 * Binds one App to a chooser row, showing the app's display name on a dark button background and
 * reporting clicks on the whole row, together with the App, to the adapter's listener.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.AppAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.App;

public class AppChooserEntryViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;
    private boolean mHasTopMargin;

    private LinearLayout mBackground;

    private TextView mAppTitle;

    private AppAdapter.OnItemClickListener mItemClickListener;

    public AppChooserEntryViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, AppAdapter.OnItemClickListener listener) {
        super(itemView);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;

        this.mItemClickListener = listener;
         mBackground = (LinearLayout)itemView.findViewById(R.id.background);
        mAppTitle = (TextView)itemView.findViewById(R.id.app_title);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final App app = (App) object;

        try {

            GNTBaseUtils.setText(mAppTitle, app.getDisplay_name());

            Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mBackground.setBackground(drawable1);

            // A new click listener is attached on each bind, so the callback carries the App bound
            // last rather than one from an earlier position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks made before a listener is set are ignored.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(itemView, app);
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding is only printed; the margin and tag below are still
            // applied.
            e.printStackTrace();
        }

        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

        // The tag points back to this holder, so code that has only the row view can reach it.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}
