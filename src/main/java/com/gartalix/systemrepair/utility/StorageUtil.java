/*
 * Scales a byte count into a StorageSize that holds a value and a unit suffix for display.
 */
package com.gartalix.systemrepair.utility;

import com.gartalix.systemrepair.model.StorageSize;

public class StorageUtil {

    /**
     * Expresses a byte count in the largest 1024-based unit it reaches: B, KB, MB or GB.
     */
    public static StorageSize convertStorageSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        StorageSize storageSize = new StorageSize();
        // The thresholds are tested largest first, so 1536 bytes misses GB and MB and becomes 1.5
        // KB. Zero and negative counts fall through to B unchanged.
        if (size >= gb) {
            storageSize.suffix = "GB";
            storageSize.value = (float) size / gb;
        } else if (size >= mb) {
            storageSize.suffix = "MB";
            storageSize.value = (float) size / mb;
        } else if (size >= kb) {
            storageSize.suffix = "KB";
            storageSize.value = (float) size / kb;
        } else {
            storageSize.suffix = "B";
            storageSize.value = (float) size;
        }
        return storageSize;
    }
}
