/*
 * Lets a user enter a name, birth date, mobile number, optional email and spiritual interest, then
 * either registers them with a remote server or updates an existing record. The USER_RANDOM_NUMBER
 * preference decides which: onCreate uses it to prefill the form and relabel the button, and
 * Submit uses it to route to Update or Registration. Both paths validate the input, check
 * connectivity, then load a GET query into a WebView. When the page finishes, injected JavaScript
 * passes the body HTML to a bridge object registered as HtmlViewer. On the UI thread the bridge
 * looks for a success string and, on a match, saves the submitted string fields to default shared
 * preferences, which is why those fields must keep the submitted values until the reply arrives.
 */
package in.ac.prilerio.sadhakdainandini.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.MainActivity;
import in.ac.prilerio.sadhakdainandini.R;
import in.ac.prilerio.sadhakdainandini.menu.Badges;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds both the form widgets and plain string copies of their contents; the copies are filled at
 * submit time and read later by the JavaScript bridge classes when the server reply arrives.
 */
public class SadhakRegistration extends Activity {
    /**
     * Registration id built in Registration from a timestamp plus the birth date text; RegExit
     * stores it under USER_RANDOM_NUMBER.
     */
    String randomRegDate;
    EditText fullName;
    EditText dateOfBirthEdit;
    EditText mobileNumber;
    EditText emailAddress;
    EditText spritualIntrest;
    /**
     * Snapshots of the form taken by Update or Registration; RegExit and UpdateExit persist these
     * values, not the live EditText contents.
     */
    String fullNameString;
    String dateOfBirthString;
    String mobileNumberString;
    String emailAddressString;
    String spritualIntrestString;
    WebView webView;
    /**
     * Set by a bridge's showHTML just before back, RegExit or UpdateExit runs, and used by them as
     * the dialog text.
     */
    String message;
    Button update;
    private ProgressBar progress;
    /**
     * Its visibility doubles as the busy flag: onBackPressed blocks Back while it is VISIBLE, and
     * the page callbacks toggle it.
     */
    ImageView progressBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up here and later, including registrationWebView
        // and submit_bt.
        setContentView(R.layout.sadhak_registration);

        progressBg = (ImageView) findViewById(R.id.progressBg);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Kept hidden until a page load starts in onPageStarted.
        progress.setVisibility(ProgressBar.GONE);
        fullName = (EditText) findViewById(R.id.fullName);
        dateOfBirthEdit = (EditText) findViewById(R.id.dateOfBirth);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        emailAddress = (EditText) findViewById(R.id.email_address);
        spritualIntrest = (EditText) findViewById(R.id.spiritualInterest);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String getUsername = pref.getString("USER_NAME_KEY", "DEFAULT");
        String getUserBirthday = pref.getString("USER_DOB_KEY", "DEFAULT");
        String getUserNumber = pref.getString("USER_MOBILE_KEY", "DEFAULT");
        String getUsernameEmail = pref.getString("USER_EMAIL_KEY", "DEFAULT");
        String getUsernameIntrest = pref.getString("USER_SI_KEY", "DEFAULT");

        // The "DEFAULT" fallback means the key was never written; any other value means a
        // registration once succeeded, so the saved profile is shown and the button is relabelled.
        // Submit repeats this same test to choose the update path.
        if(!pref.getString("USER_RANDOM_NUMBER", "DEFAULT").equals("DEFAULT")) {
            fullName.setText(getUsername);
            dateOfBirthEdit.setText(getUserBirthday);
            mobileNumber.setText(getUserNumber);
            emailAddress.setText(getUsernameEmail);
            spritualIntrest.setText(getUsernameIntrest);
            // Change the submit button text with "UPDATE"
            update = (Button) findViewById(R.id.submit_bt);
            update.setText("UPDATE");
        }

    }

    /**
     * monthOfYear is zero-based, so 1 is added; for example day 5, month 2, year 1990 gives
     * "5-3-1990", with no zero padding.
     */
    DatePickerDialog.OnDateSetListener BirthDateSelector = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int c_mon = monthOfYear+1;
            dateOfBirthString = dayOfMonth + "-" + c_mon + "-" + year;
            dateOfBirthEdit.setText(dateOfBirthString);
        }
    };

    /**
     * Takes a View so it can serve as a click handler; the dialog cannot be dismissed by Back or
     * an outside touch, only through its own buttons.
     */
    public void getBirthday(View view){
        final DatePickerDialog birthdaydatepicker = new DatePickerDialog(this, BirthDateSelector, 0, 0, 0);
        birthdaydatepicker.setIcon(R.drawable.birthday);
        birthdaydatepicker.setMessage("Select your Birth Date");
        birthdaydatepicker.setCancelable(false);
        birthdaydatepicker.setCanceledOnTouchOutside(false);
        birthdaydatepicker.show();
    }

    /**
     * Routes on the same stored-id test as onCreate: with an id the server record is updated,
     * otherwise a new one is created.
     */
    public void Submit(View view) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (!pref.getString("USER_RANDOM_NUMBER", "DEFAULT").equals("DEFAULT")) {
            Update();
        }
        else {
            Registration();
        }
    }

    /**
     * Snapshots the form, builds a status=U request for the stored id, validates, then loads the
     * request in the WebView; the JavaScriptUpdate bridge handles the reply.
     */
    private void Update() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        fullNameString = fullName.getText().toString();
        dateOfBirthString = dateOfBirthEdit.getText().toString();
        mobileNumberString = mobileNumber.getText().toString();
        emailAddressString = emailAddress.getText().toString();
        spritualIntrestString = spritualIntrest.getText().toString();
        // The "DEFAULT" fallback is not reached in practice, because Submit calls this only when
        // the key holds another value.
        String randomNumber = pref.getString("USER_RANDOM_NUMBER", "DEFAULT");

        // Each value passes through encode, so a space becomes "+" and "&" becomes "%26" and
        // cannot start a new parameter; sdid names the record to change.
        String updateUrl = "https://m.registry.example/m_sd_reg.php?name="+encode(fullNameString)
                + "&dob="+encode(dateOfBirthString)
                + "&mobile="+encode(mobileNumberString)
                + "&email="+encode(emailAddressString)
                + "&spi="+encode(spritualIntrestString)
                + "&sdid="+encode(randomNumber)
                + "&status=U";

        // Checks run in order and only the first failure is reported: name, birth date, mobile,
        // then email. A mobile number is rejected only when it is shorter than 10 characters, so
        // "98765" fails but any longer text passes. Email is optional: empty passes, and anything
        // else must satisfy isValidEmail.
        if (fullNameString.equals("")) {
            Toast.makeText(SadhakRegistration.this,"Please Enter Your Name",Toast.LENGTH_SHORT).show();
            fullName.requestFocus();
        } else if (dateOfBirthString.equals("")){
            Toast.makeText(SadhakRegistration.this,"Please Select your BirthDay",Toast.LENGTH_SHORT).show();
            // Simulates a tap on the birth date field, so any click handler bound to that view
            // runs.
            dateOfBirthEdit.performClick();
        } else if (mobileNumberString.equals("") || mobileNumberString.length() < 10) {
            Toast.makeText(SadhakRegistration.this,"Please enter valid phone number",Toast.LENGTH_SHORT).show();
            mobileNumber.requestFocus();
        } else if (!emailAddressString.equals("") && !isValidEmail(emailAddressString)){
            Toast.makeText(SadhakRegistration.this,"Please enter valid email address",Toast.LENGTH_SHORT).show();
            emailAddress.requestFocus();
        } else {
            try {
                // No active network shows a blocking alert. A network that exists but is not
                // connected matches neither branch, so nothing is shown or loaded.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    new AlertDialog.Builder(SadhakRegistration.this).setCancelable(false)
                            .setMessage("Updating not done!!\n There is some problem with your internet connection\n Check and Try again.")
                            .setTitle("Updating Error!!!")
                            .setIcon(R.drawable.sd_logo)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } else if (activeNetwork.isConnected()) {
                    webView = (WebView) findViewById(R.id.registrationWebView);
                    webView.setWebViewClient(new WebViewClient());
                    // JavaScript must be on for the javascript: URL injected in onPageFinished to
                    // run.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    // The name HtmlViewer must match the object named in the script loaded by
                    // onPageFinished.
                    webView.addJavascriptInterface(new JavaScriptUpdate(this), "HtmlViewer");
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            progressBg.setVisibility(ProgressBar.VISIBLE);
                            progressBg.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in));
                            progress.setVisibility(ProgressBar.VISIBLE);
                            progress.setProgress(0);
                            disableAll();
                            super.onPageStarted(view, url, favicon);

                        }

                        private void disableAll() {
                            fullName.setEnabled(false);
                            dateOfBirthEdit.setEnabled(false);
                            mobileNumber.setEnabled(false);
                            emailAddress.setEnabled(false);
                            spritualIntrest.setEnabled(false);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Runs a script in the loaded page that hands the body's innerHTML to
                            // JavaScriptUpdate.showHTML, where the success check happens; the
                            // overlay is then hidden and the inputs are enabled again.
                            webView.loadUrl("javascript:HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
                            progressBg.setVisibility(ProgressBar.GONE);
                            progressBg.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_out));
                            progress.setVisibility(ProgressBar.GONE);
                            progress.setProgress(100);
                            enableAll();
                            super.onPageFinished(view, url);
                        }

                        private void enableAll() {
                            fullName.setEnabled(true);
                            dateOfBirthEdit.setEnabled(true);
                            mobileNumber.setEnabled(true);
                            emailAddress.setEnabled(true);
                            spritualIntrest.setEnabled(true);
                        }
                    });
                    // The server reply comes back only through the page callbacks above; this call
                    // does not wait for it.
                    webView.loadUrl(updateUrl);
                }
            } catch (Exception e) {
                // Any exception raised while setting up or starting the request is shown to the
                // user as a short toast with its message.
                Toast.makeText(SadhakRegistration.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same flow as Update, except that it creates a fresh id and sends status=I; the
     * JavaScriptRegistration bridge handles the reply.
     */
    private void Registration() {
        fullNameString = fullName.getText().toString();
        dateOfBirthString = dateOfBirthEdit.getText().toString();
        mobileNumberString = mobileNumber.getText().toString();
        emailAddressString = emailAddress.getText().toString();
        spritualIntrestString = spritualIntrest.getText().toString();
        // Generate Instant Date for Registration purpose
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
        Date myDate = new Date();
        // Computed before validation, so every Submit attempt makes a new id. If the birth date is
        // "5-3-1990", the id is the digit stamp followed by "5-3-1990".
        randomRegDate = timeStampFormat.format(myDate) + dateOfBirthString;
        String url = "https://m.registry.example/m_sd_reg.php?name="+encode(fullNameString)
                + "&dob="+encode(dateOfBirthString)
                + "&mobile="+encode(mobileNumberString)
                + "&email="+encode(emailAddressString)
                + "&spi="+encode(spritualIntrestString)
                + "&sdid="+encode(randomRegDate)
                + "&status=I";

        if (fullNameString.equals("")) {
            Toast.makeText(SadhakRegistration.this,"Please Enter Your Name",Toast.LENGTH_SHORT).show();
            fullName.requestFocus();
        } else if (dateOfBirthString.equals("")){
            Toast.makeText(SadhakRegistration.this,"Please Select your BirthDay",Toast.LENGTH_SHORT).show();
            dateOfBirthEdit.performClick();
        } else if (mobileNumberString.equals("") || mobileNumberString.length() < 10) {
            Toast.makeText(SadhakRegistration.this,"Please enter valid phone number",Toast.LENGTH_SHORT).show();
            mobileNumber.requestFocus();
        } else if (!emailAddressString.equals("") && !isValidEmail(emailAddressString)){
            Toast.makeText(SadhakRegistration.this,"Please enter valid email address",Toast.LENGTH_SHORT).show();
            emailAddress.requestFocus();
        } else {
            try {
                // Same connectivity handling as Update: no network shows an alert, and a network
                // that is present but not connected does nothing.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    new AlertDialog.Builder(SadhakRegistration.this).setCancelable(false)
                            .setMessage("Registration not done!!\n There is some problem with your internet connection\n Check and Try again.")
                            .setTitle("Registration Failed!!!")
                            .setIcon(R.drawable.sd_logo)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } else if (activeNetwork.isConnected()) {
                    webView = (WebView) findViewById(R.id.registrationWebView);
                    webView.setWebViewClient(new WebViewClient());
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    // Registers the registration bridge under the same HtmlViewer name, so the
                    // same injected script reaches RegExit instead of UpdateExit.
                    webView.addJavascriptInterface(new JavaScriptRegistration(this), "HtmlViewer");
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            progressBg.setVisibility(ProgressBar.VISIBLE);
                            progressBg.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in));
                            progress.setVisibility(ProgressBar.VISIBLE);
                            progress.setProgress(0);
                            disableAll();
                            super.onPageStarted(view, url, favicon);

                        }

                        private void disableAll() {
                            fullName.setEnabled(false);
                            dateOfBirthEdit.setEnabled(false);
                            mobileNumber.setEnabled(false);
                            emailAddress.setEnabled(false);
                            spritualIntrest.setEnabled(false);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Passes the page body to JavaScriptRegistration.showHTML; hiding
                            // progressBg here allows Back again.
                            webView.loadUrl("javascript:HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
                            progressBg.setVisibility(ProgressBar.GONE);
                            progressBg.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_out));
                            progress.setVisibility(ProgressBar.GONE);
                            progress.setProgress(100);
                            enableAll();
                            super.onPageFinished(view, url);
                        }

                        private void enableAll() {
                            fullName.setEnabled(true);
                            dateOfBirthEdit.setEnabled(true);
                            mobileNumber.setEnabled(true);
                            emailAddress.setEnabled(true);
                            spritualIntrest.setEnabled(true);
                        }
                    });
                    // Starts the request; the success or error dialog appears only once the page
                    // finishes and the bridge has checked the body.
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                Toast.makeText(SadhakRegistration.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    // URL-encode a query parameter value so user input cannot alter the request
    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch returning the raw
            // value should not be reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight, the visible overlay makes Back show a toast instead of
        // leaving the screen.
        if(progressBg.getVisibility() == ProgressBar.VISIBLE) {
            Toast.makeText(SadhakRegistration.this,"Please Wait for a second..", Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Bridge exposed to the page for registration replies; ctx is the activity that created it, so
     * the dialogs it builds belong to this screen.
     */
    class JavaScriptRegistration {
        private Context ctx;
    /** Instantiate the interface and set the context */
        JavaScriptRegistration(Context c) {
            ctx = c;
        }

    /** Receive the page body and report whether the registration succeeded, on the main thread */
        @JavascriptInterface
        public void showHTML(final String html) {
            // JavaScript interface methods run on a WebView background thread, so dialog and view
            // work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success is judged only by whether the body contains the text of the
                    // find_success string resource; any other body, including an error page,
                    // counts as failure.
                    if(!html.contains(getString(R.string.find_success))){
                        message = "Some Error has occurred. Try again after sometime...";
                        // Shows the error with an OK button that only closes the dialog, leaving
                        // the form filled so the user can retry.
                        back();
                    } else {
                        message = "Registration Successful.";
                        RegExit();
                    }
                }
            });
        }

        private void back() {
            new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
                    .setIcon(R.drawable.menu_icon_feedback)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

        /**
         * Saves the submitted snapshot together with the new id. Once USER_RANDOM_NUMBER holds it,
         * onCreate prefills the form and Submit takes the update path. apply writes to disk in the
         * background.
         */
        private void RegExit() {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("USER_NAME_KEY", fullNameString);
            edit.putString("USER_DOB_KEY", dateOfBirthString);
            edit.putString("USER_MOBILE_KEY", mobileNumberString);
            edit.putString("USER_EMAIL_KEY", emailAddressString);
            edit.putString("USER_SI_KEY", spritualIntrestString);
            edit.putString("USER_RANDOM_NUMBER", randomRegDate);
            edit.apply();

            // The badge is unlocked only when both the optional email and the spiritual interest
            // were filled in.
            if(!emailAddressString.equals("") && !spritualIntrestString.equals("")) {
                DataBaseHelper myDbHelper = new DataBaseHelper(ctx);
                SQLiteDatabase myDb = myDbHelper.getWritableDatabase();
                // Marks badge row _id 1 unlocked with SQLite's current date, then reads the same
                // row to get the name and description shown in the notification.
                String unlock_badge = "update badge set unlock_status='Y', unlock_on = date('now') where _id='1'";
                String notificationDes = "select * from badge where _id='1'";
                myDb.execSQL(unlock_badge);
                Cursor rs = myDb.rawQuery(notificationDes, null);
                rs.moveToFirst();
                // Notification for below android 4.1 version
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationManager NM = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
                    Notification.Builder NB = new Notification.Builder(ctx);

                    Intent notifyIntent = new Intent(ctx, Badges.class);
                    // Tapping the notification opens the Badges screen; auto-cancel removes the
                    // notification once it is tapped.
                    PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, notifyIntent, 0);
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NB.setSmallIcon(R.drawable.badge_unlock)
                            .setContentTitle("Badge Unlocked: " + rs.getString(rs.getColumnIndex("name")))
                            .setSound(alarmSound)
                            .setContentText(rs.getString(rs.getColumnIndex("description")))
                            .setLights(Color.RED, 500, 500)
                            .setContentIntent(pIntent)
                            .setAutoCancel(true);
                    Notification notif = NB.getNotification();
                    // The notification id is the launcher icon's resource value here but 0 in the
                    // other branch, so the two branches post under different ids.
                    NM.notify(R.mipmap.ic_launcher, notif);
                }
                // Notification for android 4.1 & above version
                else {
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Intent routineIntent = new Intent(ctx, Badges.class);
                    PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, routineIntent, 0);

                    Notification n = new Notification.Builder(ctx)
                            .setSound(alarmSound)
                            .setAutoCancel(true)
                            .setContentTitle("Badge Unlocked: " + rs.getString(rs.getColumnIndex("name")))
                            .setContentText(rs.getString(rs.getColumnIndex("description")))
                            .setSmallIcon(R.drawable.badge_unlock)
                            .setContentIntent(pIntent)
                            .build();

                    NotificationManager notificationManager =
                            (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

                    notificationManager.notify(0, n);
                }
                // Closed only after the notification text has been read from the cursor, because
                // the builder calls above read it.
                rs.close();
                myDbHelper.close();
            }

            // On OK, CLEAR_TOP removes any activities above an existing MainActivity in the task,
            // the CloseApp extra is passed along to it, and this screen finishes.
            new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
                    .setIcon(R.drawable.sd_logo)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SadhakRegistration.this, MainActivity.class);
                            intent.putExtra("CloseApp", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Update counterpart of JavaScriptRegistration, with the same success test and dialogs.
     */
    class JavaScriptUpdate {
        private Context ctx;
    /** Instantiate the interface and set the context */
        JavaScriptUpdate(Context c) {
            ctx = c;
        }

    /** Receive the page body and report whether the update succeeded, on the main thread */
        @JavascriptInterface
        public void showHTML(final String html) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same find_success substring test as the registration bridge.
                    if(!html.contains(getString(R.string.find_success))){
                        message = "Some Error has occurred. Try again after sometime...";
                        back();
                    } else {
                        message = "Update Successful.";
                        UpdateExit();
                    }
                }
            });
        }

        private void back() {
            new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
                    .setIcon(R.drawable.menu_icon_feedback)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }

        /**
         * Unlike RegExit, it keeps the existing USER_RANDOM_NUMBER and does not touch the badge
         * table; only the profile fields are rewritten.
         */
        private void UpdateExit() {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("USER_NAME_KEY", fullNameString);
            edit.putString("USER_DOB_KEY", dateOfBirthString);
            edit.putString("USER_MOBILE_KEY", mobileNumberString);
            edit.putString("USER_EMAIL_KEY", emailAddressString);
            edit.putString("USER_SI_KEY", spritualIntrestString);
            edit.apply();
            new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
                    .setIcon(R.drawable.sd_logo)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same exit as after registration: return to MainActivity with
                            // CloseApp set and finish this screen.
                            Intent intent = new Intent(SadhakRegistration.this, MainActivity.class);
                            intent.putExtra("CloseApp", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
        }

    }

    private boolean isValidEmail(String email) {
        String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return email.matches(emailRegex);
    }

    /**
     * Takes a View so it can be bound as a click handler; it leaves without saving anything.
     */
    public void closeThis(View view) {
        finish();
    }
}
