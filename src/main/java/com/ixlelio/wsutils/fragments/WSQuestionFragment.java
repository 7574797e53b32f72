package com.ixlelio.wsutils.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;

/**
 * Allows to send a question to the destination site
 */
public class WSQuestionFragment extends WSFragment {

    private RelativeLayout mParentLayout;
    private RelativeLayout mChildLayout;
    private GNTEditText mWriteMessage;
    private WorldShakingSDK mSDK;
    private View mView;
    private Content mContent;

    /**
     * Progress dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Send button.
     */
    private Button mButtonSend;

    /**
     * Stores the callback.
     */
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback() {

        /**
         * On success get the response returned from the server and display a
         * Toast depending on how was the response.
         *
         * @param response the server response.
         */
        @Override
        public void onSuccess(Object response) {
            // The response is judged only by its string form: any text containing "error" counts
            // as a failure, anything else as success.
            GNTLog.d(response.toString());
            // The dialog was shown by sendMessage just before the request, so it is non-null on
            // this path.
            mProgressDialog.dismiss();
            if (!response.toString().contains("error")) {
                Toast.makeText(mActivity, getString(R.string.message_send_ok), Toast.LENGTH_SHORT).show();
                // Success leaves the screen: onBackPressed here also finishes the hosting
                // activity.
                onBackPressed();
            } else {
                Toast.makeText(mActivity, getString(R.string.message_send_failure), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * On error.
         *
         * @param error the error.
         */
        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
            // The dialog is only dismissed here; no toast tells the user the send failed.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * Keyboard listener.
     */
    GNTEditText.GNTKeyboardListener mKeyBoardListener = new GNTEditText.GNTKeyboardListener() {

        /**
         * Back button pressed.
         *
         * @param ctrl the control.
         * @param text the current text.
         */
        @Override
        public void onImeBack(GNTEditText ctrl, String text) {
            // The colour is reset to white only when the field is left empty on back.
            if (text.isEmpty()) {
                mWriteMessage.setTextColor(Color.WHITE);
            }
        }
    };

    /**
     * Stores the listener for editor actions on the keyboard.
     */
    TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {

        /**
         * Callback triggered when an editor action is performed.
         * The color is reset if the text is empty.
         *
         * @param v      the view.
         * @param itemId the action id.
         * @param e      the event.
         * @return the result.
         */
        @Override
        public boolean onEditorAction(TextView v, int itemId, KeyEvent e) {
            // Same reset as the back-key path, applied when an editor action fires on an empty
            // field.
            if (v.getText().toString().isEmpty()) {
                mWriteMessage.setTextColor(Color.WHITE);
            }
            // Returning false lets the default editor-action handling still run.
            return false;
        }
    };

    /**
     * Stores the touch listener.
     */
    View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the field still gets focus and
            // cursor handling.
            mWriteMessage.setTextColor(Color.WHITE);
            return false;
        }
    };

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given SDK and content.
     *
     * @return a new instance.
     */
    public static WSQuestionFragment newInstance(WorldShakingSDK sdk, Content content) {

        WSQuestionFragment fragmentFirst = new WSQuestionFragment();

        // The content is also kept in the arguments, so a fragment the system recreates still
        // sends to its destination.
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(content));
        fragmentFirst.setArguments(args);
        fragmentFirst.setSDK(sdk);

        fragmentFirst.setContent(content);
        return fragmentFirst;
    }

    /**
     * Used to inflate the view.
     *
     * @param inflater           the layout inflater.
     * @param container          the container.
     * @param savedInstanceState the bundle.
     * @return the inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_question, container, false);
        if (mContent == null) {
            mSDK = sharedSDK();
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }

        // Any failure while wiring the views is printed, and the inflated view is still returned.
        try {
            mParentLayout = (RelativeLayout) mView.findViewById(R.id.question_parent_layout);
            mChildLayout = (RelativeLayout) mView.findViewById(R.id.question_child_layout);
            mWriteMessage = (GNTEditText) mView.findViewById(R.id.ask_question);
            mButtonSend = (Button) mView.findViewById(R.id.button_send);

            Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mButtonSend.setBackground(button_drawable);

            mButtonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage();
                }
            });

            mWriteMessage.setOnKeyBoardListener(mKeyBoardListener);
            mWriteMessage.setOnTouchListener(mEditTextTouchListener);

            mWriteMessage.setOnEditorActionListener(mEditorListener);

            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(
                    mActivity.INPUT_METHOD_SERVICE);

            // Forces the soft keyboard open as soon as the view is built; onPause hides it again.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Stores a flag when there is connectivity or not.
     */
    private boolean mNoConnectivity;
    /**
     * This is a broadcast receiver that controls when the connectivity changes on the device.
     */
    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to false, so until a connectivity broadcast arrives, sending is attempted.
            mNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                    Boolean.FALSE);
        }
    };

    /**
     * Callback method on create.
     * Registers a receiver for connectivity actions.
     *
     * @param savedInstanceState bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity's base context; onDestroy unregisters it from the same
        // context.
        mActivity.getBaseContext().registerReceiver(mConnectionReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * This method is called to send a message to the destination
     * It checks for network connection and that the message is not empty
     * before performing the API call.
     */
    private void sendMessage() {
        try {
            // With no connectivity only a toast is shown, and no request or dialog is started.
            if (mNoConnectivity) {
                Toast.makeText(mActivity, getString(R.string.no_connection), Toast.LENGTH_SHORT)
                        .show();
            } else if (isMessageEmpty()) {
                // Indeterminate dialog that both request callbacks dismiss.
                mProgressDialog = ProgressDialog.show(mActivity, null,
                        mActivity.getString(R.string.message_sending), true);

                String description = mWriteMessage.getText().toString();

                // The second argument is always passed empty from this screen.
                mSDK.sendQuestion(mContent.getDestination(), "", description, mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This callback is called when the fragment is going to be destroyed.
     * Unregister the broadcast receiver.
     */
    @Override
    public void onDestroy() {
        mActivity.getBaseContext().unregisterReceiver(mConnectionReceiver);
        super.onDestroy();
    }

    /**
     * This callback is called when the activity is on pause.
     * Hides the soft keyboard.
     */
    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token to close the keyboard that onCreateView forced open.
        imm.hideSoftInputFromWindow(mWriteMessage.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Checks the message text and shows a Toast if it is empty.
     *
     * @return true if the message is not empty, otherwise false.
     */
    private boolean isMessageEmpty() {
        // assume that the message is empty.
        boolean notEmpty = false;
        // validate with an empty string.
        if (mWriteMessage.getText().toString().equals("")) {
            // Only an exactly empty string is rejected; whitespace-only text passes.
            Toast.makeText(mActivity.getBaseContext(), getString(R.string.message_empty),
                    Toast.LENGTH_SHORT).show();
        } else {
            notEmpty = true;
        }
        return notEmpty;
    }

    /**
     * This callback is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing the activity after the base handling closes the whole screen, not just this
        // fragment.
        mActivity.finish();

    }

    /**
     * Set the SDK to this fragment
     *
     * @param sdk object
     */
    @Override
    public void setSDK(WorldShakingSDK sdk) {
        mSDK = sdk;
    }

    /**
     * Sets the content that is necessary to associate the question to the object
     *
     * @param content the content
     */
    public void setContent(Content content) {
        mContent = content;
    }
}
