/*
 * Exercises the shop pages by opening hot entries through AppRun and waiting until the product
 * titles are shown. setUp starts the app under a controller, so a test can use the activity and
 * also recreate it. The grid test follows a tap into VinobleFragmentActivity and checks that its
 * swipe fragment shows the tapped product. The other tests restore the grid and swipe pages after
 * recreation and step through the products with the swipe page's next and previous buttons.
 */
package com.ixlelio.vinoble.vinoble_extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlelio.vinoble.AppRun;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The shop (§7, content 2110 with three wines): the product grid (hot "Shop") whose tap opens the
 * swipe screen in VinobleFragmentActivity, and the swipe page (hot "Weinkarte") with its arrows.
 */
@RunWith(RobolectricTestRunner.class)
public class VinobleProductsTest {

    /**
     * Kept so AppRun.recreate can rebuild the activity from the same controller.
     */
    private ActivityController<BaseActivity> mApp;
    private BaseActivity mActivity;

    @Before
    public void setUp() {
        mApp = AppRun.startAppController();
        mActivity = mApp.get();
    }

    /**
     * Waits up to 10 seconds until the page's product_title text equals title; contentEquals
     * compares the String with the CharSequence from getText directly.
     */
    private static void waitForTitle(final Fragment page, final String title) {
        assertTrue(title, AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                return title.contentEquals(((TextView) page.getView().findViewById(R.id.product_title)).getText());
            }
        }, 10000));
    }

    @Test
    public void gridTapOpensTheProductInTheSwipeScreen() {
        final RecyclerView grid = (RecyclerView) AppRun.openHotEntry(mActivity, "Shop", VinobleProductGridFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                // Exactly three laid-out cells, one for each wine of the shop content.
                return grid.getChildCount() == 3;
            }
        }, 10000));
        // The second cell (index 1) is the one tapped below, so the swipe screen must open on this
        // product and not on the first.
        assertEquals("Zweigelt Reserve 2023", ((TextView) grid.getChildAt(1).findViewById(R.id.product_title)).getText().toString());

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VinobleFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The queued intent is launched as a real activity so its first fragment can be inspected.
        VinobleFragmentActivity screen = AppRun.launch(VinobleFragmentActivity.class, started);
        Fragment swipe = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(swipe instanceof VinobleProductSwipeFragment);
        waitForTitle(swipe, "Zweigelt Reserve 2023");
    }

    @Test
    public void gridAndSwipePageRecreatedByTheSystemShowTheProductsAgain() {
        AppRun.openHotEntry(mActivity, "Shop", VinobleProductGridFragment.class);
        // The grid must return in R.id.content after recreation; the check counts adapter items
        // rather than laid-out children.
        ActivityController<BaseActivity> app = AppRun.recreate(mApp);
        final BaseActivity recreated = app.get();
        assertTrue(AppRun.waitFor(new AppRun.Condition() {
            public boolean met() {
                Fragment grid = recreated.getSupportFragmentManager().findFragmentById(R.id.content);
                return grid instanceof VinobleProductGridFragment && grid.getView() != null
                        && ((RecyclerView) grid.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3;
            }
        }, 10000));

        AppRun.openHotEntry(recreated, "Weinkarte", VinobleProductSwipeFragment.class);
        // The swipe page is recreated too and then shows its first product again.
        Fragment swipe = AppRun.recreate(app).get().getSupportFragmentManager().findFragmentById(R.id.content);
        waitForTitle(swipe, "Grüner Veltliner 2025");
    }

    @Test
    public void swipePageStepsThroughTheProducts() {
        Fragment page = AppRun.openHotEntry(mActivity, "Weinkarte", VinobleProductSwipeFragment.class);
        waitForTitle(page, "Grüner Veltliner 2025");

        // Next moves from the first product to the second, and previous moves back.
        page.getView().findViewById(R.id.next).performClick();
        waitForTitle(page, "Zweigelt Reserve 2023");
        page.getView().findViewById(R.id.previous).performClick();
        waitForTitle(page, "Grüner Veltliner 2025");
    }
}
