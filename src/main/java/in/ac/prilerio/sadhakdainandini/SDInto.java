/*
 * An AppIntro tutorial made of a welcome slide and seven numbered steps. Skip and Done both leave
 * the tutorial. They start registration when no user name is stored and the main screen otherwise.
 * Only Done changes state. On a first start it unlocks badge 2 if still locked, dates it, and
 * posts a notification that opens Badges. It then sets FIRST_START to "NO". Skip leaves
 * FIRST_START as it was, so when it is still "YES", SplashScreen shows this tutorial again on the
 * next launch.
 */
package in.ac.prilerio.sadhakdainandini;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.github.paolorotolo.appintro.AppIntro;

import in.ac.prilerio.sadhakdainandini.menu.Badges;
import in.ac.prilerio.sadhakdainandini.register.SadhakRegistration;

public class SDInto extends AppIntro {

    /**
     * Slides appear in the order they are added: eight in all, each with a title, a body text and
     * a background color resource.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        showStatusBar(false);
        addSlide(SDIntroFragment
                .newInstance(
                        "Welcome to Sadhak Dainandini Mobile App!",
                        "You can go through a short tutorial to learn how to use this app in 7 simple steps.\n\n You can choose to skip this tutorial now and revisit the same later on from Menu>>Tutorial",
                        R.color.rades));

        addSlide(SDIntroFragment
                .newInstance(
                        "1: Registration",
                        "Fill and submit your basic profile data with us. You can modify the data from \n\n Menu>>Account & Settings\n\n Make sure that internet is on while saving/updating the data.\n",
                        R.color.rades));

        addSlide(SDIntroFragment
                .newInstance(
                        "2: Configure/Add/Edit rules",
                        "Menu >> All Niyams \n\n There are a set of 15 predefined rules. You can select a particular rule and set its priority according to its importance in your life. You can deactivate that rule if you don’t want to assess yourself on that rule.\n\n You can add your custom rules that you want to assess yourself on to realize your goal. Maximum 5 such rules can be added.\n\n Rules can be edited by clicking on them to change their properties.",
                        R.color.naviblue));

        addSlide(SDIntroFragment
                .newInstance(
                        "3: Daily Assessment",
                        "All the rules which will be in Active state will be presented for daily assessment.\n\n Assessment can be done by a button on the home page. You can do the assessment throughout the day in multiple installments. Partial saving of assessed rules is allowed in the app. Next time in that day only the un-assessed rules will be presented.\n\nBy clicking on a rule, you can see the description to know more about that rule.",
                        R.color.vilet));

        addSlide(SDIntroFragment
                .newInstance(
                        "4: Assessment Reminder",
                        "Menu >> Assessment Reminder\n\nYou can set the time when you will be reminded to do the daily assessment if not already done by then.",
                        R.color.flatgreen));

        addSlide(SDIntroFragment
                .newInstance(
                        "5: Review Progress",
                        "You can review your progress from the Report button on the home page where you can view 3 reports:\n\nOne day report:  This report shows you the actual choice selected for each rule for that day.\n\nDuration report:  This report will show you the scores for each day assessed in the duration selected for either all rules or a particular one if selected. You can select one rule to see how you are doing in that over a period of time. This will give you an insight into how your regular practice is turning into a habit and which are the areas in which you need to improve.\n\nMonthly report:  This report will show you the aggregated monthly scores since the time you started using the app. It will give you a bird’s eye view on the overall progress in this path. ",
                        R.color.vilet));

        addSlide(SDIntroFragment
                .newInstance(
                        "6: Reset Application",
                        "Menu>>Account & Settings\n\nYou can reset the application to its factory settings and deleting all the custom rules and assessment data here ",
                        R.color.naviblue));

        addSlide(SDIntroFragment
                .newInstance(
                        "7: Privacy Policy",
                        "All the custom rules that you add and all the assessment data that you input on regular basis will be strictly confidential and limited to you handset. We only have your registration details and track your app usage based on the badges you earn. So you can be rest assured that your app usage is absolutely private",
                        R.color.rades));
    }


    /**
     * Skipping writes no preference and touches no badge. It only routes onward and closes the
     * tutorial.
     */
    @Override
    public void onSkipPressed() {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The "DEFAULT" fallback marks a user who has no stored name yet, and such a user is sent
        // to registration.
        String getUsername = getPrefs.getString("USER_NAME_KEY", "DEFAULT");
        if (getUsername.equals("DEFAULT")){
            Intent registraionIntent = new Intent(SDInto.this,
                    SadhakRegistration.class);
            startActivity(registraionIntent);
        } else {
            Intent mainIntent = new Intent(SDInto.this, MainActivity.class);
            startActivity(mainIntent);
        }
        // Finishing removes the tutorial from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }


    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The unlock status of badge 2 is read, and the read-only connection is closed before a
        // writable one may be opened below. moveToFirst assumes the badge table has a row with _id
        // 2.
        SQLiteDatabase database = new DataBaseHelper(this).getReadableDatabase();
        String queryForGetUnlockStatusBadge2 = "Select * from badge where _id='2'";
        Cursor getUnlockStatusBadge2 = database.rawQuery(queryForGetUnlockStatusBadge2,null);
        getUnlockStatusBadge2.moveToFirst();
        String unlockBadge2 = getUnlockStatusBadge2.getString(getUnlockStatusBadge2.getColumnIndex("unlock_status"));
        getUnlockStatusBadge2.close();
        database.close();

        String isFirstStart = getPrefs.getString("FIRST_START", "DEFAULT");


        // Finishing the tutorial on first start unlocks badge 2
        if(isFirstStart.equals("YES") && unlockBadge2.equals("N")){
            // A writable connection is needed for the UPDATE. It is closed together with the
            // cursor once the notification is posted.
            SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();

            // SQLite's date('now') stores the current UTC date as YYYY-MM-DD in unlock_on.
            String unlock_badge = "update badge set " +
                    "unlock_status='Y', unlock_on = date('now') where _id='2'";

            String notificationDes = "select * from badge where _id='2'";

            sqLiteDatabase.execSQL(unlock_badge);
            // The row is read again after the update to get the badge name and description for the
            // notification text.
            Cursor cursor = sqLiteDatabase.rawQuery(notificationDes,null);
            cursor.moveToFirst();



            // Notification.Builder.build() exists only from Jelly Bean on, so older releases use
            // getNotification(). This older path also sets a red light blinking 500 ms on and 500
            // ms off.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);
                Intent intent = new Intent(this, Badges.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSmallIcon(R.drawable.badge_unlock)
                        .setContentTitle("Badge Unlocked: "+cursor.getString(cursor.getColumnIndex("name")))
                        .setSound(alarmSound)
                        .setContentText(cursor.getString(cursor.getColumnIndex("description")))
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                Notification notification = builder.getNotification();
                // The launcher icon resource id is used as the notification id on this path, while
                // the newer path uses id 0.
                notificationManager.notify(R.mipmap.ic_launcher, notification);

            }else{
                Uri alarmSound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(this, Badges.class);
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, routineIntent, 0);

                Notification forAbove = new Notification.Builder(this)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Badge Unlocked: "+cursor.getString(cursor.getColumnIndex("name")))
                        .setContentText(cursor.getString(cursor.getColumnIndex("description")))
                        .setSmallIcon(R.drawable.badge_unlock)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);
            }
            cursor.close();
            sqLiteDatabase.close();




        }

        // FIRST_START becomes "NO" whether or not the badge was unlocked. Later runs therefore
        // skip both the intro in SplashScreen and the badge 2 unlock here.
        SharedPreferences.Editor editor = getPrefs.edit();
        editor.putString("FIRST_START", "NO");
        editor.apply();

        // The routing is the same as in onSkipPressed and happens only after the preference edit
        // is queued.
        String getUsername = getPrefs.getString("USER_NAME_KEY", "DEFAULT");
        if (getUsername.equals("DEFAULT")){
            Intent registraionIntent = new Intent(SDInto.this,
                    SadhakRegistration.class);
            startActivity(registraionIntent);
        } else {
            Intent mainIntent = new Intent(SDInto.this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

    @Override
    public void onSlideChanged() {
    }

}
