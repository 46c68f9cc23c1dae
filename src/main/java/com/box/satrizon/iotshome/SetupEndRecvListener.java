/*
 * Receives frames for the setup-end screen and maps the command in the third byte onto the
 * activity's state and flag fields. Frames for another kind, or kind 1 frames without a node, are
 * ignored. Each handled command except 0x30 resets phase to 0 and picks the next state number.
 * 0x16 records which step result came back, and 0x30 replaces the wait dialog with a reset alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

class SetupEndRecvListener implements DataListener {
	final ActivitySetupEnd activity;
	
	SetupEndRecvListener(ActivitySetupEnd initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		// A frame counts only when its kind equals the activity's kind; for kind 1 the node must
		// also be non-null.
		if ((kind != activity.kind) ||
			((kind == 1) && (node == null)))
			return;
		
		switch (data[1]) {
		case 0:
			switch(data[2]){
												
			case 0x6F:
				activity.connecting = true;
				activity.phase = 0;
				
				// subKind 1 gives state 15, 2 gives 13 and 3 gives 14; any other subKind leaves
				// the state unchanged.
				if(activity.settingsPack.lastTarget.subKind == 1){
					activity.state = 15;
				}
				else if(activity.settingsPack.lastTarget.subKind == 2){
					activity.state = 13;					
				}
				else if(activity.settingsPack.lastTarget.subKind == 3){
					activity.state = 14;
				}
				break;
			
			case 0x1A:
				activity.finished = true;
				activity.phase = 0;		
					
				// State becomes 14 if any one of the seven settingsPack flags is true, and 22 only
				// when all seven are false.
				boolean wifiAvailable = 
						(activity.settingsPack.connected) ||
						(activity.settingsPack.paused) ||
						(activity.settingsPack.active) ||
						(activity.settingsPack.ready) ||
						(activity.settingsPack.closed) ||
						(activity.settingsPack.authenticated) ||
						(activity.settingsPack.dirty);
				if (wifiAvailable) {
					activity.state = 14;
				} else {
					activity.state = 22;
				}
				break;
				
			case 0x1E:
				activity.connected = true;
				activity.phase = 0;
				
				// The state only moves when it is 14 or lower, to 22 for subKind 2 and to 15
				// otherwise; a state above 14 is kept.
				if(activity.state <= 14){
					if(activity.settingsPack.lastTarget.subKind == 2){
						activity.state = 22;																
					}
					else {
						activity.state = 15;												
					}
				}			
				break;

			case 0x16:
				FrameBlock frame = new FrameBlock(data);
				BlockPacket writebackSetupstate = new BlockPacket();
				writebackSetupstate.parse(frame.payload);
				
				Logger.log("ActivitySetupEnd", "Set BoxSetting Back:Result=" + (int) writebackSetupstate.kindB + ",id=" + (int) writebackSetupstate.body[0]);
								
				// Each known body value sets one of four flags, and none is cleared here, so flags
				// build up across 0x16 frames.
				switch (writebackSetupstate.body[0]) {                    
	                case 0x01: activity.failed = true; break;
	                case 0x02: activity.dialogShown = true; break;
	                case 0x04: activity.navigated = true; break;
	                case 0x10: activity.retried = true; break;
	                default: break;
	            }
				
				activity.phase = 0;
				// The state comes from the first flag still unset, in the order failed,
				// dialogShown, navigated, retried: 15, 16, 17, 21, or 22 when all are set. After
				// frames with 0x01 and 0x02, only navigated is unset, giving 17.
				if (!activity.failed) {
					activity.state = 15;
				} else if(!activity.dialogShown) {
					activity.state = 16;
				} else if (!activity.navigated){
					activity.state = 17;				
				} else if (!activity.retried){
					activity.state = 21;		
				} else {
					activity.state = 22;				
				}
				break;
			
			case 0x30:
				// The screen is marked paused and a live worker is interrupted before the spinner
				// is swapped for the reset alert.
				activity.paused = true;
				if (activity.worker != null && 
						activity.worker.isAlive()) {
					activity.worker.interrupt();		
				}
				activity.waitTimer.dismissLoading();    
				
				// Only the positive button is wired, to skipClickListener; the neutral and
				// negative listeners are set to null.
				activity.waitTimer.setPositiveListener(activity.skipClickListener);
				activity.waitTimer.setNeutralListener(null);
				activity.waitTimer.setNegativeListener(null);
				activity.waitTimer.showAlert(
						false, 
						activity.getString(R.string.dialog_title_message), 
						activity.getString(R.string.dialog_content_reset));
				break;
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLargeDataRecv(String fileMD5, int size, byte[] data) {}
}
