/*
 * Builds the RTSP URL for the device and starts the activity's player with it. Failure is reported
 * with message 2, whether the device has no IP or the player's start returns false.
 */
package com.box.satrizon.iotshome.backup;

class RtspStartTask implements Runnable 
{		
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	RtspStartTask(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override  
		public void run() 
		{
			String url;				
			String ip = activity.device.ipAddress;  
			 
			// An empty IP skips any attempt and reports failure straight away.
			if(ip.equals(""))
				activity.handler.sendEmptyMessage(2);
			else 
			{
				// relayed streams go through the local proxy
				if(activity.mediaMode > 0) 
					ip = "127.0.0.1:5999"; 
				
				String user = "admin";		
				String password = "RTSP_PASSWORD_PLACEHOLDER";
				
				int channel = 1;		
				int stream = 1;			
				
				url = "rtsp://" + ip + "/user=" + user + "_password=" + password + "_channel=" + channel + "_stream=" + stream + ".sdp?real_stream";				    
				
				boolean isStarted = false;  
				// Relayed modes pass "12000000" as the second argument, and the direct mode passes
				// "4000000".
				if(activity.mediaMode > 0) 
					isStarted = activity.player.start(url, "12000000");
				else
					isStarted = activity.player.start(url, "4000000"); 
					
				// Only a false result is reported; a successful start sends no message.
				if(isStarted == false)
				{
					activity.handler.sendEmptyMessage(2);
				}
			}
		}  
}
