/*
 * Background loop for the no-box main screen that ticks every 150 ms while the thread is not
 * interrupted and the activity is not paused. pendingCount cycles through 0 to 9 and picks the
 * work for each tick. Counts 2 and 7 post a status-icon refresh to the UI thread. Count 3 either
 * starts the setup-init screen and ends the loop, or rebuilds the three device lists from the net
 * client. All other counts just advance the counter.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.util.Log;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class NoBoxRefreshRunnable implements Runnable {
	final ActivityUserNoBoxMain activity;
	
	NoBoxRefreshRunnable(ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	public void run() {
        while (!Thread.interrupted() && !activity.isPaused) {
        	try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            	// The interrupt flag is set again so the loop condition's Thread.interrupted()
            	// sees it and the loop ends after this tick's work.
            	Thread.currentThread().interrupt();
            }
        	if (activity.isPaused) break;
        	
        	NetServiceClient netClient = NetServiceClient.getInstance();
        	
        	if (activity.pendingCount == 3) {
        		activity.pendingCount++;
        		
        		// Status code 1 starts ActivitySetupInit with a fresh node of boxId 1 and kind 1.
        		// The break then ends the loop and the thread.
        		if (netClient.getStatusCode() == 1) {
                    ChannelSettings nd = new ChannelSettings();
                    nd.boxId = 1;

                    Intent i = new Intent(activity , ActivitySetupInit.class);
                    i.putExtra("NODE", nd);
                    i.putExtra("KIND", 1);
                    activity.startActivityForResult(i,0);

                    break;
        			
        		} else {
        			//Refresh list
	        		
        			if (!activity.isDragging) {
	        			// The post-increment compares the old value, so starting from 0 a sync is
	        			// requested on the 12th list refresh and the counter resets. With one
	        			// refresh per 10 ticks, that is roughly every 18 seconds.
	        			if (activity.retryCount++ > 10) {
	        				activity.retryCount = 0;
	        				netClient.requestSync();				
	        			
	        				activity.logInfo(
	        						"要求廣播");
	        			}		
	        		
	        			// ArrayList.clone is a shallow copy, so the replacements below change only
	        			// this copy and not the client's own list. Each entry is swapped for
	        			// queryNode's result when that result is non-null.
	        			ArrayList<ChannelSettings> getList = (ArrayList<ChannelSettings>)netClient.getNodes().clone();
	        		
	        			ChannelSettings tempNode;
	        			for (int i = 0; i < getList.size(); i++) {
	        				tempNode = netClient.queryNode(getList.get(i));
	        				if (tempNode != null) {
	        					try {
		        					getList.set(i, tempNode);
	        					} catch (IndexOutOfBoundsException ex) {
	        						Log.e(
	        								"dd", 
	        								"mRunnable_refresh 更新列表IndexOutOfBoundsException " + ex.toString());
	        						// Any exception while replacing an entry logs and returns from
	        						// run, which ends the refresh thread for good.
	        						return;
	        					} catch (Exception ex) {
	        						Log.e(
	        								"dd", 
	        								"mRunnable_refresh 更新列表Exception " + ex.toString());
	        						return;
	        					}
	        				}
	        			}
	        		
	        			// The same merged list is handed to all three update methods.
	        			activity.updateMyDeviceList(getList);
	        			activity.updateServerList(getList);
	        			activity.updateExternalList(getList);
	        		
	        			if (activity.refreshPending) {
	        				activity.uiHandler.sendEmptyMessage(5);
	        			}
	        			
	        			// Message 5 is posted again when any device list has entries but the pager
	        			// has no adapter yet.
	        			if ((activity.serverDevices.size() > 0 || 
	        					activity.externalDevices.size() > 0 || 
	        					activity.ownDevices.size() > 0) &&
	        					activity.viewPager.getAdapter() == null) {
	        				activity.logInfo("再次更新");
	        				activity.uiHandler.sendEmptyMessage(5);
	        			}
        			}
        		}
        	} else {
        		if (activity.pendingCount == 2 || activity.pendingCount == 7) {
        			/*
        			Set status light for server according to connection state
        			*/
        			activity.pendingCount++;
        			// Views may only be touched on the UI thread, so the icon update runs through
        			// runOnUiThread.
        			Runnable runRefresh = new RefreshVisibilityRunnable(this);
        			activity.runOnUiThread(runRefresh);
        		} else {
        			activity.pendingCount++;
	            	if (activity.pendingCount >= 10) {        	            	
	            		activity.pendingCount = 0;
	            	}
        		}
        	}
        }
	}
}
