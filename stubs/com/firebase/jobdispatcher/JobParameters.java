// Stand-in for Firebase JobDispatcher: what a JobService is told about the run.
package com.firebase.jobdispatcher;

public class JobParameters {
	private final String tag;

	JobParameters(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
