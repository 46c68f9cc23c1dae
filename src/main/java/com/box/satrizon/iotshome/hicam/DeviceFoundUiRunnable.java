package com.box.satrizon.iotshome.hicam;

class DeviceFoundUiRunnable implements Runnable
{
	final LanSearchDeviceListener listener;
	private final String uid;
	
	DeviceFoundUiRunnable(LanSearchDeviceListener listener, String uid)
	{
		this.listener = listener;
		this.uid = uid;
	}
	
	@Override
	public void run()
	{
		// Runs on the UI thread. The first device reply closes the loading dialog, and the list is
		// redrawn. Each UID is added once, in arrival order. Repeated replies from the same camera
		// are ignored.
		if (uid != null && !listener.activity.uidList.contains(uid))
			listener.activity.uidList.add(uid);
		listener.activity.progressDialog.dismissLoading();
		listener.activity.adapter.notifyDataSetChanged();
	}
}
