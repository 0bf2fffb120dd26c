/*
 * Runs the home screen: it wires a navigation drawer, a banner, an interstitial and a pop-up gift
 * banner, pulses the circle border and schedules a recurring background job. onCreate builds one
 * AdRequest that all three ads load, so the request must exist before loadAdsGiftBox runs. The
 * scan area opens FileSystemRepairActivity, and the license link and drawer item 4 open
 * UserAgreementActivity. The other drawer items open the app list, info, share and feedback
 * screens. Each time the screen pauses, stops or is destroyed, it clears the launcher badge count,
 * cancels a job by tag and schedules the recurring job again.
 */
package com.gartalix.systemrepair;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartalix.systemrepair.fragment.NavigationDrawerFragment;
import com.gartalix.systemrepair.service.MyServiceJob;
import com.gartalix.systemrepair.utility.DrawerCallbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends AppCompatActivity implements DrawerCallbacks {

	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Toolbar mToolbar;
	boolean checkStartBadger = false;
	AdView adView;
	AdRequest adRequest;
	String dateAds;
	InterstitialAd intAd;
	FirebaseJobDispatcher dispatcher;
	Job myJob;
	RelativeLayout rlScan;
	ImageView circleBorder;
	TextView policyButton;
	RelativeLayout btnMenuList;
	YoYo.YoYoString rope;
	YoYo.YoYoString ropeGift;
	RelativeLayout giftAdsLayout;
	TextView giftBoxExit, vendorTextview;
	AdView adViewGift;
	/**
	 * Set true only by the gift banner's load listener; until then, tapping the gift icon does
	 * nothing.
	 */
	boolean checkGiftAds = false;
	/**
	 * Kept so onDestroy can remove the pending pulse runnable; it stays null until animateCircle
	 * runs.
	 */
	Handler circleHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mToolbar = findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);

		mNavigationDrawerFragment.setup(R.id.fragment_drawer,findViewById(R.id.drawer),mToolbar);

		MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		dateAds = dateFormat.format(new Date());
		adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(
						Integer.parseInt(dateAds) - 14, 1, 1).getTime())
				.tagForChildDirectedTreatment(true).build();
		adView = findViewById(R.id.adsView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

		});

		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);


		circleBorder = findViewById(R.id.home_cicle_border);


		rlScan = findViewById(R.id.rl_scan);
		rlScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this, FileSystemRepairActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
			}
		});


		policyButton = findViewById(R.id.license_button);
		policyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initUserAgreementWebView();
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
			}
		});
		btnMenuList = findViewById(R.id.btn_menu_list);
		btnMenuList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNavigationDrawerFragment.openDrawer();
			}
		});

		vendorTextview = findViewById(R.id.vendor_textview);
		vendorTextview.setText("Developer by Acme Apps");

		loadAdsGiftBox();

		animateCircle();
		getBadger();

	}

	/**
	 * Builds a recurring MyServiceJob tagged MyServiceRepairNTSM whose execution window starts and
	 * ends 43200 seconds, that is 12 hours, after scheduling, with exponential retry backoff.
	 * Because setReplaceCurrent is true, calling this again from onPause, onStop and onDestroy
	 * replaces the job with the same tag rather than adding another. It also sets dispatcher,
	 * which the lifecycle methods below read, so onCreate must have called it first.
	 */
	public void getBadger() {
		dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
		myJob = dispatcher.newJobBuilder()
				.setService(MyServiceJob.class)
				.setTag("MyServiceRepairNTSM")
				.setRecurring(true)
				.setReplaceCurrent(true)
				.setLifetime(2)
				.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
				.setTrigger(Trigger.executionWindow(43200, 43200))
				.build();
		// mustSchedule throws if the dispatcher rejects the job, rather than returning a result
		// code.
		dispatcher.mustSchedule(myJob);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {

		// Positions 0 to 4 map to the drawer entries, and any other position does nothing. Only
		// cases 3 and 4 close the drawer before the transition.
		switch (position) {

			case 0:
				startActivity(new Intent(this, ListApplicationActivity.class));
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
				break;

			case 1:
				startActivity(new Intent(this, InfoActivity.class));
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
				break;

			case 2:
				// Opens the system chooser with a plain-text share of fixed subject and body
				// strings; no slide transition is applied here.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject here");
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Your body here");
				startActivity(Intent.createChooser(sendIntent, "Share using"));
				break;

			case 3:
				startActivity(new Intent(this, FeedbackActivity.class));
				mNavigationDrawerFragment.closeDrawer();
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
				break;

			case 4:
				startActivity(new Intent(this, UserAgreementActivity.class));
				mNavigationDrawerFragment.closeDrawer();
				overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
				break;
		}
	}

	// Pulses the alpha of the home circle border between roughly 0.2 and 1.0
	private void animateCircle() {
		// This Handler is created on the main thread, so run() executes there and can change the
		// view. onDestroy removes the runnable.
		final Handler handler = circleHandler = new Handler();
		handler.postDelayed(new Runnable() {
			float alpha = 0.5f;
			boolean flag = false;

			@Override
			public void run() {
				circleBorder.setAlpha(alpha);
				// The new alpha is applied before the direction check, so the shown value can step
				// just past 0.2 or 1.0. Starting at 0.5 and falling by 0.05 every 80 ms, it
				// reaches about 0.15 after seven ticks. It then climbs until it passes 1.0 and
				// turns down again, and float rounding decides the exact turning tick.
				if (alpha < 0.2f) {
					flag = true;
				}
				if (alpha > 1.0f) {
					flag = false;
				}
				if (flag)
					alpha = alpha + 0.05f;
				else
					alpha = alpha - 0.05f;
				// Reposts itself, so the pulse keeps running until onDestroy removes the handler's
				// callbacks.
				handler.postDelayed(this, 80);
			}
		}, 80);
	}

	/**
	 * Loads the gift banner, then at once plays FlipOutX on the gift layout so it ends hidden as
	 * GONE. Tapping the looping Lottie box replays the layout as a ZoomInDown pop-in, but only
	 * after the gift banner has loaded. The exit icon plays ZoomOutUp and hides the layout again.
	 * ropeGift always holds the latest animation, so the tap handler can stop it before starting
	 * the next one.
	 */
	public void loadAdsGiftBox(){
		loadNativeAds();
		giftAdsLayout = findViewById(R.id.gift_ads_layout);
		ropeGift = YoYo.with(Techniques.FlipOutX)
				.duration(1000)
				.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {


					}

					@Override
					public void onAnimationEnd(Animator animation) {

						giftAdsLayout.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.playOn(giftAdsLayout);

		LottieAnimationView animation_view = findViewById(R.id.icon_tab_animation);
		animation_view.setAnimation("boxred.json");
		animation_view.loop(true);
		animation_view.playAnimation();
		animation_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This handler reads giftBoxExit at tap time, after the assignment further down in
				// this method has already run.
				if(checkGiftAds){
					ropeGift.stop();
					ropeGift = YoYo.with(Techniques.ZoomInDown)
							.duration(1000)
							.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
							.interpolate(new AccelerateDecelerateInterpolator())
							.withListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
									giftAdsLayout.setVisibility(View.VISIBLE);
									giftBoxExit.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationEnd(Animator animation) {}

								@Override
								public void onAnimationCancel(Animator animation) {}

								@Override
								public void onAnimationRepeat(Animator animation) {}
							})
							.playOn(giftAdsLayout);
				}
			}
		});

		giftBoxExit = findViewById(R.id.icon_gift_exit);
		// Hidden until the ZoomInDown pop-in starts, so the exit control only appears together
		// with the gift layout.
		giftBoxExit.setVisibility(View.GONE);
		giftBoxExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ropeGift = YoYo.with(Techniques.ZoomOutUp)
						.duration(1000)
						.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
						.interpolate(new AccelerateDecelerateInterpolator())
						.withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {


							}

							@Override
							public void onAnimationEnd(Animator animation) {

								giftAdsLayout.setVisibility(View.GONE);

							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						})
						.playOn(giftAdsLayout);
			}
		});
	}

	public void loadNativeAds(){
		adViewGift = findViewById(R.id.adsViewGift);
		// Needs adRequest from onCreate, which is why loadAdsGiftBox is called only after the
		// request is built.
		adViewGift.loadAd(adRequest);
		adViewGift.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				checkGiftAds = true;
				adViewGift.setVisibility(View.VISIBLE);
			}

		});

	}

	public void initUserAgreementWebView() {

		startActivity(new Intent(this, UserAgreementActivity.class));

	}
	@Override
	public void onPause() {
		super.onPause();
		ShortcutBadger.removeCount(MainActivity.this);
		// Cancels the job tagged MyServiceUpdateSoftwareUMR, and then getBadger schedules the
		// MyServiceRepairNTSM job anew.
		dispatcher.cancel("MyServiceUpdateSoftwareUMR");
		getBadger();
	}

	@Override
	public void onStop() {
		super.onStop();
		ShortcutBadger.removeCount(MainActivity.this);
		dispatcher.cancel("MyServiceUpdateSoftwareUMR");
		getBadger();
	}
	@Override
		public void onDestroy() {
		super.onDestroy();
		// Stops the pulse runnable so it no longer posts itself or touches circleBorder after the
		// activity is gone.
		circleHandler.removeCallbacksAndMessages(null);
		ShortcutBadger.removeCount(MainActivity.this);
		dispatcher.cancel("MyServiceUpdateSoftwareUMR");
		getBadger();
	}
}
