/*
 * Builds a one-series chart of total points per day from the routine records, hands it to the
 * chart library's own activity, and then closes itself. onCreate reads a date range and a name
 * pattern from its launching intent. It sums points per done_on day for matching niyam rows and
 * turns each day into one x position labelled with the day text. A stored preference picks line,
 * scatter or bar drawing, and nothing of this class stays on screen.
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

public class DurationAnalysisGraph extends AppCompatActivity {

    /**
     * Filled from the intent extras fromDate, toDate and selection; selections is used as a LIKE
     * pattern, where "%" stands for every name.
     */
    String fromDateStr,toDateStr,selections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromDateStr = intent.getStringExtra("fromDate");
        toDateStr = intent.getStringExtra("toDate");
        selections = intent.getStringExtra("selection");

        String chartTitle;

        // Only the exact wildcard "%" counts as all rules; any other value, such as a single rule
        // name, is appended to the title on a new line.
        if("%".equals(selections)){
            chartTitle = "Datewise Score Analysis";
        }else{
            chartTitle = "Datewise Score Analysis for : \n"+selections;
        }

        DataBaseHelper dbHelper = new DataBaseHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        // Returns one row per done_on day among matches, with the day text in column 1 and the
        // summed points in column 2. n._id comes from one row of each group and is not read.
        // done_on is compared as text, and a name holding % or _ acts as a pattern.
        String sql = "select n._id , done_on , sum(points) total from routine r, niyam n where r.niyam_id = n._id and n.name like ? and done_on between ? and ? group by done_on";
        // String.valueOf turns a missing extra into the text "null" rather than a null bind
        // argument.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(selections), String.valueOf(fromDateStr), String.valueOf(toDateStr)});

        XYSeries dateSeries = new XYSeries("Score/Date");

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // Zero numeric x labels, so only the day texts added in the loop label the axis.
        multiRenderer.setXLabels(0);
        multiRenderer.setChartTitle(chartTitle);
        multiRenderer.setChartTitleTextSize(20);
        multiRenderer.setXTitle("Date(s)");
        multiRenderer.setYTitle("Score");
        multiRenderer.setZoomButtonsVisible(true);
        multiRenderer.setYAxisMin(0);
        multiRenderer.setAxisTitleTextSize(15);
        multiRenderer.setBarWidth(80);
        multiRenderer.setLabelsTextSize(20);
        multiRenderer.setLegendTextSize(20);
        multiRenderer.setPointSize(20);

        cursor.moveToFirst();
        // Row k becomes x = k in query order, so three grouped days give points at 0, 1 and 2,
        // each labelled with its own day text; an empty result still opens an empty chart.
        for (int i = 0; i < cursor.getCount(); i++) {
            dateSeries.add(i, cursor.getFloat(2));
            multiRenderer.addXTextLabel(i, cursor.getString(1));
            cursor.moveToNext();
        }

        // Multiple Series Dataset
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(dateSeries);

        Random random = new Random();

        // Data Series renderer
        XYSeriesRenderer renderer1 = new XYSeriesRenderer();
        // A new random colour on every launch.
        renderer1.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        renderer1.setPointStyle(PointStyle.CIRCLE);
        renderer1.setFillPoints(true);
        renderer1.setChartValuesTextSize(20);
        renderer1.setChartValuesSpacing(20);
        renderer1.setLineWidth(5);
        renderer1.setDisplayChartValues(true);
        multiRenderer.addSeriesRenderer(renderer1);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int type = preferences.getInt("graphStyleInt",0);
        // 0 is line, 1 is scatter and 2 is bar; any other stored value starts no chart, yet the
        // activity still finishes below.
        switch (type){
            case 0: startActivity(ChartFactory.getLineChartIntent(getBaseContext(), dataset,multiRenderer));
                break;

            case 1: startActivity(ChartFactory.getScatterChartIntent(getBaseContext(), dataset, multiRenderer));
                break;

            case 2: startActivity(ChartFactory.getBarChartIntent(getBaseContext(), dataset,multiRenderer, BarChart.Type.DEFAULT));
                break;
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Finishing leaves the chart activity above the screen that launched this one, so back
        // skips this activity.
        this.finish();
    }
}
