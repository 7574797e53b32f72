/*
 * Sets up the WSWorldShaking library when the process starts, passing credentials and the app URL
 * from string resources, splash and branding resource IDs, and the kiosk-mode flag from a boolean
 * resource. It then registers a screen-off receiver, starts KioskService, and lazily builds one
 * screen-bright wake lock that callers fetch through getWakeLock.
 */
package com.ixlelio.vinoble;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.ixlelio.vinoble.kioskmode.KioskService;
import com.ixlelio.vinoble.kioskmode.OnScreenOffReceiver;
import com.ixlelio.wsutils.base.WSWorldShaking;

public class BaseApplication extends Application {

    private PowerManager.WakeLock mWakeLock;
    private static final String POWER_TAG = "wakeup";

    @Override
    public void onCreate() {
        super.onCreate();

        WSWorldShaking.setBasicAppSettings(
                getString(R.string.client_id),
                getString(R.string.client_secret),
                getString(R.string.app_id),
                getString(R.string.licence),
                getString(R.string.chat_api_key),
                getString(R.string.app_url));

        WSWorldShaking.setAppAttributes(
                R.layout.splash_screen,
                R.id.splashscreen,
                R.id.app_startimage,
                R.drawable.app_image,
                R.color.AppColor,
                R.id.app_title,
                R.string.app_name);

        WSWorldShaking.setKioskMode(getResources().getBoolean(R.bool.kiosk_mode));

        registerKioskModeScreenOffReceiver();

        startKioskService();
    }

    /**
     * ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so it is registered
     * here on the application context, where it stays for the life of the process.
     */
    private void registerKioskModeScreenOffReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        final OnScreenOffReceiver onScreenOffReceiver = new OnScreenOffReceiver();
        registerReceiver(onScreenOffReceiver, filter);
    }

    /**
     * Creates the lock on the first call and returns that same instance afterwards, unheld, so the
     * caller acquires and releases it; ACQUIRE_CAUSES_WAKEUP makes acquiring it turn the screen
     * on.
     */
    public PowerManager.WakeLock getWakeLock() {
        if(mWakeLock == null){
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, POWER_TAG);
        }
        return mWakeLock;
    }

    private void startKioskService() {
        startService(new Intent(this, KioskService.class));
    }
}
