// Stand-in for Firebase JobDispatcher: the driver only carries the context the dispatcher schedules with.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
	final Context context;

	public GooglePlayDriver(Context context) {
		this.context = context;
	}
}
