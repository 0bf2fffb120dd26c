/*
 * Fills a battery page in a fixed order: level, status, health, power source, technology, voltage
 * and temperature. Each value is read from the sticky battery intent, and a row is added only when
 * its extra is present and recognised. itemOffset counts only the rows added, so row numbers stay
 * consecutive when some rows are skipped. populatePage appends without clearing the list, so a
 * second call on the same list adds every row again.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;

/**
 * Page of battery state, read from the sticky ACTION_BATTERY_CHANGED intent. Without that intent
 * the page stays empty.
 */
public class InfoPage_Battery extends InfoPage {
	Activity activity;
	/**
	 * Unit choice passed through to SysInfo's temperature formatting: 0 metric, 1 imperial, 2
	 * both, any other value metric.
	 */
	int tempSetting = 0;

	public InfoPage_Battery(ArrayList<ListItem> pageList, Activity activity, int tempSetting) {
		super(pageList);
		this.activity = activity;
		this.tempSetting = tempSetting;
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		// With a null receiver nothing is registered; the call only returns the last sticky
		// ACTION_BATTERY_CHANGED intent, or null.
		Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return;

		int itemOffset = 0;

		// Level, as a percentage of the scale.

		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Missing extras read as -1 and drop the row, and a scale of 0 is excluded so the division
		// below cannot divide by zero.
		if (level >= 0 && scale > 0) {
			// Integer division rounds down: level 45 on scale 100 gives "45 %", level 2 on scale 3
			// gives "66 %". The %% prints the percent sign.
			addListItem(activity.getString(R.string.battery_page_level), String.format("%d %%", level * 100 / scale), 0, itemOffset);
			++itemOffset;
		}

		// Status.

		String valueStr = null;
		// A missing status (-1) or a code not listed leaves valueStr null, so no status row is
		// added.
		switch (battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			valueStr = activity.getString(R.string.battery_page_status_charging);
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			valueStr = activity.getString(R.string.battery_page_status_discharging);
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			valueStr = activity.getString(R.string.battery_page_status_not_charging);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			valueStr = activity.getString(R.string.battery_page_status_full);
			break;
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			valueStr = activity.getString(R.string.value_unknown);
			break;
		}
		if (valueStr != null) {
			addListItem(activity.getString(R.string.battery_page_status), valueStr, 0, itemOffset);
			++itemOffset;
		}

		// Health.

		valueStr = null;
		// Same pattern as status: a missing or unlisted health code adds no row, and valueStr is
		// reset first so the status text cannot carry over.
		switch (battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
		case BatteryManager.BATTERY_HEALTH_GOOD:
			valueStr = activity.getString(R.string.battery_page_health_good);
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			valueStr = activity.getString(R.string.battery_page_health_overheat);
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			valueStr = activity.getString(R.string.battery_page_health_dead);
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			valueStr = activity.getString(R.string.battery_page_health_over_voltage);
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			valueStr = activity.getString(R.string.battery_page_health_failure);
			break;
		case BatteryManager.BATTERY_HEALTH_COLD:
			valueStr = activity.getString(R.string.battery_page_health_cold);
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			valueStr = activity.getString(R.string.value_unknown);
			break;
		}
		if (valueStr != null) {
			addListItem(activity.getString(R.string.battery_page_health), valueStr, 0, itemOffset);
			++itemOffset;
		}

		// Power source: 0 means running on battery.

		valueStr = null;
		// 0 means no charger, while a missing extra (-1) or any unlisted plug value matches no
		// case and adds no row.
		switch (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
		case 0:
			// On battery power the row shows the page-title string as the source.
			valueStr = activity.getString(R.string.pagetitle_battery);
			break;
		case BatteryManager.BATTERY_PLUGGED_AC:
			valueStr = "AC";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			valueStr = "USB";
			break;
		case BatteryManager.BATTERY_PLUGGED_WIRELESS:
			valueStr = activity.getString(R.string.battery_page_wireless);
			break;
		}
		if (valueStr != null) {
			addListItem(activity.getString(R.string.battery_page_power_source), valueStr, 0, itemOffset);
			++itemOffset;
		}

		// Technology.

		valueStr = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
		if (valueStr != null && valueStr.length() > 0) {
			addListItem(activity.getString(R.string.battery_page_technology), valueStr, 0, itemOffset);
			++itemOffset;
		}

		// Voltage in mV.

		int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		// The extra is shown as millivolts unchanged; 0 or a missing extra (-1) drops the row.
		if (voltage > 0) {
			addListItem(activity.getString(R.string.battery_page_voltage), String.format("%d mV", voltage), 0, itemOffset);
			++itemOffset;
		}

		// Temperature, in the unit tempSetting picks.

		valueStr = SysInfo.getBatteryTemp_Str_New(activity, tempSetting);
		// SysInfo reads the sticky intent a second time and converts its tenths of a degree. Null
		// or empty means no temperature extra, so no row.
		if (valueStr != null && valueStr.length() > 0) {
			addListItem(activity.getString(R.string.battery_page_temperature), valueStr, 0, itemOffset);
			++itemOffset;
		}
	}
}
