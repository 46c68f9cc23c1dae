/*
 * Background state machine that pushes setup settings to the device step by step, with
 * activity.state as the step and activity.phase as a resend counter. Each step sends one frame
 * when phase is 0 and then counts ticks: phase 0 sends and moves to 1, 1 to 30 count up, and 31
 * wraps to 0, so the frame repeats every 31 ticks of 65 ms, about 2 s. It repeats until a flag on
 * the activity (connecting, finished, connected, failed, dialogShown, navigated, retried) moves
 * state on. phase is not reset between steps, so a new step's first frame goes out when the count
 * next wraps to 0. The loop ends on interrupt or when paused is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ControlPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

class SetupEndWorker implements Runnable {
	
	final ActivitySetupEnd activity;
	
	SetupEndWorker(ActivitySetupEnd activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while(!Thread.interrupted() && !activity.paused) {
			switch(activity.state) {
			
			case 12:
				if(activity.connecting) {
					// Step 12 branches on lastTarget.subKind: 1 goes to 15, 2 to 13 and 3 to 14;
					// any other value keeps state 12 and, since connecting is already set, sends
					// nothing more.
					if(activity.settingsPack.lastTarget.subKind == 1) {
						activity.state = 15;
					} else if(activity.settingsPack.lastTarget.subKind == 2) {
						activity.state = 13;
					} else if(activity.settingsPack.lastTarget.subKind == 3) {
						activity.state = 14;
					}
				}else {
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.channel= 0;
						fb.sequence= 110;
						fb.payload = activity.settingsPack.lastTarget.toBytes();
						fb.subtype = 26;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set WorkingMode Setting");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 13:
				if(activity.finished) {
					// If any of these seven settingsPack flags is set, step 14 sends the matching
					// device setting; if none is set, the flow skips straight to completion at 22.
					if(activity.settingsPack.connected || activity.settingsPack.paused || activity.settingsPack.active ||
							activity.settingsPack.ready || activity.settingsPack.closed || activity.settingsPack.authenticated ||
							activity.settingsPack.dirty)
						activity.state = 14;
					else
						activity.state = 22;
				} else {
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.channel= 0;
						fb.sequence= 25; 
						fb.payload = activity.settingsPack.primaryStatus.encode();
						fb.subtype = 95;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set Kit Setting");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 14:
				// After the device setting is acknowledged, subKind 2 goes straight to completion
				// at 22, and all other subKinds continue to step 15.
				if(activity.connected) {
					if(activity.settingsPack.lastTarget.subKind == 2)
						activity.state = 22;
					else
						activity.state = 15;
				} else {
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.sequence= 29;
						// The payload comes from the first true flag in the order connected,
						// paused, active, ready, closed, authenticated, dirty; each branch sets a
						// field to 12 before encoding, and its subtype tells the frames apart.
						if(activity.settingsPack.connected) {
							activity.settingsPack.primaryAccount.code = 12;
							fb.payload = activity.settingsPack.primaryAccount.toBytes();
							fb.subtype = 88;
						}				
						else if(activity.settingsPack.paused) {
							activity.settingsPack.primaryProfile.sessionId = 12;
							fb.payload = activity.settingsPack.primaryProfile.encode();
							fb.subtype = 96;
						}
						else if(activity.settingsPack.active) {
							activity.settingsPack.primaryQueue.idA = 12;
							fb.payload = activity.settingsPack.primaryQueue.toBytes();
							fb.subtype = -80;
						}
						else if(activity.settingsPack.ready) {
							activity.settingsPack.primaryGateway.accountIndex = 12;
							fb.payload = activity.settingsPack.primaryGateway.toBytes();
							fb.subtype = -36;
						}
						else if(activity.settingsPack.closed) {
							activity.settingsPack.primaryLink.code = 12;
							fb.payload = activity.settingsPack.primaryLink.toBytes();
							fb.subtype = 96;
						}
						else if(activity.settingsPack.authenticated) {
							activity.settingsPack.primaryRoute.length = 12;
							fb.payload = activity.settingsPack.primaryRoute.serialize();
							fb.subtype = -2;
						}
						else if(activity.settingsPack.dirty) {
							activity.settingsPack.primaryTimer.sessionId = 12;
							fb.payload = activity.settingsPack.primaryTimer.encode();
							fb.subtype = -66;
						}
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set DeviceSetting");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 15:
				// Steps 15, 16, 17 and 21 form a chain (15→16→17→21→22), and each sends a sequence
				// 21, subtype -4 ControlPacket that differs only by typeCode 1, 2, 4 or 16 and the
				// data written into its body.
				if(activity.failed) {
					activity.state = 16;
				}else {
					ControlPacket cp;
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.sequence= 21;
						cp = new ControlPacket();
						cp.typeCode = 1;
						// The cast keeps only the low 8 bits of retryCount (the module index), e.g. 300 becomes 44.
						cp.subCode = (byte)activity.settingsPack.retryCount;
						activity.settingsPack.primaryHost.writeTo(cp.body, 0);
						fb.payload = cp.toBytes();
						fb.subtype = -4;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set PPPOE");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 16:
				if(activity.dialogShown) {
					activity.state = 17;
				}else {
					ControlPacket cp;
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.sequence= 21;
						cp = new ControlPacket();
						cp.typeCode = 2;
						cp.subCode = (byte)activity.settingsPack.retryCount;
						activity.settingsPack.primaryKeys.writeAuth(cp.body, 0);
						fb.payload = cp.toBytes();
						fb.subtype = -4;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set Wifi");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 17:
				if(activity.navigated) {
					activity.state = 21;
				}else {
					ControlPacket cp;
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.sequence= 21;
						cp = new ControlPacket();
						cp.typeCode = 4;
						cp.subCode = (byte)activity.settingsPack.retryCount;
						activity.settingsPack.primaryFeed.writeTo(cp.body, 0);
						fb.payload = cp.toBytes();
						fb.subtype = -4;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set LAN");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
			
			case 21:
				if(activity.retried) {
					activity.state = 22;
				}else {
					ControlPacket cp;
					if(activity.phase==0) {
						FrameBlock fb; 
						fb = new FrameBlock();
						fb.sequence= 21;
						cp = new ControlPacket();
						cp.typeCode = 16;
						cp.subCode = (byte)activity.settingsPack.retryCount;
						activity.settingsPack.primaryStream.writeChallenge(cp.body, 0);
						fb.payload = cp.toBytes();
						fb.subtype = -4;
						NetServiceClient.getInstance().sendData(fb.toBytes());
						Logger.log("ActivitySetupEnd", "Set SSID");
						activity.phase++;
					}else {
						activity.phase++;
						if(activity.phase > 30)
							activity.phase = 0;
					}
				}
			break;
				
			case 22:
				// Step 22 has no exit of its own, so it keeps resending the sequence 47 completion
				// frame until the loop is paused or interrupted.
				if(activity.phase==0) {
					FrameBlock fb; 
					fb = new FrameBlock();
					fb.channel= 0;
					fb.sequence= 47; 
					fb.subtype = 0;
					NetServiceClient.getInstance().sendData(fb.toBytes());
					Logger.log("ActivitySetupEnd", "Set Complete");
					activity.phase++;
				}else {
					activity.phase++;
					if(activity.phase > 30)
						activity.phase = 0;
				}
			break;
			
			default: break;
			}
			
			if(65L > 0L){
				try {
					// An interrupt during this sleep is caught, which clears the thread's
					// interrupted status, so the loop then stops only through paused or a later
					// interrupt that arrives outside the sleep.
					Thread.sleep(65L);
				} catch (InterruptedException e) {}
			}
		}
	}

}
