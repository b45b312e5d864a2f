/*
 * Shows per-day point totals for a date range and rule filter, both taken from the launching
 * Intent, using one grouped query over the routine and niyam tables. One cursor feeds the list
 * adapter and also decides whether the floating button opens DurationAnalysisGraph or shows an
 * alert. The cursor stays open for the life of the screen.
 */
package in.ac.prilerio.sadhakdainandini.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

public class ShowDurationReport extends Activity {

    String fromDateStr;
    TextView noRecord;
    FloatingActionButton graphFab;
    String selections;
    String toDateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_duration_reports_style);
        Intent intent = getIntent();
        fromDateStr = intent.getStringExtra("fromDateStr");
        toDateStr = intent.getStringExtra("toDateStr");
        selections = intent.getStringExtra("selections");
        TextView dates = (TextView) findViewById(R.id.fromandtoDate);
        dates.setText(fromDateStr + " to " + toDateStr);
        TextView rule = (TextView) findViewById(R.id.ruleNameForDurationReport);
        // A value of "%" stands for every rule; it also goes straight into LIKE, where it matches
        // any name.
        if (selections.equals("%")) {
            rule.setText("All Rules");
        } else {
            rule.setText(selections);
        }
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Sums the points of all matching routine rows per done_on, so two rules done on one day
        // with 3 and 5 points give one row with total 8. The _id column is selected because
        // SimpleCursorAdapter requires one. BETWEEN includes both end dates.
        String sql = "select n._id , done_on , sum(points) total from routine r, niyam n " +
                "where r.niyam_id = n._id and " +
                "n.name like ? and " +
                "done_on between ? and ? " +
                "group by done_on";
        final Cursor cursor = database.rawQuery(sql, new String[]{selections, fromDateStr, toDateStr});
        graphFab = (FloatingActionButton) findViewById(R.id.searchfab);
        graphFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openReportScreen = new Intent(view.getContext(), DurationAnalysisGraph.class);
                openReportScreen.putExtra("fromDate", fromDateStr);
                openReportScreen.putExtra("toDate", toDateStr);
                openReportScreen.putExtra("selection", selections);
                // The count is the number of distinct days, so a single day of records shows the
                // alert instead of the graph.
                if (cursor.getCount() < 2) {
                    new AlertDialog.Builder(ShowDurationReport.this).setCancelable(true)
                            .setMessage("There should be atleast two day report to show Graph")
                            .setTitle("Alert")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The OK button does nothing beyond dismissing the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                } else {
                    startActivity(openReportScreen);
                }
            }
        });
        // With no matching days, the no-record text is revealed and the list gets no adapter.
        if (cursor.getCount() == 0) {
            noRecord = (TextView) findViewById(R.id.noRecord);
            noRecord.setVisibility(View.VISIBLE);
        } else {
            // Columns pair by position with the view ids: done_on goes to reportRuleName and total
            // goes to reportAsses.
            String[] columns = new String[]{"done_on", "total"};
            int[] to = new int[]{R.id.reportRuleName, R.id.reportAsses};

            SimpleCursorAdapter dataAdapter = new SimpleCursorAdapter(getBaseContext(), R.layout.show_duration_report_list_style, cursor, columns, to, 0);
            ListView listView = (ListView) findViewById(R.id.durationReportList);
            listView.setAdapter(dataAdapter);
        }
        // The list and the graph button read the cursor; it is closed with the screen.
        startManagingCursor(cursor);
    }

    /**
     * Takes the tapped view, as a click handler does, and just finishes this screen.
     */
    public void closeThis(View view) {
        finish();
    }

}
