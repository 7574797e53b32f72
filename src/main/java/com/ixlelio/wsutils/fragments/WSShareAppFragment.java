package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.ixlelio.gntutils.GNTShare;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSMainActivity;

/**
 * Display a popup window with different options to share a link in World Shaking.
 */
public class WSShareAppFragment {

    /**
     * Animation duration.
     */
    private final static long ANIM_DURATION = 600;

    /**
     * Stores the share helper.
     */
    private GNTShare mShare;

    /**
     * Stores the SDK.
     */
    private WorldShakingSDK mSDK;

    /**
     * View
     */
    private View mView;

    /**
     * Stores the parent activity.
     */
    private WSMainActivity mActivity;

    /**
     * Stores the popUp view.
     */
    private View mPopupView;
    /**
     * The popup window.
     */
    private PopupWindow mPopupWindow;

    /**
     * Stores the animation listener.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        /**
         * @param animation unused.
         */
        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * @param animation the finished animation.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs at the end of the slide-down, so the popup is removed only after the animation
            // finishes.
            mPopupWindow.dismiss();
        }

        /**
         * @param animation unused.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
            //Don't care
        }
    };

    /**
     * Facebook callback.
     */
    private FacebookCallback<Sharer.Result> mFacebookCallback = new FacebookCallback<Sharer.Result>() {

        /**
         * On success handles the share result.
         *
         * @param result the share result.
         */
        @Override
        public void onSuccess(Sharer.Result result) {
            // A completed Facebook share closes the popup at once, without the slide-down.
            mPopupWindow.dismiss();
            Toast.makeText(mActivity.getBaseContext(),
                    mActivity.getString(R.string.sharing_ok), Toast.LENGTH_SHORT).show();
        }

        /**
         * On cancel do nothing.
         */
        @Override
        public void onCancel() {
        }

        /**
         * On error display a default error message.
         *
         * @param error the error.
         */
        @Override
        public void onError(FacebookException error) {
            Toast.makeText(mActivity.getBaseContext(),
                    mActivity.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the onClickListener for sharing options.
     */
    private View.OnClickListener mOnFaceBookShareClickListener = new View.OnClickListener() {

        /**
         * on click send the message to the share facebook interface.
         *
         * @param v the clicked view.
         */
        @Override
        public void onClick(View v) {
            // The link is read from the SDK at click time, so setSDK must have run first;
            // createPopUpWindow ensures this.
            mShare.shareFacebookLink(mActivity, mSDK.getShareAppLink());
        }
    };

    /**
     * Stores the listener to share content on twitter.
     */
    private View.OnClickListener mOnTwitterShareClickListener = new View.OnClickListener() {

        /**
         * On click sends the content on a twitter client.
         *
         * @param v the clicked view.
         */
        @Override
        public void onClick(View v) {
            // Targets the Twitter package directly; initView hides this button when that package
            // is absent.
            GNTShare.shareText(mActivity, mSDK.getShareAppLink(), "com.twitter.android");
        }
    };

    /**
     * Stores the listener to share content on WhatsApp.
     */
    private View.OnClickListener mOnShareWhatsAppClickListener = new View.OnClickListener() {

        /**
         * On click sends the content on WhatsApp.
         *
         * @param v the clicked view.
         */
        @Override
        public void onClick(View v) {
            GNTShare.shareText(mActivity, mSDK.getShareAppLink(), "com.whatsapp");
        }
    };

    /**
     * Stores the listener to share content by e-mail.
     */
    private View.OnClickListener mOnEmailShareClickListener = new View.OnClickListener() {

        /**
         * On click sends the content by e-mail.
         *
         * @param v the clicked view.
         */
        @Override
        public void onClick(View v) {
            // Only the link is passed; both remaining arguments are null.
            GNTShare.shareTextOnGMail(mActivity, mSDK.getShareAppLink(), null, null);
        }
    };

    /**
     * This method create the pop up window on the given view (anchor) and
     * also set the SDK.
     *
     * @param activity the activity that shows this popup.
     * @param sdk      the SDK object.
     * @param anchor   the anchor.
     */
    public void createPopUpWindow(WSMainActivity activity,
                                  WorldShakingSDK sdk, View anchor) {
        // This class is not a Fragment; everything it needs arrives through this method.
        mView = anchor;
        mActivity = activity;
        mShare = new GNTShare(mActivity, mFacebookCallback);
        setSDK(sdk);

        // FacebookSdk.getApplicationContext requires the Facebook SDK to be initialized before
        // this runs.
        Animation slideUp = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_up);
        // The fixed 600 ms duration replaces whatever the animation resource declares.
        slideUp.setDuration(ANIM_DURATION);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPopupView = layoutInflater.inflate(R.layout.share_app, null);

        // The popup fills the whole window in both dimensions.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(mPopupView);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);


        // Below KitKat the popup appears with no slide-up.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupView.startAnimation(slideUp);
        }

        initView();

        // Showing is deferred to the anchor's message queue, so the popup opens once the anchor is
        // attached; showing it before the anchor has a window token fails.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * This method initializes the popup's buttons
     * and sets the listeners to the options
     */
    private void initView() {
        try {
            Button mShareFacebook = (Button) mPopupView.findViewById(R.id.share_facebook);
            Button mShareTwitter = (Button) mPopupView.findViewById(R.id.share_twitter);
            Button mShareWhatsApp = (Button) mPopupView.findViewById(R.id.share_whatsapp);
            Button mShareEmail = (Button) mPopupView.findViewById(R.id.share_email);
            Button mClose = (Button) mPopupView.findViewById(R.id.button_close);

            // Each of the five buttons gets its own Drawable instance loaded from the same resource.
            Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mShareFacebook.setBackground(button_drawable);
            mShareFacebook.setTextColor(Color.WHITE);
            mShareTwitter.setBackground(mActivity.getResources().getDrawable(R.drawable.button_background_dark));
            mShareTwitter.setTextColor(Color.WHITE);
            mShareWhatsApp.setBackground(mActivity.getResources().getDrawable(R.drawable.button_background_dark));
            mShareWhatsApp.setTextColor(Color.WHITE);
            mShareEmail.setBackground(mActivity.getResources().getDrawable(R.drawable.button_background_dark));
            mShareEmail.setTextColor(Color.WHITE);
            mClose.setBackground(mActivity.getResources().getDrawable(R.drawable.button_background_dark));
            mClose.setTextColor(Color.WHITE);

            // The underline flag is OR'd in, so existing paint flags are kept.
            mShareFacebook.setPaintFlags(mShareFacebook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mShareTwitter.setPaintFlags(mShareTwitter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mShareWhatsApp.setPaintFlags(mShareWhatsApp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mShareEmail.setPaintFlags(mShareEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mClose.setPaintFlags(mClose.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            mShareFacebook.setOnClickListener(mOnFaceBookShareClickListener);
            mShareTwitter.setOnClickListener(mOnTwitterShareClickListener);
            mShareWhatsApp.setOnClickListener(mOnShareWhatsAppClickListener);
            mShareEmail.setOnClickListener(mOnEmailShareClickListener);

            // If Twitter app is not installed then it hide the button.
            if (!GNTShare.isPackageInstalled(mActivity.getBaseContext(), "com.twitter.android")) {
                // Hidden because the click handler sends straight to this package.
                mShareTwitter.setVisibility(View.GONE);
            }

            // If WA app is not installed then it hide the button.
            if (!GNTShare.isPackageInstalled(mActivity.getBaseContext(), "com.whatsapp")) {
                // Same rule as Twitter: the button is offered only when the target app is
                // installed.
                mShareWhatsApp.setVisibility(View.GONE);
            }

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Animation slideDown = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.slide_down);
                    slideDown.setDuration(ANIM_DURATION);
                    slideDown.setAnimationListener(mAnimationListener);
                    // On KitKat and up, dismissal waits for the slide-down to end (see
                    // mAnimationListener); below that, nothing would call it, so dismiss directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mPopupView.startAnimation(slideDown);
                    } else {
                        mPopupWindow.dismiss();
                    }

                    // The activity is notified immediately on click, before any slide-down
                    // animation has finished.
                    mActivity.onFragmentActionCallback(5, "wsshareapp", null);
                }
            });

        } catch (Exception e) {
            // A missing view or a failed lookup leaves the rest of the buttons unwired; the error
            // is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Set the SDK to this fragment
     *
     * @param sdk object
     */
    public void setSDK(WorldShakingSDK sdk) {
        mSDK = sdk;
    }
}
