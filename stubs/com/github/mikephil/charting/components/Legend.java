/*
 * Stand-in for the chart library (com.github.mikephil.charting, 2.2.x API): the legend (a colour box and label per line).
 */
package com.github.mikephil.charting.components;

public class Legend {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() { return enabled; }
}
