/*
 * Stand-in for the chart library (com.github.mikephil.charting, 2.2.x API): a y axis: its labels, grid lines and lower bound.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency { LEFT }

    boolean drawLabels = true, drawGridLines = true, minSet;
    float min;

    public void setAxisMinValue(float min) {
        this.min = min;
        minSet = true;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    /** The set lower bound, or fallback when none was set. */
    public float getAxisMinValue(float fallback) { return minSet ? min : fallback; }
}
