package com.ixlelio.vinoble.kioskmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.BaseApplication;

/**
 * In kiosk mode, the screen going off brings the app back to the front and turns the screen on
 * again. Registered at runtime by BaseApplication, the only way to receive ACTION_SCREEN_OFF.
 */
public class OnScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && BaseActivity.KIOSK_MODE) {
            KioskService.bringAppToFront(context);
            wakeUpScreen((BaseApplication) context.getApplicationContext());
        }
    }

    /**
     * Acquiring the lock turns the screen on (ACQUIRE_CAUSES_WAKEUP); once released, the kiosk
     * activity's keep-screen-on flag holds it on.
     */
    private void wakeUpScreen(BaseApplication application) {
        PowerManager.WakeLock wakeLock = application.getWakeLock();
        wakeLock.acquire();
        wakeLock.release();
    }
}
