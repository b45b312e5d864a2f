/*
 * Entry screen of the reports area: lists today's niyam assessments and offers buttons to the
 * other reports. onCreate joins routine, niyam and marking for the device's current date. It then
 * either shows a no-record message or fills a list whose assessment text is coloured by its value.
 * The four methods taking a View start GetDurationForReport, MonthlyAnalysisGraph or
 * ShowDailyReport, or close this screen.
 */
package in.ac.prilerio.sadhakdainandini.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

import java.sql.SQLException;

public class Reports extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports);

        DataBaseHelper dbHelper = new DataBaseHelper(this);
        // A failure is only printed; the code still goes on to getReadableDatabase.
        try
        {
            dbHelper.openDataBase();
        }
        catch(SQLException sqle)
        {

            sqle.printStackTrace();
        }

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // "today" is the device's local date, as the assessment writes it. "order by 1" sorts by
        // n._id.
        String sql = "SELECT n._id, n.name niyam, m.name assessment from routine r, niyam n, marking m where r.niyam_id = n._id and r.marking_id = m._id and done_on = date('now','localtime') order by 1";
        Cursor cursor = database.rawQuery(sql, null);
        // The list reads the cursor; it is closed with the screen.
        startManagingCursor(cursor);

        // With no rows the adapter is never set, so only the message shows.
        if(cursor.getCount() == 0){

            TextView noRecord = (TextView)findViewById(R.id.noRecord);
            noRecord.setText("It seems like you haven't assess yourself today in any niyam");
            noRecord.setVisibility(View.VISIBLE);

        }else {
            // Column aliases from the query; n._id is selected because a cursor adapter needs an
            // _id column.
            String[] columns = {"niyam","assessment"};

            ListView listView = (ListView) findViewById(R.id.todayAssess);
            // Flag 0 registers no content observer, so the list does not requery on its own.
            listView.setAdapter(new SimpleCursorAdapter(getBaseContext(), R.layout.show_daily_report_list_style,
                    cursor,
                    columns,
                    new int[]{R.id.reportRuleName, R.id.reportAsses},
                    0) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    View row = super.getView(position, convertView, parent);


                    TextView tv =(TextView)row.findViewById(R.id.reportAsses);
                    // Every branch sets a colour, black for unknown markings, because a recycled
                    // row would otherwise keep the colour of an earlier item.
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
    }

    /**
     * The navigation methods only start the next screen and leave this one underneath.
     */
    public void durationAnalysis(View view) {
        Intent intent = new Intent(this, GetDurationForReport.class);
        startActivity(intent);
    }

    public void MonthlyAnalysis(View view) {
        Intent intent = new Intent(this, MonthlyAnalysisGraph.class);
        startActivity(intent);
    }

    public void dailyReport(View view) {
        Intent intent = new Intent(this, ShowDailyReport.class);
        startActivity(intent);
    }

    public void closeThis(View view) {
        this.finish();
    }
}
