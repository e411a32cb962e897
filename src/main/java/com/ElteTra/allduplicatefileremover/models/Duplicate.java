package com.ElteTra.allduplicatefileremover.models;

import java.io.File;

/**
 * One file of a duplicate group; checked files are the ones to delete.
 */
public class Duplicate {
    private File file;
    private boolean checked = true;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
