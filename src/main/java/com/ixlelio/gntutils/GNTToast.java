/*
 * Shows a long toast from a string resource or a plain string, swallowing any exception so a
 * failed toast never reaches the caller.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.widget.Toast;

public class GNTToast {

    /**
     * An unknown id throws in getString and is swallowed too.
     */
    public static void showToast(Activity mainActivity, int string_id){
        try {
            Toast.makeText(mainActivity, mainActivity.getString(string_id), Toast.LENGTH_LONG).show();
        }
        catch (Exception ignored){}
    }

    public static void showToast(Activity mainActivity, String text){
        try {
            Toast.makeText(mainActivity, text, Toast.LENGTH_LONG).show();
        }
        catch (Exception ignored){}
    }
}
