/*
 * Displays a chat as recycler rows of three kinds: date headers, messages sent by the current
 * user, and messages from others. getMessageSenderType decides the kind for each position from the
 * sender id. onCreateViewHolder inflates a date, own or foreign layout for that kind, and the
 * inner holders bind the text, avatar, sender name and a tinted bubble using the shared style
 * colors. Both holders read the adapter's fields and its filtered list, and both parse the
 * message's creation time with the shared UTC formatter before showing it in the device's local
 * zone.
 */
package com.ixlelio.wsutils.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.ChatMessage;
import com.ixlelio.wsutils.objects.User;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ChatAdapter extends GNTBaseRecyclerViewAdapter {

    /**
     * These row kinds are used as view types. ME and FOREIGN share a holder class but use
     * different layouts, so recycling never hands a holder from one of them to the other.
     */
    private static final int ME = 0;
    private static final int FOREIGN = 1;
    private static final int DATE = 2;

    private User mMe;
    private WSMainActivity mActivity;
    private SimpleDateFormat mSimpleDateFormat;
    private boolean mHasTopMargin;


    public ChatAdapter(WSMainActivity activity, User me, boolean has_top_margin) throws Exception{
        this.mActivity = activity;
        this.mMe = me;
        this.mHasTopMargin = has_top_margin;
        this.mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamps are stored as UTC, so parsing with this zone gives the right instant before
        // the holders format it in the default zone.
        this.mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }


    @Override
    public int getItemViewType(int position) {
        // Reads the filtered list, the same one the holders use to look up the previous message,
        // so positions line up.
        ChatMessage message = (ChatMessage) mObjectsFiltered.get(position);
        return getMessageSenderType(message);
    }


    @Override
    public GNTViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GNTViewHolder holder;

        if(viewType == DATE){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_date, parent, false);
            holder = new DateMessageViewHolder(v);
        }else{
            // Non-date rows pick the layout by sender: ME inflates the own-message layout and
            // FOREIGN inflates the other.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ME ? R.layout.chat_item_me : R.layout.chat_item_foreign, parent, false);
            holder = new ChatMessageViewHolder(v);
        }

        return holder;
    }

    @Override
    public ArrayList<Object> filterData(String input) {
        return mObjects;
    }




    //ViewHolder to handle chat messages
    public class ChatMessageViewHolder extends GNTViewHolder {
        private ImageView mMessageUserImage;
        private TextView mMessageContent;
        private TextView mMessageDate;
        private View mMessageFrame;
        private TextView mMessageSenderName;

        public ChatMessageViewHolder(View itemView) {
            super(itemView);
            mMessageUserImage = (ImageView) itemView.findViewById(R.id.chatProfileImage);
            mMessageContent = (TextView) itemView.findViewById(R.id.chatMessage);
            mMessageDate = (TextView) itemView.findViewById(R.id.chatTime);
            mMessageSenderName = (TextView) itemView.findViewById(R.id.chatMessageUserName);
            mMessageFrame = itemView.findViewById(R.id.chatMessageFrame);
        }

        @Override
        public void onBindViewHolder(Object object, int position) {
            try{
                //get current message object
                ChatMessage message = (ChatMessage) object;
                //set message content
                mMessageContent.setText(message.getMessage());

                //check if position is greater than 0
                if(position > 0) {
                    //check if last message is from the same user
                    ChatMessage last = (ChatMessage) mObjectsFiltered.get(position-1);
                    // Compares with the row just above. A date header there carries sender id -1,
                    // so the first message after a header always shows its avatar. Example: rows
                    // [header, msg from 5, msg from 5] show the avatar at position 1 and hide it
                    // at position 2.
                    if(last.getUser_id_from() != message.getUser_id_from()){
                        //if not show the sender profile image
                        Picasso.with(mActivity)
                                .load(message.getUser_from_image())
                                .placeholder(R.drawable.user_placeholder_small)
                                .error(R.drawable.user_placeholder_small)
                                .into(mMessageUserImage);
                        mMessageUserImage.setVisibility(View.VISIBLE);
                        //show also the user display name with layout
                        mMessageSenderName.setText(String.format(mActivity.getString(R.string.message_user_name),message.getUser_from_screenname()));
                        mMessageSenderName.setVisibility(View.VISIBLE);
                        mMessageDate.setVisibility(View.VISIBLE);
                    }else{
                        // INVISIBLE keeps the avatar's space so consecutive messages from one
                        // sender stay aligned, while GONE removes the name entirely.
                        mMessageUserImage.setVisibility(View.INVISIBLE);
                        mMessageSenderName.setVisibility(View.GONE);
                    }
                }else{
                    //if it is the first element, load the image from the sender and also show display name!
                    Picasso.with(mActivity)
                            .load(message.getUser_from_image())
                            .placeholder(R.drawable.user_placeholder_small)
                            .error(R.drawable.user_placeholder_small)
                            .into(mMessageUserImage);
                    mMessageUserImage.setVisibility(View.VISIBLE);
                    //show display name
                    mMessageSenderName.setText(String.format(mActivity.getString(R.string.message_user_name), message.getUser_from_screenname()));
                    mMessageSenderName.setVisibility(View.VISIBLE);
                }

                //get the message sender type, if it is from me or from another user
                if(getMessageSenderType(message) == ME){
                    //since message is from me, hide profile picture and display name
                    mMessageSenderName.setVisibility(View.GONE);
                    // Own messages are handled after the grouping step and override it, hiding the
                    // name and avatar whatever the previous row was; their bubble is tinted with
                    // the style's dark primary color.
                    Drawable background = ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.bubble_background_me, null);
                    background.setColorFilter(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color(), PorterDuff.Mode.MULTIPLY);
                    // Alpha 200 of 255 leaves the bubble about 78 percent opaque.
                    background.setAlpha(200);
                    mMessageFrame.setBackground(background);
                    mMessageUserImage.setVisibility(View.GONE);
                }else{
                    //there is a message from another user
                    Drawable background = ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.bubble_background_foreign, null);
                    // Bubbles from other users are tinted with a darkened light primary color from
                    // the shared style, multiplied over the drawable.
                    int darker_light = GNTColorUtils.darker(GNTDefaultSettings.getInstance().getStyle().getColors().getLight_primary_color(), 1f);
                    background.setColorFilter(darker_light, PorterDuff.Mode.MULTIPLY);
                    background.setAlpha(200);
                    mMessageFrame.setBackground(background);
                }

                //set some margins to the layout
                setMargin(mActivity, itemView, mHasTopMargin, position, 1);

                //put the message object on the tag
                itemView.setTag(message);

                //format and set message date
                Calendar cal = Calendar.getInstance();
                // The created value must match the UTC pattern. If parsing fails, the error is
                // caught below and the time text left over from a recycled view stays unchanged.
                cal.setTime(mSimpleDateFormat.parse(message.getCreated()));
                // HH:mm formats in the device's default zone, so the time of day shown is the UTC
                // time shifted to local time.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                String formatted = df.format(cal.getTime());
                mMessageDate.setText(formatted);

            } catch (Throwable e) {
                // Any failure, including a bad cast or a missing timestamp, is only logged. One
                // bad message therefore does not crash the list, but its row may stay partly
                // bound.
                e.printStackTrace();
            }
        }

        @Override
        public void onViewRecycled() {

        }

    }



    //ViewHolder to handle date messages
    public class DateMessageViewHolder extends GNTViewHolder {

        private TextView mChatDate;


        public DateMessageViewHolder(View itemView) {
            super(itemView);
            mChatDate = (TextView)itemView.findViewById(R.id.chatDate);
        }


        @Override
        public void onBindViewHolder(Object object, int position) {
            try{
                ChatMessage message = (ChatMessage) object;

                Calendar cal = Calendar.getInstance();
                cal.setTime(mSimpleDateFormat.parse(message.getCreated()));
                // EE gives the short weekday and MMMM the full month name, both in the default
                // locale; yyy still prints the whole year.
                SimpleDateFormat df = new SimpleDateFormat("EE dd. MMMM yyy");
                String formatted = df.format(cal.getTime());
                mChatDate.setText(formatted);
                // On every bind, the header text takes the secondary text color from the shared
                // style.
                mChatDate.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getSecondary_text_color());

                setMargin(mActivity, itemView, mHasTopMargin, position,1);

                itemView.setTag(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewRecycled() {

        }
    }


    //check which user has send that message
    private int getMessageSenderType(ChatMessage message){
        // Sender id -1 marks a date header rather than a real message. ME also requires a known
        // current user, so with mMe null or its id 0, every real message is FOREIGN.
        if(message.getUser_id_from() == -1){
            //return message type DATE, this is just to handle the date headers
            return DATE;
        }else if(mMe != null && mMe.getId() != 0 && message.getUser_id_from() == mMe.getId()){
            //message sender is ME
            return ME;
        }else{
            //message sender is from another user
            return FOREIGN;
        }
    }

}
