/*
 * Serves as the app's home screen. It builds a navigation drawer whose header shows the saved user
 * name and email, and whose items open the other screens. It opens a readable database that the
 * home screen and show7dayScore share, and fills the screen with a random quote, an unlocked-badge
 * count, a notice from a randomly chosen RandomFunctions method, and the last seven days' scores.
 * It starts AlarmService for the daily reminder when no reminder hour is saved yet, and again when
 * the stored launch count is exactly 20. Back needs two presses within three seconds to exit, and
 * onDestroy closes the database helper.
 */
package in.ac.prilerio.sadhakdainandini;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.menu.Badges;
import in.ac.prilerio.sadhakdainandini.menu.Concept;
import in.ac.prilerio.sadhakdainandini.menu.FeedBack;
import in.ac.prilerio.sadhakdainandini.menu.Preferences;
import in.ac.prilerio.sadhakdainandini.menu.QuoteOfTheDay;
import in.ac.prilerio.sadhakdainandini.menu.Reminder;
import in.ac.prilerio.sadhakdainandini.niyam.ShowAllNiyam;
import in.ac.prilerio.sadhakdainandini.report.Reports;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

   // for Logic operation
    DataBaseHelper dbHelper;
    /**
     * Opened once in onCreate before show7dayScore runs, and released through dbHelper.close() in
     * onDestroy.
     */
    SQLiteDatabase database;
    ActionBarDrawerToggle actionBarDrawerToggle;

    // Define variables for later use
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Becomes true on the first Back press and resets three seconds later, so only a second press
     * inside that window finishes the activity.
     */
    private boolean exit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // If the CloseApp extra is true, finish this instance and restart the MainActivity.
        if(getIntent().getBooleanExtra("CloseApp",false)){
            // finish() does not return early, so the rest of onCreate still runs on this instance
            // after the fresh copy is started.
            finish();
            Intent restart = new Intent(MainActivity.this,MainActivity.class);
            startActivity(restart);
        }

        // Get the View
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        //Setting Header in place.
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent so it can be attached to the drawer with
        // addHeaderView once its text is set.
        View v = layoutInflater.inflate(R.layout.nav_header, null);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Access saved data
        String getUsername = preferences.getString("USER_NAME_KEY","DEFAULT");
        String getUsernameEmail = preferences.getString("USER_EMAIL_KEY","DEFAULT");

        // get the TextView and inject the values
        TextView userfullName = (TextView) v.findViewById(R.id.userName);
        TextView userEmailAddress = (TextView) v.findViewById(R.id.userEmail);

        userfullName.setText(getUsername);
         userEmailAddress.setText(getUsernameEmail);
         navigationView.addHeaderView(v);

        // Setup click events on the Navigation View Items.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // The drawer closes first, so it is already shut when the user comes back
                        // from the launched screen.
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()) {
                            case  R.id.allNiyams:
                                Intent Allniyam = new Intent(getBaseContext(),ShowAllNiyam.class);
                                startActivity(Allniyam);
                                break;
                            case R.id.badges:
                                Intent badges = new Intent(getBaseContext(),Badges.class);
                                startActivity(badges);
                                break;
                            case R.id.reminderTime:
                                Intent reminder = new Intent(getBaseContext(),Reminder.class);
                                startActivity(reminder);
                                break;
                            case R.id.quoteOfTheDay:
                                Intent quoteOfTheDay = new Intent(getBaseContext(),QuoteOfTheDay.class);
                                startActivity(quoteOfTheDay);
                                break;
                            case R.id.feedback:
                                Intent feedback = new Intent(getBaseContext(),FeedBack.class);
                                startActivity(feedback);
                                break;

                            case R.id.share:
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        "Hello, I am using Sadhak Dainandini, a great aim monitoring tool which I think you should also give it a try : https://play.google.com/store/apps/details?id=in.ac.prilerio.sadhakdainandini&hl=en");
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                                break;

                            // Unlike the other items, the tutorial also finishes this activity, so
                            // Back from the tutorial does not return here.
                            case R.id.toutorial:
                                Intent toutorial = new Intent(getBaseContext(),SDInto.class);
                                startActivity(toutorial);
                                finish();
                                break;

                            case R.id.concept:
                                Intent concept = new Intent(getBaseContext(),Concept.class);
                                startActivity(concept);
                                break;

                            case R.id.accountsAndSettings:
                                Intent setting = new Intent(getBaseContext(),Preferences.class);
                                startActivity(setting);
                                break;

                        }

                        // Returning false tells NavigationView not to mark the tapped item as
                        // selected, so no item stays highlighted.
                        return false;
                    }
                }
        );

        actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.open,
                R.string.close
        ){
            //This is called when drawer is opened successfully
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // Logic Part Starts from Here.....

        dbHelper = new DataBaseHelper(this);
        // Kept in a field because show7dayScore runs its seven queries on this same connection.
        database = dbHelper.getReadableDatabase();

        // Show a random motivational quote
        String[] quotes = getResources().getStringArray(R.array.motivationalQuotes);
        Random random = new Random();
        TextView motivationalQuotes = (TextView) findViewById(R.id.sadvakya);
        // nextInt(length) picks an index from 0 to length-1. With 10 quotes, for example, the
        // index is 0 to 9. An empty array would make nextInt throw.
        motivationalQuotes.setText(quotes[random.nextInt(quotes.length)]);

        // Get the badge status
        String sql = "SELECT * FROM badge where unlock_status ='Y'";
        // Each row with unlock_status 'Y' counts once. With three such rows the text reads "You
        // have unlocked 3/8 badges", with 8 written as a fixed total.
        Cursor cursor = database.rawQuery(sql,null);
        TextView badgeCount = (TextView) findViewById(R.id.badgeStatusText);
        badgeCount.setText("You have unlocked "+ cursor.getCount() + "/8 badges");
        cursor.close();

        // Show some random analysis on activity start
        RandomFunctions randomFunctions = new RandomFunctions(getApplicationContext());
        String[] functions = getResources().getStringArray(R.array.randomFunctions);
        Random randomFunction = new Random();
        TextView randomNotice = (TextView) findViewById(R.id.randomNotice);
        // Each name in the randomFunctions array must match a public, no-argument RandomFunctions
        // method that returns a String, or the lookup below fails.
        String functionName = functions[randomFunction.nextInt(functions.length)];
        Method method;
        String randomText;
        try {
            // getMethod finds only public methods, and invoke runs the chosen one on the instance
            // built above. If it fails, the error is printed and the notice keeps its layout text.
            // An exception thrown inside the method, such as a missing badge row in
            // continuousUsage, arrives here wrapped as InvocationTargetException.
            method = Class.forName("in.ac.prilerio.sadhakdainandini.RandomFunctions").getMethod(functionName);
            randomText = (String) method.invoke(randomFunctions);
            randomNotice.setText(randomText);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        ImageView chakra = (ImageView)findViewById(R.id.chakra);
        // The pivot is half the view's width and height, so the image spins about its own centre.
        // With a 20000 ms duration, a linear interpolator and infinite repeats, it turns once
        // every 20 seconds at a steady speed.
        Animation anim=new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(20000);
        anim.setInterpolator(new LinearInterpolator());
        chakra.startAnimation(anim);

        // Set-up an alarm daily
        SharedPreferences.Editor editor = preferences.edit();

        // Let's check whether it's the newly installed app and there are some saved data of not
        int hour = preferences.getInt("notificationHour",-1);
        // -1 works as a marker that no reminder hour was ever saved, because real hours are 0 to
        // 23. The default is 20:30.
        if(hour == -1){
            int hrs = 20;
            int min = 30;
            editor.putInt("notificationHour",hrs);
            editor.putInt("notificationMinute",min);
            // apply() updates the in-memory preferences at once, so AlarmService reads 20 and 30
            // even if the disk write has not finished.
            editor.apply();
            // Start a service to set-up notification
            // Start the alarm
            startAlarmService();
        }

        // Let's check whether the app has been launched 20 times
        int launchCounts = preferences.getInt("numberOfLaunchess",0);

        // If app has been opened 20 times the go ahead and start alarming
        if(launchCounts == 20){
            // Only a count of exactly 20 matches. Raising it to 21 keeps this branch from running
            // again on later launches.
            startAlarmService();
            launchCounts++;
            editor.putInt("numberOfLaunchess",launchCounts);
            editor.apply();
        }

        // Show 7 days score
        show7dayScore();

    }   // onCreate ends here

    /**
     * Fills seven label and score pairs for the days 1 to 7 before today, on the device's calendar
     * as the assessment dates are written. Each query sums points, so it always returns exactly
     * one row, even when nothing was recorded that day.
     */
    private void show7dayScore() {

        TextView daym1l = (TextView) findViewById(R.id.daym1Label);
        TextView daym2l = (TextView) findViewById(R.id.dayM2Label);
        TextView daym3l = (TextView) findViewById(R.id.dayM3Label);
        TextView daym4l = (TextView) findViewById(R.id.dayM4Label);
        TextView daym5l = (TextView) findViewById(R.id.dayM5Label);
        TextView daym6l = (TextView) findViewById(R.id.dayM6Label);
        TextView daym7l = (TextView) findViewById(R.id.dayM7Label);
        TextView daym1s = (TextView) findViewById(R.id.dayM1Score);
        TextView daym2s = (TextView) findViewById(R.id.dayM2Score);
        TextView daym3s = (TextView) findViewById(R.id.dayM3Score);
        TextView daym4s = (TextView) findViewById(R.id.dayM4Score);
        TextView daym5s = (TextView) findViewById(R.id.dayM5Score);
        TextView daym6s = (TextView) findViewById(R.id.dayM6Score);
        TextView daym7s = (TextView) findViewById(R.id.dayM7Score);
        // strftime('%w') numbers days from '0' for Sunday to '6' for Saturday. On a day with no
        // routine rows, the sum still yields one row, with total NULL and day 'n/a', because
        // done_on is NULL in that row.
        String sql1 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-1 day') ";

        Cursor cursor1 = database.rawQuery(sql1,null);
        // The first slot is labelled "Yesterday" in place of the day name from the query.
        daym1l.setText("Yesterday");
        cursor1.moveToFirst();
        // With no rows for that day, getString returns null, and the TextView shows empty text.
        daym1s.setText(cursor1.getString(cursor1.getColumnIndex("total")));
        cursor1.close();

        // Only the day offset differs from the first query. If today is Thursday, for example, '-2
        // day' gives Tuesday, and the label reads 'Tue'.
        String sql2 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-2 day') ";
        Cursor cursor2 = database.rawQuery(sql2,null);
        cursor2.moveToFirst();
        daym2s.setText(cursor2.getString(cursor2.getColumnIndex("total")));
        daym2l.setText(cursor2.getString(cursor2.getColumnIndex("day")));
        cursor2.close();

        String sql3 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-3 day') ";
        Cursor cursor3 = database.rawQuery(sql3,null);
        cursor3.moveToFirst();
        daym3s.setText(cursor3.getString(cursor3.getColumnIndex("total")));
        daym3l.setText(cursor3.getString(cursor3.getColumnIndex("day")));
        cursor3.close();

        String sql4 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-4 day') ";
        Cursor cursor4 = database.rawQuery(sql4,null);
        cursor4.moveToFirst();
        // From this slot on, the label is set before the score. Both come from the same single
        // row, so the order does not matter.
        daym4l.setText(cursor4.getString(cursor4.getColumnIndex("day")));
        daym4s.setText(cursor4.getString(cursor4.getColumnIndex("total")));
        cursor4.close();

        String sql5 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-5 day') ";
        Cursor cursor5 = database.rawQuery(sql5,null);
        cursor5.moveToFirst();
        daym5l.setText(cursor5.getString(cursor5.getColumnIndex("day")));
        daym5s.setText(cursor5.getString(cursor5.getColumnIndex("total")));
        cursor5.close();

        String sql6 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-6 day') ";
        Cursor cursor6 = database.rawQuery(sql6,null);
        cursor6.moveToFirst();
        daym6l.setText(cursor6.getString(cursor6.getColumnIndex("day")));
        daym6s.setText(cursor6.getString(cursor6.getColumnIndex("total")));
        cursor6.close();


        // The oldest slot covers the date seven days back, so today is never shown in this strip.
        String sql7 = "select sum(points) total, (case strftime('%w',done_on) when '1' then 'Mon' when '2' then 'Tue' when '3' then 'Wed' when '4' then 'Thu' when '5' then 'Fri' when '6' then 'Sat' when '0' then 'Sun' else 'n/a' end)day from routine r where done_on = date('now','localtime','-7 day') ";
        Cursor cursor7 = database.rawQuery(sql7,null);
        cursor7.moveToFirst();
        daym7l.setText(cursor7.getString(cursor7.getColumnIndex("day")));
        daym7s.setText(cursor7.getString(cursor7.getColumnIndex("total")));
        cursor7.close();

    }

    /**
     * AlarmService reads notificationHour and notificationMinute and schedules the daily repeating
     * alarm. Each call builds the same broadcast PendingIntent, so rescheduling replaces the
     * earlier alarm instead of adding a second one.
     */
    public void startAlarmService(){
        Intent service = new Intent(MainActivity.this,AlarmService.class);
        startService(service);
    }

    // Anything that needs to be done on clicking daily routine
    public void dailyRoutine(View view){
        // Taking a single View parameter lets this public method be bound as a layout onClick
        // handler, as can reports and openMenu.
        Intent intent = new Intent(this,Routine.class);
        startActivity(intent);
    }

    public void reports(View view){
        Intent intent = new Intent(this,Reports.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: Back closes it and neither exits nor arms the exit flag.
        if(drawerLayout.isDrawerOpen(navigationView)){
            drawerLayout.closeDrawers();
        }
        else if(exit)
            finish();
        else{
            Toast.makeText(this, "Press Back again to exit", Toast.LENGTH_SHORT).show();
            exit = true;
            // The Runnable runs on the main thread after 3000 ms, so exit is written on the same
            // thread that reads it in onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }

    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database used by the queries in onCreate and
        // show7dayScore, so nothing may query it after this point.
        dbHelper.close();
        super.onDestroy();
    }

    // On clicking menu icon
    public void openMenu(View view){
        // Opens the same drawer that the item listener closes and that onBackPressed checks.
        drawerLayout.openDrawer(navigationView);
    }

}
