/*
 * Edits one niyam row, chosen by the ruleID string extra that ShowAllNiyam passes. onCreate loads
 * the row, fills the text fields and check box, and locks fields depending on column 1. It then
 * selects both spinners by the stored ids. updateRules refuses to deactivate the last active rule,
 * validates the fields, writes them back by _id, and returns to ShowAllNiyam with the
 * CloseShowAllNiyam extra so its list is rebuilt. The helper created in onCreate is closed in
 * onDestroy.
 */
package in.ac.prilerio.sadhakdainandini.niyam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.NiyamNPAdapter;
import in.ac.prilerio.sadhakdainandini.NiyamNPType;
import in.ac.prilerio.sadhakdainandini.R;
import in.ac.prilerio.sadhakdainandini.Weight;
import in.ac.prilerio.sadhakdainandini.WeightAdapter;

import java.sql.SQLException;

public class EditRules extends Activity {

    /**
     * Stays "" when the intent has no extras, so the query finds no row. Bundle.getString returns
     * null when the key is absent, a case updateRules checks before updating.
     */
    String ruleId = "";

    DataBaseHelper myDbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_rules);
        myDbHelper = new DataBaseHelper(this);
        TextView ruleNo = (TextView) findViewById(R.id.ruleNo);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ruleId = extras.getString("ruleID");
        }
        ruleNo.setText("Niyam No. - " + ruleId);
        try {
            // openDataBase is the call in this block that can throw the checked
            // java.sql.SQLException caught below.
            myDbHelper.openDataBase();
            SQLiteDatabase db = myDbHelper.getReadableDatabase();
            String sql = "SELECT * FROM NIYAM where _id = ?";
            Cursor cc = db.rawQuery(sql, new String[]{ruleId});
            if (cc != null && cc.moveToFirst()) {
                // Hands the cursor to the activity to manage across its lifecycle, which is why it
                // is not closed here.
                startManagingCursor(cc);

                EditText ruleName = (EditText) findViewById(R.id.ruleName);
                EditText ruleDesc = (EditText) findViewById(R.id.ruleDescription);
                CheckBox active = (CheckBox) findViewById(R.id.active);

                // Columns are read by position, so this depends on the table's column order: 4 is
                // shown as the name, 5 as the description, 6 as the active flag, and 3 and 2 as
                // the stored priority and type ids.
                ruleName.setText(cc.getString(4));
                ruleDesc.setText(cc.getString(5));

                // Only "Y" checks the box; any other value leaves it unchanged.
                if (cc.getString(6).equals("Y")) {
                    active.setChecked(true);
                }

                // When column 1 holds "1", the name, description and type are read-only and only
                // priority and active can change; otherwise just the name is locked. updateRules
                // still validates the locked fields, which keep the text loaded here.
                if (cc.getString(1).equals("1")) {
                    findViewById(R.id.ruleName).setEnabled(false);
                    findViewById(R.id.ruleDescription).setEnabled(false);
                    findViewById(R.id.npType).setEnabled(false);
                } else {
                    findViewById(R.id.ruleName).setEnabled(false);
                }

                Spinner niyamWeightSpinner = (Spinner) findViewById(R.id.wtId);
                Weight[] weights = new Weight[3];
                weights[0] = new Weight(0, 0, "Select priority of the Rule");
                weights[1] = new Weight(1, 1, "High");
                weights[2] = new Weight(2, 0.5, "Low");
                WeightAdapter adapter = new WeightAdapter(this, android.R.layout.simple_spinner_item, weights);
                niyamWeightSpinner.setAdapter(adapter);
                int wt_id = Integer.parseInt(cc.getString(3));
                // Spinner positions equal the Weight ids because each array index holds the entry
                // with that id, so a stored wt_id of 2 selects "Low".
                niyamWeightSpinner.setSelection(wt_id);

                Spinner niyamNPTypeSpinner = (Spinner) findViewById(R.id.npType);
                NiyamNPType[] npTypes = new NiyamNPType[3];
                npTypes[0] = new NiyamNPType(0, "Select Rule Type");
                npTypes[1] = new NiyamNPType(1, "To Inculcate or Accept");
                npTypes[2] = new NiyamNPType(2, "To Renounce or Reject");
                NiyamNPAdapter typeAdapter = new NiyamNPAdapter(this, android.R.layout.simple_spinner_item, npTypes);
                niyamNPTypeSpinner.setAdapter(typeAdapter);
                // Same position-equals-id mapping: a stored np_id of 1 selects "To Inculcate or
                // Accept".
                int np_type = Integer.parseInt(cc.getString(2));
                niyamNPTypeSpinner.setSelection(np_type);

            } else {
                Toast.makeText(getBaseContext(), "No rules found for this id", Toast.LENGTH_SHORT).show();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void updateRules(View view) {
        Spinner niyamNPTypeSpinner = (Spinner) findViewById(R.id.npType);

        Spinner niyamWeightSpinner = (Spinner) findViewById(R.id.wtId);

        EditText new_name_edit = (EditText) findViewById(R.id.ruleName);
        EditText new_description_edit = (EditText) findViewById(R.id.ruleDescription);
        CheckBox active = (CheckBox) findViewById(R.id.active);

        // Positions are saved directly as np_id and wt_id, which holds only while the arrays in
        // onCreate keep each index equal to its id.
        int new_np_id = niyamNPTypeSpinner.getSelectedItemPosition();
        int new_wt_id = niyamWeightSpinner.getSelectedItemPosition();
        String new_name = new_name_edit.getText().toString();
        String new_description = new_description_edit.getText().toString();
        String new_active;

        if (active.isChecked()) {
            new_active = "Y";
        } else {
            new_active = "N";
        }

        // Counted before any field is validated, so the deactivate alert takes precedence over the
        // field messages; the cursor is closed at the end whichever branch runs.
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        String sql = "select * from niyam where active='Y' and _id != ?";
        Cursor cursor = db.rawQuery(sql, new String[]{ruleId});

        // The count covers the other active rules. With none, leaving this rule unchecked is
        // refused and at least one rule stays active. With one or more the change is allowed.
        if (cursor.getCount() < 1 && new_active.equals("N")) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage("All Niyams can't be Deactived \n Atleast one rule should be active")
                    .setTitle("Alert")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .show();
        } else {
            // Checked in this order, stopping at the first message; unlike AddNiyam, no spinner is
            // opened for the user.
            if (new_name.equals("")) {
                Toast.makeText(this, "Niyam(Rule) Name cannot be blank", Toast.LENGTH_SHORT).show();
            } else if (new_description.equals("")) {
                Toast.makeText(this, "Niyam(Rule) Description cannot be blank", Toast.LENGTH_SHORT).show();
            } else if (new_np_id == 0) {
                Toast.makeText(this, "Please select Niyam(Rule) Type", Toast.LENGTH_SHORT).show();
            } else if (new_wt_id == 0) {
                Toast.makeText(this, "Please select Priority level", Toast.LENGTH_SHORT).show();
            } else {
                // A second helper supplies the writable database for the update and is closed just
                // below through sqLiteDatabase.close(), while myDbHelper stays open until
                // onDestroy.
                DataBaseHelper updateHelper = new DataBaseHelper(this);
                ContentValues values = new ContentValues();
                values.put("np_id", new_np_id);
                values.put("wt_id", new_wt_id);
                values.put("name", new_name);
                values.put("description", new_description);
                values.put("active", new_active);

                SQLiteDatabase sqLiteDatabase = updateHelper.getWritableDatabase();
                // With a null ruleId no row changes, but the toast and the return to the list
                // below still happen.
                if (ruleId != null) {
                    sqLiteDatabase.update("niyam", values, "_id=?", new String[]{ruleId});
                }
                Toast.makeText(getBaseContext(), "Niyam(Rule) Update Successfully", Toast.LENGTH_SHORT).show();
                sqLiteDatabase.close();
                // Same return path as AddNiyam: CLEAR_TOP goes back to the ShowAllNiyam below this
                // screen, and the extra makes it restart and read the table again.
                Intent intent = new Intent(this, ShowAllNiyam.class);
                intent.putExtra("CloseShowAllNiyam", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        cursor.close();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper created in onCreate; the managed cursor is left to the activity.
        myDbHelper.close();
    }

    public void closeThis(View view) {
        finish();
    }

}
