/*
 * Shows a prompt asking a logged-in user to choose accounts to follow, and routes numeric action
 * codes to the fragment in the activity's content container. Both public required-follow entry
 * points check the shared settings and the app identity, then pass control to one private method
 * that builds and shows the prompt. Open prompts are kept in a static list so that a click on any
 * one of them closes all of them. The action dispatchers switch on the code and ignore any code
 * they do not handle.
 */
package com.ixlelio.wsutils.helper;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSelectFollowingActivity;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.Session;

import java.util.ArrayList;

public class WSActionHelper {

    /**
     * Every required-follow dialog still showing is kept here so that either button dismisses all of them
     * at once, not only the one clicked.
     */
    private static ArrayList<AlertDialog> dialogs = new ArrayList<>();

    /**
     * The prompt is shown only when settings and a required-follow entry exist, this app has
     * parent ID "0" and the given application ID, the user is not already following, the type
     * matches, and onResume is even. For example, onResume 2 shows it and 3 does not. Any
     * exception is printed and swallowed.
     */
    public static void initRequiredFollowOnLogin(final AppCompatActivity activity, final String type, int onResume, String applicationID) {
        try {
            if (WSSettings.defaultSettings.getSettings() != null && WSSettings.defaultSettings.getSettings().getRequiredfollow() != null) {
                final WSSettings.WSAppSettings.RequiredFollow requiredFollow = WSSettings.defaultSettings.getSettings().getRequiredfollow();
                if (GNTDefaultSettings.getInstance().getParent_app_id().equals("0") && GNTDefaultSettings.getInstance().getId().equals(applicationID)) {
                    if (requiredFollow.getAlleadyFollowing() == 0 && requiredFollow.getType().equals(type) && onResume % 2 == 0) {
                        handleRequiredFollowAction(activity, requiredFollow);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same gate as the login path but has no onResume parity check. Here type is the
     * receiver of equals, so a null type or a missing settings object throws, and that exception
     * is printed rather than rethrown.
     */
    public static void initRequiredFollowOnStart(final AppCompatActivity activity, final String type, String applicationID) {
        try {
            if (WSSettings.defaultSettings != null && WSSettings.defaultSettings.getSettings().getRequiredfollow() != null) {
                final WSSettings.WSAppSettings.RequiredFollow requiredFollow = WSSettings.defaultSettings.getSettings().getRequiredfollow();
                if (GNTDefaultSettings.getInstance().getParent_app_id().equals("0") && GNTDefaultSettings.getInstance().getId().equals(applicationID)) {
                    if (type.equals(requiredFollow.getType()) && requiredFollow.getAlleadyFollowing() == 0) {
                        handleRequiredFollowAction(activity, requiredFollow);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleRequiredFollowAction(final AppCompatActivity activity, final WSSettings.WSAppSettings.RequiredFollow requiredFollow) {
        // Nothing is shown without an active session.
        if (Session.getInstance().isSessionActive()) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.personalize));
                builder.setMessage(activity.getString(R.string.personalize_text));
                builder.setPositiveButton(activity.getString(R.string.choose), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The launch is wrapped on its own so that a failure here still lets
                            // the prompts below be closed.
                            WSSelectFollowingActivity.launch(activity, requiredFollow.getID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                        // Every tracked prompt is dismissed, not only the one clicked, and the
                        // list is then emptied.
                        for (int i = 0; i < dialogs.size(); i++) {
                            dialogs.get(i).dismiss();
                        }
                        dialogs.clear();
                    }
                });

                builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        for (int i = 0; i < dialogs.size(); i++) {
                            dialogs.get(i).dismiss();
                        }
                        dialogs.clear();
                    }
                });

                final AlertDialog alertDialog = builder.create();
                // Removing a prompt on dismiss keeps the list from holding prompts that were
                // closed some other way.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        dialogs.remove(alertDialog);
                    }
                });
                dialogs.add(alertDialog);

                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void handleActionClick(WSMainActivity activity, int action, Object object){
        switch (action){
            case 0:
                // Action 0 requires that the fragment in the content container is the audio player
                // and that the object is a Content, or the cast throws.
                WSAudioPlayerFragment playerFragment = ((WSAudioPlayerFragment)activity.getSupportFragmentManager().findFragmentById(R.id.content));
                playerFragment.updateUI((Content)object);
                break;
        }
    }

    public static void handleActionUpdate(WSMainActivity activity, int action, Object object){
        switch (action){
            case 0:
                // Unlike the click path, action 0 checks the fragment type first and does nothing
                // if the player is not shown.
                if(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSAudioPlayerFragment)
                {
                    WSAudioPlayerFragment playerFragment = ((WSAudioPlayerFragment)activity.getSupportFragmentManager().findFragmentById(R.id.content));
                    playerFragment.updateContent((Content)object);
                }
                break;
            case 22:
                // Action 22 calls updateChannel(true) on a newly created instance, not on a
                // fragment found in the activity.
                WSChannelFragment channelFragment = new WSChannelFragment();
                channelFragment.updateChannel(true);
                break;
            case 42:
                // Action 42 is forwarded to the activity as callback code 9, with an empty string
                // and the same object.
                activity.onFragmentActionCallback(9,"",object);
                break;
        }
    }

}
