/*
 * Applies a device rename from the rename dialog. It sends the new name for the node, schedules a
 * grid refresh and ends the menu interaction.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

class NameEditListener implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	private final EditTextByteLength nameField;
	private final ChannelSettings node;
	NameEditListener(ActivityUserNoBoxMain main, EditTextByteLength length, ChannelSettings channel) {
		activity = main;
		nameField = length;
		node = channel;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = nameField.getText().toString().trim();
		// Trimmed text is applied only when it is non-empty and differs from the current name, so
		// a blank or unchanged entry sends nothing.
		if (!text.equals("") && !text.equals(activity.renamingDevice.name)) {
			activity.renamingDevice.name = text;
			activity.sendDeviceUpdate(node, activity.renamingDevice);
			// Message 5 makes MessageHandler refresh the grid 1.2 s later.
			activity.uiHandler.sendEmptyMessageDelayed(5, 1200L);
		}
		// The selection is cleared in every case, including when nothing was renamed.
		activity.selectedMenuId = -1;
		activity.contextView = null;
	}
}
