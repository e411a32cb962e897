/*
 * Drives the delete flow end to end under Robolectric. Results tabs are built from real files,
 * Delete now and OK are pressed, and the delete task is held in a paused executor so a test can
 * act before it runs. After runAll the tests check the result dialog's text, the files on disk and
 * the tab's lists. They also cover stopping midway, a second deletion, and picking a storage tree.
 */
package com.ElteTra.allduplicatefileremover;

import static com.ElteTra.allduplicatefileremover.ScanResultsTest.tab;
import static com.ElteTra.allduplicatefileremover.TestSupport.file;
import static com.ElteTra.allduplicatefileremover.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ElteTra.allduplicatefileremover.models.Duplicate;
import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;
import com.ElteTra.allduplicatefileremover.ui.fragments.DuplicateFilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
    /**
     * Tasks queue here until runAll, so clicks such as stop land before any file is touched.
     */
    private final PausedExecutorService deleteExecutor = new PausedExecutorService();

    @Before
    public void holdDeleteTasks() {
        // Installed before each test, so every task started in the test waits on this executor.
        ShadowPausedAsyncTask.overrideExecutor(deleteExecutor);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses "Delete now" on the tab and OK in its confirmation. */
    private static void confirmDelete(DuplicateFilesFragment tab) {
        tab.deleteNowButton.performClick();
        // The confirmation is the newest dialog at this point, so its OK button is found through
        // dialog().
        dialog().findViewById(R.id.okButton).performClick();
    }

    /** Runs the held delete task and waits for its result dialog. */
    private TextView finishDeletion() throws InterruptedException {
        deleteExecutor.runAll();
        // runAll does the deleting. The result dialog, marked by its freeSpace view, may appear
        // after the task hands back, hence the wait.
        waitUntil(() -> dialog().findViewById(R.id.freeSpace) != null);
        return dialog().findViewById(R.id.freeSpace);
    }

    @Test
    public void deletingRemovesCheckedFilesThenReportsAndRescans() throws Exception {
        file("Documents/a.pdf", "0123456789");
        file("Documents/b.pdf", "0123456789");
        HomeActivity home = TestSupport.homeAfterWalk();
        assertEquals("2 File(s)", TestSupport.dashboard(home).categoryCounts[0].getText().toString());
        Intent scan = TestSupport.scan(home, 0);
        ResultActivity result = TestSupport.results(scan);
        DuplicateFilesFragment documents = tab(result, 0);
        // Position 0 is the group header. The file at 1 is the one kept and the one at 2 is
        // deleted, as the asserts below confirm.
        File kept = ((Duplicate) documents.duplicates.get(1)).getFile();
        File checked = ((Duplicate) documents.duplicates.get(2)).getFile();

        confirmDelete(documents);
        assertEquals("Deleting duplicates…", ((TextView) dialog().findViewById(R.id.progressMessage)).getText().toString());
        // Max is 1 because one ticked file is to be deleted.
        assertEquals(1, ((ProgressBar) dialog().findViewById(R.id.progressBar)).getMax());
        assertEquals("1\n File Removed", finishDeletion().getText().toString());
        assertFalse(checked.exists());
        assertTrue(kept.exists());
        // The header and the kept file remain, and the totals text drops to zero files and bytes.
        assertEquals(2, documents.duplicates.size());
        assertEquals("(0 File(s), 0.0 B size)", documents.fileCountAndSizeText.getText().toString());

        dialog().findViewById(R.id.okButton).performClick();
        // OK closes the results with RESULT_OK. Feeding that back to home triggers a fresh walk
        // whose count falls from 2 to 1.
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, null);
        assertEquals("Refreshing content…",
                shadowOf((ProgressDialog) dialog()).getMessage().toString());
        waitUntil(() -> TestSupport.dashboard(home).categoryCounts[0].getText().toString().equals("1 File(s)"));
    }

    @Test
    public void aFileThatIsNotDeletedKeepsItsEntryAndIsNotCounted() throws Exception {
        DuplicateFilesFragment documents = ScanResultsTest.documentsOfAPair();
        File checked = ((Duplicate) documents.duplicates.get(2)).getFile();

        confirmDelete(documents);
        // Gone before the task reaches it, so its delete() returns false.
        assertTrue(checked.delete());
        // A false delete() is not counted, and the group in ResultActivity's results keeps both
        // files.
        assertEquals("0\n File Removed", finishDeletion().getText().toString());
        assertEquals(2, ((ResultActivity) documents.getActivity()).duplicateResults.getPdf().values().iterator().next().size());
    }

    @Test
    public void stopEndsTheDeletionAndTheNextOneStartsAfresh() throws Exception {
        // Three equal files: one is kept and two are ticked, as the second run's count of 2 shows.
        File[] files = {file("a.pdf", "0123456789"), file("b.pdf", "0123456789"), file("c.pdf", "0123456789")};
        Intent scan = TestSupport.scan(TestSupport.homeAfterWalk(), 0);
        ResultActivity result = TestSupport.results(scan);

        confirmDelete(tab(result, 0));
        // Stop is pressed while the task is still held, so the loop sees the raised flag before
        // deleting anything.
        dialog().findViewById(R.id.progressStop).performClick();
        assertEquals("0\n File Removed", finishDeletion().getText().toString());
        for (File file : files) {
            assertTrue(file.exists());
        }
        dialog().findViewById(R.id.okButton).performClick();

        // A new ResultActivity opens from the same scan intent. Its deletion removes both ticked
        // files, so the stop did not carry over.
        confirmDelete(tab(TestSupport.results(scan), 0));
        assertEquals("2\n File Removed", finishDeletion().getText().toString());
    }

    @Test
    public void onlyAnSdCardRootTreeIsStoredAndLetsTheDeletionGoOn() throws Exception {
        DuplicateFilesFragment documents = ScanResultsTest.documentsOfAPair();
        ResultActivity result = (ResultActivity) documents.getActivity();
        File checked = ((Duplicate) documents.duplicates.get(2)).getFile();

        String tree = "content://com.android.externalstorage.documents/tree/";
        // The choices are the internal storage root, an SD-card subfolder and the SD-card root.
        // The first two give the toast, hence a count of 2, and only the last is saved under
        // sdCardUri.
        for (String choice : new String[]{"primary%3A", "1A2B-3C4D%3ADCIM", "1A2B-3C4D%3A"}) {
            // Robolectric gives one external volume only, so the SD-card dialog's button is
            // called as it would be: it opens the tree picker.
            documents.fileSearch();
            Intent picker = shadowOf(result).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
            shadowOf(result).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree + choice)));
        }
        assertEquals("Please Select Right SD Card.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(tree + "1A2B-3C4D%3A", PreferenceManager.getDefaultSharedPreferences(result).getString("sdCardUri", null));
        // With a root tree stored, the held task goes on and removes the ticked file.
        finishDeletion();
        assertFalse(checked.exists());
    }
}
