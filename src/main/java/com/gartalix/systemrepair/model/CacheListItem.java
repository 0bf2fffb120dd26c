/*
 * A plain holder that pairs a package's name, label and icon with its cache size. It is filled
 * once by the constructor, but its fields stay public and writable.
 */
package com.gartalix.systemrepair.model;

import android.graphics.drawable.Drawable;

/**
 * One package found by the scan with a cache above zero.
 */
public class CacheListItem {

    public String packageName;
    public String applicationName;
    public Drawable applicationIcon;
    public long cacheSize;

    public CacheListItem(String packageName, String applicationName, Drawable applicationIcon, long cacheSize) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.applicationIcon = applicationIcon;
        this.cacheSize = cacheSize;
    }
}
