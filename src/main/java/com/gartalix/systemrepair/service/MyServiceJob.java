/*
 * Hands each dispatcher run to BadgeIntentService with a badgeCount extra of 1.
 */
package com.gartalix.systemrepair.service;

import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * The recurring job MainActivity.getBadger schedules: each run asks BadgeIntentService for a
 * badge of 1. The work is handed off, so the job is finished when onStartJob returns false.
 */
public class MyServiceJob extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        Intent intent = new Intent(this, BadgeIntentService.class);
        intent.putExtra("badgeCount", 1);
        startService(intent);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False tells the dispatcher not to retry a run that was stopped early. The badge service
        // it already started is not stopped here.
        return false;
    }
}
