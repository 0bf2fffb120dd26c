/*
 * Robolectric tests of the cache scan and clean flow, from the home screen to the success list.
 * The tests install fake packages with cache stats and bind the screen to a service made in setUp.
 * They then drive the main looper until the worker thread's scan and clean finish, and check the
 * progress text, sizes, colours, unbinding and the listed apps. One test runs a scan whose package
 * stats never arrive, and one checks the progress colour at each band edge.
 */
package com.gartalix.systemrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalix.systemrepair.model.CacheListItem;
import com.gartalix.systemrepair.service.CleanerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScanCleanTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Posted callbacks, animations and delayed launches run only when this main-looper shadow is
	 * idled, so every wait in these tests goes through it.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private CleanerService service;

	@Before
	public void setUp() {
		// The expected texts such as "2.5" and "Scanning 1 of 4 (25%)" assume a dot decimal
		// separator, so the default locale is pinned.
		Locale.setDefault(Locale.US);
		service = Robolectric.setupService(CleanerService.class);
		// Any bind to CleanerService gets this instance's binder, which is why the screen's
		// mCleanerService is the very same object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class), service.onBind(null));
	}

	/**
	 * Registers a package with its label, version "3.2", an icon and a PackageStats carrying
	 * cacheSize, which is the size the scan later reads for it.
	 */
	private void install(String pkg, String label, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "3.2";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cacheSize;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF3366CC));
	}

	/** Stats come back on the main looper, so it is run while the scan's worker thread waits for them. */
	private void runScan() throws InterruptedException {
		// The 1 ms sleep lets the worker thread move on between idles. The loop ends only once the
		// service stops reporting isScanning, so a scan that never ends would hang the test.
		while (service.isScanning()) {
			looper.idle();
			Thread.sleep(1);
		}
	}

	@Test
	public void scanFromHomeCleansAndListsInstalledApps() throws Exception {
		// Alpha and Gamma hold 512 KB and 2048 KB of cache, and Beta holds none. Their sum of 2560
		// KB is the 2.5 MB expected below.
		install("com.test.alpha", "Alpha", 512 * 1024L);
		install("com.test.beta", "Beta", 0L);
		install("com.test.gamma", "Gamma", 2 * 1024 * 1024L);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.rl_scan).performClick();
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(FileSystemRepairActivity.class.getName(), scan.getComponent().getClassName());

		ActivityController<FileSystemRepairActivity> controller = Robolectric.buildActivity(FileSystemRepairActivity.class, scan).create();
		FileSystemRepairActivity activity = controller.get();
		final List<String> seen = new ArrayList<String>();
		activity.textSelected.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				seen.add(s.toString());
			}
		});
		assertEquals(View.VISIBLE, activity.waitingLoading.getVisibility());
		// The screen waits for the service while the loading view is visible. The view is hidden
		// only once the bind completes during the looper run below.
		controller.start().postCreate(null).resume().visible();
		// Robolectric plays the spinner's view animation out on the first run of the looper.
		looper.idleFor(Duration.ofMillis(4600));
		assertSame(service, activity.mCleanerService);
		assertEquals(View.GONE, activity.waitingLoading.getVisibility());
		runScan();

		// Four packages are counted: the three installed here and one more. Each step's percentage
		// is current * 100 / max, so 1 of 4 gives 25%. "Cache cleaned" arrives after the last step
		// because cleaning starts on its own when the scan ends.
		assertEquals(Arrays.asList("Scanning 1 of 4 (25%)", "Scanning 2 of 4 (50%)", "Scanning 3 of 4 (75%)",
				"Scanning 4 of 4 (100%)", "Cache cleaned"), seen);
		// 524288 + 2097152 = 2621440 bytes, which is 2.5 when divided by 1048576, so the value is
		// shown as 2.5 with an MB suffix.
		assertEquals("2.5", activity.textCounter.getText().toString());
		assertEquals("MB", activity.suffix.getText().toString());
		assertEquals(100, activity.aProgress_bar.getProgress());
		// Only packages with a non-zero cache size are listed. Beta and the fourth package add
		// nothing, since the service total equals Alpha plus Gamma.
		assertEquals(2, activity.rublishMemoryAdapter.getCount());
		assertEquals(512 * 1024L + 2 * 1024 * 1024L, service.getCacheSize());
		assertTrue(service.isCleaning());
		assertEquals(View.VISIBLE, activity.lytSucceed.getVisibility());

		// The success screen is started about two seconds after cleaning begins, and this screen
		// finishes itself as it does so.
		looper.idleFor(Duration.ofMillis(2000));
		Intent success = shadowOf(activity).getNextStartedActivity();
		assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Cleaning goes on after the screen has finished. The adapter is emptied only once
		// cleaning completes.
		while (service.isCleaning()) {
			looper.idle();
			Thread.sleep(10);
		}
		assertEquals(0, activity.rublishMemoryAdapter.getCount());
		// Destroyed, the screen lets go of the service and stops pulsing its circle.
		controller.pause().stop().destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		// The alpha is read once and compared after 400 ms. An animation still running after
		// destroy would change it.
		float alpha = activity.circleBorder.getAlpha();
		looper.idleFor(Duration.ofMillis(400));
		assertEquals(alpha, activity.circleBorder.getAlpha(), 0f);

		SuccessActivity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
		ListView list = (ListView) done.findViewById(R.id.list_success);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row becomes "has icon|label|package|version" so a single containsAll can check
			// all fields.
			rows.add((((ImageView) row.findViewById(R.id.imgIcon)).getDrawable() != null) + "|" + ((TextView) row.findViewById(R.id.txtName)).getText() + "|" + ((TextView) row.findViewById(R.id.txtPackage)).getText()
					+ "|" + ((TextView) row.findViewById(R.id.txtVersion)).getText());
		}
		// The success list shows every scanned package, Beta and the extra one included, and not
		// only those that had cache.
		assertEquals(4, rows.size());
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("true|Alpha|com.test.alpha|Version 3.2",
				"true|Beta|com.test.beta|Version 3.2", "true|Gamma|com.test.gamma|Version 3.2")));
	}

	@Test
	public void statsThatNeverArriveCountAsZero() throws Exception {
		// Only 2048 bytes are set, yet every event below reports 0, because the stats callback is
		// never delivered in time.
		install("com.test.cache", "Cache", 2048L);
		final List<String> events = new ArrayList<String>();
		service.setOnActionListener(new CleanerService.OnActionListener() {
			public void onScanStarted(Context context) {
			}

			public void onScanProgressUpdated(Context context, int current, int max, int cacheSize) {
				events.add(current + "/" + max + " " + cacheSize);
			}

			public void onScanCompleted(Context context, List<CacheListItem> apps) {
				events.add("done " + service.isScanning() + " " + service.getCacheSize() + " " + apps.size());
			}

			public void onCleanStarted(Context context) {
			}

			public void onCleanCompleted(Context context, long cacheSize) {
			}
		});
		service.scanCache();
		// The main looper does not run meanwhile, so no stats reach the service within its wait.
		Thread.sleep(3500);
		runScan();
		// Both packages are counted at 0 bytes. When onScanCompleted runs, isScanning is already
		// false and the result list is empty.
		assertEquals(Arrays.asList("1/2 0", "2/2 0", "done false 0 0"), events);
	}

	@Test
	public void progressColoursChangeAtBandEdges() {
		FileSystemRepairActivity activity = Robolectric.buildActivity(FileSystemRepairActivity.class).create().get();
		// Each pair is a band edge. Values up to 10 keep the primary colour, 11 to 20 take
		// progress_10, 21 to 30 take progress_9, and so on. From 91 up to 100 every value takes
		// progress_2, so each band includes its upper edge.
		int[] progress = {10, 11, 20, 21, 30, 31, 90, 91, 99, 100};
		int[] colour = {R.color.primary, R.color.background_progress_10, R.color.background_progress_10, R.color.background_progress_9,
				R.color.background_progress_9, R.color.background_progress_8, R.color.background_progress_3,
				R.color.background_progress_2, R.color.background_progress_2, R.color.background_progress_2};
		for (int i = 0; i < progress.length; i++) {
			// With max at 100 the current value equals the percentage, so these progress values
			// are band positions.
			activity.onScanProgressUpdated(activity, progress[i], 100, 0);
			int expected = app.getResources().getColor(colour[i]);
			assertEquals("at " + progress[i], expected, ((ColorDrawable) activity.headerJunk.getBackground()).getColor());
			// The back bar must always carry the same colour as the header.
			assertEquals(expected, ((ColorDrawable) activity.backBar.getBackground()).getColor());
		}
	}
}
