package com.ElteTra.allduplicatefileremover;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsTitleThenOpensHomeOnDashboard() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(1700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Duplicate File Remover", splash.titleText.getText().toString());

        Thread.sleep(3600);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(home.fixedViewPagerAdapter.getDashboardFragment() instanceof DashboardFileFragment);
    }
}
