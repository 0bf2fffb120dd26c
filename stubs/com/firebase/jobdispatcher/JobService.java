// Stand-in for Firebase JobDispatcher: the dispatcher's alarm starts this service with the job's
// tag as action; a run whose onStartJob returns false is finished at once.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	/**
	 * Nothing here calls onStopJob, which the library calls to stop a run early.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!onStartJob(new JobParameters())) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
