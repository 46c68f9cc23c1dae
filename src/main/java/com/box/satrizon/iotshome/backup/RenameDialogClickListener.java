/*
 * Confirms a rename dialog. The trimmed input replaces the device's name and is sent with the node
 * through the activity. Afterwards the icons are refreshed and message 5 is queued. The selection
 * state is cleared whatever was typed.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

class RenameDialogClickListener
implements DialogInterface.OnClickListener
{
	private final DeviceRecord device;
	private final ChannelSettings node;
	private final EditTextByteLength nameInput;
	final ActivityUserNoBoxMain_org activity;

	RenameDialogClickListener(ActivityUserNoBoxMain_org mainActivity, EditTextByteLength input, DeviceRecord record, ChannelSettings settings)
	{
		this.activity = mainActivity;
		this.nameInput = input;
		this.device = record;
		this.node = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String name = this.nameInput.getText().toString().trim();
		// Empty input or an unchanged name skips the update. For example, "  Lamp " typed when the
		// current name is "Lamp" sends nothing.
		if ((!name.equals("")) && (!name.equals(this.device.name))) {
			this.device.name = name;
			activity.sendDeviceUpdate(node, device);
			// The icon update and message 5 both run 1500 ms later, not at once.
			activity.uiHandler.postDelayed(activity.iconUpdateTask, 1500L);
			activity.uiHandler.sendEmptyMessageDelayed(5, 1500L);
		}
		activity.selectedMenuItem = -1;
		activity.selectedView = null;
	}
}
