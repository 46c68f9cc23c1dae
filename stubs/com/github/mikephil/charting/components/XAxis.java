/*
 * Stand-in for the chart library (com.github.mikephil.charting, 2.2.x API): the x axis labels.
 */
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    int labelsToSkip = 0, textColor = 0xFF000000;

    /** n skips n labels after each one drawn. */
    public void setLabelsToSkip(int n) {
        labelsToSkip = Math.max(n, 0);
    }

    /** BOTTOM, the only position: the labels go under the chart. */
    public void setPosition(XAxisPosition position) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getLabelsToSkip() { return labelsToSkip; }
    public int getTextColor() { return textColor; }
}
