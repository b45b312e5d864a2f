/*
 * A splash activity that creates the local database, then stores default "graphStyle" and
 * "FIRST_START" values when either key is missing. For a registered user who is online, it sends
 * the ids of unlocked badges to a server by loading a URL in a WebView. After two seconds it
 * starts the intro, registration or main screen, chosen from preferences read at that moment, and
 * closes itself.
 */
package in.ac.prilerio.sadhakdainandini;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.register.SadhakRegistration;

import java.io.IOException;

public class SplashScreen extends Activity {

    SharedPreferences preferences;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);


        // check if we should close the app on reopen
        if (this.getIntent().getBooleanExtra("CloseApp", false)) {
            finish();
            Intent restart = new Intent(this, SplashScreen.class);
            startActivity(restart);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Create the database

        final DataBaseHelper myDbHelper = new DataBaseHelper(this);
        try {

            // A failed database creation is turned into an Error, which stops startup.
            myDbHelper.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to create database");

        }




        SharedPreferences.Editor editor = preferences.edit();

        String graphstyle = preferences.getString("graphStyle", "DEFAULT");
        String isfirststart = preferences.getString("FIRST_START", "DEFAULT");

        // Both keys are rewritten when either is missing. For example, a stored "graphStyle" with
        // no FIRST_START still gets reset to "line", and FIRST_START is set to "YES".
        if (graphstyle.equals("DEFAULT") || isfirststart.equals("DEFAULT")) {
            editor.putString("graphStyle", "line");
            editor.putString("FIRST_START", "YES");
            editor.apply();
        }

        SQLiteDatabase database = myDbHelper.getReadableDatabase();
        String sql = "SELECT _id FROM badge where unlock_status ='Y'";
        Cursor cursor = database.rawQuery(sql, null);

        // Ids are joined with no separator, so unlocked badges 1, 2 and 5 give "125".
        String badgeIds = "";
        while (cursor.moveToNext()) {
            badgeIds = badgeIds + cursor.getString(cursor.getColumnIndex("_id"));
        }
        cursor.close(); // closing the cursor to avoid having many cursors opened


        // The stored random number serves both as the registration check and as the sdid sent with
        // the badge list.
        String checkForRegistration = preferences.getString("USER_RANDOM_NUMBER", "DEFAULT");

        // report the unlocked badges to the server once registered
        if (!(checkForRegistration.equals("DEFAULT"))) {
            String url = "https://m.registry.example/m_sd_reg.php?status=B"
                    + "&sdid=" + checkForRegistration + "&badge=" + badgeIds;
            try {
                ConnectivityManager connectivity_manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo net = connectivity_manager.getActiveNetworkInfo();
                // With no active network, only a toast is shown and no report is sent.
                if (null == net) {
                    Toast.makeText(this,"Please check your internet Connection...",Toast.LENGTH_SHORT).show();
                } else {
                    if (net.isConnected()) {


                        // Loading the URL in the WebView is what sends the report. Any exception
                        // here is caught and ignored, so a failed report does not stop the splash.
                        webView = (WebView) findViewById(R.id.badgeWebView);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        webView.loadUrl(url);
                    }
                }
            }catch(Exception e) {
            }
        }

        // Handler to run the App
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                Intent introIntent = new Intent(SplashScreen.this, SDInto.class);
                Intent registraionIntent = new Intent(SplashScreen.this,
                        SadhakRegistration.class);

                // Preferences are read when the timer fires, two seconds later. FIRST_START "YES"
                // leads to the intro even for an unregistered user. Otherwise a missing user name
                // leads to registration, and anything else goes to the main screen.
                String isFirstStart = preferences.getString("FIRST_START", "DEFAULT");
                String getUsername = preferences.getString("USER_NAME_KEY", "DEFAULT");

                if (isFirstStart.equals("YES")) {
                    startActivity(introIntent);
                } else if(getUsername.equals("DEFAULT")){
                    startActivity(registraionIntent);
                } else {
                    startActivity(mainIntent);
                }

                // close this activity
                SplashScreen.this.finish();
            }
        }, 2000);
    }


}
