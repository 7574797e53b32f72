/*
 * Turns a timeline of TimelineObject wrappers into four kinds of rows. For each position
 * getItemViewType decodes the wrapped JSON with Gson to choose between post, sponsored post,
 * header and content rows, and onCreateViewHolder builds the matching holder with the activity,
 * the top-margin flag and the listeners current at that time. Recycling is forwarded to each
 * holder so it can reset its own views.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.EmptyViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.HeaderViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.SponsorViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;

import java.util.ArrayList;

public class TimelineAdapter extends GNTBaseRecyclerViewAdapter {

    /**
     * Narrows the base lookup to TimelineObject; any other object in the list makes this cast fail
     * with ClassCastException.
     */
    @Override
    public TimelineObject get(int position) {
        return (TimelineObject) super.get(position);
    }

    private WSMainActivity mActivity;
    private OnItemEventListener mItemClickListener;
    private OnItemActionClickListener mItemActionClickListener;

    private WorldShakingSDK mSDK;

    private boolean mHasTopMargin;

    public static final int POST = 0;
    public static final int CONTENT = 1;
    public static final int HEADER = 2;
    public static final int SPONSOR = 3;

    public static final int ACTION_PAGE = 0;
    public static final int ACTION_URL = 1;

    public TimelineAdapter(WSMainActivity activity, boolean has_top_margin, WorldShakingSDK sdk) {
        this.mObjects = new ArrayList<>();

        this.mActivity = activity;

        this.mHasTopMargin = has_top_margin;
        this.mSDK = sdk;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder vh;

        switch (viewType) {
            case HEADER:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item, parent, false);
                vh = new HeaderViewHolder(v2, mActivity, mHasTopMargin, mItemClickListener);
                break;
            case POST:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, parent, false);
                vh = new PostViewHolder(v, mActivity, mHasTopMargin, mItemClickListener);
                break;
            case SPONSOR:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.sponsor_item, parent, false);
                // Only sponsored rows get the SDK and the action-click listener; the other holders
                // get the item event listener.
                vh = new SponsorViewHolder(v1, mActivity, mSDK, mHasTopMargin, mItemActionClickListener);
                break;
            case CONTENT:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, parent, false);
                vh = new ContentViewHolder(v3, mActivity, mHasTopMargin, mItemClickListener);
                break;
            default:
                // Reached for -1, which getItemViewType returns for any type other than "post" or
                // "content".
                vh = new EmptyViewHolder(new View(mActivity));
        }
        return vh;
    }

    @Override
    public void onViewRecycled(GNTViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder undo its per-bind view state before it is reused for another position.
        holder.onViewRecycled();
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        // Every list element must be a TimelineObject; the type string is compared exactly, so
        // "Post" would fall through to -1.
        TimelineObject timelineObject = (TimelineObject) mObjects.get(position);
        switch (timelineObject.getType()) {
            case "post":
                // The wrapped JSON is parsed anew on every call, and RecyclerView calls this for
                // each position it lays out.
                Post post = new Gson().fromJson(timelineObject.getObject(), Post.class);

                if (post.isSponsored())
                    type = SPONSOR;
                else
                    type = POST;
                break;
            case "content":
                Content content = new Gson().fromJson(timelineObject.getObject(), Content.class);

                // Example: a content object whose own type is "header" becomes HEADER (2); any
                // other content type becomes CONTENT (1).
                if(content.getType().equals("header"))
                    type = HEADER;
                else
                    type = CONTENT;
                break;
        }
        return type;
    }

    @Override
    public ArrayList<Object> filterData(String query) {
        return null;
    }

    public void setOnItemClickListener(TimelineAdapter.OnItemEventListener mListener) {
        this.mItemClickListener = mListener;
    }

    public void setOnItemActionClickListener(TimelineAdapter.OnItemActionClickListener mListener) {
        this.mItemActionClickListener = mListener;
    }
}
