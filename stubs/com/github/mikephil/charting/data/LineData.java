/*
 * Stand-in for the chart library (com.github.mikephil.charting, 2.2.x API): the x labels and the lines over them.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<ILineDataSet> dataSets;
    private boolean drawValues = true;

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** Whether each point's value is written beside it. */
    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public List<String> getXVals() { return xVals; }
    public List<ILineDataSet> getDataSets() { return dataSets; }
    public boolean isDrawValuesEnabled() { return drawValues; }
}
