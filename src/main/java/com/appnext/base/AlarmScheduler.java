/*
 * Schedules, reschedules and cancels background work for stored capping rules, either as
 * AlarmManager alarms aimed at OperationService or by starting that service directly, and starts
 * or stops the companion ReceiverService. rescheduleAll starts the receiver service first, then
 * walks every rule from OperationStore and schedules only those that pass the type checks and
 * AlarmHelper.canSchedule. cancelAll cancels the rules' pending alarms, stops both services and
 * stops OperationManager. One lazily created instance is shared by all callers.
 */
package com.appnext.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import app.loader.NativeBridge;

import com.appnext.base.db.models.CappingRule;
import com.appnext.base.helpers.AppContext;
import com.appnext.base.helpers.AlarmHelper;
import com.appnext.base.helpers.DebugLog;
import com.appnext.base.helpers.OperationStore;
import com.appnext.base.helpers.Preferences;
import com.appnext.base.operations.OperationManager;
import com.appnext.base.services.OperationService;
import com.appnext.base.services.ReceiverService;

import java.util.List;

public class AlarmScheduler {

    public static final String TAG = AlarmScheduler.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile AlarmScheduler instance;

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    private AlarmScheduler() {

    }

    /**
     * The operations list must not be null. Null rules and rules with an empty alarm id are
     * skipped. The request code is the alarm id's hashCode, so Android matches only an alarm
     * registered with that same request code and an equal OperationService intent, and two ids
     * with equal hashes map to the same alarm.
     */
    public void cancelAll(List<CappingRule> operations) {
        for (CappingRule operation : operations) {
            if (operation != null) {
                String key = operation.getAlarmId();
                DebugLog.logMessage(NativeBridge.spu(""), key);
                if (!TextUtils.isEmpty(key)) {
                    Intent intent = new Intent(AppContext.getContext(), OperationService.class);
                    PendingIntent pendingIntent = PendingIntent.getService(AppContext.getContext(), key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (pendingIntent != null) {
                        AlarmManager alarmManager = (AlarmManager) AppContext.getContext().getSystemService(NativeBridge.spu(""));
                        alarmManager.cancel(pendingIntent);
                    }
                }
            }
        }
        // These stops run after the loop even for an empty list, so cancelAll always shuts down
        // both services and OperationManager.
        Intent intent = new Intent(AppContext.getContext(), OperationService.class);
        AppContext.getContext().stopService(intent);
        Intent receiver = new Intent(AppContext.getContext(), ReceiverService.class);
        AppContext.getContext().stopService(receiver);
        OperationManager.getInstance().stopAll();
    }

    public void rescheduleAll() {
        // The receiver service is started before any rule is rescheduled.
        startReceiverService();
        rescheduleOperations();
    }

    private void rescheduleOperations() {
        try {
            List<CappingRule> operations = OperationStore.getInstance().getAll();
            if (operations != null) {
                for (CappingRule operation : operations) {
                    // Rules whose interval type matches this bridge string, ignoring case, are
                    // left unscheduled, like null rules.
                    if (operation == null || NativeBridge.spu("").equalsIgnoreCase(operation.getIntervalType())) {
                        continue;
                    }
                    String key = operation.getKey();
                    if (!AlarmHelper.canSchedule(key, NativeBridge.spu(""), operation)) {
                        DebugLog.logMessage(key, NativeBridge.spu(""));
                        continue;
                    }
                    Intent intent = new Intent(AppContext.getContext(), OperationService.class);

                    // Only rules of this type are scheduled; rules of any other type pass the
                    // canSchedule check but get no alarm and no service start.
                    if (NativeBridge.spu("").equalsIgnoreCase(operation.getType())) {
                        long delay = AlarmHelper.computeDelay(operation.getInterval(), operation.getIntervalType());
                        // For this interval type, the computed delay goes straight to
                        // scheduleAlarm and only when positive, so a delay of zero or less
                        // schedules nothing.
                        if (NativeBridge.spu("").equalsIgnoreCase(operation.getIntervalType())) {
                            if (delay > 0) {
                                AlarmHelper.scheduleAlarm(AppContext.getContext(), OperationService.class, delay, operation);
                            }
                        } else {
                            long previousTime = Preferences.getInstance().getLong(key + NativeBridge.spu(""), 0);
                            delay += previousTime;
                            if (operation.getMode().equalsIgnoreCase(NativeBridge.spu(""))) {
                                // In this mode a rule with a recorded time gets nothing here; only
                                // a never-run rule is started at once, with its key in the intent.
                                if (previousTime == 0) {// never started then start now
                                    intent.putExtra(NativeBridge.spu(""), key);
                                    AlarmHelper.startService(AppContext.getContext(), intent);
                                }
                            } else {
                                AlarmHelper.scheduleAlarm(AppContext.getContext(), OperationService.class, Math.max(delay, System.currentTimeMillis()), operation);
                            }
                        }
                    }
                }
            }
        } catch(Throwable t) {
            // An exception ends the whole pass, so the remaining rules stay unscheduled; it is
            // logged and not rethrown.
            ErrorLogger.logError(t);
            DebugLog.logMessage(TAG, t.toString());
        }
    }

    private void startReceiverService() {
        Intent intent = new Intent(AppContext.getContext(), ReceiverService.class);
        AlarmHelper.startService(AppContext.getContext(), intent);
    }

    public void scheduleOperation(CappingRule operation) {
        Intent intent = new Intent(AppContext.getContext(), OperationService.class);
        intent.putExtra(NativeBridge.spu(""), operation.getKey());
        long delay = AlarmHelper.computeDelay(operation.getInterval(), operation.getIntervalType());
        // The time passed is absolute: a computed delay of 300,000 ms at time T gives T + 300,000.
        AlarmHelper.scheduleAlarm(AppContext.getContext(), OperationService.class, delay + System.currentTimeMillis(), operation);
    }
}
