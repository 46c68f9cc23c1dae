/*
 * Stand-in for the chart library (com.github.mikephil.charting, 2.2.x API): a View drawing the
 * line data sets it is given over their x labels, with the y axes' labels and grid lines, the
 * description, the legend and an optional left-to-right reveal (animateX). It draws only: it has no
 * dragging, scaling or touch handling.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "Description", noDataText = "No chart data available.";
    private int descriptionColor = Color.BLACK, gridBackgroundColor = Color.rgb(240, 240, 240);
    private float descriptionX = Float.NaN, descriptionY;
    private boolean drawGridBackground = true;
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String text) { description = text; }
    public void setDescriptionColor(int color) { descriptionColor = color; }

    /** Where the description's right end sits, in pixels; by default the bottom right corner. */
    public void setDescriptionPosition(float x, float y) {
        descriptionX = x;
        descriptionY = y;
    }

    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setNoDataText(String text) { noDataText = text; }

    // Nothing to switch: the view has no gestures.
    public void setDragEnabled(boolean enabled) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setTouchEnabled(boolean enabled) {}

    /** Reveals the lines from left to right over the given time. */
    public void animateX(int millis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(millis);
        a.addUpdateListener(v -> {
            phaseX = (Float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density, pad = 8 * dp;
        int w = getWidth(), h = getHeight();
        paint.setTextSize(10 * dp);
        float textH = paint.getFontSpacing();
        List<String> xVals = (data == null) ? null : data.getXVals();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null)
            for (ILineDataSet set : data.getDataSets())
                for (Entry e : set.getEntries()) { min = Math.min(min, e.getVal()); max = Math.max(max, e.getVal()); }
        if (xVals == null || xVals.isEmpty() || min > max) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2f, h / 2f, paint);
            return;
        }
        min = axisLeft.getAxisMinValue(min);
        if (max <= min) max = min + 1;
        String[] yLabels = new String[5];
        float yLabelW = 0;
        for (int k = 0; k < 5; k++) {
            yLabels[k] = String.format("%.1f", min + (max - min) * k / 4);
            yLabelW = Math.max(yLabelW, paint.measureText(yLabels[k]));
        }
        float left = pad + (axisLeft.isDrawLabelsEnabled() ? yLabelW + pad : 0);
        float right = w - pad - (axisRight.isDrawLabelsEnabled() ? yLabelW + pad : 0);
        float top = pad + textH;
        float bottom = h - pad - textH - (legend.isEnabled() ? textH + pad : 0);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // y axes: grid lines and labels at five even steps
        for (int k = 0; k < 5; k++) {
            float y = bottom - (bottom - top) * k / 4;
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(dp / 2);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isDrawLabelsEnabled()) canvas.drawText(yLabels[k], left - pad / 2, y + textH / 3, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isDrawLabelsEnabled()) canvas.drawText(yLabels[k], right + pad / 2, y + textH / 3, paint);
        }
        // x labels, skipping labelsToSkip after each one drawn
        int n = xVals.size();
        float step = (right - left) / Math.max(n - 1, 1);
        paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i += xAxis.getLabelsToSkip() + 1)
            canvas.drawText(xVals.get(i), left + step * i, bottom + textH, paint);
        // lines, up to the revealed part of the x range
        float reveal = (n - 1) * phaseX;
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            paint.setColor(set.getColor());
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() > reveal) break;
                float x = left + step * e.getXIndex(), y = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
                if (first) path.moveTo(x, y); else path.lineTo(x, y);
                first = false;
                paint.setStyle(Paint.Style.FILL);
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(x, y, 3 * dp, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, 1.5f * dp, paint);
                        paint.setColor(set.getColor());
                    }
                }
                if (data.isDrawValuesEnabled()) canvas.drawText(String.format("%.1f", e.getVal()), x, y - 5 * dp, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (legend.isEnabled()) {
            float x = left;
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, h - pad - textH * 0.8f, x + textH * 0.6f, h - pad - textH * 0.2f, paint);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), x + textH, h - pad - textH * 0.25f, paint);
                x += textH * 2 + paint.measureText(set.getLabel());
            }
        }
        if (description != null) {
            paint.setColor(descriptionColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, Float.isNaN(descriptionX) ? w - pad : descriptionX,
                    Float.isNaN(descriptionX) ? h - pad : descriptionY, paint);
        }
    }
}
