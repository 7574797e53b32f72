/*
 * Relaunches BaseActivity on any received broadcast when BaseActivity.KIOSK_MODE is true, and
 * ignores the broadcast otherwise.
 */
package com.ixlelio.vinoble.kioskmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlelio.vinoble.BaseActivity;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(BaseActivity.KIOSK_MODE) {
            Intent mainActivity = new Intent(context, BaseActivity.class);
            // A receiver's context is not an activity, so starting one needs a new task.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainActivity);
        }
    }
}
