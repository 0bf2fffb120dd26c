package com.gartalix.systemrepair.model;

/**
 * Pairs a display number with its unit, read together as value plus suffix.
 */
public class StorageSize {

    /**
     * ex: 3.6 KB
     */
    public float value;

    /**
     * ex: KB, MB ...
     */
    public String suffix;

}
