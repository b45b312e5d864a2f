/*
 * Stand-in for the AChartEngine charting library (see ChartFactory): the point styles it draws.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
