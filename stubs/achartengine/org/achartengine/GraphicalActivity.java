/*
 * Stand-in for the AChartEngine charting library (see ChartFactory): the chart screen. It draws
 * the series of the intent as a line, scatter or bar chart with the title, axis titles, X text
 * labels, Y values, chart values and the legend.
 */
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import java.math.BigDecimal;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chart = getIntent().getStringExtra(ChartFactory.CHART);
        XYMultipleSeriesDataset dataset =
                (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
        XYMultipleSeriesRenderer renderer =
                (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
        setTitle(renderer.getChartTitle());
        setContentView(new ChartView(this, chart, dataset, renderer));
    }

    static class ChartView extends View {

        /**
         * This stub always draws six Y labels, in five steps, whatever count the renderer holds,
         * unlike AChartEngine, which takes the Y label count set with setYLabels on the renderer.
         */
        private static final int Y_LABELS = 5;

        private final String chart;
        private final XYMultipleSeriesDataset dataset;
        private final XYMultipleSeriesRenderer renderer;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private double minX, maxX, minY, maxY;

        ChartView(Context context, String chart, XYMultipleSeriesDataset dataset,
                XYMultipleSeriesRenderer renderer) {
            super(context);
            this.chart = chart;
            this.dataset = dataset;
            this.renderer = renderer;
            setBackgroundColor(Color.WHITE);
            findRanges();
        }

        private void findRanges() {
            minX = minY = Double.MAX_VALUE;
            maxX = maxY = -Double.MAX_VALUE;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeries series = dataset.getSeriesAt(s);
                for (int i = 0; i < series.getItemCount(); i++) {
                    minX = Math.min(minX, series.getX(i));
                    maxX = Math.max(maxX, series.getX(i));
                    minY = Math.min(minY, series.getY(i));
                    maxY = Math.max(maxY, series.getY(i));
                }
            }
            if (minX > maxX) {
                minX = minY = 0;
                maxX = maxY = 1;
            }
            if (!Double.isNaN(renderer.getYAxisMin())) {
                minY = renderer.getYAxisMin();
            }
            // bars need half a step of room on both sides
            double pad = ChartFactory.BAR.equals(chart) || minX == maxX ? 0.5 : 0;
            minX -= pad;
            maxX += pad;
            if (maxY <= minY) {
                maxY = minY + 1;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float labels = renderer.getLabelsTextSize();
            float axisTitle = renderer.getAxisTitleTextSize();
            float left = labels * 3 + axisTitle * 2;
            float top = renderer.getChartTitleTextSize() * 2 + labels;
            float right = getWidth() - labels * 2;
            float bottom = getHeight() - labels * 2 - axisTitle * 2 - renderer.getLegendTextSize() * 2;

            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(renderer.getChartTitleTextSize());
            float lineY = renderer.getChartTitleTextSize() * 1.5f;
            for (String line : renderer.getChartTitle().split("\n")) {
                canvas.drawText(line, getWidth() / 2f, lineY, paint);
                lineY += renderer.getChartTitleTextSize();
            }

            paint.setStrokeWidth(2);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);

            paint.setTextSize(axisTitle);
            canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + labels * 2 + axisTitle, paint);
            canvas.save();
            canvas.rotate(-90, axisTitle, (top + bottom) / 2);
            canvas.drawText(renderer.getYTitle(), axisTitle, (top + bottom) / 2, paint);
            canvas.restore();

            paint.setTextSize(labels);
            for (Double x : renderer.getXTextLabelLocations()) {
                canvas.drawText(renderer.getXTextLabel(x), toX(x, left, right), bottom + labels * 1.2f, paint);
            }
            for (int i = 0; i < renderer.getXLabels(); i++) {
                double x = minX + (maxX - minX) * i / Math.max(1, renderer.getXLabels() - 1);
                canvas.drawText(format(x), toX(x, left, right), bottom + labels * 1.2f, paint);
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= Y_LABELS; i++) {
                double y = minY + (maxY - minY) * i / Y_LABELS;
                canvas.drawText(format(y), left - labels / 2, toY(y, top, bottom) + labels / 3, paint);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            float legendX = left;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeries series = dataset.getSeriesAt(s);
                XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount());
                canvas.save();
                canvas.clipRect(left, 0, getWidth(), bottom); // values below the axis minimum stay off the labels
                drawSeries(canvas, series, seriesRenderer, left, top, right, bottom);
                canvas.restore();
                paint.setColor(seriesRenderer.getColor());
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(renderer.getLegendTextSize());
                canvas.drawText(series.getTitle(), legendX, getHeight() - renderer.getLegendTextSize() / 2, paint);
                legendX += paint.measureText(series.getTitle()) + renderer.getLegendTextSize();
            }
        }

        private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer,
                float left, float top, float right, float bottom) {
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            float barHalf = renderer.getBarWidth() > 0 ? renderer.getBarWidth() / 2
                    : (right - left) / Math.max(1, series.getItemCount()) / 3;
            float base = toY(Math.max(minY, Math.min(0, maxY)), top, bottom);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toX(series.getX(i), left, right);
                float y = toY(series.getY(i), top, bottom);
                if (ChartFactory.BAR.equals(chart)) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x - barHalf, Math.min(y, base), x + barHalf, Math.max(y, base), paint);
                } else {
                    if (ChartFactory.LINE.equals(chart) && i > 0) {
                        canvas.drawLine(toX(series.getX(i - 1), left, right),
                                toY(series.getY(i - 1), top, bottom), x, y, paint);
                    }
                    paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    // Every point is a circle here, whatever point style the series renderer
                    // holds, unlike AChartEngine, which draws the PointStyle set on each
                    // XYSeriesRenderer.
                    canvas.drawCircle(x, y, renderer.getPointSize() / 2, paint);
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    canvas.drawText(BigDecimal.valueOf(series.getY(i)).stripTrailingZeros().toPlainString(), // the total itself
                            x, y - seriesRenderer.getChartValuesSpacing(), paint);
                }
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }

        private float toX(double x, float left, float right) {
            return (float) (left + (x - minX) / (maxX - minX) * (right - left));
        }

        private float toY(double y, float top, float bottom) {
            return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
        }

        private static String format(double value) {
            return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
        }
    }
}
