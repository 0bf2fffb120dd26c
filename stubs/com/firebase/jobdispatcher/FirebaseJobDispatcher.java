// Stand-in for Firebase JobDispatcher over AlarmManager: one alarm per tag, whose PendingIntent
// starts the job's JobService with the tag as action. The tag's service is kept in preferences
// so cancel(tag) can rebuild that PendingIntent.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class FirebaseJobDispatcher {
	private final Context context;
	private final AlarmManager alarmManager;
	private final SharedPreferences services;

	public FirebaseJobDispatcher(GooglePlayDriver driver) {
		context = driver.context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		services = context.getSharedPreferences("jobdispatcher", Context.MODE_PRIVATE);
	}

	public Job.Builder newJobBuilder() {
		return new Job.Builder();
	}

	public void mustSchedule(Job job) {
		services.edit().putString(job.tag, job.service.getName()).apply();
		// One-off jobs here fire at windowStart alone, although the library may run a job anywhere
		// up to windowEnd. This method never throws, unlike the library's mustSchedule when
		// scheduling fails.
		long start = SystemClock.elapsedRealtime() + job.trigger.windowStart * 1000L;
		if (job.recurring) {
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start,
					job.trigger.windowEnd * 1000L, pendingIntent(job.tag, job.service.getName()));
		} else {
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, start,
					pendingIntent(job.tag, job.service.getName()));
		}
	}

	public void cancel(String tag) {
		String service = services.getString(tag, null);
		if (service != null) {
			alarmManager.cancel(pendingIntent(tag, service));
			services.edit().remove(tag).apply();
		}
	}

	private PendingIntent pendingIntent(String tag, String service) {
		Intent intent = new Intent(tag).setClassName(context, service);
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
