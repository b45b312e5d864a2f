/*
 * Robolectric tests for the two graph screens, which each start a chart intent and finish. chart
 * reads that intent back into one line of text: the chart style and title, followed by each point
 * of the first series with its X label. It then opens GraphicalActivity with the same intent to
 * check that it starts with the chart's title. Data is put in with assessed(date, rule, marking,
 * score), and a day's or month's point is the sum of its scores.
 */
package in.ac.prilerio.sadhakdainandini.report;

import static in.ac.prilerio.sadhakdainandini.AppTestSupport.assessed;
import static in.ac.prilerio.sadhakdainandini.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

    /** The chart intent that the graph screen started, as "style: (x, y) label ...". */
    private static String chart(Activity graph) {
        // The graph screen must have finished itself after starting the chart.
        assertTrue(graph.isFinishing());
        Intent chart = shadowOf(graph).getNextStartedActivity();
        assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
        // Only the first series is read.
        XYSeries series = ((XYMultipleSeriesDataset) chart.getSerializableExtra(ChartFactory.DATASET)).getSeriesAt(0);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) chart.getSerializableExtra(ChartFactory.RENDERER);
        StringBuilder text = new StringBuilder(chart.getStringExtra(ChartFactory.CHART) + " " + renderer.getChartTitle() + ":");
        for (int i = 0; i < series.getItemCount(); i++) {
            text.append(" (").append(series.getX(i)).append(", ").append(series.getY(i)).append(") ")
                    .append(renderer.getXTextLabel(series.getX(i)));
        }
        // Starting the chart screen from the intent also checks that the dataset and renderer
        // extras are read back as their types.
        Activity screen = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
        assertEquals(renderer.getChartTitle(), screen.getTitle().toString());
        return text.toString();
    }

    @Test
    public void durationGraphChartsTheDailyTotalsInTheChosenStyle() {
        // Scores per day: 2026-03-01 sums 1 and 0.5 to 1.5, 2026-03-02 is -1, and 2026-03-05 falls
        // after the toDate of 2026-03-04, so it is left out. Days with no rows get no point, so X
        // is the point's position (0 and 1), not the day offset.
        assessed("2026-03-01", 1, 1, 1);
        assessed("2026-03-01", 3, 1, 0.5);
        assessed("2026-03-02", 6, 1, -1);
        assessed("2026-03-05", 1, 1, 1);
        String[] styles = {"line", "scatter", "bar"};
        for (int style = 0; style < 3; style++) {
            // Styles 0, 1 and 2 of graphStyleInt give line, scatter and bar; commit writes the
            // preference before the screen is built.
            prefs().edit().putInt("graphStyleInt", style).commit();
            Intent intent = new Intent().putExtra("fromDate", "2026-03-01").putExtra("toDate", "2026-03-04").putExtra("selection", "%");
            assertEquals(styles[style] + " Datewise Score Analysis: (0.0, 1.5) 2026-03-01 (1.0, -1.0) 2026-03-02",
                    chart(Robolectric.buildActivity(DurationAnalysisGraph.class, intent).setup().get()));
        }
        // Selecting Early rising keeps rule 1 only: 1 on 2026-03-01 without the 0.5 of rule 3, and
        // 1 on 2026-03-05, now inside the range. graphStyleInt is still 2 from the loop, hence
        // bar, and the title gains the rule name after a line break.
        Intent oneRule = new Intent().putExtra("fromDate", "2026-03-01").putExtra("toDate", "2026-03-05").putExtra("selection", "Early rising");
        assertEquals("bar Datewise Score Analysis for : \nEarly rising: (0.0, 1.0) 2026-03-01 (1.0, 1.0) 2026-03-05",
                chart(Robolectric.buildActivity(DurationAnalysisGraph.class, oneRule).setup().get()));
    }

    @Test
    public void monthlyGraphChartsTheMonthlyTotals() {
        assessed("2026-02-10", 1, 1, 1);
        assessed("2026-02-11", 2, 1, 1);
        // Feb 2026 sums 1 and 1 to 2 and Mar 2025 holds 0.5; the months come oldest first, though
        // Mar 2025 was added last. No style preference is set in this test, and the chart is a
        // line chart.
        assessed("2025-03-01", 3, 1, 0.5);
        assertEquals("line Monthwise Analysis: (0.0, 0.5) Mar-2025 (1.0, 2.0) Feb-2026",
                chart(Robolectric.buildActivity(MonthlyAnalysisGraph.class).setup().get()));
    }
}
