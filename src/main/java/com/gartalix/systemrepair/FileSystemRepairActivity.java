/*
 * Runs a one-shot junk scan and clean behind a staged animation, then hands off to
 * SuccessActivity. onCreate hides the result views and starts a rotating loader. When that
 * rotation ends, startScan binds CleanerService, and onServiceConnected registers this activity as
 * the listener and asks for a scan. Progress callbacks update the size counter, the progress bar
 * and the header colour. onScanCompleted stores the result list and calls cleanRubbish, which may
 * request a clean and always shows the success view; a delayed runnable there opens
 * SuccessActivity and finishes this screen, while onDestroy stops the pulsing circle and detaches
 * from the service.
 */
package com.gartalix.systemrepair;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.gartalix.systemrepair.adapter.RublishMemoryAdapter;
import com.gartalix.systemrepair.model.CacheListItem;
import com.gartalix.systemrepair.model.StorageSize;
import com.gartalix.systemrepair.service.CleanerService;
import com.gartalix.systemrepair.utility.StorageUtil;
import com.gartalix.systemrepair.widget.textcounter.CounterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FileSystemRepairActivity extends AppCompatActivity implements CleanerService.OnActionListener{
    AdView adView;
    String dateAds;
    AdRequest adRequest;

    ImageView waitingLoading,circleBorder;
    TextView textSelected;
    RelativeLayout lytSucceed;
    ProgressBar aProgress_bar;
    FrameLayout headerJunk;
    LinearLayout backBar;
    CounterView textCounter;
    TextView suffix;
    RelativeLayout counterLayout;
    LottieAnimationView animationWaiting,animationSucceed;
    /**
     * Set to false just before cleanCache is requested in cleanRubbish.
     */
    boolean mAlreadyCleaned = false;
    boolean mAlreadyScanned = false;

    /**
     * Running sum of the cacheSize values reported during the current scan. onScanStarted resets
     * it to zero, each progress callback adds to it, and StorageUtil.convertStorageSize turns it
     * into the counter text and suffix.
     */
    long mCleanSize;

    AdView adViewGift;
    Resources res;
    /**
     * Bound service instance. It is null until onServiceConnected and again after
     * onServiceDisconnected, so cleanRubbish and onDestroy check it before use.
     */
    CleanerService mCleanerService;
    List<CacheListItem> mCacheListItem = new ArrayList<CacheListItem>();
    RublishMemoryAdapter rublishMemoryAdapter;
    /**
     * Result of bindService; onDestroy unbinds only when this is true.
     */
    boolean mBound;
    Handler circleHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_system_repair);

        MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));
        dateAds = new SimpleDateFormat("yyyy").format(new Date());
        // The birthday is month index 1, which GregorianCalendar treats as February, day 1 of the
        // year fourteen years before the current one. The request is also tagged for
        // child-directed treatment.
        adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(dateAds)-14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();
        adView = findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        // The banner is made visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Only the loader shows at first. The circle, counter, status text and progress bar stay
        // hidden until the loader's rotation ends in setWaitingLoading.
        waitingLoading = findViewById(R.id.waiting_loading);
        waitingLoading.setVisibility(View.VISIBLE);
        circleBorder = findViewById(R.id.home_cicle_border);
        circleBorder.setVisibility(View.GONE);

        counterLayout = findViewById(R.id.counterLayout);
        counterLayout.setVisibility(View.GONE);

        lytSucceed = findViewById(R.id.lyt_succeed);
        lytSucceed.setVisibility(View.GONE);

        headerJunk = findViewById(R.id.header_junk);
        backBar = findViewById(R.id.back_bar);

        textCounter = findViewById(R.id.textCounter);
        suffix = findViewById(R.id.sufix);
        textSelected = findViewById(R.id.textSelected);
        textSelected.setVisibility(View.GONE);

        aProgress_bar = findViewById(R.id.aProgress_bar);
        aProgress_bar.setMax(100);
        aProgress_bar.setVisibility(View.GONE);

        animationWaiting = findViewById(R.id.icon_waiting_animation);
        animationWaiting.setAnimation("waiting.json");

        animationSucceed = findViewById(R.id.icon_succeed_animation);
        animationSucceed.setAnimation("succeed.json");

        // setWaitingLoading starts the chain that ends in the scan. animateCircle pulses the
        // circle even while it is hidden, and it has to run here because onDestroy uses the
        // handler it creates.
        setWaitingLoading();
        animateCircle();
    }

    //scanning junk files
    public void startScan(){
        // Called once the loader rotation ends. The scan itself is not started here; it is
        // requested from onServiceConnected after the binding completes.
        res = getResources();
        rublishMemoryAdapter = new RublishMemoryAdapter(this, mCacheListItem);
        Intent in = new Intent(this, CleanerService.class);
        mBound = bindService(in, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // onScanStarted
    @Override
    public void onScanStarted(Context context) {
        mCleanSize = 0L;
    }
    // onScanProgressUpdated
    @Override
    public void onScanProgressUpdated(Context context, int current, int max, int cacheSize) {
        // The percentage uses integer division: current 3 of max 7 gives 300 / 7 = 42.
        textSelected.setText(getString(R.string.scanning_m_of_n, current, max) + " (" + current * 100 / max + "%)");
        mCleanSize += cacheSize;
        StorageSize sizeStr = StorageUtil.convertStorageSize(mCleanSize);
        textCounter.setCurrentTextValue(sizeStr.value);
        suffix.setText(sizeStr.suffix);
        // Each 10-point band picks a header and back-bar colour, and the resource index counts
        // down as progress rises. For example, 42 falls in 41–50 and picks background_progress_7.
        // A value of 10 or less leaves the colour unchanged, and 100 matches no band;
        // onScanCompleted sets background_progress_1 for the finished state.
        int progress = current * 100 / max;
        aProgress_bar.setProgress(progress);

        if (progress > 10 && progress <= 20) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_10));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_10));
        } else if (progress > 20 && progress <= 30) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_9));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_9));
        } else if (progress > 30 && progress <= 40) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_8));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_8));
        } else if (progress > 40 && progress <= 50) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_7));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_7));
        } else if (progress > 50 && progress <= 60) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_6));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_6));
        }else if (progress > 60 && progress <= 70) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_5));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_5));
        }else if (progress > 70 && progress <= 80) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_4));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_4));
        }else if (progress > 80 && progress <= 90) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_3));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_3));
        }else if (progress > 90 && progress <= 99) {
            headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_2));
            backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_2));
        }
    }
    // onScanCompleted
    @Override
    public void onScanCompleted(Context context, List<CacheListItem> apps) {
        // Replaces the contents of the shared list instead of the list object, then notifies the
        // adapter built on it in startScan.
        mCacheListItem.clear();
        mCacheListItem.addAll(apps);
        Log.e("mAppProcessInfos","" + mCacheListItem);
        rublishMemoryAdapter.notifyDataSetChanged();
        // Once set, this flag stops onServiceConnected from starting a second scan if the
        // connection is re-established.
        if (!mAlreadyScanned) {
            mAlreadyScanned = true;
        }
        aProgress_bar.setProgress(100);
        textSelected.setText(getResources().getString(R.string.finish_clean));
        headerJunk.setBackgroundColor(getResources().getColor(R.color.background_progress_1));
        backBar.setBackgroundColor(getResources().getColor(R.color.background_progress_1));
        cleanRubbish();
    }
    // onCleanStarted
    @Override
    public void onCleanStarted(Context context) {
    }
    // onCleanCompleted
    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // Empties the list when the service reports the clean finished. The success view may
        // already be showing by then, because cleanRubbish does not wait for this callback.
        mCacheListItem.clear();
        rublishMemoryAdapter.notifyDataSetChanged();
    }
    //clearJunk
    private void cleanRubbish() {
        // A clean is requested only when the service is bound, neither scanning nor cleaning, and
        // reports a cache size above zero; in every other case the empty branch skips it. Either
        // way showSucceed runs, so the success screen appears whether or not anything was cleaned.
        if (mCleanerService == null || mCleanerService.isScanning() || mCleanerService.isCleaning() || mCleanerService.getCacheSize() <= 0L) {
        } else {
            mAlreadyCleaned = false;
            mCleanerService.cleanCache();
        }
        showSucceed();
    }
    /**
     * Ties binding to scanning. On connect it registers this activity for callbacks and starts a
     * scan, unless one is already running or this screen has finished one.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCleanerService = ((CleanerService.CleanerServiceBinder)service).getService();
            mCleanerService.setOnActionListener(FileSystemRepairActivity.this);
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.scanCache();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the listener before dropping the reference, so the service keeps no pointer
            // to this activity.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }
    };

    //animation circle
    private void animateCircle() {
        // Alpha starts at 0.5 and moves in 0.05 steps every 80 ms. It turns upward once it drops
        // below 0.2 and downward once it passes 1, so it ranges from about 0.15 to 1.05. The
        // runnable reposts itself until onDestroy removes it.
        final Handler handler = circleHandler = new Handler();
        handler.postDelayed(new Runnable() {
            float alpha = 0.5f;
            boolean flag = false;
            @Override
            public void run() {
                circleBorder.setAlpha(alpha);
                if (alpha < 0.2f) flag = true;
                if (alpha > 1f) flag = false;
                if (flag) {
                    alpha += 0.05f;
                } else {
                    alpha -= 0.05f;
                }
                handler.postDelayed(this, 80);
            }
        }, 80);
    }

    public void showSucceed() {
            // Hides the scanning header and plays the success animation. After 2000 ms the
            // runnable opens SuccessActivity and finishes this screen. The runnable sits on a new
            // Handler, not on circleHandler, so onDestroy does not cancel it.
            headerJunk.setVisibility(View.GONE);
            lytSucceed.setVisibility(View.VISIBLE);
            animationSucceed.playAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FileSystemRepairActivity.this,SuccessActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }, 2000);
    }
    //animation waiting
    private void setWaitingLoading() {
        // Rotates the loader about its own centre for 1500 ms with a repeat count of 2. That makes
        // three turns, about 4500 ms in all, before onAnimationEnd fires.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(2);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationWaiting.loop(true);
                animationWaiting.playAnimation();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the loader for the scanning views and starts binding the service;
                // startScan is called only from here.
                waitingLoading.setVisibility(View.GONE);
                circleBorder.setVisibility(View.VISIBLE);
                counterLayout.setVisibility(View.VISIBLE);
                startScan();
                textSelected.setVisibility(View.VISIBLE);
                aProgress_bar.setVisibility(View.VISIBLE);
                animationWaiting.cancelAnimation();
                animationWaiting.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        waitingLoading.startAnimation(rotate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // circleHandler is assigned in onCreate through animateCircle, so it is set here. Removing
        // all its callbacks stops the self-reposting pulse.
        circleHandler.removeCallbacksAndMessages(null);
        // The listener is cleared before unbinding so that later service callbacks do not reach
        // this destroyed activity.
        if (mBound) {
            if (mCleanerService != null)
                mCleanerService.setOnActionListener(null);
            unbindService(mServiceConnection);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is applied after finish so the exit slides to the right.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }
}
