/*
 * Keeps one lazily created, process-wide instance whose public fields are read and written
 * directly by callers, with -1 or null standing for values not yet found.
 */
package com.gartalix.systemrepair.info;

/**
 * Device facts shared by the pages: the device-model lookup, the OpenGL ES strings and the
 * highest thermal sensor indexes found.
 */
public class SysInfoSingleTon {

	private static SysInfoSingleTon mInstance;

	public String DB_Device_Model = "";
	public int DB_RAM_Type = 0;
	public int DB_LCD_Type = 0;
	public int DB_LCD_Res = 0;
	public float DB_LCD_Diagonal = -1;

	public String OGLES_Vendor = null;
	public String OGLES_Version = null;
	public String OGLES_Extensions = null;

	public boolean isRoundWatch = false;

	public int Sensor_MaxTZSensorIdx = -1;
	public int Sensor_MaxHWMonSensorIdx = -1;

	/**
	 * Synchronized so that two threads making the first call at once can't both create an
	 * instance; every later call returns the same object.
	 */
	public static synchronized SysInfoSingleTon getInstance() {
		if (mInstance == null)
			mInstance = new SysInfoSingleTon();
		return mInstance;
	}
}
