package com.ixlelio.vinoble.kioskmode;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ixlelio.vinoble.BaseActivity;

import java.util.List;

/**
 * Keeps the app in front while kiosk mode is on: every two seconds it checks whether the app's
 * process is in the foreground and, if not, brings the app's task back. Without kiosk mode it stops
 * at once.
 */
public class KioskService extends Service {

    private static final long CHECK_INTERVAL = 2000;

    private final Handler mHandler = new Handler();

    private final Runnable mCheckForeground = new Runnable() {
        @Override
        public void run() {
            if (!isInForeground()) {
                bringAppToFront(KioskService.this);
            }
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!BaseActivity.KIOSK_MODE) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mHandler.removeCallbacks(mCheckForeground);
        mHandler.postDelayed(mCheckForeground, CHECK_INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheckForeground);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * NEW_TASK brings the app's existing task to the front in the state it was left in, and
     * starts the launcher activity only when there is no task.
     */
    static void bringAppToFront(Context context) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
