/*
 * Turns a list of Content items into RecyclerView rows. Each position gets a view type: the fixed
 * one passed to a constructor, or, when that is -1, one derived from the item's type string.
 * onCreateViewHolder then inflates the matching layout and wraps it in a holder. The holder gets
 * what it needs from the activity, margin, flag and listener fields, read at the moment it is
 * created. filterData keeps items whose title or subtitle contains the query, ignoring case. Each
 * constructor sets a different activity field, and each view type reads one of them.
 */
package com.ixlelio.wsutils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSCameraActivity;
import com.ixlelio.wsutils.WSShareCameraActivity;
import com.ixlelio.wsutils.adapter.viewholder.ContentAppsViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentAudioStreamViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentCameraOverlayViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentEventStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentGameStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentLinkListEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentLocationViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentPersonEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentProductViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentScheduleEntryDepricatedViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentShareCameraOverlayViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentSongEntryViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentSongWithAudioViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentStripeViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentVideoStreamViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.HeaderVideoStreamViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.SimpleListEntryViewHolder;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class ContentAdapter extends GNTBaseRecyclerViewAdapter {

    /**
     * Narrows the element type; the cast throws ClassCastException if the stored element is not a
     * Content.
     */
    @Override
    public Content get(int position) {
        return (Content) super.get(position);
    }

    /**
     * Action codes, a set separate from the view types below even though both start at 0.
     */
    public static final int ACTION_VOTE = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_ITUNES = 2;
    public static final int ACTION_AMAZON = 3;

    /**
     * View type ids handed to onCreateViewHolder. FLOOR_ENTRY, SIMPLE_ENTRY, GRID_ENTRY and
     * IMAGE_SLIDER_ENTRY have no case there, so like any other unmatched id they get the simple
     * list row.
     */
    public static final int AUDIO_STREAM_ENTRY = 0;
    public static final int EVENT_ENTRY = 1;
    public static final int LINK_ENTRY = 2;
    public static final int LOCATION_ENTRY = 3;
    public static final int FLOOR_ENTRY = 4;
    public static final int PERSON_ENTRY = 5;
    public static final int SONG_ENTRY = 7;
    public static final int SONG_ENTRY_WITH_PREVIEW = 8;
    public static final int CHART_ENTRY = 9;
    public static final int STRIPE_ENTRY = 10;
    public static final int SIMPLE_ENTRY = 11;
    public static final int EVENT_STRIPE_ENTRY = 12;
    public static final int GAME_STRIPE_ENTRY = 13;
    public static final int CAMERA_OVERLAY = 14;
    public static final int SHARE_CAMERA_OVERLAY = 15;
    public static final int CAM_LIST_ENTRY = 16;

    public static final int VIDEOSTREAM_LIST_ENTRY = 17;

    public static final int GRID_ENTRY = 18;

    public static final int VIDEOSTREAM_LIST_HEADER = 19;
    public static final int APPS_ENTRY = 20;
    public static final int IMAGE_SLIDER_ENTRY = 21;
    public static final int PRODUCT_LIST_ENTRY = 22;


    /**
     * Only one of the three activity fields is set, depending on the constructor. CAMERA_OVERLAY
     * reads mCamActivity, SHARE_CAMERA_OVERLAY reads mShareCamActivity, and every other case reads
     * mActivity.
     */
    private WSMainActivity mActivity;
    private WSCameraActivity mCamActivity;
    private WSShareCameraActivity mShareCamActivity;
    private ImageView.ScaleType mScaleType;
    private OnItemClickListener mItemClickListener;
    private int mRowItems = 1;
    private boolean mHasTopMargin = true;
    /**
     * Comes from GNTDefaultSettings in the WSMainActivity constructors and is replaced by the
     * explicit margin in the five-argument one. The camera constructors leave it at 0.
     */
    private int mTopMargin;

    /**
     * -1 means no fixed type, so getItemViewType derives the type from each item instead.
     */
    private int mViewType = -1;

    /**
     * The ordered flag reaches only the audio stream and song/chart holders, and the voteable flag
     * only the song/chart holder, both when the holder is created.
     */
    private boolean mIsOrdered = false;
    private boolean mIsVoteable = false;

    /**
     * Sets only mShareCamActivity and the fixed type; mActivity stays null and mTopMargin stays 0.
     */
    public ContentAdapter(WSShareCameraActivity activity, int type) {
        mViewType = type;
        mShareCamActivity = activity;
    }

    /**
     * Sets only mCamActivity and the fixed type; mActivity stays null and mTopMargin stays 0.
     */
    public ContentAdapter(WSCameraActivity activity, int type) {
        mViewType = type;
        mCamActivity = activity;
    }

    /**
     * Base constructor that the other WSMainActivity constructors chain to. It starts an empty
     * list and reads the default top margin for this activity.
     */
    public ContentAdapter(WSMainActivity activity, int type, boolean has_top_margin) {
        mObjects = new ArrayList<>();
        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mTopMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
        mViewType = type;
    }

    /**
     * Adds the row item count on top of the base constructor.
     */
    public ContentAdapter(WSMainActivity activity, int type, boolean has_top_margin, int row_items) {
        this(activity, type, has_top_margin);
        mRowItems = row_items;
        mHasTopMargin = has_top_margin;
    }

    /**
     * Also sets the image scale type, which only the stripe holders (STRIPE_ENTRY and
     * CAM_LIST_ENTRY) receive; otherwise it stays null.
     */
    public ContentAdapter(WSMainActivity activity, int type, ImageView.ScaleType scale_type, boolean has_top_margin, int row_items) {
        this(activity, type, has_top_margin);
        mRowItems = row_items;
        mScaleType = scale_type;
        mHasTopMargin = has_top_margin;
    }

    /**
     * The explicit margin overrides the default read by the base constructor because it is
     * assigned after this(...) returns.
     */
    public ContentAdapter(WSMainActivity activity, int type, boolean has_top_margin, int row_items, int margin) {
        this(activity, type, has_top_margin);
        mRowItems = row_items;
        mTopMargin = margin;
        mHasTopMargin = has_top_margin;
    }

    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;

        // Each case inflates with attachToRoot false, because RecyclerView attaches rows itself.
        switch (viewType) {
            //########################## AUDIO STREAM ##########################
            case AUDIO_STREAM_ENTRY:
                View audio_stream_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_stream_list_item, parent, false);
                return new ContentAudioStreamViewHolder(audio_stream_list_entry, mActivity, mIsOrdered, mHasTopMargin, mTopMargin, mItemClickListener);

            //########################## EVENT ENTRY ##########################
            case EVENT_ENTRY:
                View schedule_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false);
                return new ContentScheduleEntryDepricatedViewHolder(schedule_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## LINK ENTRY ##########################
            case LINK_ENTRY:
                // LINK_ENTRY and PERSON_ENTRY share the list_item layout but use different
                // holders.
                View link_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
                return new ContentLinkListEntryViewHolder(link_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## LOCATION ENTRY ##########################
            case LOCATION_ENTRY:
                View location_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
                return new ContentLocationViewHolder(location_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## PERSON ENTRY ##########################
            case PERSON_ENTRY:
                View person_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
                return new ContentPersonEntryViewHolder(person_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## CHART ENTRY ##########################
            case SONG_ENTRY:
            case CHART_ENTRY:
                // SONG_ENTRY and CHART_ENTRY fall through to the same chart layout and song
                // holder.
                View chart_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_list_item, parent, false);
                return new ContentSongEntryViewHolder(chart_list_entry,mActivity,mIsOrdered,mIsVoteable,mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## SONGS WITH AUDIO ENTRY ##########################
            case SONG_ENTRY_WITH_PREVIEW:
                View song_wp_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_preview_item, parent, false);
                return new ContentSongWithAudioViewHolder(song_wp_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
            //########################## STRIPE ENTRY ##########################
            case STRIPE_ENTRY:
                View stripe_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.stripe_item, parent, false);
                return new ContentStripeViewHolder(stripe_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener, mScaleType);

            //########################## EVENT STRIPE ENTRY ##########################
            case EVENT_STRIPE_ENTRY:
                View event_stripe = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_stripe_list_item, parent, false);
                return new ContentEventStripeViewHolder(event_stripe, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

            case GAME_STRIPE_ENTRY:
                View game_stripe = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_stripe_list_item, parent, false);
                return new ContentGameStripeViewHolder(game_stripe, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

            case CAMERA_OVERLAY:
                View camera_overlay_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_item, parent, false);
                // mCamActivity is set only by the WSCameraActivity constructor, and this holder
                // gets no margin values.
                return new ContentCameraOverlayViewHolder(camera_overlay_entry, mCamActivity, mItemClickListener);
            case SHARE_CAMERA_OVERLAY:
                View share_camera_overlay_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_item, parent, false);
                // Uses the same layout as CAMERA_OVERLAY, but the holder gets mShareCamActivity.
                return new ContentShareCameraOverlayViewHolder(share_camera_overlay_entry, mShareCamActivity, mItemClickListener);
            case CAM_LIST_ENTRY:
                View cam_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.cam_list_entry, parent, false);
                // Reuses the stripe holder and scale type with the cam_list_entry layout.
                return new ContentStripeViewHolder(cam_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener,mScaleType);

            case VIDEOSTREAM_LIST_ENTRY:
                View videostream_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.videostream_list_item, parent, false);
                return new ContentVideoStreamViewHolder(videostream_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

            case VIDEOSTREAM_LIST_HEADER:
                View videostream_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_videostream_item, parent, false);
                // The header holder takes only the margin flag, not the margin size or the
                // listener.
                return new HeaderVideoStreamViewHolder(videostream_header, mActivity, mHasTopMargin);

            case APPS_ENTRY:
                View apps_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_item, parent, false);
                return new ContentAppsViewHolder(apps_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

            case PRODUCT_LIST_ENTRY:
                View product_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
                return new ContentProductViewHolder(product_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);

            //########################## SIMPLE ENTRY ##########################
            default:
                // Reached by -1 from getViewTypeBasedOnContent and by every id without a case
                // above. For example, a "links" item with no fixed type gives 2 and a link row,
                // while an unlisted type string gives -1 and this small row.
                View simple_list_entry = LayoutInflater.from(parent.getContext()).inflate(R.layout.small_list_item, parent, false);
                holder = new SimpleListEntryViewHolder(simple_list_entry, mActivity, mHasTopMargin, mTopMargin, mItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Content object = (Content) mObjects.get(position);
        // the content type is only evaluated; the view type comes from the adapter or the content
        switch (object.getType()) {
            default:
                // For example, with mViewType 14 every row is a camera overlay; with -1, an item
                // of type "audiostreams" yields AUDIO_STREAM_ENTRY (0).
                return mViewType == -1 ? getViewTypeBasedOnContent((Content)get(position)) : mViewType;
        }
    }

    @Override
    public ArrayList<Object> filterData(String input) {

        // Both the query and each title and subtitle are lowercased, so "Rock" matches "classic
        // ROCK". An empty query matches every item, because any string contains "".
        input = input.toLowerCase();
        final ArrayList<Object> data = mObjects;
        final int count = data.size();
        // Sized to the whole list, which is the most it can hold. Matching items keep their
        // original order and are the same objects, not copies.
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

    /**
     * Compares the type string exactly, so case matters. "event" and "event_list" both give
     * EVENT_ENTRY, and any unlisted string gives -1, which onCreateViewHolder turns into a simple
     * row.
     */
    public int getViewTypeBasedOnContent(Content content){

        switch (content.getType()) {
            case "locations":
                    return ContentAdapter.LOCATION_ENTRY;
            case "persons":
                    return ContentAdapter.PERSON_ENTRY;
            case "songs":
                    return ContentAdapter.SONG_ENTRY;
            case "audiostreams":
                    return ContentAdapter.AUDIO_STREAM_ENTRY;
            case "event":
            case "event_list":
                return ContentAdapter.EVENT_ENTRY;
            case "links":
                return ContentAdapter.LINK_ENTRY;
            default:
                return -1;
        }
    }

    /**
     * Callback handed to every holder this adapter creates; ContextMenuAdapter uses this same
     * interface for its holders.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onActionClick(View view, int position, int action);
    }

    /**
     * Holders copy the reference when they are created, so set it before rows are built; holders
     * made earlier keep the old listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Like the ordered and voteable flags, this is read only when a holder is created.
     */
    public void setHasTopMargin(boolean has_margin) {
        mHasTopMargin = has_margin;
    }

    public void setOrdered(boolean is_ordered) {
        mIsOrdered = is_ordered;
    }

    public void setVoteable(boolean is_voteable) {
        mIsVoteable = is_voteable;
    }
}
