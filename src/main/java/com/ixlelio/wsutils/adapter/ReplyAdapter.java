/*
 * Lays out a reply thread in which position 0 always gets a header holder and later positions hold
 * Reply objects drawn as text rows. getItemViewType picks a view type from each list object, and
 * onCreateViewHolder turns that type into a holder, falling back to an empty placeholder view for
 * any type it has no layout for. The parent message's colour, the top-margin flag and the current
 * listener are passed into each holder when it is created.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ReplyHeaderViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ReplyViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Reply;

import java.util.ArrayList;

public class ReplyAdapter extends GNTBaseRecyclerViewAdapter {

    private WSMainActivity mActivity;
    private OnItemClickListener mItemClickListener;

    private boolean mHasTopMargin;

    private final static int HEADER = 0;
    private final static int TEXT = 1;
    private final static int PIC = 2;

    public final static int ACTION_VOTE_UP = 0;
    public final static int ACTION_VOTE_DOWN = 1;
    public final static int ACTION_NOTIFY = 2;

    private Message mMessage;


    public ReplyAdapter(WSMainActivity activity, boolean has_top_margin, Message message) {
        // Starts from an empty list rather than none.
        this.mObjects = new ArrayList<>();

        this.mActivity = activity;
        this.mMessage = message;
        this.mHasTopMargin = has_top_margin;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder vh;
        // Falls back to an empty colour when there is no message or getColor throws; the exception
        // is only printed.
        String parent_color = "";
        try {
            String tmp = mMessage == null ? "" : mMessage.getColor();
            parent_color = tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (viewType) {
            case HEADER:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_header_item, parent, false);

                // Header and text holders both receive the listener current at creation time, so
                // set it before the list is shown.
                vh = new ReplyHeaderViewHolder(v, mActivity, mHasTopMargin, this.mItemClickListener);
                break;
            case TEXT:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);

                vh = new ReplyViewHolder(v1, mActivity, mHasTopMargin, this.mItemClickListener, parent_color);
                break;
            default:
                // Covers PIC (2) and -1 alike: both end up as a bare View with no layout.
                vh = new EmptyViewHolder(new View(mActivity));
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever object sits there, so the first element of mObjects is
        // never read here.
        int type = HEADER;

        if (!isHeader(position)) {
            // A Message anywhere past position 0 gets -1, which onCreateViewHolder shows as an
            // empty view.
            if (mObjects.get(position) instanceof Message)
                type = -1;
            else {
                Reply content = (Reply) mObjects.get(position);
                // Reply type strings are matched exactly and case-sensitively: "TXT" gives TEXT,
                // "PIC" gives PIC, anything else -1; a null type would throw, as a String switch
                // does on null.
                switch (content.getType()) {
                    case "TXT":
                        type = TEXT;
                        break;
                    case "PIC":
                        type = PIC;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case TEXT:
                        type = TEXT;
                        break;
                    case PIC:
                        type = PIC;
                        break;
                }
            }
        }
        return type;
    }

    private boolean isHeader(int position) {
        if (position == 0)
            return true;
        else
            return false;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mItemClickListener = mListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View item, int position);

        void onActionClick(View item, int action, int position);
    }
}
