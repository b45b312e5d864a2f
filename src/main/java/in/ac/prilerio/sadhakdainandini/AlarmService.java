package in.ac.prilerio.sadhakdainandini;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * Runs on the IntentService worker thread and stops itself when done; it only schedules the daily
 * alarm and does not show anything.
 */
public class AlarmService extends IntentService {

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Fetch user saved hour and minute value for alarm
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Unset keys fall back to 0, so without saved values the alarm targets 00:00.
        int hour = preferences.getInt("notificationHour",0);
        int minute = preferences.getInt("notificationMinute",0);

        // Let's get an instance of Calendar and use user set time for alarm
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are replaced; seconds and milliseconds stay from the current
        // moment. A time already passed today is set for tomorrow.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,minute);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        //Create an Intent and register it with the Alarm Manager
        Intent notificationIntent = new Intent(AlarmService.this,NotificationService.class);

        //Implicitly launch your BroadcastReceiver with the PendingIntent you passed to the alarm manager.
        PendingIntent pi = PendingIntent.getBroadcast(this,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the Alarm Manager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);


        // Schedule a repeating alarm once a day at the saved time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }
}
