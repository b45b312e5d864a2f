/*
 * Shows the niyam assessments recorded for one chosen day. onCreate opens a date picker at once,
 * and cancelling it finishes the screen. A picked date is formatted into getDate and passed to
 * display, which queries routine, niyam and marking for that day. display then fills the list or
 * reveals the no-record text, colouring entries the same way Reports does.
 */
package in.ac.prilerio.sadhakdainandini.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ShowDailyReport extends Activity{

    /**
     * Gives the yyyy-MM-dd text that the query compares done_on with.
     */
    SimpleDateFormat databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Starts at the current time, so the picker first opens on today.
     */
    Calendar calendar = Calendar.getInstance();

    TextView noRecord;
    /**
     * Set by the date listener; display reads it for both the heading and the query.
     */
    String getDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_daily_report);
        setDate();
    }

    public void setDate(){
        DatePickerDialog datePickerDialog = new DatePickerDialog(ShowDailyReport.this, dateSetListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // Handles cancelling without a button press, such as back, so the screen does not stay
        // open without a date.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShowDailyReport.this.finish();
            }
        });

        // Gives the negative button a listener that also finishes the screen, matching the cancel
        // listener above.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_NEGATIVE){
                            ShowDailyReport.this.finish();
                        }
                    }
                });

        datePickerDialog.setIcon(R.drawable.button_report);
        datePickerDialog.setMessage("Select Date For Report");
        datePickerDialog.show();

    }
    
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The calendar keeps the pick, and getDate becomes its yyyy-MM-dd text.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            getDate = databaseDateFormat.format(calendar.getTime());
            display();
        }
    };

    /**
     * Must run after setContentView in onCreate, since it looks up views in that layout.
     */
    private void display(){

        DataBaseHelper dbHelper = new DataBaseHelper(this);
        try
        {
            // A failure is only printed; getReadableDatabase below still runs.
            dbHelper.openDataBase();
        }
        catch(SQLException sqle)
        {

            sqle.printStackTrace();
        }

        TextView date = (TextView)findViewById(R.id.reportDate);
        date.setText(getDate);
        TextView screenTitle = (TextView)findViewById(R.id.reportLabel);
        screenTitle.setText("Report");
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // getDate, set from the formatter in the date listener, goes into the quotes as yyyy-MM-dd
        // text. n._id comes first because the cursor adapter needs an _id column, and order by 1
        // sorts on it.
        String sql = "SELECT n._id, n.name niyam, m.name assessment from routine r, niyam n, marking m where r.niyam_id = n._id and r.marking_id = m._id and done_on = '"+getDate+"' order by 1";
        Cursor cursor = database.rawQuery(sql, null);
        // With no rows the list gets no adapter, and the hidden no-record view is shown instead.
        if (cursor.getCount() == 0) {
            noRecord = (TextView) findViewById(R.id.noRecord);
            noRecord.setVisibility(View.VISIBLE);
        } else {

            String[] columns = {"niyam","assessment"};

            ListView listView = (ListView) findViewById(R.id.dailyReportList);
            listView.setAdapter(new SimpleCursorAdapter(getBaseContext(), R.layout.show_daily_report_list_style,
                    cursor,
                    columns,
                    new int[]{R.id.reportRuleName, R.id.reportAsses},
                    0) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View row = super.getView(position, convertView, parent);


                    TextView tv =(TextView)row.findViewById(R.id.reportAsses);
                    // Each branch sets a colour, black for any other text, because a recycled row
                    // keeps whatever colour it had.
                    if(tv.getText().equals("FOLLOWED")) {
                        tv.setTextColor(Color.parseColor("#3C763D"));
                    }else{
                        if(tv.getText().equals("NOT FOLLOWED")){
                            tv.setTextColor(Color.parseColor("#31708F"));
                        }
                        else{
                            if(tv.getText().equals("PARTIALLY FOLLOWED")){
                                tv.setTextColor(Color.parseColor("#8A6D3B"));
                            }else{
                                if(tv.getText().equals("FORGOT")){
                                    tv.setTextColor(Color.parseColor("#A94442"));
                                }else{
                                    tv.setTextColor(Color.parseColor("#000000"));
                                }
                            }
                        }
                    }

                    return row;
                }
            });

        }

        // The list reads the cursor; it is closed with the screen.
        startManagingCursor(cursor);
    }

    public void closeThis(View view) {
        this.finish();
    }
}
