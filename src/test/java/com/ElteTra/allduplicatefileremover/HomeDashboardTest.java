/*
 * Tests the dashboard side of HomeActivity: the storage permission request and the walk that
 * starts once it is granted, the per-category file counts, a scan after storage was refused, the
 * pre-Lollipop walk, and how Scan passes the ticked categories on. Files are written with
 * TestSupport.file before the activity is built, because the walk reads storage at start.
 * Background work is awaited with waitUntil, which idles the main looper between polls.
 */
package com.ElteTra.allduplicatefileremover;

import static com.ElteTra.allduplicatefileremover.TestSupport.dashboard;
import static com.ElteTra.allduplicatefileremover.TestSupport.file;
import static com.ElteTra.allduplicatefileremover.TestSupport.idleFor;
import static com.ElteTra.allduplicatefileremover.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;
import com.ElteTra.allduplicatefileremover.ui.fragments.DashboardFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    @Test
    public void walkStartsOncePermissionIsGrantedAndCountsEachCategory() throws Exception {
        // The count asserts below imply these groupings: pdf and txt give Documents 2, mp3 gives
        // Audios 1, mp4, mkv and webm give Videos 3, and the apk adds nothing. Images shows 1 even
        // though both g.jpg and i.JPG exist.
        file("Documents/a.pdf", "a");
        file("Documents/sub/b.txt", "b");
        file("Music/c.mp3", "c");
        file("Movies/d.mp4", "d");
        file("Movies/e.mkv", "e");
        file("Movies/f.webm", "f");
        file("DCIM/g.jpg", "g");
        file("Download/h.apk", "h");
        file("Download/i.JPG", "i");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DashboardFileFragment dashboard = dashboard(home);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // No walk runs before the grant, so the count text stays empty.
        assertEquals("", dashboard.categoryCounts[0].getText().toString());

        // Granting in the shadow is not enough on its own; the test also calls
        // onRequestPermissionsResult, with one GRANTED entry per requested permission.
        shadowOf(home).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The walk shows a progress dialog with this message while it runs.
        assertEquals("Loading content…",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The first count's text turns non-empty once the walk posts its results.
        waitUntil(() -> dashboard.categoryCounts[0].getText().length() > 0);

        assertEquals("2 File(s)", dashboard.categoryCounts[0].getText().toString());
        assertEquals("1 File(s)", dashboard.categoryCounts[1].getText().toString());
        assertEquals("3 File(s)", dashboard.categoryCounts[2].getText().toString());
        assertEquals("1 File(s)", dashboard.categoryCounts[3].getText().toString());
        // The progress dialog is dismissed when the counts are shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanWithStorageRefusedFindsNothingAndDoesNotCrash() throws Exception {
        file("Documents/a.pdf", "same");
        file("Documents/b.pdf", "same");
        // Exceptions on background threads reach the default handler, so collecting them lets the
        // test assert there were none.
        ArrayList<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // No permission was granted, yet scanning Documents must still open results, just with
        // none found.
        ResultActivity result = TestSupport.results(TestSupport.scan(home, 0));
        // The handler is put back before the asserts, so a failing assert can't leave it swapped
        // for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Arrays.asList(), crashes);
        assertEquals(0, result.getDuplicateResults("Documents").size());
    }

    @Test
    public void aWalkBelowLollipopListsPrimaryStorageOnce() throws Exception {
        HomeActivity home = TestSupport.homeAfterWalk();
        // As on a device: the app's folder lies under the primary storage's root, which is mounted.
        File appFolder = home.getExternalFilesDir(null);
        // Cutting the app folder's path at "/Android" gives the storage root. For example,
        // "/r/storage/Android/data/pkg/files" becomes "/r/storage".
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(appFolder.getPath().split("/Android")[0]));
        ShadowEnvironment.setExternalStorageState(appFolder, Environment.MEDIA_MOUNTED);
        file("Documents/a.pdf", "a");
        // SDK_INT is a static field, so this makes collectRequiredData take its pre-Lollipop
        // branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            home.collectRequiredData();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // It is set back in finally, whether or not the walk times out, because later tests
            // share the field.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // Documents counts 1 and not 2, so the single file was listed once even though the root is
        // reached two ways.
        assertEquals("1 File(s)", dashboard(home).categoryCounts[0].getText().toString());
        // One file alone has no duplicate.
        assertTrue(home.getDuplicates("pdf").isEmpty());
    }

    @Test
    public void scanButtonHandsTickedCategoriesToHomeAndShowsScanningPage() throws Exception {
        HomeActivity home = TestSupport.homeAfterWalk();
        // Indices 1 and 3 are Audios and Images, in the tab order the results screen shows.
        dashboard(home).categoryChecks[1].setChecked(true);
        dashboard(home).categoryChecks[3].setChecked(true);

        home.findViewById(R.id.scanButton).performClick();
        idleFor(500);

        // getSelectedItems holds the ticked indices in ascending order.
        assertEquals(Arrays.asList(1, 3), home.getSelectedItems());
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void scanWithNothingTickedOpensResultsWithEveryTabEmpty() throws Exception {
        file("Documents/a.pdf", "same");
        file("Documents/b.pdf", "same");
        HomeActivity home = TestSupport.homeAfterWalk();

        // No category arguments means nothing is ticked.
        Intent intent = TestSupport.scan(home);
        ResultActivity result = TestSupport.results(intent);

        // All four tabs appear, and each stays empty even though two equal pdfs exist.
        assertEquals(4, result.tabLayout.getTabCount());
        for (String category : new String[]{"Documents", "Audios", "Videos", "Images"}) {
            assertEquals(0, result.getDuplicateResults(category).size());
        }
    }
}
