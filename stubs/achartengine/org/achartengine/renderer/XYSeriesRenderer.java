/*
 * Stand-in for the AChartEngine charting library (see ChartFactory): how one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

/**
 * Holds how one series is drawn as plain fields with getters and setters; no value is checked.
 */
public class XYSeriesRenderer implements Serializable {

    private int color = Color.BLUE;
    /**
     * This starts as null here, unlike in AChartEngine, where XYSeriesRenderer starts with
     * PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float chartValuesTextSize = 10;
    private float chartValuesSpacing = 5;
    private float lineWidth = 1;
    private boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
        this.chartValuesTextSize = chartValuesTextSize;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesSpacing(float chartValuesSpacing) {
        this.chartValuesSpacing = chartValuesSpacing;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }
}
