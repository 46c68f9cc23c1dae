/*
 * Handles the config screen's main toggle. It sets the device's primaryOn and secondaryOn from the
 * toggle state and the device code, sends the updated record to the service, and starts the poller
 * thread if none is alive.
 */
package com.box.satrizon.iotshome;

import android.widget.CompoundButton;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

class LightSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	final ActivityUserLightCtrlConfig activity;
	
	LightSwitchListener(ActivityUserLightCtrlConfig activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		switch (buttonView.getId())
		{
			case R.id.togglebtnSwitch_user_lightctrl_config :
				// While toggleChanged is set, this callback only clears it and sends nothing, so
				// exactly one toggle change is skipped.
				if (activity.toggleChanged)
				{
					activity.toggleChanged = false;
					break;
				}
				
				if (activity.device != null)
				{
					// Code 0x10 switches primaryOn and secondaryOn together, 0x12 switches only primaryOn,
					// and any other code switches secondaryOn with primaryOn as its inverse.
					if (activity.device.serialCode == 0x10)
					{
						if (activity.switchToggle.isChecked())
						{
							activity.device.primaryOn = true;
							activity.device.secondaryOn = true;
						}
						else
						{
							activity.device.primaryOn = false;
							activity.device.secondaryOn = false;
						}
					}
					else if (activity.device.serialCode == 0x12 || activity.device.serialCode == 0x12f)
					{
						if (activity.switchToggle.isChecked())
						{
							activity.device.primaryOn = true;
							activity.device.secondaryOn = false;
						}
						else
						{
							activity.device.primaryOn = false;
							activity.device.secondaryOn = false;
						}
					}
					else
					{
						if (activity.switchToggle.isChecked())
						{
							activity.device.primaryOn = false;
							activity.device.secondaryOn = true;
						}
						else
						{
							activity.device.primaryOn = true;
							activity.device.secondaryOn = false;
						}
					}
				}
				
				// With no device, the state update above is skipped and nothing is sent.
				if (activity.device == null)
				{
					break;
				}
				
				FrameBlock block1 = new FrameBlock();
				block1.sequence = 29;
				PlayerRecord record1 = new PlayerRecord();
				activity.device.writeTo(record1);
				
				// Session id 2 is used here. StatusPollRunnable builds the same sequence 29,
				// subtype 96 frame but with session id 12.
				record1.sessionId = 2;
				block1.payload = record1.encode();
				block1.subtype = 96;
				NetServiceClient.getInstance().sendData(block1.toBytes());
				
				// The poller is started only when none is alive, so repeated toggles share one
				// thread.
				if (activity.poller == null || !activity.poller.isAlive())
				{
					activity.poller = new Thread(activity.refreshTask);
					activity.poller.start();
				}
				break;
		}		
	}
}
