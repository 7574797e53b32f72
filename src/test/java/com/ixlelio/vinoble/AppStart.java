/*
 * Launches the app once and waits up to 30 seconds for the main screen. It then runs the looper a
 * little longer, prints the visible hot-menu labels and the main page class, and saves a picture
 * of the decor view. When the screen never appears, the run still prints a splash note and saves
 * whatever shows.
 */
package com.ixlelio.vinoble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): BaseApplication from the manifest, BaseActivity launched as the launcher
 * would, until the settings have loaded; prints the main screen and writes target/start-screen.png.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        final BaseActivity activity = AppRun.launchApp();
        boolean built = AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return activity.findViewById(R.id.main_interaction_layout) != null
                        && activity.getSupportFragmentManager().findFragmentById(R.id.app_container) != null;
            }
        }, 30000);
        // A condition that is never met turns waitFor into a fixed two-second run of the looper,
        // letting work queued by the build finish before the picture is taken.
        AppRun.waitFor(new AppRun.Condition() {
            @Override
            public boolean met() {
                return false;
            }
        }, 2000);
        System.out.println("== " + activity.getString(R.string.app_name) + (built ? "" : " (settings not loaded: splash screen)"));
        if (built) {
            System.out.println("Hot menu:");
            printEntries((ViewGroup) activity.findViewById(R.id.upper_hot_menu));
            printEntries((ViewGroup) activity.findViewById(R.id.lower_hot_menu));
            // built guarantees a fragment in app_container, so page is non-null here.
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.app_container);
            System.out.println("Main menu page: " + page.getClass().getSimpleName());
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs the decor view laid out,
        // which setup gives it at the configured screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printEntries(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // Hidden entries and any non-text children of the row are left out.
            if (row.getChildAt(i) instanceof TextView && row.getChildAt(i).getVisibility() == View.VISIBLE) {
                System.out.println("  [" + ((TextView) row.getChildAt(i)).getText() + "]");
            }
        }
    }
}
