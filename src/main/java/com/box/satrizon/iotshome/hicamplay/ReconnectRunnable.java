package com.box.satrizon.iotshome.hicamplay;

/**
 * Reconnects the current mCamera when run. The HD/SD toggle posts it 500 ms after disconnect(1).
 */
class ReconnectRunnable implements Runnable{

	final LiveScreenClickListener clickListener;
	ReconnectRunnable(LiveScreenClickListener listener){
		this.clickListener = listener;
	}
	
	@Override
	public void run(){
		clickListener.activity.mCamera.connect();
	}
	
}
