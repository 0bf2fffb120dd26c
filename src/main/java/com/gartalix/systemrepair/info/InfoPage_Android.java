/*
 * Builds the Android information page as a sequence of rows: OS release and code name, API level,
 * security patch, root status, Android ID, build fields, Java runtime and VM, heap limit, kernel,
 * service versions, ICU data, language, time zone and uptime. A row whose source value is null,
 * empty or unknown is skipped, so a field's row index can change from one device to another. Every
 * row uses item id 0 except uptime, which uses 2013; refreshPage finds that row through pFindItem
 * and rewrites only its value, leaving the rest of the list as it is. reportPage runs populatePage
 * again before handing off to the base report.
 */
package com.gartalix.systemrepair.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.SystemClock;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InfoPage_Android extends InfoPage {

	/**
	 * Kept from the constructor for formatUpTime's day units; populatePage's own activity
	 * parameter shadows this field.
	 */
	Activity activity;
	
	public InfoPage_Android(ArrayList<ListItem> listItems, Activity activity) {
		super(listItems);
		this.activity = activity;
	}

	@SuppressLint("DefaultLocale")
	private String formatUpTime(long upTime)
	{
		final long day = upTime / (60 * 60 * 24);
		upTime -= (day * (60 * 60 * 24));
		
		final long hr = upTime / (60 * 60);
		upTime -= (hr * (60 * 60));

		final long mn = upTime / 60;
		upTime -= (mn * 60);
		
		final long sc = upTime;
		
		String upTimeStr = String.format("%02d:%02d:%02d", hr, mn, sc);
		if (day > 0)
		{
			if (day == 1)
			{
				upTimeStr = (activity.getString(R.string.unit_1_day) + ", " + upTimeStr);
			}
			else
			{
				final String dayunit = activity.getString(R.string.unit_days);
				upTimeStr = (day + " " + dayunit + ", " + upTimeStr);
			}
		}
		
		return upTimeStr;
	}
	
	/**
	 * Returns true in every case; if no row has id 2013, nothing changes.
	 */
	public boolean refreshPage() 
	{
		ListItem item = pFindItem(2013);
		if (item != null) {
			// elapsedRealtime counts milliseconds since boot, including deep sleep; dividing by
			// 1000 drops the partial second.
			item.value = formatUpTime(SystemClock.elapsedRealtime() / 1000);
		}
		return true;
	}
	
	public void populatePage(Activity activity) {

		int itemIdx = 0;

		String itemTitle = "";
		String itemValue = "";
		int itemId = 0;
		String tempStr = "";

		tempStr = android.os.Build.VERSION.RELEASE;
		// A non-empty code name is appended in parentheses after the release string.
		String codeName = SysInfo.decodeAndroidRelease_New(tempStr);
		if (codeName != null && codeName.length() > 0) {
			tempStr += (" (" + codeName + ")");
		}

		itemTitle = activity
				.getString(R.string.android_page_android_version);
		itemValue = tempStr;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		itemTitle = activity.getString(R.string.android_page_api_level);
		itemValue = String.format("%d", android.os.Build.VERSION.SDK_INT);
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		// Android Security Patch Level
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			itemTitle = activity.getString(R.string.android_security_patch_level);
			// "XXXX-YY-ZZ" (Year - Month - Day) for Security Patch
			tempStr = android.os.Build.VERSION.SECURITY_PATCH;
			if (tempStr != null && tempStr.length() > 0) {
				itemValue = tempStr;
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			}
		}

		// The rooted-device row is left out entirely when running on an emulator.
		if (!SysInfo.isAndroidEmulator()) {
			itemTitle = activity
					.getString(R.string.android_page_rooted_device);
			itemValue = HelperClass.yesToStr(activity, SysInfo.checkRootedDevice(activity));
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// Android ID (hexadecimal code ID)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
			ContentResolver cResolver = activity.getContentResolver();
			if (cResolver != null) {
				itemTitle = activity.getString(R.string.android_page_android_id);
				tempStr = android.provider.Settings.Secure.getString(
						cResolver, android.provider.Settings.Secure.ANDROID_ID);
				if (tempStr != null && tempStr.length() > 0) {
					itemValue = tempStr;
					addListItem(itemTitle, itemValue, itemId, itemIdx++);
				}
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			// bootloader
			itemTitle = activity.getString(R.string.android_page_bootloader);
			tempStr = android.os.Build.BOOTLOADER;
			// The bootloader row is skipped when the value equals the unknown marker from
			// SysInfo.build_Unknown().
			if (!tempStr.equals(SysInfo.build_Unknown())) {
				itemValue = tempStr;
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			}
		}

		// build id (Android build display name)
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
			itemTitle = activity.getString(R.string.android_page_build_id);
			itemValue = android.os.Build.DISPLAY;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
			// Developer codename (for developer builds)
			itemTitle = activity.getString(R.string.android_page_codename);
			itemValue = android.os.Build.VERSION.CODENAME;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		itemTitle = activity.getString(R.string.android_page_fingerprint);
		itemValue = android.os.Build.FINGERPRINT;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		itemTitle = activity.getString(R.string.android_page_id);
		itemValue = android.os.Build.ID;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		itemTitle = activity.getString(R.string.android_page_incremental);
		itemValue = android.os.Build.VERSION.INCREMENTAL;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		String javaRuntimeVer = System.getProperty("java.runtime.version");
		if (javaRuntimeVer != null && javaRuntimeVer.length() > 0) {
			tempStr = System.getProperty("java.runtime.name");
			if (tempStr != null && tempStr.length() > 0) {
				javaRuntimeVer = (tempStr + " " + javaRuntimeVer);
			}

			itemTitle = activity
					.getString(R.string.android_page_java_runtime_version);
			itemValue = javaRuntimeVer;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		String javaVmVer = System.getProperty("java.vm.version");
		if (javaVmVer != null && javaVmVer.length() > 0) {
			tempStr = System.getProperty("java.vm.name");
			if (tempStr != null && tempStr.length() > 0) {
				// A VM named Dalvik with a version starting "2." is shown as ART, so "Dalvik" with
				// "2.1.0" becomes "ART 2.1.0". Upper-casing with Locale.ENGLISH keeps the
				// comparison from depending on the device locale's case rules.
				if (javaVmVer.startsWith("2.")
						&& tempStr.toUpperCase(Locale.ENGLISH).equals(
								"DALVIK")) {
					tempStr = "ART";
				}

				javaVmVer = (tempStr + " " + javaVmVer);
			}

			itemTitle = activity.getString(R.string.android_page_java_vm_version);
			itemValue = javaVmVer;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// java heap size for VM
		Runtime rt = Runtime.getRuntime();
		if (rt != null) {
			itemTitle = activity
					.getString(R.string.android_page_java_vm_heap_size);
			// maxMemory is in bytes and the long division gives whole megabytes, so 536870912
			// bytes becomes 512 and is shown as 512 with the MB unit.
			itemValue = HelperClass.formatMB(activity, rt.maxMemory()
					/ (1024 * 1024));
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		tempStr = System.getProperty("os.arch");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_kernel_architecture);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// kernel version
		final String kernelVer = SysInfo.getKernelVersion_New();
		if (kernelVer != null && kernelVer.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_kernel_version);
			itemValue = kernelVer;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// tags (release-keys)
		itemTitle = activity.getString(R.string.android_page_tags);
		itemValue = android.os.Build.TAGS;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		// type (user)
		itemTitle = activity.getString(R.string.android_page_type);
		itemValue = android.os.Build.TYPE;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);

		// Google Play Services
		tempStr = SysInfo.getGooglePlayServicesVersion(activity);
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity
					.getString(R.string.android_google_play_services_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// Android Wear
		tempStr = SysInfo.getAndroidWearVersion(activity);
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_wear_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// OpenSSL version
		tempStr = System.getProperty("android.openssl.version");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity
					.getString(R.string.android_page_openssl_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// Zlib version
		tempStr = System.getProperty("android.zlib.version");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_zlib_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// icu CLDR version
		tempStr = System.getProperty("android.icu.cldr.version");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_icu_cldr_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// icu library version
		tempStr = System.getProperty("android.icu.library.version");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_icu_library_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// icu unicode version
		tempStr = System.getProperty("android.icu.unicode.version");
		if (tempStr != null && tempStr.length() > 0) {
			itemTitle = activity.getString(R.string.android_page_icu_unicode_version);
			itemValue = tempStr;
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		// language
		Locale currentLanguage = SysInfo.getAndroidLocale(activity);
		if (currentLanguage != null) {
			tempStr = currentLanguage.getDisplayName();
			if (tempStr != null && tempStr.length() > 0) {
				itemTitle = activity.getString(R.string.android_page_android_language);
				itemValue = tempStr;
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			}
		}

		// time zone
		TimeZone tz = TimeZone.getDefault();
		if (tz != null) {
			// Daylight saving is checked for the current moment, and both the display name and the
			// offset follow that result.
			boolean isDaylightSaving = tz.inDaylightTime(new Date());
			tempStr = tz.getDisplayName(isDaylightSaving, TimeZone.LONG);
			if (tempStr != null && tempStr.length() > 0) {
				int tzOffset = tz.getRawOffset();
				if (isDaylightSaving) {
					tzOffset += tz.getDSTSavings();
				}

				String tzDelta = "+";
				// Converts the offset from milliseconds to whole minutes before taking the sign.
				// UTC+5:30 is 19800000 ms, giving 330 minutes and "+05:30", while UTC-3:30 gives
				// -210, then "-" with 210 minutes, shown as "03:30".
				tzOffset /= 60000;
				if (tzOffset < 0) {
					tzDelta = "-";
					tzOffset = Math.abs(tzOffset);
				}

				final int tzHours = tzOffset / 60;
				final int tzMinutes = tzOffset % 60;
				tempStr += String.format(" (UTC%s%02d:%02d)", tzDelta,
						tzHours, tzMinutes);

				itemTitle = activity.getString(R.string.android_page_configured_time_zone);
				itemValue = tempStr;
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			}
		}

		itemTitle = activity.getString(R.string.android_page_uptime);
		itemValue = formatUpTime(SystemClock.elapsedRealtime() / 1000);
		// uptime item id, looked up again by refreshPage()
		itemId = 2013;
		addListItem(itemTitle, itemValue, itemId, itemIdx++);
	}
	
	/**
	 * Rebuilds the rows from the current system values, then passes refresh on to the base class
	 * report.
	 */
	public String reportPage(boolean refresh, Activity activity)
	{
		populatePage(activity);
		return super.reportPage(refresh);
	}
}
