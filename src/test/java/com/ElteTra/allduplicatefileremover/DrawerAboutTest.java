/*
 * Robolectric tests of HomeActivity's navigation drawer, its exit dialog on back, the About
 * screen's banner and up button, and ResultActivity's back and up paths. Each drawer item goes
 * through select. It opens the drawer without animation, fires the menu action, and then draws
 * frames while simulated time passes, so the close slide finishes before the started intent is
 * read. browserOnly makes the package manager throw for unresolved intents and resolve only an
 * http store page, which is what the Rate fallback checks depend on.
 */
package com.ElteTra.allduplicatefileremover;

import static com.ElteTra.allduplicatefileremover.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;

import com.ElteTra.allduplicatefileremover.ui.AboutActivity;
import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerAboutTest {
    /**
     * The text that Share must end with and the data that More apps must open; it carries the
     * app's package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.ElteTra.allduplicatefileremover";

    /** Draws the screen while time passes, which moves the drawer's slide along. */
    private static void settle(HomeActivity home) {
        // The bitmap only gives draw a target, so one pixel is enough; nothing reads it back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give the slide one simulated second. The drawer-closed asserts
        // after settle rely on that time.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Lets only a browser open links: market: ones then find nothing. Returns the http store page. */
    private static Intent browserOnly(HomeActivity home) {
        // With checkActivities on, startActivity throws for any intent nothing resolves, so a
        // market: link now fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + home.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only an intent equal to this http one resolves, to a made-up browser; market: intents
        // still find nothing.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        return web;
    }

    private static Intent select(HomeActivity home, int item) {
        // Opening without animation makes the drawer open at once, so the closing slide is the
        // only motion settle must run.
        home.drawer.openDrawer(GravityCompat.START, false);
        home.navigationView.getMenu().performIdentifierAction(item, 0);
        settle(home);
        // Every item must close the drawer, whether or not it starts a screen.
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own item started, or null if it started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsStartTheirScreensAndCloseTheDrawer() throws Exception {
        HomeActivity home = TestSupport.homeAfterWalk();

        // Home and Restored start nothing.
        assertNull(select(home, R.id.home_page));
        assertNull(select(home, R.id.nav_restored));
        assertEquals(AboutActivity.class.getName(), select(home, R.id.nav_contact_us).getComponent().getClassName());
        // Share starts a chooser; the recommendation text lives in the wrapped intent's
        // EXTRA_TEXT.
        Intent share = select(home, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Let me recommend you this application") && text.endsWith(STORE));
        // Before browserOnly, resolution is not checked, so Rate's market: link counts as started.
        assertEquals(Uri.parse("market://details?id=com.ElteTra.allduplicatefileremover"), select(home, R.id.nav_rate).getData());
        assertEquals(Uri.parse(STORE), select(home, R.id.nav_more_apps).getData());
        // Only the action is checked for the privacy policy, not its data.
        assertEquals(Intent.ACTION_VIEW, select(home, R.id.nav_privacy_policy).getAction());
        // Without a store app, Rate falls back to the store page over http.
        assertEquals(browserOnly(home).getData(), select(home, R.id.nav_rate).getData());

        // Scan from the drawer, with nothing ticked, is expected to select all four categories (0
        // to 3) and move the pager to the scanning page, index 1.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_scan, 0);
        idleFor(500);
        assertEquals(Arrays.asList(0, 1, 2, 3), home.getSelectedItems());
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void backClosesTheDrawerThenTheExitDialogCancelsRatesAndCloses() {
        // A plain setup with no storage walk is enough, because the drawer and the dialog don't
        // need one.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.drawer.openDrawer(GravityCompat.START, false);
        // The first back press, with the drawer open, only closes the drawer; the exit dialog must
        // stay hidden.
        home.onBackPressed();
        settle(home);
        assertFalse(home.drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.closeDialog.isShowing());

        // With the drawer closed, back shows the exit dialog instead.
        home.onBackPressed();
        assertTrue(home.closeDialog.isShowing());
        home.closeDialog.findViewById(R.id.cancel).performClick();
        assertFalse(home.closeDialog.isShowing());
        // Cancel dismisses the dialog and keeps the activity alive.
        assertFalse(home.isFinishing());

        // Nothing handles market: links, so Rate falls back to the store page over http.
        Intent web = browserOnly(home);
        home.onBackPressed();
        home.closeDialog.findViewById(R.id.rate).performClick();
        assertFalse(home.closeDialog.isShowing());
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());

        home.onBackPressed();
        home.closeDialog.findViewById(R.id.close).performClick();
        // Close finishes the activity; the controller then runs its lifecycle to the end.
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aboutFallsBackToTheSecondBannerAndItsUpButtonFinishes() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        // Each banner's loadAd posts its failure to the main looper; idleFor(0) runs those posts
        // so the fallback is settled before the asserts.
        idleFor(0);
        assertEquals(View.VISIBLE, about.bannerContainer.getVisibility());
        assertEquals(about.facebookAdView, about.bannerContainer.getChildAt(0));

        // android.R.id.home is the up arrow's menu item.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void resultsBackAndUpArrowFinishWithOk() {
        ResultActivity back = Robolectric.buildActivity(ResultActivity.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Back alone must set RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());

        ResultActivity up = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The up arrow is found by type: every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < up.toolbar.getChildCount(); i++) {
            if (up.toolbar.getChildAt(i) instanceof ImageButton) {
                up.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
    }
}
