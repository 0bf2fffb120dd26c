/*
 * Robolectric tests for the device-info screen, which picks its page from a tabId extra and lists
 * its rows in a ListView. Before each test, putDeviceValues fakes the model, battery, network,
 * sensors, a codec and an app. shown renders every adapter row and flattens each TextView's text
 * to one line, so expectations read as label, newline, value, newline.
 */
package com.gartalix.systemrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    /** Puts in place the device values the pages show; the info tests use it too. */
    public static void putDeviceValues() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Test Model");
        // Sent sticky so the battery page can read it whenever it asks. Level 42 of scale 100 is
        // expected as 42 %, and voltage 3900 as 3900 mV.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        // Expected on the Network page together with the SSID set below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Test Net");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("TestWiFi");
        shadowOf(wifi).setConnectionInfo(info);
        // A range of 5 is expected as 5.0 cm under the sensor's name.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setName("Test Proximity");
        shadowOf(sensor).setMaximumRange(5f);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        // No range is set here, so this row's second text is expected to be empty.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("BMI160 Accelerometer");
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // Expected on the Codecs page as the codec name, Decoder: and audio/mpeg.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2)).build())
                .build());
        // Expected on the Apps page as label, package name and Version 2.1.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.test.zeta";
        pkg.versionName = "2.1";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Zeta App";
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    /** The texts of every row the list shows, as its adapter renders them. */
    static String shown(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listinfo);
        ListAdapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        // A null convertView makes the adapter build each row anew.
        for (int i = 0; i < adapter.getCount(); i++)
            collect(adapter.getView(i, null, list), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only TextViews add text and other leaves add nothing, so a row's label and value appear
        // as two lines.
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    @Before
    public void setUp() {
        putDeviceValues();
    }

    @Test
    public void eachTabShowsItsPageRows() {
        Context app = RuntimeEnvironment.getApplication();
        // The array index is the tabId. Entry 0 is the title after Info, and every later entry
        // must appear somewhere in the rows. The core count comes from the JVM running the test.
        String[][] pages = {
                {"System", "Device model\nTest Model\n", "Device type\nPhone\n"},
                {"CPU", "Cores\n" + Runtime.getRuntime().availableProcessors() + "\n"},
                {"Display", "Screen resolution\n"},
                {"Battery", "42 %", "Charging", "Li-ion", "3900 mV", "Temperature"},
                {"Network", "TestWiFi", "Test Net"},
                {"Android", "API level\n35\n"},
                {"Thermal", "Battery\n"},
                {"Sensors", "Test Proximity\n5.0 cm\n", "BMI160 Accelerometer\n\n"},
                {"Codecs", "test.mp3.decoder\nDecoder:\naudio/mpeg\n"},
                {"Directories", "App files\n" + app.getFilesDir().getPath() + "\n"},
                {"System Files", "CPU info\n/proc/cpuinfo\n"},
                {"Apps", "Zeta App\ncom.test.zeta\nVersion 2.1\n"}};
        // Each tab gets its own freshly built activity.
        for (int tab = 0; tab < pages.length; tab++) {
            Activity activity = Robolectric.buildActivity(DeviceInfoActivity.class,
                    new Intent().putExtra("tabId", tab)).setup().get();
            assertEquals("Info " + pages[tab][0], title(activity));
            String rows = shown(activity);
            for (int i = 1; i < pages[tab].length; i++)
                assertTrue(pages[tab][0] + " lacks " + pages[tab][i] + " in:\n" + rows, rows.contains(pages[tab][i]));
            // On every page, 6.0 must not appear as a whole text or inside parentheses.
            assertFalse(rows, rows.contains("\n6.0\n") || rows.contains("(6.0)"));
        }
    }

    @Test
    public void tabStripSwitchRefillsTheList() {
        // Without a tabId the System page shows, hence Test Model.
        Activity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertTrue(shown(activity).contains("Test Model"));

        // The tab strip's first child holds the tab views; child 11 is the Apps tab, matching
        // tabId 11 above.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(11).performClick();
        // Runs pending main-looper work before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Info Apps", title(activity));
        String rows = shown(activity);
        assertTrue(rows.contains("Zeta App"));
        // The System rows must be gone, not kept beside the new page.
        assertFalse(rows.contains("Test Model"));
    }
}
