/*
 * Maps the relay picker's option number to device.rankAh (1→1, 2→3, 3→5, 4→10, 5→0), then flags
 * videoReturned and posts message 0 to the activity's handler. Ids outside 1 to 5 leave rankAh
 * unchanged.
 */
package com.box.satrizon.iotshome;

class RelayDelayListener implements OptionSelectListener {
	final SettingClickListener clickListener;
	
	RelayDelayListener(SettingClickListener listener) {
		clickListener = listener;
	}
	@Override
	public void onOptionSelected(int id) {
		switch(id) {
		case 1: clickListener.activity.device.rankAh = 1; break;
		case 2: clickListener.activity.device.rankAh = 3; break;
		case 3: clickListener.activity.device.rankAh = 5; break;
		case 4: clickListener.activity.device.rankAh = 10; break;
		case 5: clickListener.activity.device.rankAh = 0; break;
		}
	
		// videoReturned makes the next onConnectComplete skip overwriting device from the server's
		// list, so this choice is kept.
		clickListener.activity.videoReturned = true;
		clickListener.activity.handler.sendEmptyMessage(0);
	}
	
}
