/*
 * Collects a date range and a choice of all rules or one active niyam, then starts
 * ShowDurationReport with them. onCreate fills a hidden spinner with the names of niyam rows whose
 * active flag is 'Y'. Two date pickers share one Calendar and write yyyy-MM-dd text into FromDate,
 * ToDate and their buttons, while selection sets selectRule to "%" or to a spinner name. getReport
 * checks that all three are set and that the range is in order before passing them on as intent
 * extras.
 */
package in.ac.prilerio.sadhakdainandini.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetDurationForReport extends Activity {

    Button fromButtonText;
    Button toButtonText;
    /**
     * Null until the matching picker or checkbox sets them; getReport refuses to continue while
     * any is null, and also while selectRule is empty.
     */
    String FromDate, ToDate, selectRule;

    Spinner selectRuleforDurationAnalysis;

    /**
     * Gives the same zero-padded day text that done_on holds, so the strings can be compared with
     * it directly.
     */
    SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Shared by both pickers and never reset, so each picker opens on the last date chosen in
     * either; before any pick it opens on today.
     */
    Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_duration_reports);
        fromButtonText = (Button) findViewById(R.id.fromDate);
        toButtonText = (Button) findViewById(R.id.toDate);
        selectRuleforDurationAnalysis = (Spinner) findViewById(R.id.selectRuleforDurationAnalysis);
        // Hidden until the one-rule box is checked.
        selectRuleforDurationAnalysis.setVisibility(View.GONE);

        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        SQLiteDatabase db = myDbHelper.getWritableDatabase();

        // Only rows with active 'Y' are offered; with none, the spinner has nothing to select.
        Cursor cursor = db.query("niyam", new String[]{"name"}, "active= 'Y'", null, null, null, null);

        List<String> ruleNames = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String ruleName = cursor.getString(cursor.getColumnIndex("name"));
            ruleNames.add(ruleName);
        }
        cursor.close();

        // Both overrides restyle the returned TextView on every call, giving the closed spinner
        // and its drop-down the same colour, bold face and size with different vertical padding.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ruleNames) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView label = (TextView) v;
                label.setTextColor(this.getContext().getResources().getColor(R.color.sadhakdainandini_color));
                label.setTypeface(label.getTypeface(), Typeface.BOLD);
                label.setPadding(15, 5, 0, 5);
                label.setTextSize(18);
                return label;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView label = (TextView) v;
                label.setTextColor(this.getContext().getResources().getColor(R.color.sadhakdainandini_color));
                label.setPadding(15, 10, 0, 10);
                label.setTypeface(label.getTypeface(), Typeface.BOLD);
                label.setTextSize(18);
                return label;
            }
        };

        selectRuleforDurationAnalysis.setAdapter(adapter);

    }

    /**
     * Called from the layout; opens on the shared calendar's current date.
     */
    public void getFromDate(View view) {
        new DatePickerDialog(GetDurationForReport.this, fromDateSelector,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    DatePickerDialog.OnDateSetListener fromDateSelector = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Storing the pick in the shared calendar is what makes the To picker open at the From
            // date afterwards.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            FromDate = databaseDateFormat.format(calendar.getTime());
            fromButtonText.setText(FromDate);

        }
    };

    public void getToDate(View view) {
        new DatePickerDialog(GetDurationForReport.this, toDateSelector,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener toDateSelector = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            ToDate = databaseDateFormat.format(calendar.getTime());
            toButtonText.setText(ToDate);
        }
    };

    /**
     * Checks run in a fixed order, and the first unmet one shows its message and stops: from date,
     * to date, rule choice, then the order of the dates.
     */
    public void getReport(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            if (FromDate == null) {
                Toast.makeText(GetDurationForReport.this, "select from Date", Toast.LENGTH_SHORT).show();
            } else {
                if (ToDate == null) {
                    Toast.makeText(GetDurationForReport.this, "select To Date", Toast.LENGTH_SHORT).show();
                } else {
                    if(selectRule == null || selectRule.equals("")){
                        Toast.makeText(GetDurationForReport.this, "select type of analysis", Toast.LENGTH_SHORT).show();
                    } else {

                        // A parse failure lands in the catch below, which only prints it, so
                        // nothing is started.
                        Date fromDt = sdf.parse(FromDate);
                        Date toDt = sdf.parse(ToDate);

                        // after() is strict, so equal dates pass and give a one-day range; the
                        // dialog's OK button only closes it.
                        if (fromDt.after(toDt)) {
                            new AlertDialog.Builder(view.getContext())
                                    .setMessage("From Date should be less then To Date")
                                    .setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                }
                                            }).show();
                        } else {
                            Intent intent = new Intent(this, ShowDurationReport.class);

                            // The receiver has to read exactly these keys: fromDateStr, toDateStr
                            // and selections.
                            intent.putExtra("fromDateStr", FromDate);
                            intent.putExtra("toDateStr", ToDate);
                            intent.putExtra("selections", selectRule);
                            startActivity(intent);
                        }
                    }

                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * One click handler for both checkboxes; checking one unchecks the other. setChecked does not
     * trigger a click, so this handler does not run again for the box it unchecks.
     */
    public void selection(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.selectAllRules:
                if (checked) {
                    selectRuleforDurationAnalysis.setVisibility(View.GONE);
                    CheckBox selectOne = (CheckBox) findViewById(R.id.selectOneRule);
                    selectOne.setChecked(false);
                    // "%" is the SQL LIKE wildcard for every name, the same value
                    // DurationAnalysisGraph treats as all rules.
                    selectRule = "%";
                } else {
                    // Unchecking clears the choice, so getReport asks for one again.
                    selectRule = "";
                }
                break;

            case R.id.selectOneRule:
                if (checked) {
                    CheckBox selectAll = (CheckBox) findViewById(R.id.selectAllRules);
                    selectAll.setChecked(false);
                    selectRuleforDurationAnalysis.setVisibility(View.VISIBLE);
                    // selectRule is set only when the spinner reports a selection; until then it
                    // keeps its earlier value, such as "%" left by the all-rules box.
                    selectRuleforDurationAnalysis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View v, int selectedInt, long id) {
                            selectRule = selectRuleforDurationAnalysis.getSelectedItem().toString();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });


                } else {
                    selectRule = "";
                    selectRuleforDurationAnalysis.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void closeThis(View view) {
        this.finish();
    }
}
