/*
 * Sets the app's launcher badge count from incoming intents by posting a blank notification that
 * carries the count through ShortcutBadger. Each handled intent cancels the notification posted
 * before it and posts a new one under the next id, so the newest replaces the previous one.
 */
package com.gartalix.systemrepair.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gartalix.systemrepair.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {
    /**
     * Starts at 0, so the first cancel targets an id that was never posted. IntentService handles
     * intents one at a time on its worker thread, so the increments do not overlap.
     */
    private int notificationId = 0;
    private NotificationManager mNotificationManager;
    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // super.onStart queues the intent for onHandleIntent on the worker thread, so the manager
        // is set before it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Extract the badge count from the intent
            int badgeCount = intent.getIntExtra("badgeCount", 0);

            // If the extra is missing, the count is 0. For example, the first intent cancels id 0
            // and posts id 1, and the next cancels 1 and posts 2.
            mNotificationManager.cancel(notificationId);
            notificationId++;
            Notification notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();

            // The count is attached before notify, so the posted notification already carries it.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);
            mNotificationManager.notify(notificationId, notification);
        }
    }
}
