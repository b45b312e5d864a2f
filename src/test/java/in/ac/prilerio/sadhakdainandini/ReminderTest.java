/*
 * Follows the daily reminder: the Reminder screen or the home screen stores an hour and minute in
 * preferences and starts AlarmService. AlarmService sets a repeating wake-up alarm aimed at
 * NotificationService. NotificationService posts "Daily Routine" while some rule of today is
 * unrated, where a missing row and a row with marking 0 both count as unrated.
 */
package in.ac.prilerio.sadhakdainandini;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.app;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.db;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.notificationTitles;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import in.ac.prilerio.sadhakdainandini.menu.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * getNextStartedService consumes the recorded start, so each call checks a newer one, and null
     * means none was started since.
     */
    private static String startedService() {
        return shadowOf(app()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void aPickedTimeIsSavedAndTheAlarmServiceStarted() {
        Reminder reminder = Robolectric.buildActivity(Reminder.class).setup().get();
        // Clicking the time opens a TimePickerDialog; setting 6:45 and pressing OK runs the
        // screen's time callback, and idling runs what it posted.
        reminder.findViewById(R.id.selectedTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(6, prefs().getInt("notificationHour", -1));
        assertEquals(45, prefs().getInt("notificationMinute", -1));
        // Picking a time also sets numberOfLaunchess to 20, the count at which home starts the
        // service again.
        assertEquals(20, prefs().getInt("numberOfLaunchess", 0));
        assertEquals(AlarmService.class.getName(), startedService());
        assertEquals("Reminder time set to 6:45", ShadowToast.getTextOfLatestToast());
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void homeSetsTheFirstReminderAndTheTwentiethLaunchRestartsIt() {
        // With no saved time, the first home start writes the default 20:30 and starts
        // AlarmService.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(20, prefs().getInt("notificationHour", -1));
        assertEquals(30, prefs().getInt("notificationMinute", -1));
        assertEquals(AlarmService.class.getName(), startedService());

        // A second start launches nothing; at a stored 20 the service starts again and the count
        // becomes 21, so home checks the count before raising it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app()).getNextStartedService());
        prefs().edit().putInt("numberOfLaunchess", 20).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AlarmService.class.getName(), startedService());
        assertEquals(21, prefs().getInt("numberOfLaunchess", 0));
    }

    @Test
    public void alarmServiceSchedulesTheDailyReminderAtTheSavedTime() {
        prefs().edit().putInt("notificationHour", 20).putInt("notificationMinute", 30).commit();
        // onHandleIntent is called directly, so the scheduling runs on this thread before the
        // checks.
        Robolectric.buildIntentService(AlarmService.class).create().get().onHandleIntent(new Intent());

        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 86400000 ms is 24 hours, one reminder per day.
        assertEquals(86400000, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Hour and minute are joined without zero padding, which is enough for 20 and 30.
        assertEquals("20:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Calendar passed = Calendar.getInstance();
        // A time one minute in the past must be pushed to tomorrow, so the next trigger lies
        // between now and 24 hours on.
        passed.add(Calendar.MINUTE, -1);
        prefs().edit().putInt("notificationHour", passed.get(Calendar.HOUR_OF_DAY)).putInt("notificationMinute", passed.get(Calendar.MINUTE)).commit();
        Robolectric.buildIntentService(AlarmService.class).create().get().onHandleIntent(new Intent());
        long next = shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("a time passed today rings tomorrow: " + next, next > 0 && next < 86400000);
    }

    @Test
    public void theReminderIsPostedOnlyWhileTodayIsNotFullyRated() {
        // With no routine rows for today, the reminder is posted.
        new NotificationService().onReceive(app(), new Intent());
        assertEquals("[Daily Routine]", notificationTitles().toString());

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // One row per rule for today, each with marking 1, counts as fully rated, and nothing is
        // posted.
        db().execSQL("insert into routine (done_on, niyam_id, marking_id, points) select date('now','localtime'), _id, 1, 1 from niyam");
        new NotificationService().onReceive(app(), new Intent());
        assertTrue(notificationTitles().isEmpty());

        // Setting rule 3's marking to 0 makes today count as unrated again.
        db().execSQL("update routine set marking_id = 0 where niyam_id = 3");
        new NotificationService().onReceive(app(), new Intent());
        assertEquals("[Daily Routine]", notificationTitles().toString());
    }
}
