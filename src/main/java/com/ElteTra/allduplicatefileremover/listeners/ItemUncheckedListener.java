/*
 * Notified by the file list whenever any row's checkbox changes state.
 */
package com.ElteTra.allduplicatefileremover.listeners;

public interface ItemUncheckedListener {
    void onItemUnchecked();
}
