/*
 * Builds rows for a context menu list of Content items. View type CONTEXT_MENU_TEST_ENTRY gets the
 * context menu layout and holder, and every other type gets the small list row. Both holders get
 * top margin on, a margin of 1 and the click listener. filterData keeps items whose title or
 * subtitle contains the query, ignoring case.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.ContextMenuViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.SimpleListEntryViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class ContextMenuAdapter extends GNTBaseRecyclerViewAdapter{

    public static final int CONTEXT_MENU_TEST_ENTRY = 1;

    private WSMainActivity mActivity;
    /**
     * Reuses ContentAdapter's listener interface, so one callback type serves both adapters.
     */
    private ContentAdapter.OnItemClickListener mItemClickListener;
    private int mViewType = -1;

    public ContextMenuAdapter(WSMainActivity activity, int view_type) {
        mActivity = activity;
        mViewType = view_type;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;

        switch (viewType) {
            case CONTEXT_MENU_TEST_ENTRY:
                View context_menu_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.context_menu_list_item, parent, false);
                return new ContextMenuViewHolder(context_menu_list_entry,mActivity,true, 1,mItemClickListener);
            //########################## SIMPLE ENTRY ##########################
            default:
                View simple_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_list_item, parent, false);
                holder = new SimpleListEntryViewHolder(simple_list_entry, mActivity, true, 1, mItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public ArrayList<Object> filterData(String input) {

        // Lowercasing both sides makes the match case-insensitive. An empty query returns all
        // items, and every element must be a Content or the cast fails.
        input = input.toLowerCase();
        final ArrayList<Object> data = mObjects;
        final int count = data.size();
        // Keeps matching items in their original order; it is sized to the whole list as the upper
        // bound.
        final ArrayList<Object> filtered_data = new ArrayList<>(count);
        Content filterable_string;
        for (int i = 0; i < count; i++) {
            filterable_string = (Content) data.get(i);
            if (filterable_string.getTitle().toLowerCase().contains(input) || filterable_string.getSubtitle().toLowerCase().contains(input)) {
                filtered_data.add(filterable_string);
            }
        }
        return filtered_data;
    }
}
