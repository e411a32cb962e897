/*
 * Tests SplashActivity's timing: the title appears first, then HomeActivity is started on its
 * dashboard page and the splash finishes. If the user leaves before the delay ends, home starts
 * only when the user returns. The tests wait in real time with Thread.sleep and then idle the main
 * looper, which runs what was posted in the meantime.
 */
package com.ElteTra.allduplicatefileremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ElteTra.allduplicatefileremover.ui.HomeActivity;
import com.ElteTra.allduplicatefileremover.ui.SplashActivity;
import com.ElteTra.allduplicatefileremover.ui.fragments.DashboardFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsTitleThenOpensHomeOnDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 1.7 s the title text has been set.
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Duplicate File Remover", splash.titleText.getText().toString());

        // 1.7 + 3.6 = 5.3 s in total, by which time the splash has started home.
        Thread.sleep(3600);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, and it must open on pager page 0, the
        // dashboard.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.fixedViewPagerAdapter.getDashboardFragment() instanceof DashboardFileFragment);
    }

    @Test
    public void splashLeftEarlyOpensHomeOnlyWhenTheUserComesBack() throws Exception {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        // This one is only paused and stopped, as when the user switches away.
        left.pause().stop();
        // Back, as it closes a screen: finish, then the lifecycle to its end.
        closed.get().finish();
        closed.pause().stop().destroy();
        // Neither screen may start home while it is away.
        Thread.sleep(5200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        assertNull(shadowOf(closed.get()).getNextStartedActivity());

        // Returning to the stopped splash starts home at once and finishes the splash.
        left.restart().resume();
        assertEquals(HomeActivity.class.getName(), shadowOf(left.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(left.get().isFinishing());
    }
}
