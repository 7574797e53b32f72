/*
 * Shows a list of Message and Reply items. getItemViewType reads each item's type string, "TXT" or
 * "PIC", and onCreateViewHolder builds a text or picture row from it. The activity, the top-margin
 * flag and the click listener are passed to the holder. An item of another class or type string
 * gets an empty holder built on a bare View. filterData returns null.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageImageViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.MessageViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;

import java.util.ArrayList;

public class MessageAdapter extends GNTBaseRecyclerViewAdapter {

    /**
     * Throws ClassCastException when the position holds a Reply or any other non-Message item;
     * getItemViewType shows that the list can mix both.
     */
    @Override
    public Message get(int position) {
        return (Message) super.get(position);
    }

    /**
     * Action codes, separate from the private view types, which reuse 0 and 1.
     */
    public static final int ACTION_VOTE_UP = 0;
    public static final int ACTION_VOTE_DOWN = 1;
    public static final int ACTION_NOTIFY = 2;

    /**
     * Private view ids, produced only by getItemViewType below.
     */
    private static final int TEXT = 0;
    private static final int PIC = 1;

    private WSMainActivity mActivity;
    private OnItemClickListener mItemClickListener;
    private boolean mHasTopMargin;

    public MessageAdapter(WSMainActivity activity, boolean hasTopMargin) {
        mObjects = new ArrayList<>();
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;

        switch (viewType) {
            case TEXT:
                View message_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
                return new MessageViewHolder(message_item, mActivity, mHasTopMargin,  mItemClickListener);

            case PIC:
                View message_item_pic = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_pic, parent, false);
                return new MessageImageViewHolder(message_item_pic, mActivity, mHasTopMargin, mItemClickListener);

            default:
                // Reached for -1, so an unknown or lowercase type such as "txt" gets an empty row
                // rather than an error.
                holder = new EmptyViewHolder(new View(mActivity));
                break;
        }
        return holder;
    }

    // messages and replies map to the text or picture layout by their type,
    // anything else gets an empty view
    @Override
    public int getItemViewType(int position) {

        // Message is tested before Reply. Both branches map the same strings in the same way,
        // comparing exactly, so case matters.
        if (mObjects.get(position)instanceof Message){
            Message object = (Message)mObjects.get(position);
            switch (object.getType()) {
                case "TXT":
                    return TEXT;
                case "PIC":
                    return PIC;
                default:
                    return -1;
            }
        }else if (mObjects.get(position)instanceof Reply){
            Reply object = (Reply)mObjects.get(position);
            switch (object.getType()) {
                case "TXT":
                    return TEXT;
                case "PIC":
                    return PIC;
                default:
                    return -1;
            }
        }else return -1;
    }
    @Override
    public ArrayList<Object> filterData(String input) {  return null;   }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onActionClick(View view, int position, int action);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
