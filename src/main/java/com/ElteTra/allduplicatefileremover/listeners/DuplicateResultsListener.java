/*
 * Two calls from a results tab: one fetches its category's mixed item list, the other deletes
 * given files.
 */
package com.ElteTra.allduplicatefileremover.listeners;

import java.io.File;
import java.util.ArrayList;

public interface DuplicateResultsListener {
    ArrayList<Object> getDuplicateResults(String category);

    void deleteDuplicateFile(String category, ArrayList<File> files, ArrayList<File> skippedFiles);
}
