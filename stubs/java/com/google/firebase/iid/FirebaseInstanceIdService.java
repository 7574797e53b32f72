// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (com.google.firebase.iid); no served version has it.
// The push service is not rebuilt: this is a plain Android Service that hands on what it is started with.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start intent is one token refresh: the token becomes the intent's "token" extra (a new one
 * when absent), then onTokenRefresh runs on a worker thread. The service stops itself once that
 * returns.
 */
public class FirebaseInstanceIdService extends Service {

    private static final String EXTRA_TOKEN = "token";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        FirebaseInstanceId.getInstance().setToken(intent != null ? intent.getStringExtra(EXTRA_TOKEN) : null);
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onTokenRefresh();
                } finally {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }
}
