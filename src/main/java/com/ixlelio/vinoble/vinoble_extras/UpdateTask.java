/*
 * Runs a callback every DELAY ms (300000, five minutes) on a Handler. startAsyncUpdateTask queues
 * the first run one delay later, and each run calls onUpdate and then requeues itself.
 * stopUpdateTask removes the queued run and drops the handler.
 */
package com.ixlelio.vinoble.vinoble_extras;

import android.os.Handler;

public class UpdateTask {

    private static int DELAY = 300000;

    private Handler mHandler;
    private Runnable mRunnableCode;
    private UpdateTaskCallBack mCallback;

    public UpdateTask(UpdateTaskCallBack callBack) {
        mCallback = callBack;
        createRunnable();
        // The no-argument Handler binds to the looper of the constructing thread, so onUpdate runs
        // on that thread.
        mHandler = new Handler();
    }

    private void createRunnable() {
        mRunnableCode = new Runnable() {
            @Override
            public void run() {
                mCallback.onUpdate();

                if (mHandler != null) {
                    mHandler.postDelayed(this, DELAY);
                }
            }
        };
    }

    /**
     * After stopUpdateTask the handler is null, so this only logs the caught exception; restarting
     * needs a new UpdateTask.
     */
    public void startAsyncUpdateTask() {
        try {
            mHandler.postDelayed(mRunnableCode, DELAY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void stopUpdateTask() {

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableCode);
        }
        mHandler = null;
        mRunnableCode = null;
    }

    public interface UpdateTaskCallBack {
        void onUpdate();
    }
}
