package com.ixlelio.gntutils.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder that the adapter binds through. Subclasses draw the given object and free their
 * resources in onViewRecycled.
 */
public abstract class GNTViewHolder extends RecyclerView.ViewHolder {

    public GNTViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called when the ViewHolder is bound to the item in the given position
     * @param object
     * @param position
     */
    public abstract void onBindViewHolder(Object object, int position);

    /**
     * Called when the ViewHolder is recycled
     */
    public abstract void onViewRecycled();

}
