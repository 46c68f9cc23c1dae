package com.box.satrizon.iotshome;

class RtspStartTask implements Runnable {

	final ActivityUserDoorbellMedia activity;
	
	RtspStartTask(ActivityUserDoorbellMedia a)
	{
		activity = a;
	}
	
	@Override
	public void run() {
		String svraddress = activity.device.textY;
		String address = "";
		// An empty videoAddress is reported as FAILED_RETRY and nothing plays.
		if(svraddress.equals("")) {
			activity.uiHandler.sendEmptyMessage(MediaMessageHandler.FAILED_RETRY);
			return;
		}
		// Modes above 0 play through local port 5999, which onLargeDataRecv relays to handler
		// 51501. Mode 0 connects to videoAddress directly.
		address = "rtsp://"+(activity.deviceMode>0?"127.0.0.1:5999":svraddress)+"/user=admin_password=YOUR_PASSWORD_channel=1_stream=1.sdp?real_stream";
		boolean f=false;
		if(activity.deviceMode>0) f=activity.rtsp.start(address,"12000000");
		else f=activity.rtsp.start(address,"4000000");
		// A failed start is reported as FAILED_RETRY.
		if(!f){
			activity.uiHandler.sendEmptyMessage(MediaMessageHandler.FAILED_RETRY);
			return;
		}
		
	}

}
