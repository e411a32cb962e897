/*
 * Helpers the tests share. They write files under Robolectric's external storage, run the main
 * looper while background threads work, build HomeActivity after its first storage walk, and drive
 * a scan up to the intent it starts for ResultActivity. Tests usually call file, then
 * homeAfterWalk, then scan, then results.
 */
package com.ElteTra.allduplicatefileremover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.ResultActivity;
import com.ElteTra.allduplicatefileremover.ui.fragments.DashboardFileFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Files on Robolectric's external storage, and the steps of the app's flow that the tests share.
 */
public final class TestSupport {

    static File file(String path, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs creates any missing folders on the way; Files.write then replaces any existing
        // content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    static File file(String path, String content) throws IOException {
        // getBytes uses the default charset; for the ASCII text the tests pass, one character is
        // one byte, so "hello" is 5 bytes.
        return file(path, content.getBytes());
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds, each ending in a 20 ms sleep, give about 20 s before fail. The condition is
        // checked after each idle, so posted results count.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void idleFor(long millis) {
        // This advances Robolectric's simulated clock by millis and runs everything that falls
        // due; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static DashboardFileFragment dashboard(HomeActivity home) {
        return home.fixedViewPagerAdapter.getDashboardFragment();
    }

    /** HomeActivity with the storage permission granted, once its first storage walk is shown. */
    static HomeActivity homeAfterWalk() throws InterruptedException {
        // The grant comes before the build, so the activity finds the permission at start and
        // begins its walk without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A non-empty first category count marks the walk's results as shown.
        waitUntil(() -> dashboard(home).categoryCounts[0].getText().length() > 0);
        return home;
    }

    /** Ticks the given categories, presses Scan and waits for the results screen's intent. */
    static Intent scan(HomeActivity home, int... categories) throws InterruptedException {
        for (int category : categories) {
            dashboard(home).categoryChecks[category].setChecked(true);
        }
        home.findViewById(R.id.scanButton).performClick();
        // Half a second lets the pager move to the scanning page before polling starts.
        idleFor(500);
        // Peek leaves the intent queued, unlike getNextStartedActivity, so it can be read again on
        // return.
        waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).peekNextStartedActivityForResult().intent;
    }

    static ResultActivity results(Intent intent) {
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }
}
