package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class BoxListHandler extends Handler {
	final ActivityUserBoxList activity ;
	
	BoxListHandler( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void handleMessage(Message msg) {
		// Message 1 redraws the list on the handler's thread after a poll has replaced its items.
		switch( msg.what ) {
			case 1 :
				activity.listAdapter.notifyDataSetChanged() ;
				break ;
		}
	}
}
