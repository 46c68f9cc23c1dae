/*
 * Handles connection results for ActivityUserLightCtrlList and ignores any callback whose kind
 * differs from the activity's. On success it stores the channel settings, builds or merges the
 * RecordStore filter from the entry list matching the kind, and pushes the selection to the
 * adapter. It then starts the refresh thread if none is alive. On failure it empties the list,
 * stops that thread and shows a message chosen by the failure code.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class ConnectCallback3 implements ConnectListener
{	
	final ActivityUserLightCtrlList activity;
	
	ConnectCallback3(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings na, int kind)
	{
		if (kind != activity.kind)
			return;
		
		if (na != null)
		{
			activity.na = na;
			
			// For kind 2, entries are synced from boxId unless the node is marked compressed.
			if (activity.kind == 2)
			{
				if (!activity.na.compressed)
					activity.syncEntries(activity.na.boxId);
			}
			
			// On the first connect the filter is built from scratch, types 13, 16 and 18 are
			// enabled, and requestDeviceList asks for the current device list.
			if (activity.filter == null)
			{
				if (activity.kind == 2)
					activity.filter = new RecordStore(activity.na.serverEntries);
				else if (activity.kind == 1)
					activity.filter = new RecordStore(activity.na.entries);
				else if (activity.kind == 3)
					activity.filter = new RecordStore(activity.na.externalEntries);
				activity.filter.typeEnabled[13] = true;
				activity.filter.typeEnabled[18] = true;				
				activity.filter.typeEnabled[16] = true;
				activity.devices = activity.filter.getSelected();
				
				activity.adapter.items = activity.devices;
				activity.adapter.notifyDataSetChanged();
				
				activity.requestDeviceList();				
			}
			else
			{
				ArrayList<DeviceRecord> stal = null;
				if (kind == 1)
					stal = activity.na.entries;
				else if (kind == 3)
					stal = activity.na.externalEntries;
				else if (kind == 2)
					stal = activity.na.serverEntries;
				
				if (stal != null)
				{
					for (DeviceRecord rec : stal)
						activity.filter.add(rec);
					
					// On later connects the records are merged into the existing filter, and the
					// adapter is refreshed only when the merge left changes pending.
					if (activity.filter.hasPending())
					{
						activity.filter.clearPending();
						activity.devices = activity.filter.getSelected();
						
						activity.adapter.items = activity.devices;
						activity.adapter.notifyDataSetChanged();
					}					
				}
			}
			
			if (activity.worker == null || !activity.worker.isAlive())
			{
				// destroyed is cleared before the thread starts, since a loop like
				// ExpiryCheckRunnable's stops while it is true.
				activity.destroyed = false;
				activity.worker = new Thread(activity.refreshTask);
				activity.worker.start();
			}
		}
	}
	
	@Override
	public void onConnectFail(int code, ChannelSettings na, int kind)
	{	
		if (kind != activity.kind)
			return;
		
		activity.devices.clear();
		if (activity.adapter != null)
		{
			activity.adapter.items = activity.devices;
			activity.adapter.notifyDataSetChanged();
		}
		
		// destroyed is set before the interrupt, so a worker that catches the interrupt still
		// exits at its next flag check.
		activity.destroyed = true;						
		if (activity.worker != null && activity.worker.isAlive())
			activity.worker.interrupt();
		
		activity.dialog.showAlert(true, 
			activity.getString(R.string.dialog_title_message), 
			DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code));
	}
	
	@Override
	public void onLargeDataFail(String type, final int kind)
	{		
	}
}
