/*
 * Static helpers for scheduled operations. canSchedule checks whether a CappingRule may run.
 * computeDelay turns the rule's interval strings into milliseconds. scheduleAlarm sets one wake-up
 * alarm that starts a service with the rule's key in the intent. startService starts a service
 * directly and logs a refused start instead of throwing.
 */
package com.appnext.base.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.appnext.base.ErrorLogger;
import com.appnext.base.db.models.CappingRule;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Alarms and service starts for the scheduled operations.
 */
public class AlarmHelper {

    /** An operation may be scheduled when it has a key and its status is on. */
    public static boolean canSchedule(String key, String caller, CappingRule operation) {
        // The caller argument is never read. Because of short-circuiting, operation is only read
        // when the key is non-empty, and a null operation then throws NullPointerException.
        return !TextUtils.isEmpty(key) && operation.getStatus();
    }

    /** The interval in milliseconds: {@code interval} counted in the {@link TimeUnit} named by its type; 0 if unreadable. */
    public static long computeDelay(String interval, String intervalType) {
        try {
            // Example: interval "5" with type "minutes" resolves to TimeUnit.MINUTES and gives
            // 300000. A non-numeric interval, an unknown unit name or a null type is caught,
            // logged and returns 0.
            return TimeUnit.valueOf(intervalType.toUpperCase(Locale.US)).toMillis(Long.parseLong(interval));
        } catch (Throwable t) {
            ErrorLogger.logError(t);
            return 0;
        }
    }

    /** Sets the operation's alarm (request code: its alarm id) to start the service at {@code triggerAt}. */
    public static void scheduleAlarm(Context context, Class<?> service, long triggerAt, CappingRule operation) {
        Intent intent = new Intent(context, service);
        intent.putExtra(NativeBridge.spu(""), operation.getKey());
        // The request code is the alarm id's hash, and FLAG_UPDATE_CURRENT is set. Scheduling the
        // same alarm id again therefore reuses the pending intent and replaces its extra and
        // trigger time, rather than adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, operation.getAlarmId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
    }

    /** Starts the service; a start the system refuses (background limits) is logged. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
