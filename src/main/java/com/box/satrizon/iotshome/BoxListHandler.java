package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class BoxListHandler extends Handler {
	final ActivityUserBoxList activity ;
	
	BoxListHandler( ActivityUserBoxList activity ) { this.activity = activity ; }
	
	@Override
	public void handleMessage(Message msg) {
		// Message 1 sets a poll's new list and redraws it on the handler's thread.
		switch( msg.what ) {
			case 1 :
				activity.nodeList = ( ArrayList ) msg.obj ;
				activity.listAdapter.items = activity.nodeList ;
				activity.listAdapter.notifyDataSetChanged() ;
				break ;
		}
	}
}
