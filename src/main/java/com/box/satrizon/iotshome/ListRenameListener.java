/*
 * Applies the rename dialog's text to the selected device. Empty text, or text equal to the
 * current name, is ignored. Otherwise the text becomes the name, the device config is sent, and
 * the record is merged into the store and redrawn.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class ListRenameListener implements DialogInterface.OnClickListener {

    final ActivityUserSmartplugList list;

    private final EditTextByteLength renameDialogInput;

    ListRenameListener(ActivityUserSmartplugList p,
                       EditTextByteLength et1) {
        this.list = p;
        this.renameDialogInput = et1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply.
        String txt = renameDialogInput.getText().toString().trim();

        // Example: the input "  Lamp " becomes "Lamp", and if the device is already named "Lamp",
        // nothing is sent or changed.
        if (!txt.equals("") && !txt.equals(list.selectedDevice.name)) {
            list.selectedDevice.name = txt;
            list.sendDeviceConfig(
                    list.selectedDevice);

            if (list.deviceList != null) {
                list.deviceList
                        .addOrUpdate(
                                list.selectedDevice,
                                false);

                list.deviceList.clearPending();
            }
            if (list.adapter != null) {
                // The adapter is rebound to list.devices as already held, without a new
                // getSelected call.
                list.adapter.items = list.devices;
                list.adapter.notifyDataSetChanged();
            }
        }
    }
}
