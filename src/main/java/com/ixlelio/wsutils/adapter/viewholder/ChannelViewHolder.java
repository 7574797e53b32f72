/*
 * Binds a Channel's title into a recycler list row and reports row taps, with the tapped position,
 * to the ChannelAdapter listener given at construction. The constructor looks up the title view
 * once. onBindViewHolder then sets the text and attaches a click handler, applies margins through
 * the shared adapter helper, and tags the row with this holder. If setting the text or the handler
 * throws, the exception is printed and binding still goes on to the margin and tag steps.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ChannelAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Channel;

public class ChannelViewHolder extends GNTViewHolder {

    private WSMainActivity mActivity;

    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImage;

    private boolean mHasTopMargin;

    private ChannelAdapter.OnItemClickListener mItemClickListener;

    public ChannelViewHolder(View view, WSMainActivity activity, boolean has_top_margin,
                             final ChannelAdapter.OnItemClickListener itemClickListener) {
        super(view);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;

        this.mItemClickListener = itemClickListener;

        this.mTitle = (TextView) view.findViewById(R.id.title);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Channel item = (Channel) object;

        // Bind item
        try {
            this.mTitle.setText(item.getTitle());

            // The listener captures the position passed to this bind call. A row rebound at
            // another position gets a new handler that replaces this one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemClickListener.onItemClick(view, position);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set item margins
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, this.itemView, mHasTopMargin, position, 1);

        // Set item tag
        this.itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {

    }
}
