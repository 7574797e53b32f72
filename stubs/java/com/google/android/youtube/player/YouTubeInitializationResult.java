// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (com.google.android.youtube.player), which no registry serves.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Why a player could not start. No reason is one the user can mend.
 */
public enum YouTubeInitializationResult {
    MISSING_DEVELOPER_KEY;

    public boolean isUserRecoverableError() {
        return false;
    }

    /**
     * A dialog that names the reason; closing it sends nothing back under requestCode.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
