/*
 * Stand-in for the AChartEngine charting library, which no registry serves: only the members that
 * the app calls. Each intent opens GraphicalActivity, which draws the series itself.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static final String CHART = "chart";
    public static final String DATASET = "dataset";
    public static final String RENDERER = "renderer";

    public static final String LINE = "line";
    public static final String SCATTER = "scatter";
    public static final String BAR = "bar";

    private ChartFactory() {
    }

    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return chartIntent(context, LINE, dataset, renderer);
    }

    public static Intent getScatterChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return chartIntent(context, SCATTER, dataset, renderer);
    }

    /** The stand-in draws every bar type as side-by-side bars from the axis. */
    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return chartIntent(context, BAR, dataset, renderer);
    }

    private static Intent chartIntent(Context context, String chart, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(CHART, chart);
        intent.putExtra(DATASET, dataset);
        intent.putExtra(RENDERER, renderer);
        return intent;
    }
}
