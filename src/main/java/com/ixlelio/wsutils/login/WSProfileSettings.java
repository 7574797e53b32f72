/*
 * Shows the current user's image and screen name in a header above a list of three actions: change
 * the profile image, edit the profile data, and delete the account. Each list entry carries a type
 * code, and the click listener switches on that code. A cropped image comes back through
 * onActivityResult and is uploaded with User.setUser; on success it is displayed and the updated
 * user is handed to the activity. A confirmed account deletion clears the session and starts
 * WSWorldShaking in a new task, finishing this activity. Every request uses the SDK given to
 * newInstance.
 */
package com.ixlelio.wsutils.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.camera.image.GNTImage;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ProfileAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.Session;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Date;

/**
 * Create an instance of this fragment with @link #newInstance
 * and SDK instance.
 *
 *
 * @see WorldShakingSDK
 *
 */

public class WSProfileSettings extends WSFragment {

    private GNTRecyclerView                 mRecyclerView;
    private TextView                        mEmptyView,
                                            mFirstName,
                                            mLastName,
                                            mScreenName,
                                            mEmailAddress;

    private CircleImageView                 mProfile;
    private RelativeLayout                  mHeader;
    private WorldShakingSDK                 mSDK;
    private ProfileAdapter                  mAdapter;

    public static WSProfileSettings newInstance(WorldShakingSDK aSDK){

        WSProfileSettings  lFragment = new WSProfileSettings();
        lFragment.setSDK(aSDK);

        return lFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater aInflater, @Nullable ViewGroup aContainer, @Nullable Bundle aSavedInstanceState) {

        View lLayout = aInflater.inflate(R.layout.fragment_profile_settings, aContainer, false);

        try {

        // Only the screen name text view is bound, so it is the only text the header shows.
        mRecyclerView       = (GNTRecyclerView) lLayout.findViewById(R.id.recycler_view);
        mEmptyView          = (TextView) lLayout.findViewById(R.id.empty_view);
        mHeader             = (RelativeLayout) lLayout.findViewById(R.id.profile_header);
        mProfile            = (CircleImageView) lLayout.findViewById(R.id.user_image);
        mScreenName         = (TextView) lLayout.findViewById(R.id.user_screen_name);


        // Must run before setAdapter, because setAdapter is given mAdapter and the adapter is only
        // created here.
        setupAdapter();

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The header takes the dark primary colour from the global default style.
        mHeader.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());

        initUI();

        }catch (Exception aE){

            aE.printStackTrace();

        }

        return lLayout;

    }

    // Entry types: 0 = edit profile image, 1 = edit profile data, 2 = delete account
    private ProfileAdapter.OnItemClickListener  mOnItemClickListener = new ProfileAdapter.OnItemClickListener() {
        // Dispatches on the entry's type, not its position, so reordering the entries in
        // setupAdapter keeps each action tied to its entry. A type with no case, such as an
        // Entry's default -1, is ignored.
        @Override
        public void onItemClick(View aView, int aPosition, int aType) {

            switch (aType){

                case 0 :

                    // The crop result is handled in onActivityResult under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    GNTImage.cropSquareImage(mActivity);

                    break;

                case 1 :

                    // Opens the profile editor at the URL supplied by the SDK.
                    WSFragmentActivity.launchHTMLEditUser(mActivity, mSDK.getEditProfileUrl());

                    break;

                case 2 :

                    // Only the positive button calls deleteUser, and only after dismissing the
                    // dialog; the negative button just dismisses it.
                    GNTDialogUtils.DialogCallback lPositiveCallback = new GNTDialogUtils.DialogCallback() {
                        @Override
                        public void onPositiveClick(AlertDialog aDialog) {

                            aDialog.dismiss();
                            deleteUser();

                        }

                        @Override
                        public void onNegativeClick(AlertDialog aDialog) {

                            aDialog.dismiss();

                        }
                    };

                    // The arguments are the yes label, the no label, the warning text and the
                    // callback, in that order.
                    AlertDialog lDialog = GNTDialogUtils.createYesNoDialog(mActivity, mActivity.getString(R.string.yes), mActivity.getString(R.string.no),
                            mActivity.getString(R.string.delete_account_warning),
                            lPositiveCallback
                    );

                    lDialog.show();

                    break;

            }

        }

    };

    /**
     * Builds the three entries with types 0, 1 and 2, which must match the cases in
     * mOnItemClickListener.
     */
    private void setupAdapter(){

        mAdapter = new ProfileAdapter(mActivity);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

        Entry  lImageEntry = new Entry();
        lImageEntry.setIcon("GNTIconCamera");
        lImageEntry.setTitle(mActivity.getResources().getString(R.string.edit_profile_image));
        lImageEntry.setType(0);

        Entry  lDataEntry = new Entry();
        lDataEntry.setIcon("GNTIconEditUser");
        lDataEntry.setTitle(mActivity.getResources().getString(R.string.edit_profile_data));
        lDataEntry.setType(1);

        Entry  lDeleteEntry = new Entry();
        lDeleteEntry.setIcon("GNTIconDelete");
        lDeleteEntry.setTitle(mActivity.getResources().getString(R.string.delete_account));
        lDeleteEntry.setType(2);

        // Entries are inserted at indices 0, 1 and 2 in order, so the list reads image, data,
        // delete.
        mAdapter.add(0, lImageEntry);
        mAdapter.add(1, lDataEntry);
        mAdapter.add(2, lDeleteEntry);
    }

    /**
     * Requests the user with return_posts set to "false". Both callbacks call updateUI, which
     * reads WSGlobals.user rather than the returned User, so the header is redrawn on error as
     * well.
     */
    public void updateUser(){

        ArrayMap<String, String> lParams = new ArrayMap<>();
        lParams.put("return_posts", "false");

        User.getUser(mSDK, lParams, new GNTRequestUtils.GNTRequestCallback<User>() {
            @Override
            public void onSuccess(User aUser) {

                updateUI();

            }

            @Override
            public void onError(Throwable aThrowable) {

                updateUI();

            }
        });

    }

    /**
     * Does the same as initUI: it reloads the image with a time-based query to avoid a cached copy
     * and sets the screen name.
     */
    private void updateUI(){

        if (WSGlobals.user != null) {

            Picasso.with(mActivity)
                    .load(WSGlobals.user.getProfileImage() + "?tmp=" + String.valueOf((new Date()).getTime()))
                    .into(mProfile);


            GNTBaseUtils.setText(mScreenName, WSGlobals.user.getScreenname());

        }

    }

    private void initUI(){

        if (WSGlobals.user != null) {

            Picasso.with(mActivity)
                    .load(WSGlobals.user.getProfileImage() + "?tmp=" + String.valueOf((new Date()).getTime()))
                    .into(mProfile);


            GNTBaseUtils.setText(mScreenName, WSGlobals.user.getScreenname());

        }

    }

    /**
     * Sends no extra parameters with the delete request.
     */
    private void deleteUser(){

        ArrayMap<String,String>   lParams = new ArrayMap<>();

        User.deleteUser(mSDK, lParams, new GNTRequestUtils.GNTRequestCallback<String>() {
            @Override
            public void onSuccess(String aResponse) {

                // The toast is shown before clearUser, because clearUser finishes the activity.
                GNTToast.showToast(mActivity, mActivity.getResources().getString(R.string.account_deleted));
                clearUser();

            }

            // On failure the error is only printed; the session stays and the user sees no
            // message.
            @Override
            public void onError(Throwable aThrowable) {
                aThrowable.printStackTrace();
            }
        });
    }

    private void clearUser(){

        // The session is cleared before the new activity starts, so that activity begins without
        // it.
        Session.getInstance().clearSession();

        Intent  lIntent = new Intent(mActivity, WSWorldShaking.class);
        // NEW_TASK together with CLEAR_TASK replaces the whole task, so Back cannot return to this
        // screen.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(lIntent);

        mActivity.finish();

    }

    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {

        // Only the crop result is handled here; every other request code goes to the superclass.
        switch (aRequestCode) {

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                handleCroppedImage(aResultCode, aData);

                break;

            default :

                super.onActivityResult(aRequestCode, aResultCode, aData);

                break;

        }

    }


    protected  void  handleCroppedImage(int aResultCode, Intent aData){

        // Parses the crop library's result from the Intent before the result code is checked,
        // because both the success branch and the error branch read from it.
        CropImage.ActivityResult lResult = CropImage.getActivityResult(aData);

        // There are three outcomes. RESULT_OK uploads the image, the crop error code shows the
        // error message, and any other code, such as a cancel, does nothing.
        if (aResultCode == Activity.RESULT_OK) {

            Uri lImageUri = lResult.getUri();

            ArrayMap<String, String>                lParams         = new ArrayMap<>();
            // getPath keeps only the path part of the Uri, so this works when the Uri points to a
            // local file.
            File lFile           = new File(lImageUri.getPath());

            User.setUser(lFile, mSDK, lParams, new GNTRequestUtils.GNTRequestCallback<User>() {
                @Override
                public void onSuccess(User aUser) {

                    // A null or empty image URL in the response is treated as a failure: a toast
                    // is shown and the activity is not notified.
                    if (aUser.getProfileImage() != null && !aUser.getProfileImage().isEmpty()) {

                        Picasso.with(mActivity)
                                .load(aUser.getProfileImage())
                                .into(mProfile);

                        // Hands the updated User to the activity with action 9 and an empty tag.
                        mActivity.onFragmentActionCallback(9, "", aUser);

                    }else {

                        GNTToast.showToast(mActivity, mActivity.getResources().getString(R.string.other_error));

                    }

                }

                @Override
                public void onError(Throwable aThrowable) {

                    // Replaces the shown image with the small placeholder, then reports the error.
                    Picasso.with(mActivity)
                            .load(R.drawable.user_placeholder_small)
                            .into(mProfile);

                    GNTToast.showToast(mActivity, mActivity.getResources().getString(R.string.other_error));

                }
            });

        } else if (aResultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

            Exception  lException = lResult.getError();

            // Shows the crop library's own error message.
            GNTToast.showToast(mActivity, lException.getMessage());

        }

    }

    @Override
    public void setSDK(WorldShakingSDK aSDK){

        mSDK = aSDK;

    }

    /**
     * A list item with a title, an icon name and a type code. Its defaults are "", "" and -1,
     * where -1 matches no action in the click listener. It is a non-static inner class, so each
     * Entry is tied to an enclosing WSProfileSettings.
     */
    public class Entry{

        private String  title = "",
                icon  = "";

        private int     type  = -1;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
