/*
 * Runs on a background thread and, while the IP camera screen is not stopped, sends a request
 * built from its device at regular intervals. retryCount is shared with the screen: the request
 * goes out whenever it is 0, then the counter climbs and wraps back to 0.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class IpCameraKeepAliveTask implements Runnable {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraKeepAliveTask(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void run() {
		// With a 65 ms sleep, a cycle is one send plus 25 counting passes (1 to 26, then reset),
		// so 26 × 65 = 1690 ms between requests, plus work time.
		long loopDuration = 65;
		
		while(!Thread.interrupted() && !ipCamera.stopped) {
			if(loopDuration > 0) {
				try {
					Thread.sleep(loopDuration);
					
				} catch(InterruptedException e) {
				}
			}
			
			if(ipCamera.stopped)
				break;
			
			if(ipCamera.retryCount == 0) {
				ipCamera.retryCount++;
				FrameBlock frameA = 
						new FrameBlock();
						frameA.sequence = 0x1d;
				
				PlayerProfile profile = new PlayerProfile();
				ipCamera.device.writeTo(profile);
				profile.accountIndex = 0x0100;
				frameA.payload = profile.toBytes();
				frameA.subtype = -36;
				NetServiceClient.getInstance().sendData(frameA.toBytes());
			} else {
				// the request is sent again once the counter wraps
				ipCamera.retryCount++;
				
				if(ipCamera.retryCount > 25)
					ipCamera.retryCount = 0;
			}
		}
	}
}
