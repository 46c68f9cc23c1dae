/*
 * Handles incoming frames for ActivityUserLightCtrlList by dispatching on byte 1 and then byte 2
 * of the raw data. Device reports (28, 66) become DeviceRecords, are merged with cached
 * LightRecord state and go into the filter. Code 118 removes a logged-out device or re-requests
 * the list, and code 126 on kind 2 drops a device by id and alerts the user. Every list change
 * ends by pointing the adapter's items at the filter's selection and notifying it.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class DataReceiverCallback implements DataListener 
{
	final ActivityUserLightCtrlList activity;
	
	DataReceiverCallback(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings na, int kind)
	{
		if (kind != activity.kind)
			return;
		
		// Kinds 1 and 3 need channel settings here. Kind 2 continues even with a null na and
		// depends on activity.na further down.
		if (kind == 1 && na == null)
			return;
		else if (kind == 3 && na == null)
			return;
		
		switch (data[1])
		{
			case 0 :
				switch (data[2])
				{
					case 28 :
					case 66 :
						FrameBlock block1 = new FrameBlock(data);
						DeviceRecord device1 = new DeviceRecord();
						device1.loadFromMessage(block1);
						if (activity.filter == null || device1 == null || activity.na == null)
							return;
						
						if (activity.kind == 0)
							return;
						
						// serialHigh 0 is accepted; any other value must equal the connected
						// node's boxId.
						if (device1.serialHigh != 0 && 
							device1.serialHigh != activity.na.boxId)
							return;
						
						// A cached LightRecord whose deviceId and subId equal serialHigh and
						// serialLow is removed whether or not its values are used, so each one
						// applies at most once. Only code 28 copies its level and switch states
						// into the record.
						if (activity.entries.size() > 0)
						{
							int idx = -1;
							for (int i=0; i<activity.entries.size(); i++)
							{
								LightRecord rec2 = (LightRecord)activity.entries.get(i);
								if (rec2.deviceId == device1.serialHigh &&
									rec2.subId == device1.serialLow)
								{
									idx = i;
									break;
								}
							}
							
							if (idx >= 0)
							{
								if (data[2] == 28)
								{
									LightRecord target = (LightRecord)activity.entries.get(idx);									
									device1.iconIndex = target.level;
									device1.primaryOn = target.primaryOn;
									device1.secondaryOn = target.secondaryOn;
								}
								activity.entries.remove(idx);
							}
						}	
						
						// The flag passed is true only for code 28. The list is rebuilt only when
						// addOrUpdate reports a change, but pending state is cleared either way.
						if (activity.filter.addOrUpdate(device1, (data[2] == 28)))
						{
							activity.devices = activity.filter.getSelected();
							activity.adapter.items = activity.devices;
							activity.adapter.notifyDataSetChanged();
						}
						activity.filter.clearPending();
						break;
					case 118 :
						FrameBlock block2 = new FrameBlock(data);
						Flag logoutFlag = new Flag();
						logoutFlag.readFrom(block2.payload);
						
						if (activity.filter == null)
							break;
						
						// A flag value of 0 removes the first record whose serial pair matches the
						// frame header. Any other value asks for the whole list again.
						if (logoutFlag.value == 0)
						{
							int idx = -1;							
							for (int i=0; i<activity.filter.records.size(); i++)
							{
								DeviceRecord rec = (DeviceRecord)activity.filter.records.get(i);
								if (rec.serialHigh == logoutFlag.header.serialHigh &&
									rec.serialLow == logoutFlag.header.serialLow)
								{
									idx = i;
									break;
								}
							}
							
							if (idx >= 0)
							{
								activity.filter.records.remove(idx);
								activity.devices = activity.filter.getSelected();
								activity.adapter.items = activity.devices;
								activity.adapter.notifyDataSetChanged();
							}
						}
						else
						{
							activity.requestDeviceList();
						}
						break;
					case 77 :
						break;
					case 126 :
						if (activity.filter == null)
							break;
						
						if (activity.kind == 2)
						{
							FrameBlock block3 = new FrameBlock(data);
							BlockPacket pkt3 = new BlockPacket();
							pkt3.parse(block3.payload);
							if (pkt3.kindB == 1)
							{
								if (activity.filter.removeById(pkt3.timestamp))
								{
									activity.devices = activity.filter.getSelected();
									activity.adapter.items = activity.devices;
									activity.adapter.notifyDataSetChanged();
									activity.filter.clearPending();		
									// The alert text is the disconnect string followed by "(4)".
									activity.dialog.showAlert(true, 
											activity.getString(R.string.dialog_title_message), 
											(activity.getString(R.string.dialog_content_disconnect) + '(' + 4 + ')'));
								}
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onLargeDataRecv(String type, int kind, byte[] data) 
	{
	}
}
