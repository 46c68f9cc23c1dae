package com.box.satrizon.iotshome.widget;

/**
 * Called when the loading dialog timeout.
 */
public interface TimeoutListener
{
	/**
	 * Runs after the loading dialog has already been dismissed by the timeout.
	 */
	void onTimeout();
}
