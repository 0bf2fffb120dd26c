/*
 * Shows the details of one installed app, whose package name arrives in the "DetailAPK" intent
 * extra: its icon, label, version and storage sizes, under a banner ad. onCreate fills the static
 * details at once and then calls getStorage, which calls the hidden getPackageSizeInfo through
 * reflection with an observer that writes the sizes to the screen when it fires. Both clear
 * buttons only confirm with a dialog and then open the system app-info screen for the same
 * package, closing this activity. A one-permit semaphore shared between getStorage and the
 * observer keeps size requests one at a time.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Semaphore;

public class AppClearActivity extends Activity {

    PackageInfo info;
    PackageManager manager;
    ImageView ib_back,icon;
    TextView name,storage,version;
    /**
     * Package name read from the "DetailAPK" extra; the package lookup, icon, size query, data-dir
     * log and settings URI all use it.
     */
    String appDetail;
    CardView clearCache,clearData;

    AdView adView;
    AdRequest adRequest;
    /**
     * Current year as text, kept only to work out the ad birthday.
     */
    String dateAds;
    /**
     * One fair permit: getStorage takes it before each size request, and the stats callback gives
     * it back, so a second request waits until the first callback has run.
     */
    Semaphore codeSizeSemaphore = new Semaphore(1, true);
    PackageManager packageManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_clear);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));

        // The four-digit year is parsed back to an int and 14 is taken from it; GregorianCalendar
        // months start at zero, so month 1 with day 1 is the first of February of that year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        dateAds = sdf.format(new Date());
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(dateAds) - 14,1,1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();
        adView = findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        appDetail = getIntent().getStringExtra("DetailAPK");
        icon = findViewById(R.id.app_icon);
        name = findViewById(R.id.app_name);
        storage = findViewById(R.id.app_storage);
        version = findViewById(R.id.app_version);
        clearCache = findViewById(R.id.clear_cache);
        clearData = findViewById(R.id.clear_data);

        this.manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The package is gone, so there is nothing to show.
            e.printStackTrace();
            finish();
            return;
        }

        // If the icon lookup fails, appIcon stays null and setImageDrawable(null) leaves the icon
        // view empty.
        Drawable appIcon = null;
        try {
            appIcon = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appName = info.applicationInfo.loadLabel(getPackageManager()).toString();

        icon.setImageDrawable(appIcon);
        name.setText(appName);
        // A null versionName would be shown as the text "null", because string concatenation turns
        // null into "null".
        version.setText("Version :: " + info.versionName);

        ib_back  = findViewById(R.id.ic_back);
        ib_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that closing uses the slide-right animation instead
                // of the default transition.
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
            }
        });

        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCacheShow();
            }
        });

        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDataShow();
            }
        });

        // Sizes appear later, when the stats callback set up in getStorage fires.
        getStorage();

        // getAnyDataDir throws if the package cannot be found; the catch here only logs it, so the
        // screen stays open.
        try {
            Log.e("codeSizeData",getAnyDataDir(this,appDetail) +"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continue builds an ACTION_APPLICATION_DETAILS_SETTINGS intent with a "package:" URI for
     * appDetail, starts it and finishes this activity, so going back from the settings screen does
     * not return here; Cancel only dismisses.
     */
    public void dialogCacheShow(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(AppClearActivity.this, R.style.MyDialogTheme);
        dialog.setMessage("Clear Cache" + "\n\n"+
                "This function redirect you to system app info screen." +"\n\n"+
                "Are you sure you want to open system app info screen to clear cache?");
        dialog.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", appDetail, null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }
                });

        dialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Same flow as dialogCacheShow, with a different message; both open the same system app-info
     * screen, where the user clears the data.
     */
    public void dialogDataShow(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(AppClearActivity.this, R.style.MyDialogTheme);
        dialog.setMessage("Clear Data" + "\n\n"+
                "This function redirect you to system app info screen." +"\n\n"+
                "Are you sure you want to open system app info screen to clear data?");
        dialog.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", appDetail, null);
                        intent.setData(uri);
                        startActivity(intent);
                        finish();
                    }
                });

        dialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Asks for the app's code, data and cache sizes; it returns before they are known, and the
     * screen is filled later by the observer callback.
     */
    public void getStorage(){

        try {
            // Runs on the caller's thread, the main thread when called from onCreate, and blocks
            // until any earlier request's callback has released the permit.
            codeSizeSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace(System.err);
        }

        this.packageManager = getPackageManager();

        PackageManager pm = this.getPackageManager();
        // getPackageSizeInfo is looked up and called through reflection
        Method getPackageSizeInfoMethod = null;
        try {
            // getMethod looks for a public method with exactly the parameters (String,
            // IPackageStatsObserver) on the runtime class of the package manager.
            getPackageSizeInfoMethod = pm.getClass()
                    .getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
        } catch (NoSuchMethodException e) {
            // No sizes can be asked for, so the permit is given back at once.
            e.printStackTrace();
            codeSizeSemaphore.release();
            return;
        }
        try {
            // The package name and a new observer stub are passed; the sizes arrive asynchronously
            // in onGetStatsCompleted rather than as the return value of invoke.
            getPackageSizeInfoMethod.invoke(pm, appDetail, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException {
                    final long codeSize = packageStats.codeSize;
                    final long dataSize = packageStats.dataSize;
                    final long cacheSize = packageStats.cacheSize;

                    // Code and data are divided by 1,000,000 (decimal MB), cache by 1000 (decimal
                    // KB). For example, codeSize 12,345,678 shows as "12.35MB" and cacheSize
                    // 20,480 as "20.48KB". The default-locale format may print a comma as the
                    // decimal separator. The callback may come on a binder thread, so the view is
                    // set on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            storage.setText("App Size :: " + String.format("%.2f", (double) codeSize / 1000000) + "MB" + "\n" +
                                            "App Data :: " + String.format("%.2f", (double) dataSize / 1000000) + "MB" + "\n" +
                                            "App Cache :: " + String.format("%.2f", (double) cacheSize / 1000) + "KB");
                        }
                    });

                    Log.e("codeSize", String.format("%.2f", (double) codeSize / 1000000) + "MB");
                    // Once the method is found, this is the only place the permit is returned, so
                    // it depends on this callback being delivered.
                    codeSizeSemaphore.release();
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the app's private data directory path from its ApplicationInfo; a
     * NameNotFoundException for an unknown package passes to the caller as Exception.
     */
    public String getAnyDataDir(Context context, String packageName) throws Exception
    {
        return context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.dataDir;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity by default; the explicit finish and the
        // transition override give the same slide-right exit as the back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }
}
