/*
 * Background loop that resends the add or edit request for the 433 device until a reply sets
 * running or the thread is interrupted. Each pass sleeps 50 ms and advances state. It sends when
 * state is 0 and resets state after it passes 60. So one cycle is a send, 60 increments and a
 * reset, 62 passes or about 3.1 seconds between sends.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Envelope;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Profile;

class RegDeviceAddPollTask implements Runnable {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddPollTask(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Returns at once if a reply has already set running.
		if(activity.running == true) return;
		while(Thread.interrupted() == false && activity.running == false){
			if(activity.state == 0){
				//Send Install Packet
				if(activity.editMode){
					FrameBlock frame = new FrameBlock();
					frame.channel = 0;
					frame.sequence = 29;
					
					Profile profile = new Profile();
					activity.device.writeTo( profile );
					profile.code = 12;
					
					frame.payload = profile.toBytes();
					frame.subtype = 104;
					
					NetServiceClient.getInstance().sendData(frame.toBytes(), activity.node, activity.kind);
				}
				else{
					FrameBlock frame = new FrameBlock();
			        frame.channel = 2;
			        frame.sequence = 15;
		            
			        Envelope envelope = new Envelope();
			        activity.device.writeTo( envelope.body );
			        envelope.tag = 1;
			        
		            frame.payload = envelope.toBytes();
			        frame.subtype = 85;
			        
			        NetServiceClient.getInstance().sendData(frame.toBytes(), activity.node, activity.kind);
				}
			    
				activity.state ++;
			}
			else if(activity.state > 60){
				activity.state = 0;
			}
			else{
				activity.state ++;
			}
			// running is checked again before sleeping, so a reply that arrives during a send ends
			// the loop one sleep sooner.
			if(activity.running) break;
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the sleep ends the loop.
				break;
			}
		}
		
	}
}
