/*
 * Builds the RTSP URL from the device record and starts the activity's player. It posts UI message
 * 2 when the host or path is empty, when a required auth flag is not granted, or when rtsp.start
 * returns false.
 */
package com.box.satrizon.iotshome;

class RtspStartTask2 implements Runnable {
	final ActivityUserOnvifCamMedia media;
	RtspStartTask2(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void run() {
		// every required flag must also be set in the ready flags
		byte checkLogin = ( byte ) (media.device.authRequiredFlags & media.device.authGrantedFlags);
		// Example: required 0b0110 and granted 0b0100 give checkLogin 0b0100. XOR with required
		// leaves 0b0010, which is non-zero, so message 2 is posted.
		if (media.device.cameraHost.equals("") || 
				media.device.streamPath.equals("") || 
				(checkLogin ^ media.device.authRequiredFlags) != 0)
			media.uiHandler.sendEmptyMessage(2);
		else{
			String address = media.device.cameraHost;
			// Port 0 falls back to 554; any other value is masked to 16 bits, so -1 becomes 65535.
			if (media.device.rtspPort == 0)
				address = address+":"+"554";
			else
				address = address+":"+Integer.toString(media.device.rtspPort & 0xFFFF);
			// Relayed modes replace the host and port with the local bridge that MediaDataListener
			// opens on port 5999.
			if (media.deviceMode > 0){
				address = "127.0.0.1:5999";
			}
			String streamId = media.device.streamPath;
			if (streamId.equals(""))
				streamId = media.device.streamPath;
			String rtspUrl = "";
			// Credentials are placed in the URL only when both user and password are non-empty.
			if (!media.device.cameraUser.equals("") && !media.device.cameraPassword.equals(""))
				rtspUrl = "rtsp://"+media.device.cameraUser+":"+media.device.cameraPassword+"@"+address+"/"+streamId;
			else
				rtspUrl = "rtsp://"+address+"/"+streamId;
			boolean streamSuccess = false;
			// The second argument is passed as text: 8000000 for relayed modes, 4000000 for mode
			// 0.
			if (media.deviceMode > 0)
				streamSuccess = !media.rtsp.start(rtspUrl, "8000000");
			else
				streamSuccess = !media.rtsp.start(rtspUrl, "4000000");
			// A false return from start makes streamSuccess true, and that is the case that posts
			// message 2.
			if (streamSuccess)
				media.uiHandler.sendEmptyMessage(2);
		}
	}
}
