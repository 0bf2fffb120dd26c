/*
 * Holds public, mutable network state: a dual-SIM method from the DUALSIMMETHOD constants, four
 * SIM-state slots and the last Wi-Fi state, where -1 marks a value not yet recorded.
 */
package com.gartalix.systemrepair.info;

public class LastNetState {
	public static final int DUALSIMMETHOD_UNKNOWN = 0;
	public static final int DUALSIMMETHOD_SINGLE = 1;
	public static final int DUALSIMMETHOD_KARBONN = 2;
	public static final int DUALSIMMETHOD_DS = 3;
	public static final int DUALSIMMETHOD_GEMINI = 4;
	public static final int DUALSIMMETHOD_51 = 5;
    public int dualSimMethod = DUALSIMMETHOD_UNKNOWN;
	public boolean fullRefresh = false;
	public int[] lastSimState = {-1, -1, -1, -1};
	public int lastWifiState = -1;
    public boolean noPhone = false;
    public boolean noWifiFreqMethod = false;
    public int simCount = -1; 
}
