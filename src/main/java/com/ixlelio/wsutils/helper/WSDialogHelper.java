/*
 * Builds confirmation dialogs through the GNTDialogUtils factory and shows each one as soon as it
 * is created, with its own click behaviour. The logout dialog hands both clicks to the caller's
 * callback. The login dialog opens the login screen and passes it the caller's origin, object and
 * position. The close and error dialogs both restart the main screen as a fresh task carrying an
 * exit extra. The update dialog opens the store listing for this app's package.
 */
package com.ixlelio.wsutils.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.login.WSLoginActivity;

public class WSDialogHelper {

    /**
     * The wrapper only relays clicks, so closing the dialog is left to the caller's callback.
     */
    public static void showLogoutDialog(final Activity activity, final GNTDialogUtils.DialogCallback callback) {
        AlertDialog dialog;
        dialog = GNTDialogUtils.createYesNoDialog(activity, activity.getString(R.string.yes), activity.getString(R.string.cancel), activity.getString(R.string.logout_message), new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                callback.onPositiveClick(dialog);
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                callback.onNegativeClick(dialog);
            }
        });
        dialog.show();
    }

    public static void showLoginDialog(final Activity activity,final String origin,final Object object,final int position){
        AlertDialog dialog;
        dialog = GNTDialogUtils.createYesNoDialog(activity, activity.getString(R.string.login), activity.getString(R.string.cancel), activity.getString(R.string.login_text), new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
                // The false flag and the origin, object and position reach the login screen
                // unchanged.
                WSLoginActivity.launch(activity, false, origin, object,position);
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showCloseDialog(final Activity activity,final GNTAudioService radioService) {
        AlertDialog dialog;
        dialog = GNTDialogUtils.createYesNoDialog(activity, activity.getString(R.string.yes), activity.getString(R.string.cancel), activity.getString(R.string.close_message), new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
                Intent backMainScreen = new Intent(activity, WSWorldShaking.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task
                // before the main screen starts, and the intent carries an exit extra set to true.
                backMainScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                backMainScreen.putExtra("exit", true);
                // A null service is allowed and simply skips the stop, which runs before the
                // restart.
                if (radioService != null) {
                    radioService.stop();
                }
                activity.startActivity(backMainScreen);
                activity.finish();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showErrorDialog(final Activity activity) {
        AlertDialog dialog;
        // Does the same restart as the close dialog, with an error message and no audio service to
        // stop.
        dialog = GNTDialogUtils.createYesNoDialog(activity, activity.getString(R.string.yes), activity.getString(R.string.cancel), activity.getString(R.string.close_message_error), new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
                Intent backMainScreen = new Intent(activity, WSWorldShaking.class);
                backMainScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                backMainScreen.putExtra("exit", true);
                activity.startActivity(backMainScreen);
                activity.finish();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showUpdateInfoDialog(final Activity activity) {
        AlertDialog dialog;
        dialog = GNTDialogUtils.createOKDialog(activity, activity.getString(R.string.update_info_message), new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store address is built from the running app's own package name, so any app
                // that includes this helper gets its own listing.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

}
