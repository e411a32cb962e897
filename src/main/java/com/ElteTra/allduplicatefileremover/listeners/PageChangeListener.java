/*
 * Host callbacks for the home pages. DashboardFileFragment calls onPageChanged with page 1 and the
 * ticked category indices, for example [0, 3] for Documents and Images.
 */
package com.ElteTra.allduplicatefileremover.listeners;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public interface PageChangeListener {
    void onPageChanged(int page, ArrayList<Integer> selectedItems);

    Toolbar getToolbar();

    void hideToolbar(boolean hide);

    TextView getToolbarText();

    HashMap<Long, ArrayList<File>> getDuplicates(String contentName);

    ArrayList<Integer> getSelectedItems();
}
