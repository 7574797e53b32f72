package com.ixlelio.gntutils.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;

import java.util.ArrayList;

/**
 * Holds two lists: mObjects is the full set and mObjectsFiltered is what is shown. Every position
 * passed to RecyclerView and to the listeners refers to mObjectsFiltered.
 */
public abstract class GNTBaseRecyclerViewAdapter extends RecyclerView.Adapter<GNTViewHolder> implements Filterable {

    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    // The base items list
    protected ArrayList<Object> mObjects = new ArrayList<>();
    // The items list used in the adapter
    protected ArrayList<Object> mObjectsFiltered = new ArrayList<>();
    // Filter used for search
    private Filter mFilter = new ItemFilter();

    /**
     * Add the given object in the list at a specific position
     * @param position
     * @param object
     */
    public void add(int position, Object object) {
        // Do not allows duplicate items in the adapter
        if (!mObjects.contains(object)) {
            // The position refers to the shown list; the full list gets the item before the shown
            // item at that position, or at its end when appending.
            int fullPosition = position < mObjectsFiltered.size() ? mObjects.indexOf(mObjectsFiltered.get(position)) : mObjects.size();
            mObjectsFiltered.add(position, object);
            mObjects.add(fullPosition, object);
            notifyItemInserted(position);
        }
    }

    /**
     * Add the given object at the end of the list
     * @param object
     */
    public void add(Object object) {
        // Do not allows duplicate items in the adapter
        if (!mObjects.contains(object)) {
            // Appends to both lists. The notified index is the new last index of the shown list: a
            // size of 3 after the add gives position 2.
            mObjects.add(mObjects.size(), object);
            mObjectsFiltered.add(mObjectsFiltered.size(), object);
            notifyItemInserted(mObjectsFiltered.size() - 1);
        }
    }

    /**
     * Add all the given object in the list
     * @param objects
     */
    public void addAll(ArrayList<?> objects) {
        // A null list is ignored. Each item goes through add(Object), so duplicates are skipped
        // and every insert is notified on its own.
        if (objects != null) {
            for (Object object : objects) {
                add(object);
            }
        }
    }

    /**
     * Clear both main and filtered list
     */
    public void clear() {
        // Starts from the last index. On an empty list previousIndex stays 0 and remove(0) is
        // still attempted; remove swallows the exception it throws.
        int previousIndex = 0;
        if (mObjects.size() > 0) {
            previousIndex = mObjects.size() - 1;
        }

        // Removing from the end keeps the lower indices valid, e.g. size 3 removes 2, then 1, then
        // 0.
        for (int i = previousIndex; i >= 0; i--) {
            remove(i);
        }
        mObjects.clear();
    }

    /**
     * Remove the object in both main and filtered list
     * @param position
     */
    public void remove(int position) {
        // Any exception, such as a position out of range, is swallowed. The steps after the
        // failing call are skipped, including the notification.
        try {
            mObjects.remove(mObjectsFiltered.get(position));
            mObjectsFiltered.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the object in the filtered list at the given position
     * @param position
     * @return Object
     */
    public Object get(int position) {
        return mObjectsFiltered.get(position);
    }

    /**
     * Returns the full filtered list
     * @return
     */
    public ArrayList<Object> getAll() {
        // Returns the list itself, so changes made through it bypass the adapter's notifications.
        return mObjectsFiltered;
    }

    /**
     * Returns true if the given object exists in the adapter
     * @param object
     * @return
     */
    public boolean contains(Object object) {
        return mObjectsFiltered.contains(object);
    }

    /**
     * Return the position of the given object in the filtered adapter
     * @param object
     * @return
     */
    public int indexOf(Object object) {
        // Returns -1 when the object is not in the shown list.
        int position = -1;
        if (mObjectsFiltered.contains(object)) {
            position = mObjectsFiltered.indexOf(object);
        }
        return position;
    }

    /**
     * Override the existing object at the given position
     * @param position
     * @param object
     */
    public void set(int position, Object object) {
        mObjects.set(mObjects.indexOf(mObjectsFiltered.get(position)), object);
        mObjectsFiltered.set(position, object);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it reflects the current search.
        return (mObjectsFiltered == null ? 0 : mObjectsFiltered.size());
    }

    @Override
    public void onBindViewHolder(GNTViewHolder holder, int position) {
        // Binding reads the shown list, so the position matches what getItemCount reported.
        final Object object = mObjectsFiltered.get(position);
        holder.onBindViewHolder(object, position);
    }

    /**
     * Listener for filtered items click events
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sets the listener for items click events
     * @param listener
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Listener for filtered items long click events
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Sets the listener for items long click events
     * @param listener
     */
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Listener for items custom events
     */
    public interface OnItemEventListener {
        void onItemClick(View view, int position);
        void onActionEvent(View view, String action, int position, int action_id, String value);
    }

    /**
     * Listener for items actions click events
     */
    public interface OnItemActionClickListener {
        void onItemActionClick(View view, int position, int action_id);
    }

    /**
     * Method used to set custom margins if the flag is set to true
     * @param activity
     * @param itemView
     * @param has_top_margin
     * @param position
     * @param row_size
     */
    public static void setMargin(Activity activity, View itemView, boolean has_top_margin, int position, int row_size) {
        // Nothing changes unless the flag is set. The first row_size positions get the margin and
        // all later ones are reset to 0, because recycled views may still carry a margin. With
        // row_size 3, positions 0 to 2 get the margin.
        if (has_top_margin) {
            if (position < row_size) {
                setTopMargin(itemView, activity);
            } else {
                removeTopMargin(itemView);
            }
        }
    }

    /**
     * Method used to set custom margins if the flag is set to true
     * @param activity
     * @param itemView
     * @param has_top_margin
     * @param position
     * @param top_margin
     * @param row_size
     */
    public static void setMargin(Activity activity, View itemView, boolean has_top_margin, int position, int top_margin, int row_size) {
        if (has_top_margin) {
            if (position < row_size) {
                setTopMargin(itemView, top_margin);
            } else {
                removeTopMargin(itemView);
            }
        }
    }

    /**
     * Set the default top margin to the view
     * @param itemView
     * @param activity
     */
    public static void setTopMargin(View itemView, Activity activity) {
        // The cast needs the item view to already have RecyclerView.LayoutParams, which means it
        // must be laid out as a RecyclerView child. setLayoutParams is called again so the new
        // margin takes effect.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(activity);
        itemView.setLayoutParams(params);
    }

    /**
     * Set the top margin to the view
     * @param itemView
     * @param top_margin
     */
    public static void setTopMargin(View itemView, int top_margin) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.topMargin = top_margin;
        itemView.setLayoutParams(params);
    }


    /**
     * Remove the top margin from the view
     * @param itemView
     */
    public static void removeTopMargin(View itemView) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.topMargin = 0;
        itemView.setLayoutParams(params);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Subclasses return the items matching the query. The result must be non-null, since
     * performFiltering calls size() on it.
     */
    public abstract ArrayList<Object> filterData(String charSequence);

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // The constraint must be non-null here, because toString() is called on it.
            ArrayList<Object> nlist = filterData(constraint.toString());

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list is replaced and mObjects is left as is. From here on, positions
            // refer to the new list.
            mObjectsFiltered = (ArrayList<Object>) results.values;
            notifyDataSetChanged();
        }
    }

}
