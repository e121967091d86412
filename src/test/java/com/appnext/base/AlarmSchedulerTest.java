/*
 * Tests the alarm scheduler singleton against Robolectric's AlarmManager and its queues of started
 * and stopped services. One test schedules a single rule, then reschedules from an empty store and
 * cancels; the other fills the operation store by reflection and checks which rules get alarms and
 * which start a service at once. The last-run times sit in the Preferences shared-preferences
 * file, keyed by rule key, and the expected trigger times are derived from them. setUp sets the
 * app context and nulls the store's list, so each test starts with no stored rules.
 */
package com.appnext.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.appnext.base.db.models.CappingRule;
import com.appnext.base.helpers.AppContext;
import com.appnext.base.helpers.OperationStore;
import com.appnext.base.helpers.Preferences;
import com.appnext.base.services.OperationService;
import com.appnext.base.services.ReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

// Hidden strings: the operation type, mode and interval-type names the scheduler compares with are all "", so only
// rules of type "" are scheduled, mode "" means "start at once", and interval type "" means "not scheduled". The
// AlarmManager's service name is hidden too, so cancelAll cannot reach the AlarmManager (it would throw for a rule
// with an alarm id); it is run here with rules without one.
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the host hands the fragment its context
        AppContext.setContext(app);
        // Nulls the store's operations field, so rules set by an earlier test are not reused.
        ReflectionHelpers.setField(OperationStore.getInstance(), "operations", null);
    }

    private static CappingRule rule(String key, String mode, String intervalType, boolean on) {
        // A rule with an interval of 5 in the given unit, an alarm id of the key plus -alarm, the
        // given status and the key as its last argument.
        return new CappingRule("", mode, "5", intervalType, key + "-alarm", on, null, null, key);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void schedulesAnOperationStartsTheReceiverAndStopsBothServices() {
        // The time taken before scheduling bounds the trigger time from below.
        long before = System.currentTimeMillis();
        AlarmScheduler.getInstance().scheduleOperation(rule("op", "timer", "MINUTES", true));
        ScheduledAlarm alarm = alarms().get(0);
        // Five minutes is 300000 ms, so the trigger must lie between before plus 300000 and the
        // current time plus 300000.
        assertTrue(alarm.getTriggerAtMs() >= before + 300000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 300000);
        // The alarm's pending intent targets OperationService and carries the rule key op.
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(OperationService.class.getName(), target.getComponent().getClassName());
        assertEquals("op", target.getStringExtra(""));

        // The stored rules cannot be read (the database is hidden): only the receiver service starts.
        AlarmScheduler.getInstance().rescheduleAll();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(ReceiverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Only the receiver service was started.
        assertNull(shadowApp.getNextStartedService());

        // The list holds null and a rule with an empty alarm id, and the call must not throw; both
        // services are then stopped, OperationService first.
        AlarmScheduler.getInstance().cancelAll(Arrays.asList(null, new CappingRule("", "", "", "", "", true, null, null, "k")));
        assertEquals(OperationService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(ReceiverService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void reschedulesByLastRunStartsNeverRunOnesAndSkipsOffOrUnscheduledRules() {
        long now = System.currentTimeMillis();
        // Both ran and ranNow last ran 60000 ms ago.
        app.getSharedPreferences(Preferences.class.getName(), Context.MODE_PRIVATE).edit()
                .putLong("ran", now - 60000).putLong("ranNow", now - 60000).commit();
        ReflectionHelpers.setField(OperationStore.getInstance(), "operations", Arrays.asList(
                rule("ran", "timer", "MINUTES", true),           // last run a minute ago: due in 4 minutes
                rule("never", "timer", "MINUTES", true),         // never run: due now
                rule("now", "", "MINUTES", true),                // mode "": started at once when never run
                rule("ranNow", "", "MINUTES", true),             // ... and left alone once it has run
                rule("off", "timer", "MINUTES", false),          // status off
                rule("once", "timer", "", true),                 // interval type "": not scheduled
                new CappingRule("other", "timer", "5", "MINUTES", "x", true, null, null, "typed")));
        AlarmScheduler.getInstance().rescheduleAll();

        List<ScheduledAlarm> alarms = alarms();
        // Only ran and never get alarms: now and ranNow have mode "", off is switched off, once
        // has no interval type and typed has type other.
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            String key = shadowOf(alarm.operation).getSavedIntent().getStringExtra("");
            // Worked: ran last ran a minute ago on a five-minute interval, so it is due at now
            // plus 240000; never is due now; one second of slack covers the test's own run time.
            long expected = "ran".equals(key) ? now + 240000 : now;
            assertTrue(key, alarm.getTriggerAtMs() >= expected && alarm.getTriggerAtMs() <= expected + 1000);
        }
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(ReceiverService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The receiver service started for now carries that key, and ranNow starts nothing.
        assertEquals("now", shadowApp.getNextStartedService().getStringExtra(""));
        assertNull(shadowApp.getNextStartedService());
    }
}
