/*
 * Builds the four result tabs from localized category names. Each tab's fragment gets its name as
 * an argument, and the same string serves as the tab title, so tab order follows the array.
 */
package com.ElteTra.allduplicatefileremover.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.ui.fragments.DuplicateFilesFragment;

/**
 * ResultActivity's tabs; a tab's index is the category's selection index.
 */
public class DuplicateFileResultsPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final String[] categories;

    public DuplicateFileResultsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // The order here fixes tab positions 0 to 3, which must match the selection indices that
        // come from the dashboard's checkboxes.
        categories = new String[]{context.getString(R.string.documents), context.getString(R.string.audios),
                context.getString(R.string.videos), context.getString(R.string.images)};
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        DuplicateFilesFragment fragment = new DuplicateFilesFragment();
        Bundle arguments = new Bundle();
        // The key is itself a localized string, so the fragment must read its argument back
        // through the same resource.
        arguments.putString(context.getString(R.string.category), categories[position]);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories[position];
    }
}
