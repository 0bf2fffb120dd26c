/*
 * Clients bind through a local binder that returns the service itself, so they can set a listener
 * and call scanCache or cleanCache directly. A scan walks every installed package on a background
 * thread, waits for each package's stats through reflection, keeps the packages whose cache is
 * above zero and sums their sizes. The sum is stored in mCacheSize only when the scan finishes,
 * and cleanCache reports that stored total as freed if the system reports success, so a scan
 * should complete before a clean. The busy flags are set on the calling thread and cleared in
 * onPostExecute.
 */
package com.gartalix.systemrepair.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.gartalix.systemrepair.model.CacheListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Scans the cache size of every installed package and asks the system to free cached files. The
 * work runs on AsyncTask threads; the listener, while one is set, is called on the main thread.
 */
public class CleanerService extends Service {

    /**
     * Every callback comes from an AsyncTask pre, progress or post hook. In onScanProgressUpdated,
     * current counts the packages done starting at 1, and cacheSize is the size of the last
     * package, cut to int.
     */
    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max, int cacheSize);

        void onScanCompleted(Context context, List<CacheListItem> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    /**
     * How long to wait for one package's stats (ms); a package whose stats don't arrive counts as 0.
     */
    private static final long STATS_TIMEOUT = 1000;
    /**
     * How long to wait for the system to report the clean (ms).
     */
    private static final long CLEAN_TIMEOUT = 2000;

    private final CleanerServiceBinder mBinder = new CleanerServiceBinder();
    /**
     * Read anew at each callback, so replacing or clearing it while a task runs redirects or
     * silences that task's later callbacks.
     */
    private OnActionListener mOnActionListener;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;
    /**
     * The total of the last finished scan; it is 0 until a scan completes and is not reset by a
     * clean.
     */
    private long mCacheSize = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public void scanCache() {
        // Set before execute, so isScanning already reads true when this method returns.
        mIsScanning = true;
        new AsyncTask<Void, Integer, List<CacheListItem>>() {
            // The sum of the kept sizes, added to on the worker thread and read later in
            // onPostExecute.
            long total;

            @Override
            protected void onPreExecute() {
                if (mOnActionListener != null)
                    mOnActionListener.onScanStarted(CleanerService.this);
            }

            @Override
            protected List<CacheListItem> doInBackground(Void... params) {
                PackageManager pm = getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                List<CacheListItem> apps = new ArrayList<CacheListItem>();
                for (int i = 0; i < packages.size(); i++) {
                    ApplicationInfo info = packages.get(i).applicationInfo;
                    // Blocks for up to STATS_TIMEOUT per package, so 200 packages that never reply
                    // make the scan take about 200 seconds.
                    long cacheSize = getPackageCacheSize(pm, info.packageName);
                    if (cacheSize > 0) {
                        apps.add(new CacheListItem(info.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm), cacheSize));
                        total += cacheSize;
                    }
                    // Published for every package, kept or not; a size above Integer.MAX_VALUE
                    // wraps when cast to int.
                    publishProgress(i + 1, packages.size(), (int) cacheSize);
                }
                return apps;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (mOnActionListener != null)
                    mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], values[1], values[2]);
            }

            @Override
            protected void onPostExecute(List<CacheListItem> apps) {
                // Stored on the main thread; from here on, cleanCache reports this total.
                mCacheSize = total;
                mIsScanning = false;
                if (mOnActionListener != null)
                    mOnActionListener.onScanCompleted(CleanerService.this, apps);
            }
        }.execute();
    }

    public void cleanCache() {
        mIsCleaning = true;
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected void onPreExecute() {
                if (mOnActionListener != null)
                    mOnActionListener.onCleanStarted(CleanerService.this);
            }

            @Override
            protected Long doInBackground(Void... params) {
                // One-element arrays let the anonymous observer hand its result back to this
                // thread despite final capture.
                final boolean[] succeeded = new boolean[1];
                final CountDownLatch latch = new CountDownLatch(1);
                PackageManager pm = getPackageManager();
                try {
                    // Hidden API: frees cached files of all packages until the requested space is free.
                    pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                            .invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                                @Override
                                public void onRemoveCompleted(String packageName, boolean success) {
                                    succeeded[0] = success;
                                    latch.countDown();
                                }
                            });
                    // On a timeout with no reply yet, or when the reflective call throws,
                    // succeeded is still false and 0 is reported.
                    latch.await(CLEAN_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The freed amount is the last scan's total, not a measured value: after a scan
                // totalling 5,000,000 and a successful call, 5,000,000 is reported, and 0 if no
                // scan has finished.
                return succeeded[0] ? mCacheSize : 0L;
            }

            @Override
            protected void onPostExecute(Long freed) {
                // mCacheSize is left as it is, so a second clean with no new scan reports the same
                // total again.
                mIsCleaning = false;
                if (mOnActionListener != null)
                    mOnActionListener.onCleanCompleted(CleanerService.this, freed);
            }
        }.execute();
    }

    /**
     * Asks for the package's sizes through the hidden getPackageSizeInfo, as AppClearActivity does,
     * and waits for the reply.
     */
    private long getPackageCacheSize(PackageManager pm, String packageName) {
        // Stays 0 when the stats fail, do not arrive in time or the reflective call throws, and
        // such a package is then left out of the scan.
        final long[] cacheSize = new long[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                            if (succeeded) {
                                cacheSize[0] = packageStats.cacheSize;
                            }
                            latch.countDown();
                        }
                    });
            // Returns as soon as the observer counts down, or after 1000 ms at most.
            latch.await(STATS_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize[0];
    }
}
