package in.ac.prilerio.sadhakdainandini;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Receives the daily broadcast set up by AlarmService. It posts a reminder only when today's
 * assessment looks incomplete.
 */
public class NotificationService extends BroadcastReceiver{

    public NotificationService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Called when the BroadcastReceiver gets an Intent it's registered to receive.

        DataBaseHelper myDbHelper = new DataBaseHelper(context);
        SQLiteDatabase db = myDbHelper.getReadableDatabase();

        String totalNiyam="select * from niyam where active = 'Y'";
        // The counts compare rows, not distinct niyams. For example, 5 active niyams and 3 routine
        // rows for today gives 3 < 5, so a reminder is sent. Today is the device's local date.
        String totalDone= "SELECT * from routine where done_on = date('now','localtime')";
        // Any row for today marked with marking_id '0' also triggers the reminder, even when every
        // niyam has a row.
        String sqlCheckZeroMarking= "SELECT * from routine where done_on = date('now','localtime') and marking_id = '0' ";
        Cursor cursorChecktotalNiyam =  db.rawQuery(totalNiyam,null);
        Cursor cursorCheckTotalDone =  db.rawQuery(totalDone,null);
        Cursor cursorCheckZeroMarking =  db.rawQuery(sqlCheckZeroMarking,null);

        // So if today's number of niyams are less than total active niyam (they have not marked for one or more niyam)
        // or they have marked one or more niyam 0 , then only they will get notification,

        // if No niyam is marked for the current day, then obviously they will get a notification !!

        if(cursorCheckTotalDone.getCount() < cursorChecktotalNiyam.getCount() || cursorCheckZeroMarking.getCount() > 0){

            //Build the notification here.
            // Get an instance of the Notification Manager Service
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                // Notification.build() exists only from API 16, so this branch uses
                // getNotification() instead.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Build a Notification via Notification.Builder
                Notification.Builder builder = new Notification.Builder(context);

                //To open the routine
                Intent gotoRoutine = new Intent(context,Routine.class);
                // Request code 0 and flags 0 return the same PendingIntent on every call, so
                // tapping always opens Routine.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,0,gotoRoutine,0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Daily Routine")
                        .setSound(alarmSound)
                        .setContentText("It's time for your daily assessment")
                        .setLights(Color.RED,500,500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

                // Build the notification and show it
                Notification notification = builder.getNotification();
                // This branch uses the icon resource id as the notification id while the other
                // uses 0. A repeat from the same branch replaces its earlier notification.
                notificationManager.notify(R.mipmap.ic_launcher, notification);
            }else{
                //If android is Jelly bean or above 16!!

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(context,Routine.class);
                PendingIntent pIntent = PendingIntent.getActivity(context,0,routineIntent,0);

                Notification forAbove = new Notification.Builder(context)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Daily Routine")
                        .setContentText("It's time for your daily assessment")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);

            }

        }
        cursorChecktotalNiyam.close();
        cursorCheckTotalDone.close();
        cursorCheckZeroMarking.close();
        myDbHelper.close();

    }

}
