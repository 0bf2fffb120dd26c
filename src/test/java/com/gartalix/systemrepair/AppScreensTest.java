/*
 * Robolectric tests for the installed-app list, the per-app detail screen with its clear-cache and
 * clear-data dialogs, and the info screen's buttons. Before each test, four fake packages are
 * installed: two ordinary apps, one flagged as a system app and one with an empty label. Helpers
 * open the detail screen for the beta package, tap a card to raise its confirmation dialog, press
 * a dialog button and check that the system app-details page opens.
 */
package com.gartalix.systemrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalix.systemrepair.info.SysInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * Set as the beta package's icon; the detail screen must show this exact instance.
	 */
	private final Drawable betaIcon = new ColorDrawable(0xFF00FF00);

	@Before
	public void installApps() {
		// Fixes the default locale before any screen formats numbers such as the sizes below.
		Locale.setDefault(Locale.US);
		install("com.test.alpha", "Alpha", 0, 0);
		// Only beta has a code size. The detail test expects 12345678 bytes to show as 12.35MB, a
		// 1000-based unit.
		install("com.test.beta", "Beta", 0, 12345678);
		install("com.test.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, 0);
		// The empty label must keep this package out of the app list.
		install("com.test.nolabel", "", 0, 0);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.test.beta", betaIcon);
	}

	private void install(String pkg, String label, int flags, long codeSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is always added, so every package counts as installed; all packages share
		// the same data and cache sizes.
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		stats.dataSize = 2000000;
		stats.cacheSize = 20480;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void appListShowsUserAppsWithLabelAndOpensTappedOne() {
		ListApplicationActivity activity = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.placelist);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			names.add(text(row, R.id.txtName) + " " + text(row, R.id.txtVersion));
		}
		assertTrue(names.toString(), names.contains("Alpha Version.2.1"));
		assertTrue(names.contains("Beta Version.2.1"));
		// Sys must not be listed because it carries FLAG_SYSTEM.
		assertFalse(names.toString().contains("Sys "));
		assertFalse(names.contains(" Version.2.1"));

		// Clicks by the row's index among the rendered rows, so the test need not know the list
		// order.
		list.performItemClick(null, names.indexOf("Beta Version.2.1"), 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppClearActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("com.test.beta", next.getStringExtra("DetailAPK"));
	}

	private AppClearActivity openDetails() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppClearActivity.class).putExtra("DetailAPK", "com.test.beta");
		return Robolectric.buildActivity(AppClearActivity.class, intent).setup().get();
	}

	private AlertDialog tapCard(AppClearActivity activity, int card, String asks) {
		activity.findViewById(card).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Only the end of the dialog message is checked, so its opening wording may vary.
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(asks));
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work the click posted to the main looper before the caller checks the outcome.
		ShadowLooper.idleMainLooper();
	}

	private void assertOpensAppDetails(AppClearActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
		assertEquals("package:com.test.beta", next.getDataString());
		// Confirming either card hands off to the system settings page for the package and closes
		// this screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appDetailsShowSizesAndClearCacheOpensSystemScreen() {
		AppClearActivity activity = openDetails();
		View root = activity.getWindow().getDecorView();
		assertEquals("Beta", text(root, R.id.app_name));
		assertEquals("Version :: 2.1", text(root, R.id.app_version));
		assertSame(betaIcon, ((ImageView) activity.findViewById(R.id.app_icon)).getDrawable());
		// Sizes are checked only after queued main-looper work has run. Expected: 12345678/1000000
		// = 12.35MB of code, 2000000 bytes = 2.00MB of data and 20480 bytes = 20.48KB of cache.
		ShadowLooper.idleMainLooper();
		assertEquals("App Size :: 12.35MB\nApp Data :: 2.00MB\nApp Cache :: 20.48KB", text(root, R.id.app_storage));

		press(tapCard(activity, R.id.clear_cache, "to clear cache?"), DialogInterface.BUTTON_POSITIVE);
		assertOpensAppDetails(activity);

		// A package that is no longer installed closes the screen.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), AppClearActivity.class).putExtra("DetailAPK", "com.test.gone");
		assertTrue(Robolectric.buildActivity(AppClearActivity.class, gone).setup().get().isFinishing());
	}

	@Test
	public void clearDataCancelOnlyDismissesAndContinueOpensSystemScreen() {
		AppClearActivity activity = openDetails();
		AlertDialog dialog = tapCard(activity, R.id.clear_data, "to clear data?");
		// Cancel must close the dialog without starting anything or finishing the screen.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		press(tapCard(activity, R.id.clear_data, "to clear data?"), DialogInterface.BUTTON_POSITIVE);
		assertOpensAppDetails(activity);
	}

	/**
	 * Ordered by tab index: the button at position i must open DeviceInfoActivity with tabId i.
	 * Positions 2 and 3 are display and battery.
	 */
	private static final int[] INFO_BUTTONS = {R.id.btn_info_system, R.id.btn_info_cpu, R.id.btn_info_display,
			R.id.btn_info_battery, R.id.btn_info_network, R.id.btn_info_android, R.id.btn_info_thermal,
			R.id.btn_info_sensors, R.id.btn_info_codecs, R.id.btn_info_directories, R.id.btn_info_system_files};

	@Test
	public void infoButtonsOpenDeviceInfoTabs() {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		for (int tab = 0; tab < INFO_BUTTONS.length; tab++) {
			activity.findViewById(INFO_BUTTONS[tab]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(tab, next.getIntExtra("tabId", -1));
		}
	}

	@Test
	public void samsungGetsToastForDisplayAndBattery() {
		ShadowBuild.setBrand("samsung");
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// Indexes 2 and 3 pick the display and battery buttons.
		for (int i = 2; i <= 3; i++) {
			// Clearing toasts on each pass makes the check see only this click's toast.
			ShadowToast.reset();
			activity.findViewById(INFO_BUTTONS[i]).performClick();
			assertEquals("This version is not supported.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void unknownBrandDisplayAndBatteryDoNothing() {
		// With this brand, display and battery neither show a toast nor open a screen.
		ShadowBuild.setBrand(SysInfo.build_Unknown());
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		activity.findViewById(R.id.btn_info_display).performClick();
		activity.findViewById(R.id.btn_info_battery).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
