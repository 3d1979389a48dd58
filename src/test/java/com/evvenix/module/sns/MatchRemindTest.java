package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;

import com.evvenix.database.DatabaseHelper;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Match reminders: set through AlarmManager five minutes before the start, fired to AlarmReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRemindTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderIsSavedOnceFiresFiveMinutesEarlyAndNotifies() {
        long start = System.currentTimeMillis() / 1000 + 3600;
        AlarmManagerUtils.setMatchRemind(String.valueOf(start), "12", "A vs B");
        AlarmManagerUtils.setMatchRemind(String.valueOf(start), "12", "A vs B");
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getDB(), "matchredmine", "match_id = ?", new String[] { "12" }));

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - (start - 300) * 1000) < 1000);
        assertTrue(MatchRemindDBTask.isRemind("12"));

        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("A vs B", shadowOf(shown).getContentText());
        assertFalse(MatchRemindDBTask.isRemind("12"));
    }

    @Test
    public void startedMatchesGetNoReminderAndCancelDropsOne() {
        AlarmManagerUtils.setMatchRemind(String.valueOf(System.currentTimeMillis() / 1000 + 120), "13", "late");
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(MatchRemindDBTask.isRemind("13"));

        AlarmManagerUtils.setMatchRemind(String.valueOf(System.currentTimeMillis() / 1000 + 3600), "14", "soon");
        AlarmManagerUtils.cancelRemind("14");
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(MatchRemindDBTask.isRemind("14"));
    }
}
