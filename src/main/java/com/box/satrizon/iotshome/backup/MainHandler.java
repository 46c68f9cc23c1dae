/*
 * Dispatches handler messages to the org activity. 3 updates the grid, 4 the drag items and 5 the
 * pages. 6 starts progressWorker with 5000 ms and 7 stops it. Any other code is ignored.
 */
package com.box.satrizon.iotshome.backup;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final ActivityUserNoBoxMain_org activity;

    MainHandler(ActivityUserNoBoxMain_org activity) {
        this.activity = activity;
    }

	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 3:
        	activity.updateGrid();  
        	break;
        case 4:
        	activity.updateDragItems();
        	break;
        case 5:
        	activity.updatePages();
        	break;
        case 6:
        	activity.progressWorker.start(5L * 1000);
        	break;        		
        case 7:
        	activity.progressWorker.stop();
        	break; 
		}		
        
	}
}
