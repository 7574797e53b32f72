/*
 * Uses the Robolectric main looper clock to check the five-minute period of UpdateTask. It also
 * checks that stopping ends the calls, that a start after a stop brings none back, and that a stop
 * made inside the callback ends the loop after one call.
 */
package com.ixlelio.vinoble.vinoble_extras;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The sub-app reload timer: every five minutes until stopped, also when stopped from its own callback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

    /**
     * Call counter shared by the anonymous callbacks; JUnit creates a new instance for each test,
     * so it starts at zero.
     */
    private int mCalls;

    @Test
    public void firesEveryFiveMinutesUntilStopped() {
        UpdateTask task = new UpdateTask(new UpdateTask.UpdateTaskCallBack() {
            @Override
            public void onUpdate() {
                mCalls++;
            }
        });
        task.startAsyncUpdateTask();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertEquals(0, mCalls);
        // Six more minutes make ten in total: calls at five and ten minutes, hence 2.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertEquals(2, mCalls);
        task.stopUpdateTask();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(2, mCalls);
        // Starting again after a stop still yields no calls over the next ten minutes.
        task.startAsyncUpdateTask();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(2, mCalls);
    }

    @Test
    public void stopInsideCallbackEndsTheLoop() {
        // A one-element array lets the callback reach its own task, which is assigned only after
        // construction.
        final UpdateTask[] task = new UpdateTask[1];
        task[0] = new UpdateTask(new UpdateTask.UpdateTaskCallBack() {
            @Override
            public void onUpdate() {
                mCalls++;
                task[0].stopUpdateTask();
            }
        });
        task[0].startAsyncUpdateTask();
        // Thirty minutes would give six calls if the loop went on; one shows the stop from inside
        // the callback held.
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        assertEquals(1, mCalls);
    }
}
