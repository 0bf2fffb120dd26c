/*
 * Unit tests of the static formatting and detection helpers in SysInfo. They cover sensor values
 * in metric, imperial or both units, battery temperature, IPv4 byte order, rounding RAM up to an
 * installed size, release names, and per-slot dual-SIM lookups through Robolectric shadows.
 */
package com.gartalix.systemrepair.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SysInfoTest {

	/**
	 * Builds a one-value sensor event of the given type and formats it with the given temperature
	 * and pressure unit settings.
	 */
	private static String sensorStr(int type, float value, int tempSetting, int pressSetting) {
		Sensor sensor = ShadowSensor.newInstance(type);
		return SysInfo.sensorEventToStr_New(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build(), tempSetting, pressSetting);
	}

	@Test
	public void unitSettingPicksMetricImperialOrBoth() {
		// Setting 0 gives metric, 1 gives imperial and 2 gives both. 21.5 * 9 / 5 + 32 = 70.7 °F.
		assertEquals("21.5 \u00B0C", sensorStr(Sensor.TYPE_AMBIENT_TEMPERATURE, 21.5f, 0, 0));
		assertEquals("70.7 \u00B0F", sensorStr(Sensor.TYPE_AMBIENT_TEMPERATURE, 21.5f, 1, 0));
		assertEquals("21.5 \u00B0C / 70.7 \u00B0F", sensorStr(Sensor.TYPE_AMBIENT_TEMPERATURE, 21.5f, 2, 0));
		// 1013.25 hPa is rounded to one decimal. It is also about 29.92 inHg at 0.02953 inHg per
		// hPa, shown with two decimals.
		assertEquals("1013.3 hPa / 29.92 inHg", sensorStr(Sensor.TYPE_PRESSURE, 1013.25f, 0, 2));
	}

	@Test
	public void batteryTemperatureIsInTenthsOfADegree() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any battery broadcast has been sent there is no temperature, and the result is
		// null instead of a string.
		assertNull(SysInfo.getBatteryTemp_Str_New(context, 0));
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
		assertEquals("31.2 \u00B0C", SysInfo.getBatteryTemp_Str_New(context, 0));
	}

	@Test
	public void ipv4AddressTakesTheLowByteFirst() {
		// The lowest byte is printed first: 0xC0 = 192, 0xA8 = 168, 0x01, 0x01.
		assertEquals("192.168.1.1", SysInfo.ipv4AddressToStr(0x0101A8C0));
		assertEquals("192.168.1.254", SysInfo.ipv4AddressToStr(0xFE01A8C0));
	}

	@Test
	public void installedRamIsTheNextCommonSize() {
		// Reported RAM is rounded up to the next common size: 700 becomes 768, 1850 becomes 2048
		// and 2800 becomes 3072. An exact size such as 4096 is kept, and 0 stays 0.
		assertEquals(768, SysInfo.getInstalledRAM_MB(700));
		assertEquals(2048, SysInfo.getInstalledRAM_MB(1850));
		assertEquals(3072, SysInfo.getInstalledRAM_MB(2800));
		assertEquals(4096, SysInfo.getInstalledRAM_MB(4096));
		assertEquals(0, SysInfo.getInstalledRAM_MB(0));
	}

	@Test
	public void versionsComeFromTheirWholeParts() {
		// "4.4.2" is matched on its major and minor parts. A bare major such as "10" also
		// resolves, and an unknown release gives null.
		assertEquals("KitKat", SysInfo.decodeAndroidRelease_New("4.4.2"));
		assertEquals("Q", SysInfo.decodeAndroidRelease_New("10"));
		assertNull(SysInfo.decodeAndroidRelease_New("1.0"));
		// /proc/version's "Linux version <release> ..." names the running kernel.
		assertEquals(System.getProperty("os.version"), SysInfo.getKernelVersion_New());
	}

	@Test
	public void dualSimSlotsReadTheirOwnSubscription() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ShadowTelephonyManager shadowTel = shadowOf(telMgr);
		shadowTel.setNetworkOperatorName("First Net");
		LastNetState state = new LastNetState();
		// With the default phone count the device is not taken as dual SIM.
		assertFalse(SysInfo.detectDualSim51(telMgr));

		shadowTel.setPhoneCount(2);
		TelephonyManager sim2 = Shadow.newInstanceOf(TelephonyManager.class);
		shadowOf(sim2).setNetworkOperatorName("Second Net");
		shadowTel.setTelephonyManagerForSubscriptionId(12, sim2);
		shadowOf((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
		shadowTel.setSimState(1, TelephonyManager.SIM_STATE_READY);
		assertTrue(SysInfo.detectDualSim51(telMgr));
		// The per-slot helpers choose how to look up a slot from this state, so the method is set
		// as detection would select it.
		state.dualSimMethod = LastNetState.DUALSIMMETHOD_51;

		assertEquals(2, SysInfo.getSimCount(telMgr, state));
		// Slot 1 maps to subscription 12, whose own TelephonyManager reports "Second Net".
		assertEquals("Second Net", SysInfo.getNetworkOperatorName_PerSlot(telMgr, 1, state));
		assertEquals(TelephonyManager.SIM_STATE_READY, SysInfo.getSimState_PerSlot(telMgr, 1, state));
		// Slot 0 has no active subscription, so it gives null and does not fall back to the
		// default manager's "First Net".
		assertNull(SysInfo.getNetworkOperatorName_PerSlot(telMgr, 0, state));
	}
}
