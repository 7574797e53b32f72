package com.ixlelio.vinoble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.helper.WSUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part of a start, shared by the start command and the tests: launches an activity as the
 * launcher would (the application comes from the manifest) and runs the main looper while the app's
 * network threads answer.
 */
public final class AppRun {

    public interface Condition {
        boolean met();
    }

    private AppRun() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return controller(activityClass, intent).get();
    }

    /** Launches as launch does and keeps the controller, for a test that pauses and resumes the activity. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> activityClass, Intent intent) {
        // Frames run only when a test moves the clock, so the start screen's endless background
        // slideshow doesn't keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /**
     * Each test is a new process to the app: drops the process-wide singletons an earlier test left bound
     * to its own context (SDK, request queue, session, Picasso, rate prompt) and the chosen language.
     */
    public static void freshProcess() {
        String[][] fields = {{"com.ixlelio.wsutils.session.Session", "mSession"}, {"com.ixlelio.wsutils.WorldShakingSDK", "mInstance"},
                {"com.ixlelio.gntutils.network.GNTRequestUtils", "mInstance"}, {"com.ixlelio.gntutils.network.GNTRequestUtils", "mRequestQueue"},
                {"com.squareup.picasso.Picasso", "singleton"}, {"hotchemi.android.rate.AppRate", "singleton"}};
        BaseActivity.LANGUAGE = "";
        try {
            for (String[] f : fields) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A process start: the launcher's intent to BaseActivity. */
    public static BaseActivity launchApp() {
        freshProcess();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return launch(BaseActivity.class, intent);
    }

    /** The system recreates the activity, as on a rotation: its state is saved, it is destroyed and a new one restores it. */
    public static <T extends Activity> ActivityController<T> recreate(ActivityController<T> old) {
        Bundle state = new Bundle();
        old.saveInstanceState(state).pause().stop().destroy();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) old.get().getClass();
        return Robolectric.buildActivity(type, old.getIntent()).setup(state);
    }

    /** A process start that waits until the main screen shows its hot menu. */
    public static BaseActivity startApp() {
        return startAppController().get();
    }

    /** Starts as startApp does and keeps the controller, for a test that pauses and resumes the app. */
    public static ActivityController<BaseActivity> startAppController() {
        freshProcess();
        final ActivityController<BaseActivity> app = controller(BaseActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        boolean built = waitFor(new Condition() {
            @Override
            public boolean met() {
                ViewGroup hot = (ViewGroup) app.get().findViewById(R.id.upper_hot_menu);
                return hot != null && hot.getChildCount() > 0;
            }
        }, 30000);
        if (!built) {
            throw new AssertionError("main screen not built");
        }
        return app;
    }

    /** The main screen's hot-menu entry of the first menu entry with this page type. */
    public static View hotEntry(BaseActivity app, String pageType) {
        WSSettings.WSMenu[] hot = WSUtils.getCleanedMenu(WSSettings.defaultSettings.getMenus().getHot());
        int i = 0;
        while (!hot[i].getSettings().getPagetype().equals(pageType)) {
            i++;
        }
        return app.findViewById(i < 4 ? R.id.upper_hot_menu : R.id.lower_hot_menu).findViewById(i);
    }

    /** Taps the hot-menu entry with this title and waits until its page of this type shows. */
    public static <T extends Fragment> T openHotEntry(final BaseActivity app, String title, final Class<T> type) {
        for (int id = 0; ; id++) {
            TextView entry = (TextView) app.findViewById(id);
            if (entry != null && title.contentEquals(entry.getText())) {
                entry.performClick();
                break;
            }
        }
        final Fragment[] page = new Fragment[1];
        boolean shown = waitFor(new Condition() {
            @Override
            public boolean met() {
                page[0] = app.getSupportFragmentManager().findFragmentById(R.id.content);
                return type.isInstance(page[0]) && page[0].getView() != null;
            }
        }, 10000);
        if (!shown) {
            throw new AssertionError(title + " did not open");
        }
        return type.cast(page[0]);
    }

    /** Runs the main looper, its clock 50 ms a step, until the condition holds; false after the timeout. */
    public static boolean waitFor(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
