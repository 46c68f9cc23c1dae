/*
 * Lets DoorbellMediaReceiver run refreshDeviceViews on the UI thread after a device record
 * arrives.
 */
package com.box.satrizon.iotshome;

class ReceiverRefreshTask implements Runnable {
	final DoorbellMediaReceiver receiver;
	ReceiverRefreshTask(DoorbellMediaReceiver r)
	{
		receiver = r;
	}
	@Override
	public void run() {
		receiver.activity.refreshDeviceViews();
	}
}
