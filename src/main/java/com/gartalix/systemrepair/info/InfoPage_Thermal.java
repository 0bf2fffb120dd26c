/*
 * Shows temperature readings in an info page: thermal_zone sensors, hwmon sensors as a fallback, a
 * Medfield core sensor and the battery. populatePage probes indices 0 to 99 and tags each row with
 * a base plus the index (1000 for thermal zones, 1200 for hwmon), with 1400 and 1401 for the core
 * and battery rows, and records the highest index found in SysInfoSingleTon. refreshPage uses
 * those recorded maxima and tags to re-read only existing rows, so it depends on populatePage
 * having run first. tempSetting is forwarded unchanged to every SysInfo temperature call.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;
import java.util.Locale;

public class InfoPage_Thermal extends InfoPage {
	Activity activity;
	/**
	 * Fixed at construction, so every reading on this page uses the same setting.
	 */
	int tempSetting = 0;

	public InfoPage_Thermal(ArrayList<ListItem> pageList, Activity activity, int tempSetting) {
		super(pageList);
		this.activity = activity;
		this.tempSetting = tempSetting;
	}

	//-----------------------------------
	// reportPage()
	//-----------------------------------

	public String reportPage(boolean forceRefresh) {
		populatePage();
		return super.reportPage(forceRefresh);
	}

	//-----------------------------------
	// refreshPage()
	//-----------------------------------

	public boolean refreshPage() {
		boolean changed = false;
		String newText;
		ListItem item;
		int index;

		// Read devinfo.

		SysInfoSingleTon csti = SysInfoSingleTon.getInstance();

		// Refresh sensors.

		for (index = 0; index <= csti.Sensor_MaxTZSensorIdx; ++index) {
			// Indices without a row are skipped, since populatePage leaves gaps wherever a sensor
			// was unreadable.
			item = pFindItem(1000 + index);
			if (item == null)
				continue;
			newText = SysInfo.getTZTemp_Str(index, tempSetting);
			// A null reading keeps the previous value rather than blanking the row.
			if (newText != null)
				if (!item.value.equals(newText)) {
					item.value = newText;
					changed = true;
				}
		}

		for (index = 0; index <= csti.Sensor_MaxHWMonSensorIdx; ++index) {
			item = pFindItem(1200 + index);
			if (item == null)
				continue;
			newText = SysInfo.getHWMonTemp_Str(index, tempSetting);
			if (newText != null)
				if (!item.value.equals(newText)) {
					item.value = newText;
					changed = true;
				}
		}

		item = pFindItem(1400);
		if (item != null) {
			newText = SysInfo.getMedfieldCoreTemp_Str_New(tempSetting);
			if (newText != null)
				if (!item.value.equals(newText)) {
					item.value = newText;
					changed = true;
				}
		}

		item = pFindItem(1401);
		if (item != null) {
			newText = SysInfo.getBatteryTemp_Str_New(activity, tempSetting);
			if (newText != null)
				if (!item.value.equals(newText)) {
					item.value = newText;
					changed = true;
				}
		}

		return changed;
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		// Read devinfo.

		SysInfoSingleTon csti = SysInfoSingleTon.getInstance();

		// Reset line offset.

		int itemOffset = 0;
		boolean thermalFound = false;

		// Check thermal sensors attached to thermal_zone*.

		for (int tzSensorIdx = 0; tzSensorIdx < 100; ++tzSensorIdx) {
			// For example, if zones 0, 1 and 3 are readable, the rows get tags 1000, 1001 and 1003
			// and offsets 0, 1 and 2, and the recorded maximum becomes 3.
			String tempStr = SysInfo.getTZTemp_Str(tzSensorIdx, tempSetting);
			if (tempStr == null || tempStr.length() == 0)
				continue;

			// Add line.

			csti.Sensor_MaxTZSensorIdx = tzSensorIdx;
			String sensorName = SysInfo.getTZName_Str_New(tzSensorIdx);
			if (sensorName == null || sensorName.length() == 0)
				sensorName = String.format(activity.getString(R.string.thermal_page_sensor_n), tzSensorIdx);
			// When no name is available, the fallback label is built from the sensor_n resource
			// with the index.
			addListItem(sensorName, tempStr, 1000 + tzSensorIdx, itemOffset);
			++itemOffset;

			// Mark as found.

			thermalFound = true;
		}

		// If no thermal sensors found, check sensors attached to hwmon*.

		if (!thermalFound) {
			// hwmon sensors are probed only when no thermal zone produced a row.
			for (int hwSensorIdx = 0; hwSensorIdx < 100; ++hwSensorIdx) {
				String tempStr = SysInfo.getHWMonTemp_Str(hwSensorIdx, tempSetting);
				if (tempStr == null || tempStr.length() == 0)
					continue;

				// Add line.

				csti.Sensor_MaxHWMonSensorIdx = hwSensorIdx;
				String sensorName = SysInfo.getHWMonName_Str_New(hwSensorIdx);
				if (sensorName == null || sensorName.length() == 0)
					sensorName = String.format(activity.getString(R.string.thermal_page_sensor_n), hwSensorIdx);
				addListItem(sensorName, tempStr, 1200 + hwSensorIdx, itemOffset);
				++itemOffset;

				// Mark as found.

				thermalFound = true;
			}
		}

		// Check Medfield cores.

		String corePath = "/sys/class/hwmon/hwmon0/device/name";
		String coreName = SysInfo.readFirstLineFromSystemFile_Str(corePath);
		// The core row requires hwmon0's name file to read CORETEMP in any case. Uppercasing with
		// Locale.ENGLISH keeps the comparison independent of the device locale.
		if (coreName != null && coreName.toUpperCase(Locale.ENGLISH).equals("CORETEMP")) {
			String medfieldCoreTempStr = SysInfo.getMedfieldCoreTemp_Str_New(tempSetting);
			if (medfieldCoreTempStr != null && medfieldCoreTempStr.length() > 0) {
				addListItem(activity.getString(R.string.thermal_page_cpu_core), medfieldCoreTempStr, 1400, itemOffset);
				++itemOffset;

				// Mark as found.

				thermalFound = true;
			}
		}

		// Get battery temp.

		String batteryTemp_Str = SysInfo.getBatteryTemp_Str_New(activity, tempSetting);
		// A battery reading alone is enough to mark the page as having sensors and suppress the
		// "no sensors" row.
		if (batteryTemp_Str != null && batteryTemp_Str.length() > 0) {
			addListItem(activity.getString(R.string.pagetitle_battery), batteryTemp_Str, 1401, itemOffset);
			++itemOffset;

			// Mark as found.

			thermalFound = true;
		}

		// If not found, add text.

		if (!thermalFound)
			addListItem(activity.getString(R.string.thermal_page_no_thermal_sensors_found), "6.0", 2016, 0);
	}
}
