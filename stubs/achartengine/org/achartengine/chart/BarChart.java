/*
 * Stand-in for the AChartEngine charting library (see ChartFactory): the bar chart's type only.
 */
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
