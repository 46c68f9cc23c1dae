/*
 * Callback that receives a changed range as start and end integers.
 */
package com.box.satrizon.iotshome.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(int start, int end);
}
