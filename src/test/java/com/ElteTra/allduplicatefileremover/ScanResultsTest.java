/*
 * Tests the scan and the results screen. It checks how equal files are grouped per extension,
 * shown per category tab and pre-checked for deletion, how the count line follows the checkboxes,
 * and how Stop abandons a scan. Files are written first, then TestSupport builds home after its
 * walk, scans the given category indices and opens ResultActivity from the intent it would start.
 * Groups are read both from DuplicateFilesResultsManager's singleton and from
 * HomeActivity.getDuplicates.
 */
package com.ElteTra.allduplicatefileremover;

import static com.ElteTra.allduplicatefileremover.TestSupport.file;
import static com.ElteTra.allduplicatefileremover.TestSupport.idleFor;
import static com.ElteTra.allduplicatefileremover.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ElteTra.allduplicatefileremover.managers.DuplicateFilesResultsManager;
import com.ElteTra.allduplicatefileremover.models.Duplicate;
import com.ElteTra.allduplicatefileremover.models.DuplicateResults;
import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;
import com.ElteTra.allduplicatefileremover.ui.fragments.DuplicateFilesFragment;
import com.ElteTra.allduplicatefileremover.ui.fragments.ScanningfilesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {

    static DuplicateFilesFragment tab(ResultActivity result, int index) {
        // After changing pages, idling lets the pager create the fragment before the search.
        result.viewPager.setCurrentItem(index);
        idleFor(100);
        for (Fragment fragment : result.getSupportFragmentManager().getFragments()) {
            // The cast expects every fragment in the manager to be a DuplicateFilesFragment; any
            // other kind would throw ClassCastException.
            DuplicateFilesFragment tab = (DuplicateFilesFragment) fragment;
            if (tab.category.equals(result.tabLayout.getTabAt(index).getText().toString())) {
                return tab;
            }
        }
        // Reached when no fragment's category equals the tab title.
        throw new AssertionError("no tab " + index);
    }

    /** The Documents tab after a scan of one pair of equal 10-byte PDFs. */
    static DuplicateFilesFragment documentsOfAPair() throws Exception {
        // The files sit at the storage root, not under Documents, yet scanning category 0 still
        // pairs them.
        file("a.pdf", "0123456789");
        file("b.pdf", "0123456789");
        return tab(TestSupport.results(TestSupport.scan(TestSupport.homeAfterWalk(), 0)), 0);
    }

    /** The sets of matching files, whatever their keys. */
    static HashSet<HashSet<File>> sets(HashMap<Long, ArrayList<File>> groups) {
        HashSet<HashSet<File>> sets = new HashSet<>();
        for (ArrayList<File> group : groups.values()) {
            sets.add(new HashSet<>(group));
        }
        return sets;
    }

    static HashSet<File> set(File... files) {
        return new HashSet<>(Arrays.asList(files));
    }

    @Test
    public void scanGroupsEqualFilesOfChosenCategoriesIntoTheirTabs() throws Exception {
        // a and b share "hello". c and c2 share "world", which is the same 5 bytes long but
        // different content. d and e share an 11-byte text. p and q are equal images. The videos
        // are equal but not scanned.
        File a = file("Documents/a.pdf", "hello");
        File b = file("Documents/copy/a.pdf", "hello");
        File c = file("Documents/c.pdf", "world");
        File c2 = file("c2.pdf", "world");
        File d = file("Documents/d.txt", "longer text");
        File e = file("d.txt", "longer text");
        File p = file("DCIM/p.png", "picture!");
        File q = file("DCIM/q.png", "picture!");
        file("Movies/v1.mp4", "video");
        file("Movies/v2.mp4", "video");
        HomeActivity home = TestSupport.homeAfterWalk();

        // Images (3) and Documents (0) are ticked. Videos is left out, so its mp4 entry must be
        // null.
        ResultActivity result = TestSupport.results(TestSupport.scan(home, 3, 0));

        DuplicateResults results = DuplicateFilesResultsManager.getInstance().getDuplicateResults();
        // Two sets of 5-byte files stay apart.
        assertEquals(new HashSet<>(Arrays.asList(set(a, b), set(c, c2))), sets(results.getPdf()));
        assertEquals(new HashSet<>(Arrays.asList(set(d, e))), sets(results.getTxt()));
        // A type that was never scanned gives null, not an empty map.
        assertNull(results.getMp4());
        assertEquals("Duplicate Files", result.toolbarText.getText().toString());
        assertEquals(Arrays.asList("Documents", "Audios", "Videos", "Images"), Arrays.asList(
                result.tabLayout.getTabAt(0).getText().toString(), result.tabLayout.getTabAt(1).getText().toString(),
                result.tabLayout.getTabAt(2).getText().toString(), result.tabLayout.getTabAt(3).getText().toString()));
        assertEquals(0, result.viewPager.getCurrentItem());

        // The tab's list is flat: a group number (an Integer) followed by that group's Duplicates.
        // Three pairs give 3 × (1 + 2) = 9 entries, with headers at positions 0, 3 and 6.
        ArrayList<Object> documents = tab(result, 0).duplicates;
        assertEquals(9, documents.size());
        assertEquals(1, documents.get(0));
        assertEquals(2, documents.get(3));
        assertEquals(3, documents.get(6));
        // In each group the first file starts unchecked and the second starts checked.
        assertFalse(((Duplicate) documents.get(1)).isChecked());
        assertTrue(((Duplicate) documents.get(2)).isChecked());
        assertFalse(((Duplicate) documents.get(4)).isChecked());
        // One checked file per group: 5 + 5 + 11 = 21 bytes across 3 files.
        assertEquals("(3 File(s), 21.0 B size)", tab(result, 0).fileCountAndSizeText.getText().toString());

        ArrayList<Object> images = tab(result, 3).duplicates;
        // The Images tab holds header 1, then p and q in that order.
        assertEquals(Arrays.asList(1, p, q), Arrays.asList(images.get(0), ((Duplicate) images.get(1)).getFile(),
                ((Duplicate) images.get(2)).getFile()));
        DuplicateFilesFragment videos = tab(result, 2);
        assertEquals(View.VISIBLE, videos.noDuplicatesContainer.getVisibility());
        assertEquals(View.GONE, videos.deleteNowContainer.getVisibility());
    }

    @Test
    public void largeFilesDifferingOnlyAtTheEndOrInTheMiddleAreNotDuplicates() throws Exception {
        byte[] content = new byte[5000];
        Arrays.fill(content, (byte) 'x');
        File same1 = file("same1.pdf", content);
        File same2 = file("same2.pdf", content);
        // end and otherEnd differ only in their last byte, middle differs at its midpoint, and odd
        // has 5001 bytes with a differing last byte. Of all these pairs, only same1 and same2 are
        // identical.
        byte[] end = content.clone();
        end[4999] = (byte) 0x80;
        byte[] otherEnd = content.clone();
        otherEnd[4999] = (byte) 0x81;
        file("end1.txt", otherEnd);
        file("end2.txt", end);
        byte[] middle = content.clone();
        middle[2500] = 'y';
        file("middle1.doc", content);
        file("middle2.doc", middle);
        byte[] odd = new byte[5001];
        Arrays.fill(odd, (byte) 'x');
        byte[] oddEnd = odd.clone();
        oddEnd[5000] = 'y';
        file("odd1.html", odd);
        file("odd2.html", oddEnd);
        HomeActivity home = TestSupport.homeAfterWalk();

        assertEquals(new HashSet<>(Arrays.asList(set(same1, same2))), sets(home.getDuplicates("pdf")));
        assertTrue(home.getDuplicates("txt").isEmpty());
        assertTrue(home.getDuplicates("doc").isEmpty());
        assertTrue(home.getDuplicates("html").isEmpty());
    }

    @Test
    public void checkboxesDriveTheCountLineAndAllUncheckedCannotBeDeleted() throws Exception {
        DuplicateFilesFragment documents = documentsOfAPair();
        assertEquals("(1 File(s), 10.0 B size)", documents.fileCountAndSizeText.getText().toString());

        RecyclerView list = documents.duplicatesRecyclerView;
        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fileCheck)).performClick();
        assertEquals("(0 File(s), 0.0 B size)", documents.fileCountAndSizeText.getText().toString());

        documents.deleteNowButton.performClick();
        // With nothing checked, Delete only shows a toast; the latest dialog is not showing, so no
        // confirmation opened.
        assertEquals("Cannot delete, all items are unchecked", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stopEndsTheScanAndReturnsToTheDashboardWithoutResults() throws Exception {
        // 200 files of 4000 bytes each, each with a distinct first byte, keep the scan busy long
        // enough for Stop to land mid-scan.
        for (int i = 0; i < 200; i++) {
            byte[] content = new byte[4000];
            content[0] = (byte) i;
            file("Documents/f" + i + ".pdf", content);
        }
        HomeActivity home = TestSupport.homeAfterWalk();
        TestSupport.dashboard(home).categoryChecks[0].setChecked(true);
        home.findViewById(R.id.scanButton).performClick();
        idleFor(500);
        assertEquals(1, home.viewPager.getCurrentItem());
        // The second fragment in the manager is taken to be the scanning page.
        ScanningfilesFragment scanning = (ScanningfilesFragment) home.getSupportFragmentManager().getFragments().get(1);

        scanning.stopButton.performClick();
        // The test waits until the pool has terminated and isScanningStopped has been cleared
        // again.
        waitUntil(() -> scanning.threadPoolExecutor != null && scanning.threadPoolExecutor.isTerminated()
                && !scanning.isScanningStopped);
        idleFor(500);

        assertEquals(0, home.viewPager.getCurrentItem());
        // A stopped scan requests no results screen.
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
    }
}
