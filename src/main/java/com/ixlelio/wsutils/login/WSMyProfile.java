/*
 * Shows a form with the current user's profile image, first name, last name, screen name and email
 * address, filled from WSGlobals.user. newInstance stores the SDK and a flag that pushes the form
 * below the action bar. onCreateView then binds the views, wires the save button, applies the
 * margin and fills the fields through initUI. Any exception during this setup is printed, and the
 * inflated layout is still returned.
 */
package com.ixlelio.wsutils.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.external.CircleImageView;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class WSMyProfile extends WSFragment {

    private RelativeLayout                  mProfileLayout;
    private CircleImageView                 mProfile;
    private EditText                        mFirstName,
                                            mLastName,
                                            mScreenName,
                                            mEmailAddress;
    private GNTButton                       mSaveButton;
    private WorldShakingSDK                 mSDK;

    /**
     * Defaults to false, so no top margin is added unless newInstance is given true.
     */
    private boolean                         mHasTopMargin = false;

    /**
     * Both values are set through setters on the new fragment rather than passed in an arguments
     * Bundle.
     */
    public static WSMyProfile newInstance(WorldShakingSDK aSDK, boolean aHasTopMargin){

        WSMyProfile  lFragment = new WSMyProfile();
        lFragment.setSDK(aSDK);
        lFragment.setHasTopMargin(aHasTopMargin);

        return lFragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater aInflater, @Nullable ViewGroup aContainer, @Nullable Bundle aSavedInstanceState) {

        View lLayout = aInflater.inflate(R.layout.fragment_my_profile, aContainer, false);

        try {

            mProfileLayout = (RelativeLayout) lLayout.findViewById(R.id.my_profile_layout);
            mProfile       = (CircleImageView) lLayout.findViewById(R.id.user_image);
            mFirstName     = (EditText) lLayout.findViewById(R.id.user_prename_edit);
            mLastName      = (EditText) lLayout.findViewById(R.id.user_surname_edit);
            mScreenName    = (EditText) lLayout.findViewById(R.id.user_screen_name_edit);
            mEmailAddress  = (EditText) lLayout.findViewById(R.id.user_email_edit);
            mSaveButton    = (GNTButton) lLayout.findViewById(R.id.my_profile_save_button);

            mSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    save();

                }
            });

            Resources res = mActivity.getResources();

            // Sets left and right margins of 15 density-independent units converted to pixels, so
            // a density of 2.0 gives 30 px. The top margin is the action bar's height in pixels,
            // which keeps the form from sitting under the bar.
            if (mHasTopMargin && res != null) {

                RelativeLayout.LayoutParams  lParams = (RelativeLayout.LayoutParams) mProfileLayout.getLayoutParams();
                lParams.setMargins((int)(15f * GNTBaseUtils.getScreenDensity(res)), mActivity.getSupportActionBar().getHeight(), (int) (15f * GNTBaseUtils.getScreenDensity(res)), 0);


                // The changed params are set back on the view so the new margins are applied.
                mProfileLayout.setLayoutParams(lParams);
            }

            // Runs after every findViewById above, because initUI writes into those fields.
            initUI();

        }catch (Exception aE){

            aE.printStackTrace();

        }

        return lLayout;

    }

    private void initUI(){

        // With no user, the fields keep whatever the layout gives them.
        if (WSGlobals.user != null) {

            // The current time in milliseconds is appended as a query, for example "?tmp=12345",
            // so each load has a new URL and Picasso does not reuse a cached copy of an older
            // image. This assumes the image URL has no query string of its own.
            Picasso.with(mActivity)
                    .load(WSGlobals.user.getProfileImage() + "?tmp=" + String.valueOf((new Date()).getTime()))
                    .into(mProfile);


            mFirstName.setText(WSGlobals.user.getFirstName());
            mLastName.setText(WSGlobals.user.getLastName());
            mScreenName.setText(WSGlobals.user.getScreenname());
            mEmailAddress.setText(WSGlobals.user.getEmail());

        }

    }

    private void save(){

        try{

            Editable  lFirstName    = mFirstName.getText(),
                    lLastName     = mLastName.getText(),
                    lScreenName   = mScreenName.getText(),
                    lEmailAddress = mEmailAddress.getText();


            ArrayMap<String, String> lParams = new ArrayMap<>();

        }catch (Exception aE){

            aE.printStackTrace();

        }

    }

    /**
     * Stores the SDK passed in by newInstance.
     */
    @Override
    public void setSDK(WorldShakingSDK aSDK){

        mSDK = aSDK;

    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
