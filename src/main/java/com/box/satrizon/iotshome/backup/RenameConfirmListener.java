/*
 * Confirms a rename typed into a dialog text field. The trimmed text replaces the entry's name,
 * and sendDeviceCommand sends the device and entry. Nothing happens when the text is empty or
 * equal to the current name.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final ActivityUserNoBoxMain_Vert activity;

    private final EditTextByteLength et;
    private final DeviceRecord entry;
    private final ChannelSettings device;

    RenameConfirmListener(
            ActivityUserNoBoxMain_Vert activity,
            EditTextByteLength et,
            DeviceRecord entry,
            ChannelSettings device) {
        this.activity = activity;
        this.et = et;
        this.entry = entry;
        this.device = device;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: "  Porch " becomes "Porch"; if the entry is already named "Porch", or the field
        // holds only spaces, nothing is changed or sent.
        String name = this.et.getText().toString().trim();
        if (!name.equals("") && !name.equals(this.entry.name)) {
            this.entry.name = name;
            this.activity.sendDeviceCommand(this.device, this.entry);
        }
    }
}
