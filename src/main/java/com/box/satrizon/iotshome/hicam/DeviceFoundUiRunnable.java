package com.box.satrizon.iotshome.hicam;

class DeviceFoundUiRunnable implements Runnable
{
	final LanSearchDeviceListener listener;
	
	DeviceFoundUiRunnable(LanSearchDeviceListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		// Runs on the UI thread. The first device reply closes the loading dialog, and the list is
		// redrawn.
		listener.activity.progressDialog.dismissLoading();
		listener.activity.adapter.notifyDataSetChanged();
	}
}
