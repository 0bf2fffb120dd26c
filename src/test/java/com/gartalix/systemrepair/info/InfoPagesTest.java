/*
 * Robolectric tests of the info pages and their helpers. Each page appends ListItem rows to a
 * shared list, renders it as report text, and changes row values on refresh, which returns whether
 * anything changed. The tests find rows by numeric id or by sensor through pFindItem. HelperClass
 * size, version and title formatting and its support link are checked as well.
 */
package com.gartalix.systemrepair.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.gartalix.systemrepair.DeviceInfoActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
	Activity activity;
	/**
	 * Every page appends to this one list, so it is cleared before another page is populated into
	 * it.
	 */
	ArrayList<InfoPage.ListItem> items = new ArrayList<InfoPage.ListItem>();

	@Before
	public void setUp() {
		DeviceInfoActivityTest.putDeviceValues();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void reportPageGivesOneLinePerRow() {
		String report = new InfoPage_SysFiles(items, activity).reportPage(false);
		assertTrue(report, report.contains("CPU info: /proc/cpuinfo\n"));
		assertTrue(report, report.contains("Crypto ciphers: /proc/crypto\n"));
		// The report must hold exactly one line per row, so no value may contain a line break.
		assertEquals(items.size(), report.split("\n").length);

		// Header rows report their label only, as the list shows them.
		items.clear();
		report = new InfoPage_Network(items, activity, new LastNetState()).reportPage(true);
		assertTrue(report, report.startsWith("Telephony\n"));
		assertTrue(report, report.contains("\nWi-Fi\n"));
		assertFalse(report, report.contains("6.0"));
	}

	@Test
	public void aboutPageListsProductSupportAndCopyright() {
		new InfoPage_About(items).populatePage(activity);
		assertEquals(5, items.size());
		assertEquals("System Repair for Android", items.get(0).field);
		assertEquals("Version " + HelperClass.getOwnProductVersion(activity), items.get(0).value);
		assertEquals("Tech support", items.get(1).field);
		assertEquals("© Gartalix All rights reserved.", items.get(4).value);
	}

	@Test
	public void helperFormatsAndTitles() {
		// 10239 MB stays in MB, while 12288 MB is 12288 / 1024 = 12, shown with two decimals as
		// 12.00 GB.
		assertEquals("10239 MB", HelperClass.formatMB(activity, 10239L));
		assertEquals("12.00 GB", HelperClass.formatMB(activity, 12288L));
		// 3145728 bytes is exactly 3 * 1024 * 1024 and prints as a whole MB. 1536 bytes stays in
		// bytes instead of becoming 1.5 KB, and zero is printed in GB.
		assertEquals("3 MB", HelperClass.longBytesToKBMBGB(activity, 3145728L));
		assertEquals("1536 bytes", HelperClass.longBytesToKBMBGB(activity, 1536L));
		assertEquals("0 GB", HelperClass.longBytesToKBMBGB(activity, 0L));
		assertEquals("Unknown", HelperClass.capSupportedToStr(activity, CameraSingleTon.CAP_UNKNOWN));
		assertEquals("Directories", HelperClass.getPageTitle(activity, HelperClass.PAGE_DIRS));
		// NUM_PAGES is one past the last page, so it has no title.
		assertNull(HelperClass.getPageTitle(activity, HelperClass.NUM_PAGES));
		assertEquals("6.0", HelperClass.getOwnProductVersion(null));

		HelperClass.openWebPage_ProductTechSupport(activity);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelperClass.URL_TECHSUPPORT, opened.getDataString());
	}

	@Test
	public void androidRefreshUpdatesUptime() {
		InfoPage_Android page = new InfoPage_Android(items, activity);
		page.populatePage(activity);
		// The clock moves two days ahead, and the refresh must then report a change to the uptime
		// row with id 2013.
		ShadowSystemClock.advanceBy(2, TimeUnit.DAYS);
		assertTrue(page.refreshPage());
		assertTrue(page.pFindItem(2013).value, page.pFindItem(2013).value.startsWith("2 days, "));
	}

	@Test
	public void thermalRefreshFollowsBatteryTemperature() {
		InfoPage_Thermal page = new InfoPage_Thermal(items, activity, 2);
		page.populatePage();
		String before = page.pFindItem(1401).value;

		// 300 is in tenths of a degree, as the SysInfo battery test shows, so the battery row 1401
		// must differ from its value before the broadcast.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
		assertTrue(page.refreshPage());
		assertFalse(before.equals(page.pFindItem(1401).value));
	}

	@Test
	public void sensorRefreshTouchesOnlyTheEventsSensorRow() {
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(light).setName("Test Light");
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);
		InfoPage_Sensors page = new InfoPage_Sensors(items, 2, 1);
		page.populatePage(activity, true);
		String before = page.pFindItem(light).value;

		// A refresh with an event changes only the row of that event's sensor and returns true.
		assertTrue(page.refreshPage(SensorEventBuilder.newBuilder(light, new float[] {123f}).build()));
		assertFalse(before.equals(page.pFindItem(light).value));
		Sensor absent = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		assertNull(page.pFindItem(absent));
		// A sensor the page never listed has no row, so its event changes nothing and the refresh
		// returns false.
		assertFalse(page.refreshPage(SensorEventBuilder.newBuilder(absent, new float[] {1000f}).build()));
	}

	@Test
	public void networkRefreshUpdatesWifiRowsAndSignalHasItsOwnRow() throws Exception {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo connected = ShadowWifiInfo.newInstance();
		shadowOf(connected).setInetAddress(InetAddress.getByName("192.168.1.200"));
		shadowOf(wifi).setConnectionInfo(connected);
		InfoPage_Network page = new InfoPage_Network(items, activity, new LastNetState());
		page.populatePage();
		// Row 2040 holds the Wi-Fi IP address taken from the connection info.
		assertEquals("192.168.1.200", page.pFindItem(2040).value);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("OtherWiFi");
		shadowOf(info).setRssi(-60);
		shadowOf(wifi).setConnectionInfo(info);

		// The refresh rereads the connection info in place: the SSID row 2037 takes the new
		// network name.
		assertTrue(page.refreshPage());
		assertTrue(page.pFindItem(2037).value.contains("OtherWiFi"));
		// The address is gone, so its row is emptied.
		assertEquals("", page.pFindItem(2040).value);

		// With Wi-Fi off the signal row is listed, under its own id.
		wifi.setWifiEnabled(false);
		// populatePage appends rows, so the list is emptied first to avoid duplicates.
		items.clear();
		page.populatePage();
		assertNull(page.pFindItem(2041));
		assertEquals("-60 dBm (Very good)", page.pFindItem(2046).value);
	}
}
