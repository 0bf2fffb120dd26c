/*
 * Plain holder for a card's total and free amounts, set by callers.
 */
package com.gartalix.systemrepair.model;

public class SDCardInfo {

    public long total;
    public long free;

}
