/*
 * One lazily created instance, guarded by the class lock in getInstance, carries a
 * DuplicateResults reference between screens. The setter stores the object itself, so both screens
 * share it.
 */
package com.ElteTra.allduplicatefileremover.managers;

import com.ElteTra.allduplicatefileremover.models.DuplicateResults;

/**
 * Hands the last scan's results from the scanning page to the results screen.
 */
public class DuplicateFilesResultsManager {
    private static DuplicateFilesResultsManager instance;
    /**
     * Null until the first setDuplicateResults call.
     */
    private DuplicateResults duplicateResults;

    public static synchronized DuplicateFilesResultsManager getInstance() {
        if (instance == null) {
            instance = new DuplicateFilesResultsManager();
        }
        return instance;
    }

    public DuplicateResults getDuplicateResults() {
        return duplicateResults;
    }

    public void setDuplicateResults(DuplicateResults duplicateResults) {
        this.duplicateResults = duplicateResults;
    }
}
