/*
 * Runs the daily self-assessment screen. On open it checks today's routine rows and either offers
 * to delete a day that is already complete or lists the active rules still unmarked, each held as
 * a Rules object in the static RoutineAdapter.hashMap. The save button lists any rule whose
 * marking id is still 0 and, once the user confirms, insertRecord clears today's marking-0 rows
 * and inserts one routine row per map entry. On the first counted save of a day, usageTracker
 * unlocks badges 5 to 8 and posts a notification for each one. Badges 5 and 6 depend on a
 * consecutive-day count in shared preferences and badges 7 and 8 on monthly record totals; the
 * count is updated afterwards. All queries key on dataBaseFormatDate, which is set once in
 * onCreate.
 */
package in.ac.prilerio.sadhakdainandini;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteAccessPermException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.menu.Badges;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps the date string, cursors and database handle in fields so that dialog callbacks and the
 * later save steps can reach them. The rule data itself lives in the static
 * RoutineAdapter.hashMap, not in this instance.
 */
public class Routine extends Activity {

    /**
     * Today's date as yyyy-MM-dd, set once in onCreate and placed into every routine query, delete
     * and insert. A screen left open past midnight keeps writing under the day it was opened.
     */
    String dataBaseFormatDate;
    /**
     * Number of today's routine rows with marking_id '0', meaning rules saved earlier without an
     * assessment. onCreate uses it to choose between the delete dialog and the list, and
     * displayListView uses it for its reminder toast.
     */
    int countZeroMarking;
    /**
     * Held as fields because the dialog button callbacks in onCreate close them after onCreate has
     * returned. Every branch of onCreate closes both.
     */
    Cursor cursorCheckDate;Cursor cursorCheckZeroMarking;
    /**
     * Assigned in insertRecord and read by usageTracker, so usageTracker can only run after
     * insertRecord has opened it.
     */
    SQLiteDatabase routineDb;
    RoutineAdapter adapter;
    FloatingActionButton saveFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routine);
        // The save button is looked up by the searchfab id. Its click goes through save, which may
        // ask for confirmation before anything is written.
        saveFab = (FloatingActionButton) findViewById(R.id.searchfab);

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();

            }
        });


        // Replaced with an empty map each time the screen is created, so entries from an earlier
        // visit do not carry into this one. displayListView fills it, and save and insertRecord
        // read the marking ids from it.
        RoutineAdapter.hashMap = new HashMap<Integer,Rules>();

        /* Setting the system date to a string display (MMM dd, yyyy) */
        long date = System.currentTimeMillis();
        // No locale is passed, so the month abbreviation follows the device default. This string
        // is only shown, never stored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        String dateString = dateFormat.format(date);

        TextView dateDay = (TextView) findViewById(R.id.dateDay);
        dateDay.setText(dateString);


        /* Setting the system time to a string used to insert data into DB (YYYY-MM-dd) */
        SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Locale.US keeps the digits and separators fixed, so the string compares equal to the
        // done_on text of earlier rows and works with SQLite date functions.
        dataBaseFormatDate = databaseDateFormat.format(date);

        final DataBaseHelper myDbHelper = new DataBaseHelper(getBaseContext());
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        // All rows stored for today, whatever their marking.
        String sqlCheckDate = "SELECT * from routine where done_on = '" + dataBaseFormatDate + "'";
        // Only today's rows that were saved as not assessed, with marking_id '0'.
        String sqlCheckZeroMarking = "SELECT * from routine where done_on = '" + dataBaseFormatDate + "' and marking_id = '0' ";
        final String sqlDelete = "delete from routine where done_on = '" + dataBaseFormatDate + "'";

        cursorCheckDate = db.rawQuery(sqlCheckDate, null);
        cursorCheckZeroMarking = db.rawQuery(sqlCheckZeroMarking, null);
        // Both cursors stay open here. The count from the second one is kept in countZeroMarking
        // for the branch below and for displayListView.
        countZeroMarking = cursorCheckZeroMarking.getCount();


        // The dialog appears only when today already has rows and none of them is still
        // unassessed, so the day is complete. For example, 5 rows with 2 at marking 0 give counts
        // of 5 and 2, so the list opens and shows the 2 pending rules. With no rows at all, the
        // list opens with every active rule. setCancelable(false) forces the user to press one of
        // the two buttons.
        if (((cursorCheckDate.getCount() != 0) && (countZeroMarking <= 0))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Already Done!")
                    .setMessage("Assessment already done for today!\n If you want to make some changes, delete today's record and re-assess yourself.")
                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes every row for today, assessed or not, so the list that
                            // follows shows all active rules again. countZeroMarking is 0 in this
                            // branch, so no reminder toast appears.
                            SQLiteDatabase dbDelete = myDbHelper.getReadableDatabase();
                            dbDelete.execSQL(sqlDelete);
                            cursorCheckDate.close();
                            cursorCheckZeroMarking.close();
                            displayListView();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cursorCheckDate.close();
                            cursorCheckZeroMarking.close();
                            // Without a delete, the screen closes and today's record stays as it
                            // was.
                            Routine.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();

        }
        else {
            cursorCheckDate.close();
            cursorCheckZeroMarking.close();
            displayListView();
        }
    }


    /**
     * Builds the list of rules still to assess today and registers each one in
     * RoutineAdapter.hashMap under its rule id. Only the rules registered here are later written
     * by insertRecord.
     */
    private void displayListView() {


        /* Opening the database */
        DataBaseHelper myDbHelper = new DataBaseHelper(getBaseContext());
        // Shown when an earlier save left some rules unassessed. Those rules reappear in the list
        // because the query below excludes only rules with a nonzero marking.
        if (countZeroMarking > 0) {
            Toast.makeText(this, countZeroMarking + " Niyam(Rule) remaining to be assessed for today ", Toast.LENGTH_LONG).show();
        }

        SQLiteDatabase db = myDbHelper.getReadableDatabase();

        // Selects active rules joined with their weightage and leaves out any rule that already
        // has a nonzero marking for today. Rules saved at marking 0 are included and get a fresh
        // row on the next save, after insertRecord removes the old one.
        String sql = "SELECT n._id, w.weightage, n.name, n.description from niyam n, weight w where n.wt_id = w._id and n.active = 'Y' and n._id not in" +
                " (select niyam_id from routine where done_on = '" + dataBaseFormatDate + "' and marking_id != '0' )";
        Cursor cursor = db.rawQuery(sql, null);
        // Display counter: the third row returned gets the prefix "3. ", so numbering follows
        // position in the result, not rule id.
        int j = 1;
        // Getting List value from Database and putting in ListView
        adapter = new RoutineAdapter(this, R.layout.routine_list_style);

        while (cursor.moveToNext()) {
            // Setting id, weightage, name and description from Database
            int m = Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id")));
            double wt = cursor.getDouble(cursor.getColumnIndex("weightage"));
            String str = cursor.getString(cursor.getColumnIndex("name"));
            String description = cursor.getString(cursor.getColumnIndex("description"));

            Rules rulesObj = new Rules(m, j + ". " + str, description, wt);

            // The same Rules instance goes into the adapter and into the map. save and
            // insertRecord read the marking and points from the map entry.
            adapter.add(rulesObj);

            // Keeps the existing entry if the id is already present, so an entry and the marking
            // it holds are never replaced.
            if(RoutineAdapter.hashMap.get(m) == null) {
                RoutineAdapter.hashMap.put(m, rulesObj);
            }

            j++;
            // The adapter is attached inside the loop, once per row. When the query returns no
            // rows the adapter is never attached and the list stays empty.
            ListView listView = (ListView) findViewById(R.id.dailyRoutineList);
            listView.setAdapter(adapter);
        }
        cursor.close();
    }

    /**
     * Collects the names of rules whose marking id is still 0. If there are any, it asks before
     * saving; otherwise it saves at once.
     */
    public void save() {

        // The TreeMap copy orders keys by rule id, so the unassessed names appear in ascending id
        // order. Lookups still go to the original map.
        TreeMap<Integer, Rules> sorted = new TreeMap<Integer, Rules>(RoutineAdapter.hashMap);
        Set<Integer> set = sorted.keySet();
        Iterator<Integer> it = set.iterator();
        String rulesNotSelected = "";
        while (it.hasNext()) {

            int key = it.next();

            // A marking id of 0 means the rule was not assessed. Such rules are still saved, at
            // marking 0, if the user confirms.
            if (RoutineAdapter.hashMap.get(key).getMarkingId() == 0)
            rulesNotSelected += RoutineAdapter.hashMap.get(key).getRuleName()+"\n";
        }
        // An empty string means every entry has a nonzero marking, or the map is empty, and the
        // record is written without a dialog.
        if (!rulesNotSelected.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(" Do you want to Save ? ")
                    .setMessage("These Rule(s) have NOT been assessed: \n\n" + rulesNotSelected)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog. Nothing is written and the user stays on
                        // the list.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("Yes, Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            insertRecord();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
        else {
            insertRecord();
        }
    }

    /**
     * Writes today's assessment. It decides whether this is the first counted save of the day,
     * clears pending marking-0 rows, inserts one row per map entry and closes the screen. It then
     * runs usage tracking when this is the first counted save.
     */
    private void insertRecord() {
        /* Opening our database for inserting the record */
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        routineDb = myDbHelper.getReadableDatabase();

        // Checked before the delete below. A day that held only marking-0 rows therefore does not
        // count as a first save, and the usage count does not move for it. Nor does a day that was
        // counted already and whose record was deleted to assess it again.
        boolean firstInsert = false;
        String sqlFirstInsert = "select * from routine where done_on ='"+  dataBaseFormatDate +"'";
        Cursor curFirst = routineDb.rawQuery(sqlFirstInsert,null);
        String countedOn = PreferenceManager.getDefaultSharedPreferences(this).getString("DAILY_USAGE_DATE", "");
        if(curFirst.getCount() == 0 && !countedOn.equals(dataBaseFormatDate))
            firstInsert = true;
        curFirst.close();


        /* deleting all the rules where marking id is "0" */
        String sql = "delete from routine where done_on = '" + dataBaseFormatDate + "' and marking_id = '0'";
        // Removes only today's unassessed rows; rows with a nonzero marking stay. displayListView
        // left those rules out of the map, so the inserts below do not duplicate them.
        routineDb.execSQL(sql);



        try {
            // For the catch below to compile, some call in this try must declare
            // java.sql.SQLException. If it throws, nothing is inserted, no toast shows and the
            // screen stays open, but the firstInsert step after the try still runs.
            myDbHelper.openDataBase();
            SQLiteDatabase db = myDbHelper.getWritableDatabase();


            // HashMap iteration follows no defined key order, so rows are inserted in an arbitrary
            // order of rule ids.
            Set<Map.Entry<Integer, Rules>> set = RoutineAdapter.hashMap.entrySet();
            Iterator<Map.Entry<Integer, Rules>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Rules> me = it.next();
                int key = me.getKey();

                Rules rules = me.getValue();

                ContentValues values = new ContentValues();
                // Every map entry becomes a row, including those still at marking 0. onCreate
                // finds those rows on the next visit and treats the day as incomplete.
                values.put("done_on", dataBaseFormatDate);
                values.put("niyam_id", key);
                values.put("marking_id", rules.getMarkingId());
                // The stored points are the rule's points scaled by its weightage. For example, 2
                // points on a rule weighted 1.5 store 3.0.
                values.put("points", rules.getPoints() * rules.getWeight());
                try {
                    // A permission failure is logged and the loop moves on to the next rule, so
                    // the remaining rules are still inserted.
                    db.insert("routine", null, values);
                } catch (SQLiteAccessPermException e) {
                    e.printStackTrace();
                }
            }
            Toast toast = Toast.makeText(this, "Assessment successful", Toast.LENGTH_SHORT);
            toast.show();
            // finish only schedules the activity to close. The method keeps running, so the usage
            // tracking below still happens on this call.
            Routine.this.finish();


        } catch (SQLException e) {
            e.printStackTrace();
        }

        // firstInsert reflects the state at the start of the save, checked before the delete and
        // the inserts.
        if(firstInsert){
          usageTracker();
        }


    }

    /**
     * Checks four badges in id order 5, 6, 7, 8 and unlocks any whose condition holds and whose
     * unlock_status is still "N". It then updates DAILY_USAGE_COUNT and DAILY_USAGE_DATE. The
     * badge checks read the count as it stood before this save.
     */
    private void usageTracker() {
//- get the sharedPreferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);


// N stands for NOT
        SharedPreferences.Editor editor = preferences.edit();
        //-unlock the badges niyam 5
        String queryForGetUnlockStatusniyam5 = "Select * from badge where _id='5'";
        // Reads through routineDb, which insertRecord opened. The result of moveToFirst is not
        // checked, so the badge row with id 5 must exist for getString to succeed.
        Cursor getUnlockStatusniyam5 = routineDb.rawQuery(queryForGetUnlockStatusniyam5,null);
        getUnlockStatusniyam5.moveToFirst();
        String unlock = getUnlockStatusniyam5.getString(getUnlockStatusniyam5.getColumnIndex("unlock_status"));
        getUnlockStatusniyam5.close();
        // The count is the value left by the previous counted save. It resets to 0 when a save's
        // previous day has no record and grows by 1 when it does. After 15 counted days in a row
        // it is 14, and the next counted save unlocks this badge.
        int getUsesCountniyam5 = preferences.getInt("DAILY_USAGE_COUNT",0);
        if(getUsesCountniyam5 == 14 && unlock.equals("N")){

            SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();
            //- unlock it
            String unlock_badge_niyam_5 = "update badge set unlock_status='Y', unlock_on = date('now') where _id='5'";
            String notificationDesniyam5 = "select * from badge where _id='5'";



            // date('now') in SQLite is the UTC date, so unlock_on can differ from
            // dataBaseFormatDate, which uses the device's local date.
            sqLiteDatabase.execSQL(unlock_badge_niyam_5);
            // The badge row is read again after the update to get its name and description for the
            // notification text.
            Cursor cursorniyam5 = sqLiteDatabase.rawQuery(notificationDesniyam5,null);
            cursorniyam5.moveToFirst();
            //unlocking notification
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);

                Intent intent = new Intent(this,Badges.class);
                // Tapping the notification opens the Badges screen, and setAutoCancel removes the
                // notification on that tap.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSmallIcon(R.drawable.badge_unlock)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam5.getString(cursorniyam5.getColumnIndex("name")))
                        .setSound(alarmSound)
                        .setContentText(cursorniyam5.getString(cursorniyam5.getColumnIndex("description")))
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);


                Notification notification = builder.getNotification();
                notificationManager.notify(R.mipmap.ic_launcher, notification);

            }

            else {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(Routine.this, Badges.class);
                PendingIntent pIntent = PendingIntent.getActivity(Routine.this, 0, routineIntent, 0);

                Notification forAbove = new Notification.Builder(this)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam5.getString(cursorniyam5.getColumnIndex("name")))
                        .setContentText(cursorniyam5.getString(cursorniyam5.getColumnIndex("description")))
                        .setSmallIcon(R.drawable.badge_unlock)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);

            }
            cursorniyam5.close();


        }



        //-unlock the badges niyam 6
        String queryForGetUnlockStatusNiyam6 = "Select * from badge where _id='6'";
        Cursor getUnlockStatusNiyam6 = routineDb.rawQuery(queryForGetUnlockStatusNiyam6,null);
        getUnlockStatusNiyam6.moveToFirst();
        String unlockNiyam6 = getUnlockStatusNiyam6.getString(getUnlockStatusNiyam6.getColumnIndex("unlock_status"));
        getUnlockStatusNiyam6.close();
        int getUsesCountNiyam6 = preferences.getInt("DAILY_USAGE_COUNT",0);
        // Follows the same steps as badge 5 with the threshold 29, which the stored count reaches
        // after 30 counted days in a row.
        if(getUsesCountNiyam6 == 29 && unlockNiyam6.equals("N")){

            SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();
            //- unlock it
            String unlock_badge = "update badge set unlock_status='Y', unlock_on = date('now') where _id='6'";

            String notificationDes = "select * from badge where _id='6'";


            sqLiteDatabase.execSQL(unlock_badge);
            Cursor cursor = sqLiteDatabase.rawQuery(notificationDes,null);
            cursor.moveToFirst();
            //unlocking notification
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);

                Intent intent = new Intent(this,Badges.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSmallIcon(R.drawable.badge_unlock)
                        .setContentTitle("Badge Unlocked: "+ cursor.getString(cursor.getColumnIndex("name")))
                        .setSound(alarmSound)
                        .setContentText(cursor.getString(cursor.getColumnIndex("description")))
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);


                Notification notification = builder.getNotification();
                notificationManager.notify(R.mipmap.ic_launcher, notification);

            }

            else {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(Routine.this, Badges.class);
                PendingIntent pIntent = PendingIntent.getActivity(Routine.this, 0, routineIntent, 0);

                Notification forAbove = new Notification.Builder(this)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Badge Unlocked: "+ cursor.getString(cursor.getColumnIndex("name")))
                        .setContentText(cursor.getString(cursor.getColumnIndex("description")))
                        .setSmallIcon(R.drawable.badge_unlock)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);

            }
            // Closes the cursor that was read again for the notification, after both branches have
            // taken its name and description.
            cursor.close();


        }




        //-unlock the badges niyam 7
        String queryForGetUnlockStatusniyam7 = "Select * from badge where _id='7'";
        Cursor getUnlockStatusniyam7 = routineDb.rawQuery(queryForGetUnlockStatusniyam7,null);
        getUnlockStatusniyam7.moveToFirst();
        String unlockNiyam7 = getUnlockStatusniyam7.getString(getUnlockStatusniyam7.getColumnIndex("unlock_status"));
        getUnlockStatusniyam7.close();


        //get the months where the user has done assessment on at least 10 days
        String queryForGetMonths = "select n._id , (case strftime('%m',done_on) when '01' then 'Jan' when '02' then 'Feb' "
                + "when '03' then 'Mar' when '04' then 'Apr' when '05' then 'May' when '06' then 'Jun' "
                + "when '07' then 'Jul' when '08' then 'Aug' when '09' then 'Sep' when '10' then 'Oct' "
                + "when '11' then 'Nov' when '12' then 'Dec' else '' end ||'-'|| strftime('%Y',done_on)) monthyear , count(distinct(done_on)) total from routine r, niyam n "
                + "where r.niyam_id = n._id and n.name like '%' group by strftime('%m%Y',done_on) having total >= 10";
        // Groups routine rows by month and year, counts the distinct done_on days in each group,
        // and keeps groups with at least 10 days. Only the number of rows is used; the month label
        // column is not read. Only rows whose niyam_id matches a niyam row are counted.
        Cursor getMonths = routineDb.rawQuery(queryForGetMonths,null);

        getMonths.moveToFirst();
        int getMonth = getMonths.getCount();
        // Three qualifying months unlock badge 7, and they need not be consecutive. For example,
        // months with 12, 10 and 9 recorded days give 2 rows, so the badge stays locked.
        if(getMonth >= 3 && unlockNiyam7.equals("N")){

            SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();
            //- unlock it
            String unlock_badge_niyam_7 = "update badge set unlock_status='Y', unlock_on = date('now') where _id='7'";
            String notificationDesniyam7 = "select * from badge where _id='7'";



            sqLiteDatabase.execSQL(unlock_badge_niyam_7);
            Cursor cursorniyam7 = sqLiteDatabase.rawQuery(notificationDesniyam7,null);
            cursorniyam7.moveToFirst();
            //unlocking notification
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);

                Intent intent = new Intent(this,Badges.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSmallIcon(R.drawable.badge_unlock)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam7.getString(cursorniyam7.getColumnIndex("name")))
                        .setSound(alarmSound)
                        .setContentText(cursorniyam7.getString(cursorniyam7.getColumnIndex("description")))
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);


                Notification notification = builder.getNotification();
                notificationManager.notify(R.mipmap.ic_launcher, notification);

            }

            else {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(Routine.this, Badges.class);
                PendingIntent pIntent = PendingIntent.getActivity(Routine.this, 0, routineIntent, 0);

                Notification forAbove = new Notification.Builder(this)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam7.getString(cursorniyam7.getColumnIndex("name")))
                        .setContentText(cursorniyam7.getString(cursorniyam7.getColumnIndex("description")))
                        .setSmallIcon(R.drawable.badge_unlock)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);

            }
            cursorniyam7.close();


        }








        //-unlock the badges niyam 8
        String queryForGetUnlockStatusniyam8 = "Select * from badge where _id='8'";
        Cursor getUnlockStatusniyam8 = routineDb.rawQuery(queryForGetUnlockStatusniyam8,null);
        getUnlockStatusniyam8.moveToFirst();
        String unlockNiyam8 = getUnlockStatusniyam8.getString(getUnlockStatusniyam8.getColumnIndex("unlock_status"));
        getUnlockStatusniyam8.close();


        //get the months where the user has done assessment on at least 10 days
        String queryForGet6Months = "select n._id , (case strftime('%m',done_on) when '01' then 'Jan' when '02' then 'Feb' "
                + "when '03' then 'Mar' when '04' then 'Apr' when '05' then 'May' when '06' then 'Jun' "
                + "when '07' then 'Jul' when '08' then 'Aug' when '09' then 'Sep' when '10' then 'Oct' "
                + "when '11' then 'Nov' when '12' then 'Dec' else '' end ||'-'|| strftime('%Y',done_on)) monthyear , count(distinct(done_on)) total from routine r, niyam n "
                + "where r.niyam_id = n._id and n.name like '%' group by strftime('%m%Y',done_on) having total >= 10";
        Cursor get6Months = routineDb.rawQuery(queryForGet6Months,null);

        get6Months.moveToFirst();
        // Both month queries have the same text, so this count from getMonths equals the count
        // used for badge 7. Badge 8 needs at least 6 qualifying months. getMonths is closed here,
        // after its second use.
        int get6Month = getMonths.getCount();
        getMonths.close();
        get6Months.close();
        if(get6Month >= 6 && unlockNiyam8.equals("N")){

            SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();
            //- unlock it
            String unlock_badge_niyam_8 = "update badge set unlock_status='Y', unlock_on = date('now') where _id='8'";
            String notificationDesniyam8 = "select * from badge where _id='8'";



            sqLiteDatabase.execSQL(unlock_badge_niyam_8);
            Cursor cursorniyam8 = sqLiteDatabase.rawQuery(notificationDesniyam8,null);
            cursorniyam8.moveToFirst();
            //unlocking notification
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){


                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(this);

                Intent intent = new Intent(this,Badges.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSmallIcon(R.drawable.badge_unlock)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam8.getString(cursorniyam8.getColumnIndex("name")))
                        .setSound(alarmSound)
                        .setContentText(cursorniyam8.getString(cursorniyam8.getColumnIndex("description")))
                        .setLights(Color.RED, 500, 500)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);


                Notification notification = builder.getNotification();
                notificationManager.notify(R.mipmap.ic_launcher, notification);

            }

            else {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent routineIntent = new Intent(Routine.this, Badges.class);
                PendingIntent pIntent = PendingIntent.getActivity(Routine.this, 0, routineIntent, 0);

                Notification forAbove = new Notification.Builder(this)
                        .setSound(alarmSound)
                        .setAutoCancel(true)
                        .setContentTitle("Badge Unlocked: "+ cursorniyam8.getString(cursorniyam8.getColumnIndex("name")))
                        .setContentText(cursorniyam8.getString(cursorniyam8.getColumnIndex("description")))
                        .setSmallIcon(R.drawable.badge_unlock)
                        .setContentIntent(pIntent)
                        .build();

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(0, forAbove);

            }
            cursorniyam8.close();


        }


       //updating the use count for the streak unlocking
        //check whether the day before this save's local date has a record first
        String sql = "select done_on from routine where done_on = date(?,'-1 day')";
        Cursor cursor = routineDb.rawQuery(sql,new String[]{dataBaseFormatDate});
        // No record on the previous day resets the count to 0. The first day of a new run
        // therefore stores 0, and each following consecutive counted day adds 1.
        if(cursor.getCount()<1){
            editor.putInt("DAILY_USAGE_COUNT",0);
        }
        else{
            editor.putInt("DAILY_USAGE_COUNT", preferences.getInt("DAILY_USAGE_COUNT",0)+1);
        }
        // Storing today's date makes the firstInsert check in insertRecord refuse a second count
        // for the same day, even after the day's rows are deleted and saved again.
        editor.putString("DAILY_USAGE_DATE", dataBaseFormatDate);
        // apply commits both values together and writes them to storage asynchronously.
        editor.apply();
        cursor.close();
    }
}
