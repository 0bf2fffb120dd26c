/*
 * Robolectric tests for the home screen and the screens it opens: the menu drawer, the animated
 * gift box and its ad panel, sharing, feedback mail, the user agreement page and the recurring
 * badge job. startHome launches MainActivity through the package's launch intent. tapDrawerItem
 * clicks a drawer row and returns the activity it started. runScreen advances the looper clock in
 * 16 ms steps while drawing the window, so animations progress.
 */
package com.gartalix.systemrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Trigger;
import com.gartalix.systemrepair.service.BadgeIntentService;
import com.gartalix.systemrepair.service.MyServiceJob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every clock advance below goes through the main looper's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

	@Before
	public void frameTimeFollowsLooper() {
		// Frames then run as idleFor advances the clock, instead of each frame advancing it.
		ShadowChoreographer.setPaused(true);
	}

	private ActivityController<MainActivity> startHome() {
		// Checking the launch intent's target proves MainActivity is the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	private Intent tapDrawerItem(MainActivity home, int position) {
		ListView drawerList = (ListView) home.findViewById(R.id.fragment_drawer);
		// The row index doubles as the item id.
		drawerList.performItemClick(null, position, position);
		// Null when the tap started no activity.
		return shadowOf(home).getNextStartedActivity();
	}

	// Robolectric neither times nor draws frames here: run the screen at about 60 drawn frames a second.
	private void runScreen(MainActivity home, int ms) {
		View window = home.getWindow().getDecorView();
		Canvas canvas = new Canvas();
		// Steps of 16 ms starting at 0: runScreen(home, 1000) makes 63 steps, about 1008 ms of
		// clock.
		for (int t = 0; t < ms; t += 16) {
			mainLooper.idleFor(Duration.ofMillis(16));
			window.draw(canvas);
		}
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void homeStartsFromLauncherAndMenuButtonOpensDrawer() {
		MainActivity home = startHome().get();
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_actionbar);
		assertTrue(toolbar.isShown());
		assertEquals("System Repair", toolbar.getTitle().toString());
		assertTrue(home.findViewById(R.id.rl_scan).isShown());
		assertEquals("Developer by Acme Apps", ((TextView) home.findViewById(R.id.vendor_textview)).getText().toString());
		assertTrue(home.findViewById(R.id.license_button).isShown());
		assertTrue(home.findViewById(R.id.adsView).isShown());

		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
		View drawerView = home.findViewById(R.id.fragment_drawer);
		assertFalse(drawer.isDrawerOpen(drawerView));
		home.findViewById(R.id.btn_menu_list).performClick();
		// Gives the drawer's open animation one second before checking that it is open.
		runScreen(home, 1000);
		assertTrue(drawer.isDrawerOpen(drawerView));
		// Five rows: positions 0 to 4 open the app list, info, share, feedback and the user
		// agreement, as the tests below show.
		assertEquals(5, ((ListView) drawerView).getCount());
	}

	@Test
	public void giftPanelOpensFromBoxOnceGiftAdLoadedAndExitHidesIt() throws Exception {
		MainActivity home = startHome().get();
		View panel = home.findViewById(R.id.gift_ads_layout);
		LottieAnimationView box = (LottieAnimationView) home.findViewById(R.id.icon_tab_animation);
		// The box's animation is parsed on Lottie's own thread.
		for (int i = 0; i < 300 && !box.isAnimating(); i++) {
			// Up to 300 rounds of a 10 ms real sleep, about three seconds of wall time, each also
			// running 16 ms of screen.
			Thread.sleep(10);
			runScreen(home, 16);
		}
		assertTrue(box.isAnimating());
		// Without a tap the panel stays hidden, even while the box animates.
		runScreen(home, 1500);
		assertEquals(View.GONE, panel.getVisibility());

		box.performClick();
		runScreen(home, 1500);
		assertTrue(panel.isShown());
		assertTrue(home.findViewById(R.id.adsViewGift).isShown());

		home.findViewById(R.id.icon_gift_exit).performClick();
		runScreen(home, 1500);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void boxTapBeforeGiftAdLoadedDoesNothing() {
		// Only create runs, so the activity is never started or resumed, and the tap must leave
		// the panel hidden.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
		home.findViewById(R.id.icon_tab_animation).performClick();
		mainLooper.idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, home.findViewById(R.id.gift_ads_layout).getVisibility());
	}

	@Test
	public void drawerShareOpensChooserWithTextAndClosesDrawer() {
		MainActivity home = startHome().get();
		home.findViewById(R.id.btn_menu_list).performClick();
		runScreen(home, 1000);
		// Position 2 is share; the chooser wraps a plain-text send intent.
		Intent chooser = tapDrawerItem(home, 2);
		runScreen(home, 1000);
		assertFalse(((DrawerLayout) home.findViewById(R.id.drawer)).isDrawerOpen(home.findViewById(R.id.fragment_drawer)));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Your body here", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void drawerFeedbackSendsTypedMessageToMailChooser() {
		MainActivity home = startHome().get();
		// Position 3 opens the feedback screen.
		Intent open = tapDrawerItem(home, 3);
		assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());

		// Built from the captured intent, so it starts as the drawer tap would have started it.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
		((EditText) feedback.findViewById(R.id.edit_feedback)).setText("The scan is slow");
		feedback.findViewById(R.id.btn_send_feedback).performClick();
		// The mail goes through a chooser that wraps a mailto SENDTO intent whose text is the
		// typed message.
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("The scan is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackRefusesBlankMessage() {
		// Whitespace-only input counts as blank: nothing starts, and a toast asks for a message.
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.edit_feedback)).setText("   ");
		feedback.findViewById(R.id.btn_send_feedback).performClick();
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertEquals("Write a message first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void licenseLinkAndDrawerItemOpenUserAgreementPage() throws Exception {
		MainActivity home = startHome().get();
		home.findViewById(R.id.license_button).performClick();
		Intent fromLink = shadowOf(home).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), fromLink.getComponent().getClassName());
		// Position 4 reaches the same agreement page as the license link.
		Intent fromDrawer = tapDrawerItem(home, 4);
		assertEquals(UserAgreementActivity.class.getName(), fromDrawer.getComponent().getClassName());

		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, fromDrawer).setup().get();
		WebView web = (WebView) agreement.findViewById(R.id.web_user_agreement);
		assertEquals("file:///android_asset/user_agreement.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset proves the page's file is packaged; a missing asset throws here.
		agreement.getAssets().open("user_agreement.html").close();
	}

	@Test
	public void drawerItemsOpenAppListAndInfoScreens() {
		MainActivity home = startHome().get();
		assertEquals(ListApplicationActivity.class.getName(), tapDrawerItem(home, 0).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), tapDrawerItem(home, 1).getComponent().getClassName());
	}

	@Test
	public void badgeJobIsScheduledRunsBadgeServiceAndIsRescheduledOnPause() {
		ActivityController<MainActivity> controller = startHome();
		// Under the runner, the dispatcher's job shows up as one AlarmManager alarm. Its saved
		// intent carries the job tag as its action and names MyServiceJob.
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		Intent jobIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("MyServiceRepairNTSM", jobIntent.getAction());
		assertEquals(MyServiceJob.class.getName(), jobIntent.getComponent().getClassName());
		// The repeat interval is 43200000 ms, which is twelve hours.
		assertEquals(43200000L, alarm.interval);

		// Firing the alarm starts MyServiceJob, and driving its start command makes it start
		// BadgeIntentService with badgeCount 1.
		alarms().fireAlarm(alarm);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(jobIntent.getComponent(), started.getComponent());
		Robolectric.buildService(MyServiceJob.class, started).create().startCommand(0, 1);
		Intent badge = shadowOf(app).getNextStartedService();
		assertEquals(BadgeIntentService.class.getName(), badge.getComponent().getClassName());
		assertEquals(1, badge.getIntExtra("badgeCount", 0));
		BadgeIntentService service = Robolectric.buildService(BadgeIntentService.class, badge).create().startCommand(0, 1).get();
		// The service's worker looper, read by field name, is idled so its queued intent is
		// handled and one notification is posted.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		// A launcher that takes badge counts, and an older job under the tag onPause cancels.
		ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver");
		shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
		dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(MyServiceJob.class)
				.setTag("MyServiceUpdateSoftwareUMR").setRecurring(true)
				.setTrigger(Trigger.executionWindow(60, 60)).build());
		// The extra job adds a second alarm, so the later count of one shows that pausing
		// cancelled it.
		assertEquals(2, alarms().getScheduledAlarms().size());

		// Moving the clock a minute keeps the reschedule time apart from the start time.
		mainLooper.idleFor(Duration.ofMinutes(1));
		long pausedAt = SystemClock.elapsedRealtime();
		// Pausing broadcasts badge_count 0 as the last broadcast. It cancels the second job and
		// reschedules the first, due 43200000 ms after the pause.
		controller.pause();
		Intent badgeUpdate = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(0, badgeUpdate.getIntExtra("badge_count", -1));
		scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals("MyServiceRepairNTSM", shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());
		assertEquals(pausedAt + 43200000L, scheduled.get(0).triggerAtTime);

		// Once home is destroyed its circle stops pulsing.
		controller.stop().destroy();
		View circle = controller.get().findViewById(R.id.home_cicle_border);
		float alpha = circle.getAlpha();
		// Alpha is compared exactly across 400 ms of clock, so any change means an animation still
		// runs.
		mainLooper.idleFor(Duration.ofMillis(400));
		assertEquals(alpha, circle.getAlpha(), 0f);
	}
}
