/*
 * Stands in for list rows that carry no data. Binding and recycling do nothing, so the row shows
 * only its inflated layout.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;

public class EmptyViewHolder extends GNTViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
    }

    @Override
    public void onViewRecycled() {

    }
}
