/*
 * Briefly locks the switch: it posts message 0 to uiHandler, sleeps 2000 ms (2 s), then posts
 * message 1.
 */
package com.box.satrizon.iotshome;

class LightCtrlConfigDelayTask implements Runnable {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigDelayTask(ActivityUserLightCtrlConfig config) {
		
		this.config = config;
	}

	@Override
	public void run() {
		
		// 0 disables the switch, 1 enables it again
		config.uiHandler.sendEmptyMessage(0);
		
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			// An interrupt cuts the sleep short, but the re-enable message is still sent.
			;
		}
		
		config.uiHandler.sendEmptyMessage(1);
	}
}
