/*
 * Calls the callback every 15 minutes on the constructing thread's Looper, with the first call one
 * delay after startUpdateTask. stopUpdateTask cancels the pending run and nulls the handler, so
 * the instance cannot be restarted.
 */
package com.ixlelio.gntutils.tasks;

import android.os.Handler;

public class GNTUpdateTask {

    private static int DELAY = 15*60*1000;

    private Handler mHandler;
    private Runnable mRunnableCode;
    private UpdateTaskCallBack mCallback;

    public GNTUpdateTask(UpdateTaskCallBack callback){
        mHandler = new Handler();
        mRunnableCode = new Runnable() {
            @Override
            public void run() {
                mCallback.onUpdate();
                // Skips rescheduling if stopUpdateTask ran during onUpdate.
                if(mHandler != null)
                    mHandler.postDelayed(this,DELAY);
            }
        };
        mCallback = callback;
    }

    public void startUpdateTask(){
        try {
            mHandler.postDelayed(mRunnableCode, DELAY);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void stopUpdateTask(){
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnableCode);
        }
        mHandler = null;
        mRunnableCode = null;
    }

    public interface UpdateTaskCallBack{
        void onUpdate();
    }
}
