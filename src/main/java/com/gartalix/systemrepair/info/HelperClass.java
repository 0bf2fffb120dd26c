/*
 * Static helpers shared by the info pages: they format sizes as MB, GB, KB or bytes, turn booleans
 * and CameraSingleTon CAP_* values into localized strings, map PAGE_* indices to page titles, read
 * the app's own version name, and build the URLs handed to SysInfo.openWebBrowser. Nearly every
 * helper reads its text from the given Context's string resources, so it needs a non-null Context.
 */
package com.gartalix.systemrepair.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gartalix.systemrepair.R;

import java.util.Locale;

public class HelperClass {

	public final static String URL_PRODUCT_WEBSITE = "http://www.sysinfo.example";
	public final static String URL_TECHSUPPORT = "http://app-forums.sysinfo.example";

	public static final int PAGE_SYSTEM = 0;
	public static final int PAGE_CPU = 1;
	public static final int PAGE_DISPLAY = 2;
	public static final int PAGE_NETWORK = 3;
	public static final int PAGE_BATTERY = 4;
	public static final int PAGE_ANDROID = 5;
	public static final int PAGE_DEVICES = 6;
	public static final int PAGE_THERMAL = 7;
	public static final int PAGE_SENSORS = 8;
	public static final int PAGE_APPS = 9;
	public static final int PAGE_CODECS = 10;
	public static final int PAGE_DIRS = 11;
	public static final int PAGE_SYSFILES = 12;
	public static final int PAGE_ABOUT = 13;
	/**
	 * Equals the count of PAGE_* indices 0 to 13; a new page needs a new index, a larger NUM_PAGES
	 * and a case in getPageTitle.
	 */
	public static final int NUM_PAGES = 14;

	public static final int PERMISSION_REQUEST_CAMERA = 0;

	public static void openWebPage_ProductWebSite(Context context) {
		String url = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage";
		Locale locale = Locale.getDefault();
		if (locale != null) {
			String localeLang = locale.getLanguage();
			if (localeLang != null && localeLang.length() > 0) {
				// Adds the default locale's language as the pl parameter, e.g. "en" gives
				// "/goto/?p=mainpage&pl=en"; an empty language leaves the URL unchanged.
				url += ("&pl=" + localeLang);
			}
		}

		SysInfo.openWebBrowser(context, url);
	}

	public static void openWebPage_ProductTechSupport(Context context) {
		SysInfo.openWebBrowser(context, URL_TECHSUPPORT);
	}

	/**
	 * Takes a size already in megabytes; unboxing a null Long throws NullPointerException.
	 */
	public static String formatMB(Context context, Long mb) {
		String retString = "";
		// The switch point is 10240 MB: 10240 gives "10.00" plus the GB unit, while 10239 stays as
		// "10239" plus the MB unit. The decimal separator follows the default locale.
		if (mb >= (10 * 1024)) {
			retString = (String.format("%.2f %s", mb / 1024f, context
					.getString(R.string.unit_gb)));
		} else {
			retString = (String.format("%d %s", mb,
					context.getString(R.string.unit_mb)));
		}

		return retString;
	}

	/**
	 * Picks the largest unit that divides the value exactly rather than rounding: 3145728 is 3
	 * times 1048576 and gives "3" plus the MB unit, but 1536 is not a multiple of 1024 and is
	 * shown as "1536" plus the bytes unit. Zero is divisible by every unit and gives "0" plus the
	 * GB unit.
	 */
	public static String longBytesToKBMBGB(Context context, Long value) {
		final Long div_gb = 1024L * 1024L * 1024L;
		final Long div_mb = 1024L * 1024L;
		final Long div_kb = 1024L;
		String retString = "";
		if (value % div_gb == 0L)
			retString = (String.format("%d %s", value / div_gb,
					context.getString(R.string.unit_gb)));
		else if (value % div_mb == 0L)
			retString = (String.format("%d %s", value / div_mb,
					context.getString(R.string.unit_mb)));
		else if (value % div_kb == 0L)
			retString = (String.format("%d %s", value / div_kb,
					context.getString(R.string.unit_kb)));
		else
			retString = (String.format("%d %s", value,
					context.getString(R.string.unit_bytes)));

		return retString;
	}

	public static String enabledToStr(Context context, boolean flag) {
		// for true/false flags (like BT adapter present/not present)
		String retString = "";
		if (flag)
			retString = context.getString(R.string.value_enabled);
		else
			retString = context.getString(R.string.value_disabled);

		return retString;
	}

	public static String supportedToStr(Context context, boolean flag) {
		// for true/false flags (like BT adapter present/not present)
		String retString = "";
		if (flag)
			retString = context.getString(R.string.value_supported);
		else
			retString = context.getString(R.string.value_not_supported);

		return retString;
	}

	public static String presentToStr(Context context, boolean flag) {
		// for true/false flags (like BT adapter present/not present)
		String retString = "";
		if (flag)
			retString = context.getString(R.string.value_present);
		else
			retString = context.getString(R.string.value_not_present);

		return retString;
	}

	public static String capSupportedToStr(Context context, int flag) {
		// for the CameraSingleTon CAP_* values
		String retString = "";
		// Any value other than CAP_SUPPORTED or CAP_NOT_SUPPORTED, including CAP_UNKNOWN, is shown
		// as unknown.
		if (flag == CameraSingleTon.CAP_SUPPORTED)
			retString = context.getString(R.string.value_supported);
		else if (flag == CameraSingleTon.CAP_NOT_SUPPORTED)
			retString = context.getString(R.string.value_not_supported);
		else
			retString = context.getString(R.string.value_unknown);

		return retString;
	}

	public static String yesToStr(Context context, boolean flag) {
		// for true/false flags (like BT adapter present/not present)
		String retString = "";
		if (flag)
			retString = context.getString(R.string.value_yes);
		else
			retString = context.getString(R.string.value_no);

		return retString;
	}

	public static String getOwnProductVersion(Context context) {

		// "6.0" is returned when the context is null or the package lookup fails.
		String retString = "6.0"; // default version
		if (context == null) {
			return retString;
		}

		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// versionName is returned as is, with no check for null.
			retString = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keep the default version
		}

		return retString;
	}

	public static String getPageTitle(Context context, int pageIdx) {
		switch (pageIdx) {
		case PAGE_SYSTEM:
			return context.getString(R.string.pagetitle_system);
		case PAGE_CPU:
			return context.getString(R.string.pagetitle_cpu);
		case PAGE_DISPLAY:
			return context.getString(R.string.pagetitle_display);
		case PAGE_NETWORK:
			return context.getString(R.string.pagetitle_network);
		case PAGE_BATTERY:
			return context.getString(R.string.pagetitle_battery);
		case PAGE_ANDROID:
			return context.getString(R.string.pagetitle_android);
		case PAGE_DEVICES:
			return context.getString(R.string.pagetitle_devices);
		case PAGE_THERMAL:
			return context.getString(R.string.pagetitle_thermal);
		case PAGE_SENSORS:
			return context.getString(R.string.pagetitle_sensors);
		case PAGE_APPS:
			return context.getString(R.string.pagetitle_apps);
		case PAGE_CODECS:
			return context.getString(R.string.pagetitle_codecs);
		case PAGE_DIRS:
			return context.getString(R.string.pagetitle_dirs);
		case PAGE_SYSFILES:
			return context.getString(R.string.pagetitle_sysfiles);
		case PAGE_ABOUT:
			return context.getString(R.string.pagetitle_about);
		}

		// Indices outside 0 to 13, NUM_PAGES among them, get null, so callers must handle a
		// missing title.
		return null;
	}
}
