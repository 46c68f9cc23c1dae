package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

/**
 * Applies the rename dialog's text to the device.
 */
class SmartplugNameDialogListener implements DialogInterface.OnClickListener {
    final ActivityUserSmartplugConfig activity;
    private final EditTextByteLength lengthInput;

    SmartplugNameDialogListener(ActivityUserSmartplugConfig activity, EditTextByteLength lengthInput) {
        this.activity = activity;
        this.lengthInput = lengthInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String tempName = "";
        tempName = lengthInput.getText().toString().trim();
        // The input is trimmed. An empty name or one equal to the current name changes nothing, so
        // device.name and text1 change only on a real rename.
        if(!tempName.equals("") && !tempName.equals(activity.device.name)) {
            activity.device.name = tempName;
            activity.text1.setText(activity.device.name);
        }
    }
}
