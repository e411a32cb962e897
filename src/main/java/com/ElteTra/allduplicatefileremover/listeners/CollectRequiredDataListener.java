/*
 * Callback that starts the storage walk once read permission is available.
 */
package com.ElteTra.allduplicatefileremover.listeners;

public interface CollectRequiredDataListener {
    void collectRequiredData();
}
