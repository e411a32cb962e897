package com.ElteTra.allduplicatefileremover.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ElteTra.allduplicatefileremover.ui.fragments.DashboardFileFragment;
import com.ElteTra.allduplicatefileremover.ui.fragments.ScanningfilesFragment;

/**
 * HomeActivity's two pages: 0 the dashboard, 1 the scanning page. The one-argument super
 * constructor keeps setUserVisibleHint calls, which start the scan on page 1.
 */
public class FixedViewPagerAdapter extends FragmentPagerAdapter {
    private DashboardFileFragment dashboardFragment;

    public FixedViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DashboardFileFragment();
        }
        return new ScanningfilesFragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A restored fragment comes back without getItem, so the dashboard is kept from here.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            dashboardFragment = (DashboardFileFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public DashboardFileFragment getDashboardFragment() {
        return dashboardFragment;
    }
}
