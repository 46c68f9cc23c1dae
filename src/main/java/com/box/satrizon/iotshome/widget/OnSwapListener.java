/*
 * Callback that reports the two positions whose items were exchanged.
 */
package com.box.satrizon.iotshome.widget;

/**
 * 記錄調换的位置
 */
public interface OnSwapListener
{
	void onSwap(int firstPosition, int secondPosition);
}
