/*
 * Background loop that sends the history query for the start and end dates held by the history
 * activity and resends it periodically. It shares savedState and paused with the listeners: a
 * savedState of 0 triggers a send, and paused being true ends the loop. Each pass sleeps 50 ms,
 * and an interrupt also ends the loop.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.StatePacket;

import java.util.Calendar;

/**
 * Sends the history query for the selected date range and repeats it periodically.
 */
class HistoryPollRunnable implements Runnable {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Constructor */
	HistoryPollRunnable(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/**
	 * Sends the query when the counter is 0, then counts 50 ms ticks and resets after 800.
	 */
	@Override
	public void run() {
		while (!Thread.interrupted()) {
			if (history.paused) {
				break;
			}
			// After a send, savedState is 1 and rises by one each 50 ms pass until it reaches 801;
			// the next pass resets it to 0 and the one after sends again, so the query repeats
			// about every 802 passes, roughly 40 seconds.
			if (history.savedState == 0) {
				FrameBlock blk = new FrameBlock();
				blk.channel = 0;
				blk.sequence = -74;
				StatePacket p = new StatePacket();
				p.header.serialHigh = history.device.serialHigh;
				p.header.serialLow = history.device.serialLow;
				p.header.serialType = history.device.serialType;
				p.header.serialCode = history.device.serialCode;
				p.sessionId = history.signature;
				// The start date goes into serverPort, major and minor, and the end date into
				// clientCode, os and device; months get +1 because Calendar counts them from 0.
				p.serverPort = (short) history.startCalendar.get(Calendar.YEAR);
				p.major = (byte) (history.startCalendar.get(Calendar.MONTH) + 1);
				p.minor = (byte) history.startCalendar.get(Calendar.DAY_OF_MONTH);
				p.build = 0;
				p.platform = 0;
				p.locale = 0;
				p.clientCode = (short) history.endCalendar.get(Calendar.YEAR);
				p.os = (byte) (history.endCalendar.get(Calendar.MONTH) + 1);
				p.device = (byte) history.endCalendar.get(Calendar.DAY_OF_MONTH);
				p.network = 23;
				p.sdk = 59;
				p.stage = 59;
				blk.payload = p.serialize();
				blk.subtype = 41;
				NetServiceClient.getInstance().sendData(blk.toBytes());
				history.savedState++;
				history.adapter.items.clear();
			} else if (history.savedState > 800) {
				history.savedState = 0;
			} else {
				history.savedState++;
			}
			// paused is checked again so that a pause set during this pass ends the loop without
			// waiting out the 50 ms sleep.
			if (history.paused) {
				break;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restoring the interrupt status keeps the interruption visible to the thread, and
				// the break then ends the loop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
}
