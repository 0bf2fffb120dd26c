/*
 * Static helpers that the info pages call for device facts. They read kernel files under /proc and
 * /sys, Build fields, hidden system properties through reflection, and system services such as
 * ActivityManager, TelephonyManager and the camera. File access goes through
 * readFirstLineFromSystemFile_Str, readLines and readNumber, which turn I/O failures into null or
 * an empty list, so callers test for absence rather than catch. Shared results go into
 * SysInfoSingleTon (OpenGL ES strings, round-watch flag) and CameraSingleTon (camera list). The
 * OpenGL ES read runs once per process under oglesRead, and telephony getters are routed through
 * getPerSlot by the dual-SIM method stored in LastNetState.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static readers of device facts for the info pages. A value the device does not report comes
 * back as its caller's "absent": null, 0 or -1.
 */
public class SysInfo {

	/**
	 * Zero means not known; get2ndScreenInfo fills only resX and resY, so the size, diagonal and
	 * dpi stay 0 there.
	 */
	public static class ScreenInfo {
		public int resX = 0;
		public int resY = 0;
		public int sizeX = 0;
		public int sizeY = 0;
		public float diagSize = 0;
		public int dpi = 0;
	}

	/**
	 * Base sysfs directories of two GPU driver families. The GPU readers try KGSL first, then a
	 * devfreq directory, then MALI.
	 */
	private static final String KGSL = "/sys/class/kgsl/kgsl-3d0/";
	private static final String MALI = "/sys/class/misc/mali0/device/";

	/**
	 * Set at the start of the first attempt, so an OpenGL ES read that fails part-way is not tried
	 * again in this process.
	 */
	private static boolean oglesRead = false;
	/**
	 * Renderer string written by readOGLES; null until the read runs, or when no GL context could
	 * be made current.
	 */
	private static String gpuRenderer = null;

	//-----------------------------------
	// Files and properties
	//-----------------------------------

	public static String readFirstLineFromSystemFile_Str(String filePath) {
		// Returns the first line without its line break. A missing or unreadable file gives null,
		// and so does an empty file, because readLine returns null at end of stream.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			// The finally block runs after the return value is taken; a failing close is ignored
			// so it cannot replace the result.
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Gives every line of the file. A read error stops reading but keeps the lines read so far,
	 * and a missing file gives an empty list rather than null.
	 */
	private static List<String> readLines(String filePath) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} catch (IOException e) {
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
		return lines;
	}

	// First number of the file's first line ("45 %" gives 45), null when missing or not a number.
	private static Long readNumber(String filePath) {
		String line = readFirstLineFromSystemFile_Str(filePath);
		if (line == null)
			return null;
		try {
			// Splits on runs of whitespace after trimming, and a leading minus sign parses: "-4500
			// x" gives -4500. An empty line splits to a single "", which fails to parse and gives
			// null.
			return Long.valueOf(line.trim().split("\\s+")[0]);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String getSystemProperty(String key) {
		try {
			// Calls the hidden static SystemProperties.get(String) by reflection; any failure,
			// from a missing class to denied access, gives null.
			return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}

	//-----------------------------------
	// Build
	//-----------------------------------

	public static String build_Unknown() {
		return Build.UNKNOWN;
	}

	public static String build_Manufacturer() {
		return Build.MANUFACTURER;
	}

	public static String build_Hardware() {
		return Build.HARDWARE;
	}

	public static String build_Model_UC() {
		// Locale.ENGLISH keeps the upper-casing the same under every device language, so the model
		// prefix checks below compare consistently.
		return Build.MODEL.toUpperCase(Locale.ENGLISH);
	}

	public static String getBuildPropPlatform() {
		return getSystemProperty("ro.board.platform");
	}

	public static String getRILSerialNumber() {
		return getSystemProperty("ril.serialnumber");
	}

	public static String getDeviceCodename() {
		return getSystemProperty("ro.build.product");
	}

	/**
	 * The device lookup behind the singleton's facts. No device database ships, so DB_RAM_Type
	 * and DB_LCD_* keep their unknown values and the model is the device's own name; the OpenGL
	 * ES strings are read here, once.
	 */
	public static String getDeviceModel() {
		readOGLES();
		return Build.MODEL;
	}

	public static String decodeRAMType(int ramType) {
		// Type codes come only from the device database, so none is known.
		return "";
	}

	public static String decodeLCDType(int lcdType) {
		// Type codes come only from the device database, so none is known.
		return "";
	}

	public static boolean isLGG3() {
		return Build.MANUFACTURER.equalsIgnoreCase("LGE") && Build.DEVICE.equalsIgnoreCase("g3");
	}

	public static boolean isOnePlusOne() {
		return Build.MODEL.equalsIgnoreCase("A0001") || Build.DEVICE.equalsIgnoreCase("bacon");
	}

	public static boolean isHTCOneE8_M8() {
		return Build.MANUFACTURER.equalsIgnoreCase("HTC") && (Build.DEVICE.startsWith("htc_m8") || Build.DEVICE.startsWith("htc_mec"));
	}

	/**
	 * The manufacturer is compared ignoring case and the model upper-cased, so a prefix matches
	 * whatever suffix follows it, such as a carrier letter.
	 */
	private static boolean isSamsungModel(String modelPrefix) {
		return Build.MANUFACTURER.equalsIgnoreCase("samsung") && build_Model_UC().startsWith(modelPrefix);
	}

	public static boolean isSamsungGalaxyS5() {
		return isSamsungModel("SM-G900") || isSamsungModel("SM-G906");
	}

	public static boolean isSamsungGalaxyS6() {
		return isSamsungModel("SM-G920");
	}

	public static boolean isSamsungGalaxyS6Edge() {
		return isSamsungModel("SM-G925");
	}

	public static boolean isAsusNexus7_2013() {
		// Exact, case-sensitive comparisons, unlike the other device checks here.
		return Build.MODEL.equals("Nexus 7") && (Build.DEVICE.equals("flo") || Build.DEVICE.equals("deb"));
	}

	public static boolean isAndroidEmulator() {
		// Any one of these Build markers is enough for the device to count as an emulator.
		return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu") ||
				Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk");
	}

	//-----------------------------------
	// Android
	//-----------------------------------

	public static String decodeAndroidRelease_New(String release) {
		// Each key matches the release itself or the release followed by ".", so "4.4" matches
		// "4.4.2" and "1" would not match "10".
		final String[][] codeNames = {
				{"1.5", "Cupcake"}, {"1.6", "Donut"}, {"2.0", "Eclair"}, {"2.1", "Eclair"}, {"2.2", "Froyo"},
				{"2.3", "Gingerbread"}, {"3", "Honeycomb"}, {"4.0", "Ice Cream Sandwich"}, {"4.1", "Jelly Bean"},
				{"4.2", "Jelly Bean"}, {"4.3", "Jelly Bean"}, {"4.4", "KitKat"}, {"5", "Lollipop"},
				{"6", "Marshmallow"}, {"7", "Nougat"}, {"8", "Oreo"}, {"9", "Pie"}, {"10", "Q"}, {"11", "R"},
				{"12", "S"}, {"13", "Tiramisu"}, {"14", "Upside Down Cake"}, {"15", "Vanilla Ice Cream"},
				{"16", "Baklava"}};
		if (release == null)
			return null;
		// Keys are tried in table order and the first match wins; a release matching no key, such
		// as one newer than the table, gives null.
		for (String[] codeName : codeNames) {
			if ((release + ".").startsWith(codeName[0] + "."))
				return codeName[1];
		}
		return null;
	}

	public static String getKernelVersion_New() {
		// "Linux version 3.4.0-perf (builder@host) (gcc ...) #1 SMP ..." gives "3.4.0-perf".
		String line = readFirstLineFromSystemFile_Str("/proc/version");
		// A line in any other format is returned whole, and a missing file gives null.
		if (line == null || !line.startsWith("Linux version "))
			return line;
		return line.substring("Linux version ".length()).split(" ")[0];
	}

	public static boolean checkRootedDevice(Context context) {
		// Any one of these paths existing counts as rooted; only existence is tested, and nothing
		// is run.
		final String[] suFiles = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
		for (String path : suFiles) {
			if (new File(path).exists())
				return true;
		}
		final String[] rootApps = {"eu.chainfire.supersu", "com.topjohnwu.magisk", "com.noshufou.android.su", "com.koushikdutta.superuser"};
		for (String packageName : rootApps) {
			// An installed package from this list also counts, found through the version lookup
			// below.
			if (getPackageVersion(context, packageName) != null)
				return true;
		}
		return false;
	}

	private static String getPackageVersion(Context context, String packageName) {
		try {
			// Any installed package gives its versionName; a package that is not installed gives
			// null through NameNotFoundException.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getGooglePlayServicesVersion(Context context) {
		return getPackageVersion(context, "com.google.android.gms");
	}

	public static String getAndroidWearVersion(Context context) {
		return getPackageVersion(context, "com.google.android.wearable.app");
	}

	public static Locale getAndroidLocale(Context context) {
		Configuration config = context.getResources().getConfiguration();
		// From API 24 the first entry of the locale list, which is the user's top choice; before
		// that, the single deprecated locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return config.getLocales().get(0);
		return config.locale;
	}

	public static void openWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No browser installed.
		}
	}

	//-----------------------------------
	// Device type
	//-----------------------------------

	private static int getUiModeType(Context context) {
		UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return uiModeManager.getCurrentModeType();
	}

	public static boolean isRunningOnWatchDevice(Context context) {
		return getUiModeType(context) == Configuration.UI_MODE_TYPE_WATCH;
	}

	public static boolean isRunningOnTvDevice(Context context) {
		return getUiModeType(context) == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	/**
	 * The codes of InfoPage_System's labels: 1 phone, 2 tablet with phone, 4 tablet, 5 watch,
	 * 6 square watch, 7 round watch, 8 TV, 13 PC.
	 */
	public static int getDeviceType(Context context) {
		Configuration config = context.getResources().getConfiguration();
		if (isRunningOnWatchDevice(context)) {
			// Round or square is known from Android 6.0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				return 5;
			// Side effect: the round flag is stored in SysInfoSingleTon for other screens, and
			// only on watches with API 23 or higher.
			SysInfoSingleTon.getInstance().isRoundWatch = config.isScreenRound();
			return config.isScreenRound() ? 7 : 6;
		}
		if (isRunningOnTvDevice(context))
			return 8;
		PackageManager pm = context.getPackageManager();
		// Tested before the width check, so a PC with a wide screen is not reported as a tablet.
		if (pm.hasSystemFeature("android.hardware.type.pc"))
			return 13;
		// A smallest width of 600 dp or more counts as a tablet: 2 with telephony, 4 without.
		// Anything narrower is a phone.
		if (config.smallestScreenWidthDp >= 600)
			return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ? 2 : 4;
		return 1;
	}

	//-----------------------------------
	// Memory and storage
	//-----------------------------------

	// A /proc/meminfo line such as "MemTotal:  1877504 kB" in MB, 0 when missing.
	private static long getMemInfoMB(String key) {
		for (String line : readLines("/proc/meminfo")) {
			// Matching on key plus the colon keeps "Active" from matching a line such as
			// "Active(anon):".
			if (line.startsWith(key + ":")) {
				try {
					// Keeps only the digits, so "MemTotal:  1877504 kB" gives 1877504 kB, which
					// divided by 1024 is 1833 MB. A line with no digits fails to parse and gives
					// 0.
					return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	public static long getAvailMemoryMB(Context context) {
		// MemoryInfo gives bytes, and integer division rounds down to whole MB; a result of 0
		// falls back to /proc/meminfo.
		long availMB = getMemoryInfo(context).availMem / (1024 * 1024);
		return availMB > 0 ? availMB : getMemInfoMB("MemAvailable");
	}

	public static long getTotalMemoryMB(Context context) {
		// Same fallback as for available memory: a zero total from ActivityManager is replaced by
		// MemTotal from /proc/meminfo.
		long totalMB = getMemoryInfo(context).totalMem / (1024 * 1024);
		return totalMB > 0 ? totalMB : getMemInfoMB("MemTotal");
	}

	/**
	 * The kernel keeps part of the RAM for itself, so the installed size is the next size of the
	 * form 2^n or 1.5 * 2^n MB at or above the total: 1850 gives 2048, 2800 gives 3072, 700 gives
	 * 768. A total of 0 or below gives 0.
	 */
	public static int getInstalledRAM_MB(long totalRAM_MB) {
		if (totalRAM_MB <= 0)
			return 0;
		// Candidates run 64, 96, 128, 192, 256, 384 and so on, and the first one at or above the
		// total wins. For example, 100 passes 64 and 96 and stops at 128.
		for (long size = 64; ; size *= 2) {
			if (totalRAM_MB <= size)
				return (int) size;
			if (totalRAM_MB <= size * 3 / 2)
				return (int) (size * 3 / 2);
		}
	}

	public static List<String> getSDCardMountPoints() {
		// /proc/mounts lines read "device mountpoint type options ..."; vold mounts the cards.
		List<String> mountPoints = new ArrayList<String>();
		for (String line : readLines("/proc/mounts")) {
			String[] fields = line.split(" ");
			// The first field is the device and the second the mount point, so a line
			// "/dev/block/vold/X /mnt/sdcard1 vfat rw 0 0" adds /mnt/sdcard1. Mounts of other
			// devices are not listed.
			if (fields.length > 1 && fields[0].startsWith("/dev/block/vold/"))
				mountPoints.add(fields[1]);
		}
		return mountPoints;
	}

	//-----------------------------------
	// Temperature and pressure
	//-----------------------------------

	/**
	 * The one unit mapping of tempSetting and pressSetting: 0 metric (°C, hPa), 1 imperial
	 * (°F, inHg), 2 both. Any other value is metric.
	 */
	private static String unitsToStr(String metricStr, String imperialStr, int unitSetting) {
		switch (unitSetting) {
		case 1:
			return imperialStr;
		case 2:
			return metricStr + " / " + imperialStr;
		default:
			return metricStr;
		}
	}

	private static String tempToStr(float celsius, int tempSetting) {
		// °F is °C × 9/5 + 32, so 25.0 gives "25.0 °C", "77.0 °F", or "25.0 °C / 77.0 °F" with
		// setting 2. The decimal mark follows the default locale.
		return unitsToStr(String.format("%.1f \u00B0C", celsius), String.format("%.1f \u00B0F", celsius * 9 / 5 + 32), tempSetting);
	}

	private static String pressureToStr(float hPa, int pressSetting) {
		// One hPa is taken as 0.02953 inHg, so 1013.25 hPa shows as "1013.3 hPa" and "29.92 inHg".
		return unitsToStr(String.format("%.1f hPa", hPa), String.format("%.2f inHg", hPa * 0.0295300f), pressSetting);
	}

	private static String getFileTemp_Str(String filePath, int tempSetting) {
		Long value = readNumber(filePath);
		if (value == null)
			return null;
		// Most kernels give millidegrees, some tenths or whole degrees.
		float celsius = value;
		// The scale is chosen by magnitude: 45000 gives 45.0, 450 gives 45.0, and 45 stays 45.0.
		// Negative readings scale by their magnitude too, so -5000 gives -5.0.
		if (Math.abs(value) >= 1000)
			celsius = value / 1000.0f;
		else if (Math.abs(value) >= 200)
			celsius = value / 10.0f;
		return tempToStr(celsius, tempSetting);
	}

	public static String getTZTemp_Str(int index, int tempSetting) {
		// index picks thermal_zoneN; a zone whose temp file is missing or not a number gives null.
		return getFileTemp_Str("/sys/class/thermal/thermal_zone" + index + "/temp", tempSetting);
	}

	public static String getTZName_Str_New(int index) {
		return readFirstLineFromSystemFile_Str("/sys/class/thermal/thermal_zone" + index + "/type");
	}

	public static String getHWMonTemp_Str(int index, int tempSetting) {
		return getFileTemp_Str("/sys/class/hwmon/hwmon" + index + "/temp1_input", tempSetting);
	}

	public static String getHWMonName_Str_New(int index) {
		return readFirstLineFromSystemFile_Str("/sys/class/hwmon/hwmon" + index + "/name");
	}

	public static String getMedfieldCoreTemp_Str_New(int tempSetting) {
		// The coretemp driver gives core 0 as temp2.
		return getFileTemp_Str("/sys/class/hwmon/hwmon0/device/temp2_input", tempSetting);
	}

	public static String getBatteryTemp_Str_New(Context context, int tempSetting) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// hasExtra is checked so that a missing temperature gives null instead of the 0 default
		// reading as 0 °C. The extra is in tenths, so 315 gives 31.5 °C.
		if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE))
			return null;
		// The extra is in tenths of a degree Celsius.
		return tempToStr(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f, tempSetting);
	}

	private static String valuesToStr(float[] values, int count) {
		String str = "";
		// Stops at count or the array length, whichever is smaller, and joins values at two
		// decimals: {0.1, 9.81, 0} with count 3 gives "0.10, 9.81, 0.00".
		for (int i = 0; i < count && i < values.length; ++i)
			str += (i > 0 ? ", " : "") + String.format("%.2f", values[i]);
		return str;
	}

	public static String sensorEventToStr_New(SensorEvent sensorEvent, int tempSetting, int pressSetting) {
		float[] values = sensorEvent.values;
		// Unit and format depend on the sensor type; only temperature and pressure follow the
		// user's unit settings.
		switch (sensorEvent.sensor.getType()) {
		case Sensor.TYPE_AMBIENT_TEMPERATURE:
		case Sensor.TYPE_TEMPERATURE:
			return tempToStr(values[0], tempSetting);
		case Sensor.TYPE_PRESSURE:
			return pressureToStr(values[0], pressSetting);
		case Sensor.TYPE_LIGHT:
			return String.format("%.1f lx", values[0]);
		case Sensor.TYPE_PROXIMITY:
			return String.format("%.1f cm", values[0]);
		case Sensor.TYPE_RELATIVE_HUMIDITY:
			return String.format("%.1f %%", values[0]);
		case Sensor.TYPE_STEP_COUNTER:
			// The step counter reports a float total; the cast to long drops any fraction before
			// printing.
			return String.format("%d", (long) values[0]);
		case Sensor.TYPE_HEART_RATE:
			// Math.round on a float gives an int, so 72.6 prints "73 bpm".
			return String.format("%d bpm", Math.round(values[0]));
		case Sensor.TYPE_ACCELEROMETER:
		case Sensor.TYPE_GRAVITY:
		case Sensor.TYPE_LINEAR_ACCELERATION:
			return valuesToStr(values, 3) + " m/s\u00B2";
		case Sensor.TYPE_MAGNETIC_FIELD:
		case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
			return valuesToStr(values, 3) + " \u00B5T";
		case Sensor.TYPE_GYROSCOPE:
		case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
			return valuesToStr(values, 3) + " rad/s";
		case Sensor.TYPE_ORIENTATION:
			return valuesToStr(values, 3) + " \u00B0";
		default:
			// Types not listed print every value at two decimals, with no unit.
			return valuesToStr(values, values.length);
		}
	}

	//-----------------------------------
	// Display and GPU
	//-----------------------------------

	public static int[] screenResolutionWorkarounds(int resX, int resY) {
		// No device here is known to report a wrong resolution.
		return null;
	}

	public static float[] screenDpiWorkarounds(float dpiX, float dpiY) {
		// No device here is known to report a wrong density.
		return null;
	}

	public static String getLCDPanelID() {
		return readFirstLineFromSystemFile_Str("/sys/class/lcd/panel/lcd_type");
	}

	public static ScreenInfo get2ndScreenInfo() {
		// fb1's modes line reads like "U:1080x1920p-60"; the framebuffer gives no physical size.
		String mode = readFirstLineFromSystemFile_Str("/sys/class/graphics/fb1/modes");
		if (mode == null)
			return null;
		// The first WxH pair in the line is used: "U:1080x1920p-60" gives resX 1080 and resY 1920.
		// A line with no pair gives null.
		Matcher matcher = Pattern.compile("(\\d+)x(\\d+)").matcher(mode);
		if (!matcher.find())
			return null;
		ScreenInfo screenInfo = new ScreenInfo();
		screenInfo.resX = Integer.parseInt(matcher.group(1));
		screenInfo.resY = Integer.parseInt(matcher.group(2));
		return screenInfo;
	}

	/**
	 * Reads the OpenGL ES strings once, from a context on a 1x1 pbuffer. Without EGL or GLES
	 * (as on a JVM host) they stay null.
	 */
	private static synchronized void readOGLES() {
		if (oglesRead)
			return;
		// Marked done before any EGL call, so even a failed read is not repeated; being
		// synchronized, a concurrent first caller waits and then returns here.
		oglesRead = true;
		try {
			EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The major version goes to index 0 and the minor to index 1. A display that does not
			// initialise ends the read with every string still null.
			if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1))
				return;
			// Asks for a config that supports ES 2 rendering into a pbuffer, since no window
			// exists to draw into.
			int[] configAttribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) && numConfigs[0] > 0) {
				// EGL_CONTEXT_CLIENT_VERSION 2 requests an ES 2 context, which the GLES20 calls
				// below need.
				EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
						new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
				// A 1x1 pbuffer is enough, because the context only has to be current for
				// glGetString; nothing is drawn.
				EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
						new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
				// glGetString needs a current context. If making it current fails, the strings
				// stay null, but the surface and context are still destroyed below.
				if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
					SysInfoSingleTon sit = SysInfoSingleTon.getInstance();
					sit.OGLES_Vendor = GLES20.glGetString(GLES20.GL_VENDOR);
					sit.OGLES_Version = GLES20.glGetString(GLES20.GL_VERSION);
					sit.OGLES_Extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
					gpuRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
					// The context is released from this thread before it is destroyed.
					EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
				}
				EGL14.eglDestroySurface(display, surface);
				EGL14.eglDestroyContext(display, context);
			}
			// Terminates the display on every path after a successful initialise, whether or not a
			// config was found.
			EGL14.eglTerminate(display);
		} catch (LinkageError e) {
			// No native EGL or GLES library.
		}
	}

	public static String getGPURenderer() {
		readOGLES();
		return gpuRenderer;
	}

	public static String getGPUModel_New() {
		// A Mali driver names the GPU in gpuinfo, "Mali-G71 8 cores r0p0 0x6000" giving
		// "Mali-G71 MP8"; otherwise the renderer without its trademark sign.
		String gpuInfo = readFirstLineFromSystemFile_Str(MALI + "gpuinfo");
		if (gpuInfo != null && gpuInfo.trim().length() > 0) {
			// The model is the first word of gpuinfo, and the core count is read from the same
			// file by getMaliGPUCoreCount; with no count, no " MP" suffix is added.
			String model = gpuInfo.trim().split(" ")[0];
			int cores = getMaliGPUCoreCount();
			return cores > 0 ? model + " MP" + cores : model;
		}
		String renderer = getGPURenderer();
		// Without gpuinfo, falls back to the GL renderer with "(TM)" removed and runs of spaces
		// collapsed, so "X (TM) 540" gives "X 540". Without a renderer the result is null.
		return renderer == null ? null : renderer.replace("(TM)", "").replaceAll("\\s+", " ").trim();
	}

	public static String getGPUArchitecture_New() {
		// Per-model GPU figures come only from the device database.
		return null;
	}

	/**
	 * This count and the three below always return 0, which callers read as not known.
	 */
	public static int getAdrenoALUCount() {
		return 0;
	}

	public static int getTegraCUDACoreCount() {
		return 0;
	}

	public static int getTegraTMUCount() {
		return 0;
	}

	public static int getTegraROPCount() {
		return 0;
	}

	public static int getMaliGPUCoreCount() {
		String gpuInfo = readFirstLineFromSystemFile_Str(MALI + "gpuinfo");
		if (gpuInfo == null)
			return 0;
		Matcher matcher = Pattern.compile("(\\d+) cores").matcher(gpuInfo);
		// "8 cores" in the gpuinfo line gives 8; a line without that pattern, or a missing file,
		// gives 0.
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	private static String getGPUDevfreqDir() {
		// KGSL's own devfreq directory is preferred. Otherwise the first entry under
		// /sys/class/devfreq whose lower-cased name contains one of the listed fragments is used,
		// in the order listFiles returns, which is not sorted. The result is null when nothing
		// matches or the class directory cannot be listed.
		if (new File(KGSL + "devfreq").isDirectory())
			return KGSL + "devfreq/";
		File[] dirs = new File("/sys/class/devfreq").listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				String name = dir.getName().toLowerCase(Locale.ENGLISH);
				if (name.contains("gpu") || name.contains("mali") || name.contains("kgsl"))
					return dir.getPath() + "/";
			}
		}
		return null;
	}

	public static long getCurrentGPUClock_MHz() {
		// kgsl and devfreq give Hz, a Mali driver's clock file MHz.
		Long hz = readNumber(KGSL + "gpuclk");
		String devfreqDir = getGPUDevfreqDir();
		if (hz == null && devfreqDir != null)
			hz = readNumber(devfreqDir + "cur_freq");
		// Hz is divided down with truncation: 450000000 gives 450 MHz. The MALI clock file is read
		// only when neither Hz source gave a number.
		if (hz != null)
			return hz / 1000000;
		Long mhz = readNumber(MALI + "clock");
		// 0 when no source gives a clock.
		return mhz == null ? 0 : mhz;
	}

	public static long[] getGPUClockRange_MHz() {
		String devfreqDir = getGPUDevfreqDir();
		if (devfreqDir == null)
			return null;
		Long minHz = readNumber(devfreqDir + "min_freq");
		Long maxHz = readNumber(devfreqDir + "max_freq");
		// A range needs both ends and a positive maximum; each end is truncated to whole MHz.
		if (minHz == null || maxHz == null || maxHz <= 0)
			return null;
		return new long[] {minHz / 1000000, maxHz / 1000000};
	}

	public static String getGPUScalingGovernor() {
		String devfreqDir = getGPUDevfreqDir();
		return devfreqDir == null ? null : readFirstLineFromSystemFile_Str(devfreqDir + "governor");
	}

	public static int getGPUUtilization() {
		// kgsl's gpubusy holds "busy total" counts; a Mali driver's utilization a percentage.
		String line = readFirstLineFromSystemFile_Str(KGSL + "gpubusy");
		if (line != null) {
			String[] counts = line.trim().split("\\s+");
			try {
				long busy = Long.parseLong(counts[0]);
				long total = Long.parseLong(counts[1]);
				// "3000 12000" gives 25; a zero total gives 0. A bad number or a missing second
				// field raises a RuntimeException, which gives -1.
				return total > 0 ? (int) (busy * 100 / total) : 0;
			} catch (RuntimeException e) {
				return -1;
			}
		}
		Long percent = readNumber(MALI + "utilization");
		// -1 marks unknown, since 0 is a real idle reading.
		return percent == null ? -1 : percent.intValue();
	}

	public static int getGPUVolt() {
		// A Mali driver's vol file holds microvolts.
		Long microVolt = readNumber(MALI + "vol");
		// Microvolts to millivolts with truncation: 950000 gives 950. A missing file gives 0.
		return microVolt == null ? 0 : (int) (microVolt / 1000);
	}

	public static int getOpenGLESVersion(Context context) {
		// reqGlEsVersion holds the major version in its upper 16 bits and the minor in the lower
		// 16, so 0x30002 means 3.2.
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
	}

	//-----------------------------------
	// Network
	//-----------------------------------

	public static String ipv4AddressToStr(int ipv4Addr) {
		// WifiManager gives the address with its first part in the lowest byte.
		return String.format(Locale.ENGLISH, "%d.%d.%d.%d", ipv4Addr & 0xff, (ipv4Addr >> 8) & 0xff,
				(ipv4Addr >> 16) & 0xff, (ipv4Addr >>> 24));
	}

	/**
	 * The IPv6 address of the interface that holds the given IPv4 address (in WifiManager's byte
	 * order), a global one before a link-local one, without its "%scope"; null when none.
	 */
	public static String getIPv6AddressForIPv4Addr(int ipv4Addr) {
		// Rebuilds the address bytes in network order from WifiManager's int, lowest byte first,
		// to compare them with Inet4Address.getAddress. For example, 0x0101A8C0 gives 192, 168, 1,
		// 1.
		byte[] ipv4Bytes = {(byte) ipv4Addr, (byte) (ipv4Addr >> 8), (byte) (ipv4Addr >> 16), (byte) (ipv4Addr >>> 24)};
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null)
				return null;
			// The first interface holding the IPv4 address decides the result; if it has no IPv6
			// address, null comes back and later interfaces are not checked.
			for (NetworkInterface netInterface : Collections.list(interfaces)) {
				List<InetAddress> addresses = Collections.list(netInterface.getInetAddresses());
				boolean hasIPv4 = false;
				for (InetAddress address : addresses) {
					if (address instanceof Inet4Address && Arrays.equals(address.getAddress(), ipv4Bytes))
						hasIPv4 = true;
				}
				if (!hasIPv4)
					continue;
				String linkLocal = null;
				for (InetAddress address : addresses) {
					if (address instanceof Inet6Address) {
						String str = address.getHostAddress();
						// Removes the "%interface" scope suffix that link-local addresses carry,
						// such as "%wlan0".
						if (str.indexOf('%') >= 0)
							str = str.substring(0, str.indexOf('%'));
						// Any address that is not link-local returns at once; the first link-local
						// one is kept only as a fallback.
						if (!address.isLinkLocalAddress())
							return str;
						if (linkLocal == null)
							linkLocal = str;
					}
				}
				return linkLocal;
			}
		} catch (SocketException e) {
		}
		return null;
	}

	//-----------------------------------
	// Telephony
	//-----------------------------------

	private static boolean hasSlotMethod(TelephonyManager telMgr, String methodName) {
		try {
			// Probes by calling the method with slot 1. Any exception, whether the method is
			// missing or the call itself throws, counts as absent.
			telMgr.getClass().getMethod(methodName, int.class).invoke(telMgr, 1);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static int getPhoneCount(TelephonyManager telMgr) {
		try {
			// A failed reflective call counts as one phone slot.
			return (Integer) telMgr.getClass().getMethod("getPhoneCount").invoke(telMgr);
		} catch (Exception e) {
			return 1;
		}
	}

	public static boolean detectDualSim51(TelephonyManager telMgr) {
		// The Android 5.1 multi-SIM API: SubscriptionManager maps slots to subscriptions.
		try {
			// Only the presence of SubscriptionManager.getSubId(int) is tested; more than one
			// phone slot is then also required.
			SubscriptionManager.class.getMethod("getSubId", int.class);
		} catch (NoSuchMethodException e) {
			return false;
		}
		return getPhoneCount(telMgr) > 1;
	}

	public static boolean detectDualSimDs(TelephonyManager telMgr) {
		return hasSlotMethod(telMgr, "getSimStateDs");
	}

	public static boolean detectDualSimGemini(TelephonyManager telMgr) {
		return hasSlotMethod(telMgr, "getSimStateGemini");
	}

	public static boolean detectDualSimKarbonn(TelephonyManager telMgr) {
		// Before Android 5.1 a getSimState(int slot) overload is a vendor's own dual-SIM API.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && hasSlotMethod(telMgr, "getSimState");
	}

	public static int getSimCount(TelephonyManager telMgr, LastNetState lastNetState) {
		// The 5.1 method is capped at lastSimState's length so LastNetState's per-slot array is
		// not overrun; every other method value gives 2.
		if (lastNetState.dualSimMethod == LastNetState.DUALSIMMETHOD_51)
			return Math.min(getPhoneCount(telMgr), lastNetState.lastSimState.length);
		return 2;
	}

	private static int getSubIdForSlot(SubscriptionManager subMgr, int slotId) throws Exception {
		if (subMgr != null) {
			// With a SubscriptionManager the public lookup is used; a slot with no active
			// subscription gives -1.
			SubscriptionInfo info = subMgr.getActiveSubscriptionInfoForSimSlotIndex(slotId);
			return info == null ? -1 : info.getSubscriptionId();
		}
		// Without one, the static getSubId(slot) is called by reflection and its first id is used;
		// null or empty gives -1.
		int[] subIds = (int[]) SubscriptionManager.class.getMethod("getSubId", int.class).invoke(null, slotId);
		return (subIds == null || subIds.length == 0) ? -1 : subIds[0];
	}

	/**
	 * Calls the TelephonyManager getter methodName for one SIM slot, through the method family
	 * that lastNetState.dualSimMethod names; the plain getter for a single SIM. Null when the
	 * family has no such getter, the slot has no subscription, or reading it needs a permission.
	 */
	private static Object getPerSlot(TelephonyManager telMgr, SubscriptionManager subMgr, String methodName, int slotId, LastNetState lastNetState) {
		try {
			switch (lastNetState.dualSimMethod) {
			case LastNetState.DUALSIMMETHOD_DS:
				// The family suffix is added to the getter name, so "getSimState" becomes
				// getSimStateDs(slot); the Gemini case works the same way.
				return telMgr.getClass().getMethod(methodName + "Ds", int.class).invoke(telMgr, slotId);
			case LastNetState.DUALSIMMETHOD_GEMINI:
				return telMgr.getClass().getMethod(methodName + "Gemini", int.class).invoke(telMgr, slotId);
			case LastNetState.DUALSIMMETHOD_KARBONN:
				return telMgr.getClass().getMethod(methodName, int.class).invoke(telMgr, slotId);
			case LastNetState.DUALSIMMETHOD_51:
				// SIM state and card go by slot, the rest by the slot's subscription.
				if (methodName.equals("getSimState") || methodName.equals("hasIccCard"))
					return telMgr.getClass().getMethod(methodName, int.class).invoke(telMgr, slotId);
				// A slot without a subscription gives null, so the caller falls back to its absent
				// value.
				int subId = getSubIdForSlot(subMgr, slotId);
				if (subId < 0)
					return null;
				// From API 24, a TelephonyManager bound to the subscription answers the plain
				// getter with no arguments.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					return TelephonyManager.class.getMethod(methodName).invoke(telMgr.createForSubscriptionId(subId));
				// Before API 24, the int-argument variant takes the subscription id, and for
				// getPhoneType that variant is named getCurrentPhoneType.
				if (methodName.equals("getPhoneType"))
					methodName = "getCurrentPhoneType";
				return telMgr.getClass().getMethod(methodName, int.class).invoke(telMgr, subId);
			default:
				// No dual-SIM method: the plain getter is called and slotId is ignored.
				return telMgr.getClass().getMethod(methodName).invoke(telMgr);
			}
		} catch (Exception e) {
			// Reflection failures, and permission errors thrown inside the getter, both end here
			// as null.
			return null;
		}
	}

	private static int getPerSlotInt(TelephonyManager telMgr, SubscriptionManager subMgr, String methodName, int slotId, LastNetState lastNetState, int absent) {
		Object value = getPerSlot(telMgr, subMgr, methodName, slotId, lastNetState);
		// A null or non-Integer result gives the caller's absent value, such as SIM_STATE_UNKNOWN
		// or -1.
		return value instanceof Integer ? (Integer) value : absent;
	}

	private static boolean getPerSlotBoolean(TelephonyManager telMgr, String methodName, int slotId, LastNetState lastNetState) {
		// Only a true Boolean counts, so null gives false. No SubscriptionManager is passed, so
		// under DUALSIMMETHOD_51 the subscription id comes from the reflective getSubId; the
		// string getter below works the same way.
		return Boolean.TRUE.equals(getPerSlot(telMgr, null, methodName, slotId, lastNetState));
	}

	private static String getPerSlotString(TelephonyManager telMgr, String methodName, int slotId, LastNetState lastNetState) {
		Object value = getPerSlot(telMgr, null, methodName, slotId, lastNetState);
		return value instanceof String ? (String) value : null;
	}

	public static int getSimState_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		// SIM_STATE_UNKNOWN stands for a state that could not be read.
		return getPerSlotInt(telMgr, null, "getSimState", slotId, lastNetState, TelephonyManager.SIM_STATE_UNKNOWN);
	}

	public static boolean hasIccCard_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotBoolean(telMgr, "hasIccCard", slotId, lastNetState);
	}

	public static int getPhoneType_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		// -1 (unknown) when unread, as 0 would mean no phone at all.
		return getPerSlotInt(telMgr, null, "getPhoneType", slotId, lastNetState, -1);
	}

	public static int getCellularNetType(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotInt(telMgr, null, "getNetworkType", slotId, lastNetState, TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	public static int getCellularDataState(TelephonyManager telMgr, SubscriptionManager subMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotInt(telMgr, subMgr, "getDataState", slotId, lastNetState, -1);
	}

	public static int getCellularDataActivity(TelephonyManager telMgr, SubscriptionManager subMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotInt(telMgr, subMgr, "getDataActivity", slotId, lastNetState, -1);
	}

	public static boolean getCellularRoaming(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotBoolean(telMgr, "isNetworkRoaming", slotId, lastNetState);
	}

	public static String getNetworkOperatorName_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getNetworkOperatorName", slotId, lastNetState);
	}

	public static String getNetworkOperator_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getNetworkOperator", slotId, lastNetState);
	}

	public static String getNetworkCountryIso_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getNetworkCountryIso", slotId, lastNetState);
	}

	public static String getSimOperatorName_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getSimOperatorName", slotId, lastNetState);
	}

	public static String getSimOperator_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getSimOperator", slotId, lastNetState);
	}

	public static String getSimCountryIso_PerSlot(TelephonyManager telMgr, int slotId, LastNetState lastNetState) {
		return getPerSlotString(telMgr, "getSimCountryIso", slotId, lastNetState);
	}

	//-----------------------------------
	// Camera
	//-----------------------------------

	private static int capToInt(boolean supported) {
		// Maps a capability flag to CameraSingleTon's two constants.
		return supported ? CameraSingleTon.CAP_SUPPORTED : CameraSingleTon.CAP_NOT_SUPPORTED;
	}

	private static Camera.Size getLargestSize(List<Camera.Size> sizes) {
		Camera.Size largest = null;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// Compares by pixel count, and of equal areas the first listed is kept: 4000x3000
				// (12,000,000) beats 4608x2592 (11,943,936).
				if (largest == null || size.width * size.height > largest.width * largest.height)
					largest = size;
			}
		}
		return largest;
	}

	/**
	 * Fills CameraSingleTon with each camera's facing and, where the camera can be opened (it
	 * is free and the camera permission granted), its parameters and capabilities. Resolutions
	 * are in megapixels.
	 */
	public static void detectInitCameraInfo() {
		CameraSingleTon cst = CameraSingleTon.getInstance();
		List<CameraSingleTon.CameraProp> cameraList = new ArrayList<CameraSingleTon.CameraProp>();
		// Every camera gets an entry whether or not it opens, so the list index matches the camera
		// id.
		int cameraCount = Camera.getNumberOfCameras();
		for (int cameraId = 0; cameraId < cameraCount; ++cameraId) {
			CameraSingleTon.CameraProp prop = new CameraSingleTon.CameraProp();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			prop.facing = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraSingleTon.FACING_FRONT : CameraSingleTon.FACING_REAR);
			Camera camera = null;
			try {
				// The camera is held only while its parameters are read; the finally block
				// releases it on every path.
				camera = Camera.open(cameraId);
				Camera.Parameters params = camera.getParameters();
				prop.focalLength = params.getFocalLength();
				List<String> focusModes = params.getSupportedFocusModes();
				// The list's toString "[auto, macro]" is stripped of its brackets to "auto,
				// macro".
				if (focusModes != null)
					prop.focusModes = focusModes.toString().replace("[", "").replace("]", "");
				Camera.Size picSize = getLargestSize(params.getSupportedPictureSizes());
				if (picSize != null) {
					prop.picWidth = picSize.width;
					prop.picHeight = picSize.height;
					// Area in megapixels: 4000 x 3000 gives 12.0.
					prop.picRes = picSize.width * picSize.height / 1000000.0f;
				}
				// getSupportedVideoSizes gives null on cameras without separate video sizes, which
				// leaves the video fields unset.
				Camera.Size vidSize = getLargestSize(params.getSupportedVideoSizes());
				if (vidSize != null) {
					prop.vidWidth = vidSize.width;
					prop.vidHeight = vidSize.height;
					prop.vidRes = vidSize.width * vidSize.height / 1000000.0f;
				}
				prop.autoExposureLockSupported = capToInt(params.isAutoExposureLockSupported());
				prop.autoWhiteBalanceLockSupported = capToInt(params.isAutoWhiteBalanceLockSupported());
				List<String> flashModes = params.getSupportedFlashModes();
				// Flash counts as supported only when the "on" mode is offered; a null mode list
				// counts as not supported.
				prop.flashSupported = capToInt(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON));
				prop.smoothZoomSupported = capToInt(params.isSmoothZoomSupported());
				prop.videoSnapshotSupported = capToInt(params.isVideoSnapshotSupported());
				prop.videoStabilizationSupported = capToInt(params.isVideoStabilizationSupported());
				prop.zoomSupported = capToInt(params.isZoomSupported());
			} catch (RuntimeException e) {
				// Camera in use or no permission: only the facing is known.
			} finally {
				if (camera != null)
					camera.release();
			}
			cameraList.add(prop);
		}
		// Assigned after the loop, so the singleton keeps its previous list until every camera has
		// been read; cameraChanged is set on every call.
		cst.cameraList = cameraList;
		cst.cameraCount = cameraCount;
		cst.cameraChanged = true;
	}
}
