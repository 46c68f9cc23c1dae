/*
 * Watches frames for the sensor settings screen that match its kind and carry 0 in byte 1, and
 * raises a disconnect alert when the device or box is reported gone. Byte 2 selects the message: a
 * value-0 flag for this device (0x76), or for kind 2 a block packet naming this box (0x7e). Either
 * one dismisses loading and shows the disconnect text with code 4 appended.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class SettingSensorRecvListener implements DataListener {
	final ActivityUserOverheaddoor2SettingSensor settingSensor;
	
	SettingSensorRecvListener(ActivityUserOverheaddoor2SettingSensor settingSensor) {
		this.settingSensor = settingSensor;
	}
	
	@Override
	public void onLargeDataRecv(String srcId, int length, byte[] data) {	
	}

	@Override
	public void onRecv(byte[] frame, ChannelSettings node, int kind) {
		int seq;
		
		// Frames of any other kind are ignored, and kinds 1 and 3 also need a node.
		if(kind == settingSensor.kind) {
			if(kind == 1 && node == null)
				return;
			
			if(kind == 3 && node == null)
				return;
			
			// frame[1] is a signed byte widened to int, so values above 0x7f arrive negative. Only
			// 0 is acted on.
			seq = frame[1];
			
			switch(seq) {
				case 0:
					switch(frame[2]) {
						case 0x1c:
						case 0x42:
							FrameBlock requestFrame = new FrameBlock(frame);
							PlayerProfile request = new PlayerProfile();
							request.parse(requestFrame.payload);
							
							if(request.header.serialHigh == settingSensor.device.serialHigh
							 && request.header.serialLow == settingSensor.device.serialLow
							 && request.header.serialType == settingSensor.device.serialType
							 && request.header.serialCode != 17
							 && request.header.serialCode != 29
							 && request.header.serialCode != 302
							 && request.header.serialCode != 305
							 && request.header.serialCode != 308) {
								// models other than these are not handled here
							}
							
							break;
						// Bytes are signed, so these labels match raw bytes 0xB3 and 0xBA.
						case -77:
						case -70:
							FrameBlock identResult = new FrameBlock(frame);
							CharacterList icon = new CharacterList();
							icon.parse(identResult.payload);
							
							if(icon.header.serialHigh == settingSensor.device.serialHigh
							 && icon.header.serialLow == settingSensor.device.serialLow
							 && icon.header.serialType != settingSensor.device.serialType) {
								// a changed serial type is not handled here
							}
						
							break;
						case 0x76:
							FrameBlock frameC = new FrameBlock(frame);
							Flag flag = new Flag();
							flag.readFrom(frameC.payload);
							
							// The alert needs flag value 0 and matching serialHigh and serialLow;
							// serialType is not compared here.
							if(flag.value == 0 
							 && settingSensor.device.serialHigh == flag.header.serialHigh
							 && settingSensor.device.serialLow == flag.header.serialLow) {
								settingSensor.loadingDialog.dismissLoading();
								settingSensor.loadingDialog.setPositiveListener(settingSensor.dialogClickListener);
								settingSensor.loadingDialog.setNeutralListener(null);
								// The text is the disconnect string followed by the code in
								// parentheses, so a string "X" becomes "X(4)".
								settingSensor.loadingDialog.showAlert(
								  true, 
								  settingSensor.getString(R.string.dialog_title_message),
								  settingSensor.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}
							
							break;
						case 0x7e:
							// Kind 2 only: a block packet of kindB 1 whose timestamp equals
							// node.boxId shows the same disconnect message.
							if(settingSensor.kind == 2) {
								FrameBlock frameBlock = new FrameBlock(frame);
								BlockPacket blockPacket = new BlockPacket();
								blockPacket.parse(frameBlock.payload);

								if(blockPacket.kindB == 1) {
									// The packet's timestamp field is compared with node.boxId, so
									// node must be non-null whenever kind is 2.
									if(blockPacket.timestamp == settingSensor.node.boxId) {
										settingSensor.loadingDialog.dismissLoading();
										settingSensor.loadingDialog.setPositiveListener(settingSensor.dialogClickListener);
										settingSensor.loadingDialog.setNeutralListener(null);
										settingSensor.loadingDialog.showAlert(
												true,
												settingSensor.getString(R.string.dialog_title_message),
												settingSensor.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
									}
								}
							}
							
							break;
						default:
							break;
					}
					
					break;
				default:
					break;
			}	
		}
	}
}
