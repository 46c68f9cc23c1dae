package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CharacterDetailRecord;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerDetailRecord;

/**
 * Background loop that sends one request frame for the current ackState each cycle. The counter
 * goes 0..40 and then wraps, so one frame goes out every 41 sleeps of 60 ms, about 2.5 s.
 */
class LcBoxSettingPollTask implements Runnable {

	final ActivityUserLCBoxSetting setting;
	
	LcBoxSettingPollTask(ActivityUserLCBoxSetting setting) {
		
		this.setting = setting;
	}

	@Override
	public void run() {

		// The loop ends when interrupted or when paused is set. paused is checked again after the
		// sleep, so a pause set during the sleep sends nothing more.
		while (!Thread.interrupted() && (setting.paused == false)) {
			
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			
			if (setting.paused) { break; }
			
			// An ackState other than 0 or 1 sends nothing and leaves pollCount unchanged.
			switch(setting.ackState) {
			
				case 0: {
					
					if ( setting.pollCount == 0 ) {
						
						FrameBlock fb = new FrameBlock();
						fb.channel = 0;
						fb.sequence = (byte)0x1d;
						
						PlayerDetailRecord detail = new PlayerDetailRecord();
						setting.device.writeTo(detail);
						detail.sessionId = 1954;
						
						fb.payload = detail.encode();
						fb.subtype = (byte)0xBE;
						
						NetServiceClient nsc = NetServiceClient.getInstance();
						nsc.sendData(fb.toBytes());
					}
					
					++setting.pollCount;
					
					if ( setting.pollCount > 40 ) {
						
						setting.pollCount = 0;
					}
				} break;
				
				case 1: {
					
					if ( setting.pollCount == 0 ) {
						
						FrameBlock fb = new FrameBlock();
						fb.sequence = (byte)0xB4;
						
						CharacterDetailRecord characterDetail = new CharacterDetailRecord();
						setting.device.writeTo(characterDetail);
						characterDetail.recordId = 0xFFFFFFFF;
						
						fb.payload = characterDetail.encode();
						fb.subtype = (byte)0xCE;
						
						NetServiceClient nsc = NetServiceClient.getInstance();
						nsc.sendData(fb.toBytes());
					}
					
					++setting.pollCount;
					
					if (setting.pollCount > 40) {
						
						setting.pollCount = 0;
					}
				} break;
			}
		}
	}
}
