/*
 * Adds a user rule to the niyam table from a form with a name, a description, a rule type and a
 * priority. onCreate first counts every niyam row. At twenty or more rows it shows an alert, and
 * answering or cancelling that alert closes the screen; either way both spinners get a placeholder
 * at position 0. saveNiyam checks the fields in order, asks for confirmation, and on Yes may
 * unlock badge 3 and post a notification before inserting the row with def_id 2 and active 'Y'.
 * After the insert, control goes back to ShowAllNiyam with the CloseShowAllNiyam extra so that
 * list is rebuilt.
 */
package in.ac.prilerio.sadhakdainandini.niyam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteAccessPermException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.NiyamNPAdapter;
import in.ac.prilerio.sadhakdainandini.NiyamNPType;
import in.ac.prilerio.sadhakdainandini.R;
import in.ac.prilerio.sadhakdainandini.Weight;
import in.ac.prilerio.sadhakdainandini.WeightAdapter;
import in.ac.prilerio.sadhakdainandini.menu.Badges;

import java.sql.SQLException;

public class AddNiyam extends Activity {

    /**
     * Reassigned in onCreate, in saveNiyam and again in the Yes handler, so each close() call acts
     * on whichever helper was assigned most recently.
     */
    DataBaseHelper myDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_niyam);

        myDbHelper = new DataBaseHelper(this);
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        String sql = "select * from niyam";
        Cursor cursor = db.rawQuery(sql, null);

        // getCount covers every niyam row whatever its def_id, so the limit trips at 20 rows (20 >
        // 19). The alert does not stop the rest of onCreate: the form is still built underneath,
        // and both OK and cancel finish the activity, so the user cannot stay on the form past the
        // limit.
        if (cursor.getCount() > 19 ) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage("Cannot add any more Rules !\nYou have reached the max limit of 20 Rules")
                    .setTitle("Alert")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            AddNiyam.this.finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AddNiyam.this.finish();
                        }
                    })
                    .show();
        }
        // The count has already been read, so the cursor and helper can be closed while the dialog
        // may still be showing.
        cursor.close();
        myDbHelper.close();


        Spinner niyamWeightSpinner = (Spinner) findViewById(R.id.weight);
        // Each entry's first argument equals its array index, and saveNiyam reads it through
        // getId, so 0 means the placeholder is still selected. EditRules relies on the same
        // index-equals-id layout when it selects and reads spinners by position.
        Weight[] weights = new Weight[3];
        weights[0] = new Weight(0, 0, "Select priority of the Rule");
        weights[1] = new Weight(1, 1, "High");
        weights[2] = new Weight(2, 0.5, "Low");
        WeightAdapter adapter = new WeightAdapter(this, android.R.layout.simple_spinner_item, weights);
        niyamWeightSpinner.setAdapter(adapter);

        Spinner niyamNPTypeSpinner = (Spinner) findViewById(R.id.npType);
        // Same layout for rule types: id 0 is the prompt, and ids 1 and 2 are the values stored in
        // np_id.
        NiyamNPType[] npTypes = new NiyamNPType[3];
        npTypes[0] = new NiyamNPType(0, "Select Rule Type");
        npTypes[1] = new NiyamNPType(1, "To Inculcate or Accept");
        npTypes[2] = new NiyamNPType(2, "To Renounce or Reject");
        NiyamNPAdapter typeAdapter = new NiyamNPAdapter(this, android.R.layout.simple_spinner_item, npTypes);
        niyamNPTypeSpinner.setAdapter(typeAdapter);
    }

    public void saveNiyam(View view){
        myDbHelper = new DataBaseHelper(this);
        // Captured as final so the Yes handler can reach it; the insert further down goes through
        // this database, not the writable one opened inside the handler.
        final SQLiteDatabase db = myDbHelper.getReadableDatabase();

        EditText name = (EditText)findViewById(R.id.name);
        EditText description = (EditText)findViewById(R.id.description);

        final String niyamName = name.getText().toString();
        final String niyamDescription = description.getText().toString();
        Weight wt = (Weight)((Spinner)findViewById(R.id.weight)).getSelectedItem();
        final int weightId = wt.getId();
        NiyamNPType niyamNPType = (NiyamNPType)((Spinner)findViewById(R.id.npType)).getSelectedItem();
        final int npValue = niyamNPType.getId();

        // Checks run in this order and stop at the first failure. Only the exact empty string is
        // refused, so a name made of spaces passes. For an unselected spinner, performClick opens
        // its dropdown so the user can pick straight away.
        if(niyamName.equals("")){
            Toast.makeText(this,"Niyam(Rule) Name cannot be blank",Toast.LENGTH_SHORT).show();
            name.requestFocus();
        }else if(niyamDescription.equals("")){
            Toast.makeText(this,"Niyam(Rule) Description cannot be blank",Toast.LENGTH_SHORT).show();
            description.requestFocus();
        }else if(npValue==0){
            Toast.makeText(this,"Please select Niyam(Rule) type",Toast.LENGTH_SHORT).show();
            findViewById(R.id.npType).performClick();
        }else if(weightId==0){
            Toast.makeText(this,"Please select Priority level",Toast.LENGTH_SHORT).show();
            findViewById(R.id.weight).performClick();
        }else{
            //confirm before saving
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("Are you Sure you want to save the niyam: \n" + niyamName)
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            myDbHelper = new DataBaseHelper(AddNiyam.this);
                            SQLiteDatabase sqLiteDatabase = myDbHelper.getWritableDatabase();

                            //Badge Unlock Mechanism
                            String checkCustomNiyam = "select * from niyam where def_id='2'";
                            // Runs before the insert further down, so the count excludes the rule
                            // being saved now.
                            Cursor cursorCheckCustomNiyam = sqLiteDatabase.rawQuery(checkCustomNiyam, null);
                            // The badge row is marked unlocked only by the save that makes the
                            // third user rule, as is the notification below. SQLite date('now')
                            // stores the current UTC date as YYYY-MM-DD.
                            String unlock_badge = "update badge set unlock_status='Y', unlock_on = date('now') where _id='3'";
                            if (cursorCheckCustomNiyam.getCount() == 2) {
                                sqLiteDatabase.execSQL(unlock_badge);
                            }
                            String notificationDes = "select * from badge where _id='3'";
                            // Badge 3 is read whether or not it was just unlocked; moveToFirst
                            // assumes the row exists, and its name and description columns feed
                            // the notification title and text.
                            Cursor cursorNotify = sqLiteDatabase.rawQuery(notificationDes, null);
                            cursorNotify.moveToFirst();

                            if (cursorCheckCustomNiyam.getCount() == 2) {
                                // Below Jelly Bean, Notification.Builder has no build(), so
                                // getNotification is used; this branch also sets a red light
                                // blinking 500 ms on and 500 ms off. The two branches post under
                                // different ids (R.mipmap.ic_launcher here, 0 below).
                                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    Notification.Builder builder = new Notification.Builder(AddNiyam.this);
                                    Intent intent = new Intent(AddNiyam.this, Badges.class);
                                    // Tapping the notification opens Badges through this
                                    // PendingIntent, and setAutoCancel removes the notification on
                                    // that tap.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(AddNiyam.this, 0, intent, 0);

                                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    builder.setSmallIcon(R.drawable.badge_unlock)
                                            .setContentTitle("Badge Unlocked: " + cursorNotify.getString(cursorNotify.getColumnIndex("name")))
                                            .setSound(alarmSound)
                                            .setContentText(cursorNotify.getString(cursorNotify.getColumnIndex("description")))
                                            .setLights(Color.RED, 500, 500)
                                            .setContentIntent(pendingIntent)
                                            .setAutoCancel( true);
                                    Notification notification = builder.getNotification();
                                    notificationManager.notify(R.mipmap.ic_launcher, notification);
                                }else {
                                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    Intent routineIntent = new Intent(AddNiyam.this,Badges.class);
                                    PendingIntent pIntent = PendingIntent.getActivity(AddNiyam.this, 0, routineIntent, 0);
                                    Notification forAbove = new Notification.Builder(AddNiyam.this)
                                            .setSound(alarmSound)
                                            .setAutoCancel( true )
                                            .setContentTitle("Badge Unlocked: "+ cursorNotify.getString(cursorNotify.getColumnIndex("name")))
                                            .setContentText(cursorNotify.getString(cursorNotify.getColumnIndex("description")))
                                            .setSmallIcon(R.drawable.badge_unlock)
                                            .setContentIntent(pIntent)
                                            .build();
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    notificationManager.notify(0, forAbove);
                                }
                            }
                            cursorCheckCustomNiyam.close();
                            cursorNotify.close();

                            //Badge Unlock Mechanism END

                            try {
                                // openDataBase is the call here that can throw the checked
                                // java.sql.SQLException caught by the outer catch. If it throws,
                                // nothing is inserted and the screen stays open, but the badge
                                // update above has already run.
                                myDbHelper.openDataBase();
                                ContentValues values = new ContentValues();
                                // def_id 2 is the value the badge check above counts, so every
                                // rule saved here adds to that count.
                                values.put("def_id", 2);
                                values.put("np_id", npValue);
                                values.put("name", niyamName);
                                values.put("description", niyamDescription);
                                values.put("wt_id", weightId);
                                values.put("active","Y");
                                try {
                                    db.insert("NIYAM",null,values);
                                            Toast.makeText(AddNiyam.this,"Niyam(Rule) added successfully",Toast.LENGTH_SHORT).show();
                                    // CLEAR_TOP returns to the ShowAllNiyam instance already in
                                    // the task, and the extra makes it restart itself so the new
                                    // row shows in its counts and list.
                                    Intent intent = new Intent(AddNiyam.this, ShowAllNiyam.class);
                                    intent.putExtra("CloseShowAllNiyam", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }catch (SQLiteAccessPermException e){
                                    e.printStackTrace();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            myDbHelper.close();
                        }
                    })
                    .setIcon(R.drawable.niyams).show();
        }
    }

    /**
     * Leaves the form without saving anything.
     */
    public void closeThis(View view){
        finish();
    }
}
