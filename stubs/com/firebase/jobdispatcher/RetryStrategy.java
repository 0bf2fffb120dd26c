// Stand-in for Firebase JobDispatcher; the strategy is only stored.
package com.firebase.jobdispatcher;

public class RetryStrategy {
	public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();
}
