/*
 * Checks kiosk mode against the real application object under Robolectric. Process start has
 * already set the static WSMainActivity.KIOSK_MODE flag and started KioskService. The tests then
 * exercise the screen-off broadcast, the boot receiver and the service in turn and read whatever
 * each started from the application's shadow. The flag is shared static state, so the one test
 * that switches it off restores it in a finally block.
 */
package com.ixlelio.vinoble.kioskmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.BaseApplication;
import com.ixlelio.wsutils.base.WSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;

/** Kiosk mode: the resource flag set by BaseApplication reaches the screen-off receiver, the boot receiver and the service. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    /**
     * Activities started through this application are queued on its shadow, and nextStarted takes
     * them off one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        // Returns and removes the oldest queued start, or null when none is queued; the boot test
        // relies on the null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void processStartSetsFlagAndStartsService() {
        assertTrue(WSMainActivity.KIOSK_MODE);
        assertEquals(KioskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffBringsAppBackAndWakesScreen() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast delivery runs on the main looper, so it must be idled before the started
        // activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = nextStarted();
        assertEquals(BaseActivity.class.getName(), front.getComponent().getClassName());
        // NEW_TASK is required because the start comes from a receiver context, not from an
        // activity.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PowerManager.WakeLock lock = ((BaseApplication) app).getWakeLock();
        // The wake lock was acquired exactly once and is no longer held by the time the broadcast
        // has been handled.
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());
    }

    @Test
    public void bootStartsAppOnlyInKioskMode() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(BaseActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the flag off, neither receiver may start anything.
        WSMainActivity.KIOSK_MODE = false;
        try {
            new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            new OnScreenOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
            assertNull(nextStarted());
        } finally {
            WSMainActivity.KIOSK_MODE = true;
        }
    }

    @Test
    public void serviceBringsAppBackWhenNotInFront() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
        // The service is created and started by hand; startCommand(0, 1) passes no flags and start
        // id 1.
        Robolectric.buildService(KioskService.class).create().startCommand(0, 1);
        // Three seconds of main-looper time while the process reports foreground importance:
        // nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(nextStarted());

        // After the same info is switched to cached importance, two more seconds (five since the
        // start) are enough for the service to bring BaseActivity forward.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
