// Stand-in for Firebase JobDispatcher: what a JobService is handed for a run.
package com.firebase.jobdispatcher;

/**
 * Empty here, while the library's JobParameters gives the job's tag and extras.
 */
public class JobParameters {
}
