/*
 * Runs a screen where the user types a text message for a channel, or edits an existing one, and
 * submits it through the SDK. The factory methods inject the SDK, channel, optional message and
 * optional key before the fragment is shown. onCreateView tints the screen with the message's
 * color, or a random color from the channel's list, falling back to the style's primary color, and
 * opens the keyboard. Each resume builds a GuidelineHandler, which may show a full-screen
 * guidelines popup that the user must accept before writing. The send button shows a progress
 * dialog and calls sendMessage; mCallback dismisses the dialog and closes the activity when the
 * send works.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Message;

import java.util.Random;

public class WSWriteMessageFragment extends WSFragment{

    public static final String TAG = "WSWriteMessageFragment";
    protected GNTEditText mWriteMessage;
    protected RelativeLayout mParentLayout;
    protected RelativeLayout mChildLayout;
    protected WorldShakingSDK mSDK;
    private String mChannelID;
    private Channel mChannel;
    private Message mMessage;
    private String mMessageKey;
    protected Button mButtonSend;
    protected ProgressDialog mProgressDialog;
    private GNTLocation mLocationClient;
    private GuidelineHandler mGuidelineHandler;
    /**
     * The response counts as a success only when its toString text does not contain the substring
     * "error". Success shows a toast and leaves through onBackPressed, which finishes the
     * activity. onError checks mProgressDialog for null before dismissing it.
     */
    protected GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback() {
        @Override
        public void onSuccess(Object object) {
            GNTLog.d(object.toString());
            mProgressDialog.dismiss();
            if(!object.toString().contains("error")){
                Toast.makeText(mActivity, getString(R.string.message_send_ok), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
            else {
                Toast.makeText(mActivity, getString(R.string.message_send_failure), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            throwable.printStackTrace();
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    };
    /**
     * When the keyboard is closed with the back key and the field is empty, the text color is set
     * back to white.
     */
    protected GNTEditText.GNTKeyboardListener mKeyBoardListener = new GNTEditText.GNTKeyboardListener() {
        @Override
        public void onImeBack(GNTEditText gntEditText, String s) {
            if(s.isEmpty()){
                mWriteMessage.setTextColor(Color.WHITE);
            }
        }
    };
    /**
     * Returning false lets the default editor action still run after the color is set.
     */
    protected TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if(textView.getText().toString().isEmpty()){
                mWriteMessage.setTextColor(Color.WHITE);
            }
            return false;
        }
    };
    /**
     * Returning false lets the edit text still handle the touch for focus and cursor placement,
     * while the text is turned white first.
     */
    protected View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mWriteMessage.setTextColor(Color.WHITE);
            return false;
        }
    };
    protected View mView;

    /**
     * Edit overload. The channel ID is copied only when the channel and its ID are non-null.
     * messageKey may be null; sendMessage then takes the key from the message.
     */
    public static WSWriteMessageFragment newInstance(WorldShakingSDK sdk, Channel channel, Message message, String messageKey){
        WSWriteMessageFragment fragment = new WSWriteMessageFragment();
        fragment.setSDK(sdk);
        fragment.setChannel(channel);
        if(channel != null && channel.getChannel() != null) {
            fragment.setChannelID(channel.getChannel());
        }
        fragment.setMessage(message);
        fragment.setMessageKey(messageKey);
        return fragment;
    }

    /**
     * New-message overload. The channel must be non-null, because its ID is read here without a
     * check.
     */
    public static WSWriteMessageFragment newInstance(WorldShakingSDK sdk, Channel channel) {
        WSWriteMessageFragment fragment = new WSWriteMessageFragment();
        fragment.setSDK(sdk);
        fragment.setChannel(channel);
        fragment.setChannelID(channel.getChannel());
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_write_message,container, false);
        // The outer catch swallows any failure while wiring views, so a view is still returned
        // even if setup stopped partway.
        try{
            mParentLayout = (RelativeLayout)mView.findViewById(R.id.write_message_parent_layout);
            mChildLayout = (RelativeLayout)mView.findViewById(R.id.write_message_child_layout);
            mWriteMessage =(GNTEditText)mView.findViewById(R.id.write_message);
            mButtonSend = (Button) mView.findViewById(R.id.button_send);
            mWriteMessage.setOnKeyBoardListener(mKeyBoardListener);
            mWriteMessage.setOnTouchListener(mEditTextTouchListener);
            mWriteMessage.setOnEditorActionListener(mEditorListener);
            if(mActivity.getSupportActionBar() != null){
                mActivity.getSupportActionBar().setTitle("");
            }
            Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mButtonSend.setBackground(button_drawable);

            mButtonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog must exist before sendMessage runs, because isMessageIsEmpty and
                    // mCallback both dismiss it.
                    mProgressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.message_sending), true);
                    sendMessage();
                }
            });

            try {
                // No message means a new one, so a color is drawn at random from the channel's
                // list. With three colors, nextInt(3) gives an index from 0 to 2. An empty list
                // makes nextInt(0) throw IllegalArgumentException.
                if(mMessage == null) {
                    String randomColor = mChannel.getColors().get(new Random().nextInt(mChannel.getColors().size()));
                    mWriteMessage.setBackgroundColor(Color.parseColor(randomColor));
                    mParentLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(randomColor)));
                    mChildLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(randomColor)));
                }
                else{
                    mWriteMessage.setBackgroundColor(Color.parseColor(mMessage.getColor()));
                    mParentLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mMessage.getColor())));
                    mChildLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mMessage.getColor())));
                }
            }
            catch (IndexOutOfBoundsException | IllegalArgumentException e){
                e.printStackTrace();
                mWriteMessage.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
                mParentLayout.setBackgroundDrawable(new ColorDrawable(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color()));
                mChildLayout.setBackgroundDrawable(new ColorDrawable(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color()));
            }
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open so the user can type at once.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is made only when the activity has a Google API client; otherwise it
        // stays null, hence the null checks in onStart and onStop.
        if(mActivity.getGoogleApiClient() != null){
            mLocationClient = new GNTLocation(mActivity, mActivity.getGoogleApiClient());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mLocationClient != null) {
            // Connects on start and disconnects on stop, so the client is held only while the
            // fragment is visible.
            mLocationClient.connectClient();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mLocationClient != null){
            mLocationClient.disconnectClient();
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard and dismisses any guidelines popup before the fragment pauses, so
        // neither stays over the paused screen.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWriteMessage.getWindowToken(), 0);
        if(mGuidelineHandler != null && mGuidelineHandler.mPopupWindow != null) {
            mGuidelineHandler.mPopupWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A new handler is built on every resume, so the guidelines check runs again each time the
        // screen comes back.
        mGuidelineHandler = new GuidelineHandler();
        super.onResume();
    }

    protected void sendMessage() {
        try {
            // The guard returns true only when there is text to send; in the empty case it has
            // already dismissed the dialog and shown a hint.
            if(isMessageIsEmpty()) {
                // If picking a color fails, color keeps its initial value and the message is still
                // sent.
                String color = "";
                try {
                    if(mMessage == null) {
                        color = mChannel.getColors().get(new Random().nextInt(mChannel.getColors().size()));
                    }
                    else {
                        color = mMessage.getColor();
                    }
                }
                catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
                String message = mWriteMessage.getText().toString();
                // An explicit key from the factory wins; otherwise an edited message supplies its
                // own key, and a new message sends a null key.
                if(mMessageKey == null && mMessage != null) {
                    mMessageKey = mMessage.getMessageKey();
                }
                // The result reaches mCallback, which dismisses the progress dialog.
                mSDK.sendMessage(mChannelID, color, message, mMessageKey, mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns true when there is text to send; otherwise dismisses the progress dialog and shows a hint.
    protected boolean isMessageIsEmpty() {
        final boolean isMessageIsEmpty;
        // Only an exact empty string counts as empty, so text made only of spaces is still sent.
        if (mWriteMessage.getText().toString().equals("")) {
            isMessageIsEmpty = false;
            mProgressDialog.dismiss();
            Toast.makeText(mActivity.getBaseContext(), getString(R.string.message_empty), Toast.LENGTH_SHORT).show();
        } else {
            isMessageIsEmpty = true;
        }
        return isMessageIsEmpty;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the host activity action code 9, the same code saveGuidelinesAgreed sends, then
        // hides the keyboard and finishes the activity.
        mActivity.onFragmentActionCallback(9, null, null);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWriteMessage.getWindowToken(), 0);
        mActivity.finish();
    }

    @Override
    public void setSDK(WorldShakingSDK sdk){
        this.mSDK = sdk;
    }

    public void setChannelID(String channelID) {
        this.mChannelID = channelID;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    public void setMessage(Message message) {
        this.mMessage = message;
    }

    public void setMessageKey(String messageKey){
        this.mMessageKey = messageKey;
    }

    /**
     * Builds and runs the guidelines agreement popup. It uses the fragment's channel, SDK and
     * activity, and stores agreement in the app's private shared preferences.
     */
    private class GuidelineHandler{

        private PopupWindow mPopupWindow;
        private TextView mAccept, mDecline, mGuidelines;
        private Content mContent;

        private GuidelineHandler(){
            // The popup is shown only when a channel is set, the stored agreement ID differs from
            // the channel's terms ID, and that ID is not "0". Because "0" is also the preference
            // default, a terms ID of "0" would already count as agreed.
            if(mChannel != null && !hasGuidelinesAgreed() && !mChannel.getTermsId().equals("0")) {
                handleGuidlinesAgreement();
            }
            else{
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mWriteMessage.getWindowToken(), 0);
            }
        }

        private void handleGuidlinesAgreement() {
            try {
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.guidelines, null);
                mPopupWindow = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mPopupWindow.setContentView(view);
                mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                mAccept = (TextView) view.findViewById(R.id.accept);
                mDecline = (TextView) view.findViewById(R.id.decline);
                mGuidelines = (TextView) view.findViewById(R.id.guidelines);

                // Posting delays showAtLocation until mView has been laid out and attached, which
                // a popup needs before it can be shown.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The fetch and the listeners are set up outside the try, so they run even if building
            // the popup threw.
            getGuidelines();
            mAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting records the agreement, reopens the keyboard and clears the title
                    // that setupGuidelines set.
                    saveGuidelinesAgreed();
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                    if(mActivity.getSupportActionBar() != null){
                        mActivity.getSupportActionBar().setTitle("");
                    }
                    mPopupWindow.dismiss();

                }
            });
            mDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining leaves through onBackPressed, which finishes the host activity.
                    onBackPressed();
                    mPopupWindow.dismiss();

                }
            });
        }

        /**
         * On success, the fetched content is kept for saveGuidelinesAgreed and shown in the popup;
         * errors are only logged.
         */
        GNTRequestUtils.GNTRequestCallback<Content> mGuidelinesCallback = new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                mContent = content;
                setupGuidelines();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        };

        private void getGuidelines() {
            ArrayMap<String, String> options = new ArrayMap<>();
            // Requests the content whose id is the channel's terms ID, under the "guidelines"
            // type.
            options.put("id", mChannel.getTermsId());
            mSDK.getContent(options, mGuidelinesCallback, "guidelines");
        }

        private void setupGuidelines(){
            try{
                // The guidelines body is rendered from HTML, and the action bar shows its title
                // until the user accepts.
                mGuidelines.setText(Html.fromHtml(mContent.getContent()));
                mActivity.getSupportActionBar().setTitle(mContent.getTitle());
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        private void saveGuidelinesAgreed() {
            SharedPreferences settings = mActivity.getSharedPreferences(mActivity.getPackageName(), Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The agreement is stored only if the content has loaded. If the user accepts before
            // the fetch returns, nothing is saved and the popup appears again on the next resume.
            if(mContent != null) {
                // Stores the content's ID. hasGuidelinesAgreed compares this value with the
                // channel's terms ID, so the agreement holds only when the two IDs are equal.
                editor.putString("guideline_agreement_id", mContent.getId());
                editor.apply();
            }
            mActivity.onFragmentActionCallback(9, null, null);
        }

        private boolean hasGuidelinesAgreed() {
            SharedPreferences prefs = mActivity.getSharedPreferences(mActivity.getPackageName(), Activity.MODE_PRIVATE);
            // "0" is the default when no agreement has been stored yet.
            String messageID = prefs.getString("guideline_agreement_id", "0");
            return messageID.equals(mChannel.getTermsId());
        }
    }
}
