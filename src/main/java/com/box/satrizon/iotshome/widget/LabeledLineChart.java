/*
 * Draws a line chart of kwh values against time labels. The drawing goes to a LineChart passed in
 * through setChart, not to this view itself. setChart stores that chart and applies fixed styling,
 * so it must be called before updateChart or plotValues, which dereference it. updateChart picks a
 * label set and a label skip from a mode code. plotValues then pairs values with labels by index
 * and pushes one styled data set to the chart.
 */
package com.box.satrizon.iotshome.widget;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

public class LabeledLineChart extends LineChart {
    /**
     * Target of all drawing. It stays null until setChart, and configureChart does nothing while
     * it is null.
     */
    private LineChart chart = null;

    public LabeledLineChart(Context context) {
        super(context);
    }

    /**
     * Returns the x labels for a mode. A mode not listed returns an empty list, so plotValues then
     * plots no entries.
     */
    private ArrayList<String> buildLabels(int labelMode) {
        ArrayList<String> labels = new ArrayList<String>();
        int idx;
        switch (labelMode) {
            case 0:
                // Mode 0 gives 0 to 23 followed by 時, 25 labels in all.
                for (int i = 0; i < 24; i++) {
                    labels.add(String.valueOf(i));
                }
                labels.add("時");
                break;
            case 1:
                labels.add("星期一");
                labels.add("星期二");
                labels.add("星期三");
                labels.add("星期四");
                labels.add("星期五");
                labels.add("星期六");
                labels.add("星期");
                break;
            case 3:
                // Mode 3 gives 1 to 11 followed by 月, 12 labels in all.
                for (idx = 1; idx < 12; idx++) {
                    labels.add(String.valueOf(idx));
                }
                labels.add("月");
                break;
            case 2:
            case 31:
            case 30:
                // Modes 2, 30 and 31 give 1 to 30 followed by 日, 31 labels. Modes 28 and 29 below
                // give 1 to 28 followed by 日, 29 labels.
                for (idx = 1; idx < 31; idx++) {
                    labels.add(String.valueOf(idx));
                }
                labels.add("日");
                break;
            case 28:
            case 29:
                for (idx = 1; idx < 29; idx++) {
                    labels.add(String.valueOf(idx));
                }
                labels.add("日");
                break;
        }
        return labels;
    }

    /**
     * Modes 0, 2 and 28 to 31 draw every other x label, and modes 1 and 3 draw all of them. Any
     * other mode leaves the skip as it was.
     */
    private void setLabelSkip(int labelMode) {
        switch (labelMode) {
            case 0:
                this.chart.getXAxis().setLabelsToSkip(1);
                return;
            case 28:
            case 29:
            case 2:
            case 30:
            case 31:
                this.chart.getXAxis().setLabelsToSkip(1);
                return;
            case 1:
            case 3:
                this.chart.getXAxis().setLabelsToSkip(0);
                return;
            default:
                return;
        }
    }

    public void configureChart() {
        if (this.chart != null) {
            // Colors are ARGB ints: 0 is transparent and -1 is opaque white, used here for the
            // grid background, axis text and description.
            this.chart.setBackgroundColor(0);
            this.chart.setDrawGridBackground(true);
            this.chart.setGridBackgroundColor(-1);
            this.chart.setNoDataText("指定範圍內沒有資料");
            this.chart.getLegend().setEnabled(false);
            this.chart.getXAxis().setTextColor(-1);
            this.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            this.chart.setDescription("kwh");
            this.chart.setDescriptionPosition(50.0f, 30.0f);
            this.chart.setDescriptionColor(-1);
            // The left axis starts at zero, no axis draws labels or grid lines, and touch, drag
            // and scale are all off, so the chart is for display only.
            this.chart.getAxisLeft().setAxisMinValue(0.0f);
            this.chart.getAxisLeft().setDrawLabels(false);
            this.chart.getAxisRight().setDrawLabels(false);
            this.chart.getAxisRight().setDrawGridLines(false);
            this.chart.getAxisLeft().setDrawGridLines(false);
            this.chart.setDragEnabled(false);
            this.chart.setScaleEnabled(false);
            this.chart.setTouchEnabled(false);
        }
    }

    public void updateChart(int labelMode, ArrayList values) {
        // The label skip is applied before the data is set, so the invalidate in plotValues draws
        // with it.
        setLabelSkip(labelMode);
        plotValues(buildLabels(labelMode), values);
    }

    public void setChart(LineChart chart2) {
        this.chart = chart2;
        configureChart();
    }

    public void plotValues(ArrayList labels, ArrayList values) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Only indices present in both lists are used, and a null value adds no entry but keeps
        // its index. For example, values [1.5, null, 2.0] give entries at x 0 and x 2. Non-null
        // values must be Float, or the cast throws.
        for (int i = 0; i < values.size() && i < labels.size(); i++) {
            if (values.get(i) != null)
                yVals.add(new Entry(((Float) values.get(i)).floatValue(), i));
        }
        LineDataSet set1 = new LineDataSet(yVals, "Company 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.argb(255, 10, 177, 143));
        set1.setLineWidth(2.0f);
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        // This LineData form takes the label list as the chart's x values.
        LineData data = new LineData(labels, dataSets);
        data.setDrawValues(false);
        // animateX plays a 1500 ms animation along x, and invalidate forces a redraw after
        // setData.
        this.chart.animateX(1500);
        this.chart.setData(data);
        this.chart.invalidate();
    }
}
