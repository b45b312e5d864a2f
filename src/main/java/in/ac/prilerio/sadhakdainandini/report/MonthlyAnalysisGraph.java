/*
 * Charts total points per calendar month over every routine record, hands the chart to the chart
 * library's activity, and then finishes. onCreate runs one grouped query and turns each month row
 * into one x position labelled with its month name and year. It styles one randomly coloured
 * series and picks line, scatter or bar drawing from the stored graphStyleInt preference. It reads
 * nothing from its intent and applies no date range.
 */
package in.ac.prilerio.sadhakdainandini.report;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;

import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MonthlyAnalysisGraph extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DataBaseHelper dbHelper = new DataBaseHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // strftime('%m') yields the zero-padded month, which the CASE maps to a three-letter name
        // and joins with '-' and the four-digit year, so a done_on in March gives "Mar-" followed
        // by its year. Grouping by year and month gives one row per calendar month, with its
        // summed points in column 2. like '%' lets every non-null name through.
        String sql = "select n._id , (case strftime('%m',done_on)" +
                " when '01' then 'Jan' when '02' then 'Feb' when '03' then 'Mar' when '04'" +
                " then 'Apr' when '05' then 'May' when '06' then 'Jun' when '07'" +
                " then 'Jul' when '08' then 'Aug' when '09' then 'Sep' when '10'" +
                " then 'Oct' when '11' then 'Nov' when '12' then 'Dec'" +
                " else '' end ||'-'|| strftime('%Y',done_on)) monthyear , sum(points) total from routine r, niyam n where r.niyam_id = n._id and n.name like '%' group by strftime('%Y%m',done_on)";

        // The query has no ORDER BY, so points follow the order SQLite returns the groups. The
        // group key is the year and then the month, so in key order the months run in time.
        Cursor cursor = database.rawQuery(sql, null);

        XYSeries dateSeries = new XYSeries("Score/Month");

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // No numeric x labels; the month texts added in the loop are the only ones shown.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle("Monthwise Analysis");
        multiRenderer.setChartTitleTextSize(20);
        multiRenderer.setXTitle("Month(s)");
        multiRenderer.setYTitle("Score");
        multiRenderer.setZoomButtonsVisible(true);
        multiRenderer.setAxisTitleTextSize(15);
        multiRenderer.setYAxisMin(0);
        multiRenderer.setBarWidth(80);
        multiRenderer.setLabelsTextSize(20);
        multiRenderer.setLegendTextSize(20);
        multiRenderer.setPointSize(15);

        cursor.moveToFirst();
        // Row k becomes x = k, so four months give points at 0 to 3; with no records the chart
        // opens empty.
        for (int i = 0; i < cursor.getCount(); i++) {
            dateSeries.add(i, cursor.getFloat(2));
            multiRenderer.addXTextLabel(i, cursor.getString(1));
            cursor.moveToNext();
        }

        Random random = new Random();
        // Multiple Series Dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(dateSeries);

        // Data Series renderer
        XYSeriesRenderer renderer1 = new XYSeriesRenderer();
        renderer1.setColor(Color.rgb(random.nextInt(256), random.nextInt(256),random.nextInt(256)));
        renderer1.setPointStyle(PointStyle.CIRCLE);
        renderer1.setFillPoints(true);
        renderer1.setChartValuesTextSize(20);
        renderer1.setChartValuesSpacing(20);
        renderer1.setDisplayChartValues(true);
        multiRenderer.addSeriesRenderer(renderer1);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int type = preferences.getInt("graphStyleInt",0);
        // Any value other than 0, 1 or 2 starts nothing, yet the activity still finishes.
        switch (type){
            case 0: startActivity(ChartFactory.getLineChartIntent(getBaseContext(), dataset, multiRenderer));
                break;

            case 1: startActivity(ChartFactory.getScatterChartIntent(getBaseContext(), dataset, multiRenderer));
                break;

            case 2: startActivity(ChartFactory.getBarChartIntent(getBaseContext(), dataset,multiRenderer, BarChart.Type.DEFAULT));
                break;
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Closed only after the cursor, whose values were already added to the series.
        dbHelper.close();

        this.finish();

    }
}
