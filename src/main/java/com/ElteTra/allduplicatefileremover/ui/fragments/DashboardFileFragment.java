/*
 * Runs the home dashboard. onAttach takes the host activity as both listeners, and
 * onActivityCreated starts the storage walk at once or after a permission prompt. The host later
 * pushes the per-extension file lists into updateDashboardContent to fill the four counters.
 * Pressing scan, or calling AllShow, turns the ticked boxes into a list of indices and hands it to
 * onPageChanged for page 1.
 */
package com.ElteTra.allduplicatefileremover.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ElteTra.allduplicatefileremover.R;
import com.ElteTra.allduplicatefileremover.listeners.CollectRequiredDataListener;
import com.ElteTra.allduplicatefileremover.listeners.PageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home page 0: gets the storage walk going, shows how many files each category holds, and starts
 * a scan of the ticked categories. A box's index is the category's selection index.
 */
public class DashboardFileFragment extends Fragment {
    /**
     * Any request code works as long as it matches the check in onRequestPermissionsResult.
     */
    private static final int STORAGE_REQUEST = 1;
    // The extensions ScanningfilesFragment's workers ask for under Documents, Audios, Videos and
    // Images.
    private static final String[][] CATEGORY_EXTENSIONS = {
            {"doc", "docx", "html", "pdf", "txt", "xml", "xlsx"},
            {"mp3", "aac", "amr", "m4a", "ogg", "wav", "flac"},
            {"3gp", "mp4", "mkv", "webm"},
            {"jpg", "jpeg", "png", "bmp", "gif"}};

    public PageChangeListener listener;
    public CollectRequiredDataListener collectDataListener;
    public CheckBox[] categoryChecks;
    public TextView[] categoryCounts;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement both interfaces; otherwise these casts throw ClassCastException
        // on attach.
        listener = (PageChangeListener) context;
        collectDataListener = (CollectRequiredDataListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_layout, container, false);
        // Box and counter order matches the CATEGORY_EXTENSIONS rows and the result tabs:
        // Documents, Audios, Videos, Images.
        categoryChecks = new CheckBox[]{view.findViewById(R.id.documentsCheck), view.findViewById(R.id.audiosCheck),
                view.findViewById(R.id.videosCheck), view.findViewById(R.id.imagesCheck)};
        categoryCounts = new TextView[]{view.findViewById(R.id.documentsCount), view.findViewById(R.id.audiosCount),
                view.findViewById(R.id.videosCount), view.findViewById(R.id.imagesCount)};
        view.findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Below Android 6.0 storage permission is granted at install, so the walk starts straight
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            collectDataListener.collectRequiredData();
        } else {
            // Write permission is asked for too, but only the first result, read, decides below.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array comes from a cancelled request. Then, as on denial, no walk starts
        // and the counters keep their layout text.
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            collectDataListener.collectRequiredData();
        }
    }

    /**
     * Shows the number of files that the storage walk found for each category.
     */
    public void updateDashboardContent(HashMap<String, ArrayList<File>> requiredContent) {
        // Must run after onCreateView, since categoryCounts is built there.
        for (int i = 0; i < CATEGORY_EXTENSIONS.length; i++) {
            int count = 0;
            for (String extension : CATEGORY_EXTENSIONS[i]) {
                // Missing extensions count as zero: doc with 2 files, pdf with 3 and nothing else
                // gives "5 File(s)".
                ArrayList<File> files = requiredContent.get(extension);
                if (files != null) {
                    count += files.size();
                }
            }
            categoryCounts[i].setText(count + " File(s)");
        }
    }

    /**
     * Ticks every category and scans them all.
     */
    public void AllShow() {
        // Ticking changes only the boxes' state, and startScan then reads it back.
        for (CheckBox check : categoryChecks) {
            check.setChecked(true);
        }
        startScan();
    }

    private void startScan() {
        // Documents and Images ticked give [0, 3]. With none ticked, the empty list is still sent.
        ArrayList<Integer> selectedItems = new ArrayList<>();
        for (int i = 0; i < categoryChecks.length; i++) {
            if (categoryChecks[i].isChecked()) {
                selectedItems.add(i);
            }
        }
        // Page 1 is HomeActivity's scanning page.
        listener.onPageChanged(1, selectedItems);
    }
}
