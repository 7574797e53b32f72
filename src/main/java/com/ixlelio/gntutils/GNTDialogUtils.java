package com.ixlelio.gntutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixlelio.gntutils.location.GNTLocation;

/**
 * Builds the app's alert dialogs. The dialogs are returned unshown; each button hands the dialog
 * to the callback, which decides whether to close it.
 */
public class GNTDialogUtils {

    public interface DialogCallback {
        void onPositiveClick(AlertDialog dialog);

        void onNegativeClick(AlertDialog dialog);
    }

    private GNTDialogUtils() {
    }

    private static DialogInterface.OnClickListener positive(final DialogCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onPositiveClick((AlertDialog) dialog);
            }
        };
    }

    private static DialogInterface.OnClickListener negative(final DialogCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) callback.onNegativeClick((AlertDialog) dialog);
            }
        };
    }

    public static AlertDialog createYesNoDialog(Context context, String positiveText, String negativeText,
                                                String message, DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positive(callback))
                .setNegativeButton(negativeText, negative(callback))
                .create();
    }

    /**
     * Like createYesNoDialog with a text field under the message; the negative label comes first.
     */
    public static AlertDialog createYesNoDialogWithInput(Context context, String negativeText, String positiveText,
                                                         String message, DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(new EditText(context))
                .setPositiveButton(positiveText, positive(callback))
                .setNegativeButton(negativeText, negative(callback))
                .create();
    }

    /**
     * A message with a single OK button, which reports a positive click.
     */
    public static AlertDialog createOKDialog(Context context, String message, DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positive(callback))
                .create();
    }

    /**
     * Google Play services' own dialog for a connection error code; a plain message when it has none.
     */
    public static Dialog createErrorDialog(Activity activity, int errorCode) {
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode,
                GNTLocation.GOOGLE_API_REQUEST_RESOLVE_ERROR);
        return dialog != null ? dialog : createOKDialog(activity,
                GoogleApiAvailability.getInstance().getErrorString(errorCode), null);
    }
}
