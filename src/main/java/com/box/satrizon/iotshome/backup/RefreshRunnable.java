/*
 * Polls every 150 ms until the thread is interrupted or the activity pauses. lastPageIndex serves
 * as a step counter from 0 to 9. Steps 2 and 7 post an offline-indicator update to the UI thread.
 * Step 3 refreshes node data, unless the client's status code is 1, in which case it opens setup
 * and stops. A refresh copies the client's node list and replaces each node with queryNode's
 * result when that is non-null. It then re-parses the three panels and posts page updates.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.util.Log;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivitySetupInit;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class RefreshRunnable implements Runnable {
    final ActivityUserNoBoxMain_org activity;

    RefreshRunnable(ActivityUserNoBoxMain_org activity) {
        this.activity = activity;
    }

    public void run() {
    	while (true) {
            if (Thread.interrupted() || activity.paused) break;
    		try {
				Thread.sleep(150);
			} 
    		catch (InterruptedException ex) {
				// Restoring the flag makes the next loop test break out.
				Thread.currentThread().interrupt();
			}
    		
            if (activity.paused) break;
            
            NetServiceClient client = NetServiceClient.getInstance();
	   		// Each branch advances lastPageIndex, so every step runs once per ten-step cycle.
	   		if (activity.lastPageIndex == 2 || activity.lastPageIndex == 7) { 
    			activity.lastPageIndex++;   			
    			activity.runOnUiThread(new VisibilityRunnable(this));
	   		}
	   		else if (activity.lastPageIndex == 3) {
	   			activity.lastPageIndex++;
	   			
	   			if (client.getStatusCode() != 1) {
	        		// The post-increment compares the old value. From 0, the sync fires when the
	        		// old value is 11, that is on the 12th refresh, and the count restarts at 0.
	        		if (activity.lastPageSize++ > 10) {
	        			activity.lastPageSize = 0;
	        			client.requestSync();
	        			activity.addStatusLog("要求廣播");
	        		}
    	
		            // A cloned list takes the query results without changing the list the client
		            // holds. Any exception while storing a result ends the runnable.
		            ArrayList nodes = (ArrayList) client.getNodes().clone();
		    		for (int i = 0; i < nodes.size(); i++) {
	        			ChannelSettings node = (ChannelSettings) nodes.get(i);
		    			node = client.queryNode(node); 
		    			if (node != null) {
			            	try {
								nodes.set(i, node);
			            	}
			            	catch (IndexOutOfBoundsException ex) {
	                			Log.e("dd", "mRunnable_refresh 更新列表IndexOutOfBoundsException " + ex.toString());							                
	            				return;
							}
			            	catch (Exception ex) {
	                			Log.e("dd", "mRunnable_refresh 更新列表Exception " + ex.toString());            				
	            				return;
							}
		    			}
		    		}

			   		// 解構成三個「面板」的資料
			        activity.parseMainNodes(nodes);
					activity.parseExternalNodes(nodes);
					activity.parseServerNodes(nodes);

					// With autoRefresh off, pages are still rebuilt once any panel has devices and
					// the pager has no adapter yet.
					if (activity.autoRefresh) {
						activity.uiHandler.sendEmptyMessage(5);
					}
	    			
					if ((activity.serverDevices.size() > 0 || activity.externalDevices.size() > 0
						|| activity.mainDevices.size() > 0) && activity.pager.getAdapter() == null) {
						activity.addStatusLog("再次更新");
						activity.uiHandler.sendEmptyMessage(5);
					}
	   			}
	   			else {
	   		    	// 開啟建立連線設定的 Activity
	   				ChannelSettings node = new ChannelSettings();
	   				// Status code 1 opens setup with boxId 1 and kind 1 and ends the loop.
	   				node.boxId = 1;
	   				Intent intent = new Intent(activity, ActivitySetupInit.class);
	   				intent.putExtra("NODE", (ChannelSettings)node);
	   				intent.putExtra("KIND", 1); 
	   				activity.startActivityForResult(intent, 0);    
	   				break;	   			
	   			}
	   		}
	   		else {
	   			// Steps other than 2, 3 and 7 only advance the counter, which wraps from 9 back to
	   			// 0.
	   			activity.lastPageIndex++;  
	   			if (activity.lastPageIndex >= 10)
	   				activity.lastPageIndex = 0;
	   		}
		}
    }
}
