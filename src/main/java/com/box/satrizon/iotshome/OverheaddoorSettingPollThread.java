/*
 * Background loop that, every 60 milliseconds, advances lastStatus and sends a query for the
 * device whenever it is 0. Wrapping after 40 sends one query roughly every 2.5 seconds. lastResult
 * picks the query: 0 sends a profile query and 1 a list query, and the receiver moves it from 0 to
 * 1. The loop ends when interrupted or when paused is set, which the receiver and the apply
 * handler do before finishing the screen or starting a new loop.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class OverheaddoorSettingPollThread implements Runnable {
	final ActivityUserOverheaddoor2Setting activity;

	OverheaddoorSettingPollThread(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while(!Thread.interrupted() && !activity.paused) {
			try {
				// Catching InterruptedException clears the interrupt status, so an interrupt
				// during this sleep ends the loop only through the paused flag checked next.
				Thread.sleep(60);
			} catch(java.lang.InterruptedException e) { }
			
			if (activity.paused)
				break;
			
			// resend the current query every 41 rounds
			switch(activity.lastResult) {
			case 0:
				if (activity.lastStatus == 0) {
					FrameBlock fbQuery = new FrameBlock();
					fbQuery.sequence = 29;
					PlayerProfile profile = new PlayerProfile();
					activity.device.writeTo(profile);
					profile.accountIndex = 5762;
					fbQuery.payload = profile.toBytes();
					fbQuery.subtype = -36;
					
					NetServiceClient.getInstance().sendData(fbQuery.toBytes());
				}
				activity.lastStatus++;
				if (activity.lastStatus > 40)
					activity.lastStatus = 0;
				break;
			case 1:
				if (activity.lastStatus == 0) {
					FrameBlock fbQueryBH = new FrameBlock();
					fbQueryBH.sequence = -76;
					CharacterList charList = new CharacterList();
					activity.device.writeTo(charList);
					charList.countShort = 31; // 0b11111
					fbQueryBH.payload = charList.toBytes();
					fbQueryBH.subtype = -109;
					
					NetServiceClient.getInstance().sendData(fbQueryBH.toBytes());
				}
				activity.lastStatus++;
				if (activity.lastStatus > 40)
					activity.lastStatus = 0;
				break;
			}
		}
	}

}
