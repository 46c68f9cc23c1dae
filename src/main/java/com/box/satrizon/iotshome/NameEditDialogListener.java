/*
 * Applies a schedule name typed into a dialog: the trimmed text replaces the schedule's
 * optionBytes and the shown name, unless it is empty or unchanged.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;

class NameEditDialogListener implements DialogInterface.OnClickListener {

	private final EditTextByteLength nameEdit;
	
	final ActivityUserSmartplugSchedule2Setup activity;
	
	NameEditDialogListener(ActivityUserSmartplugSchedule2Setup activity, EditTextByteLength nameEdit) {
		super();
		this.activity = activity;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameEdit.getText().toString().trim();
		String current = NetworkUtils.bytesToStringTrimmed(activity.schedule.optionBytes);
		// Blank input, or the same name as the one stored, leaves the schedule and view untouched.
		if (name.equals("") || name.equals(current)) return;
		
		// The name is encoded with the default charset and copyOf fits it to 32 bytes,
		// zero-padding short names and cutting longer ones, so a 40-byte name keeps its first 32.
		activity.schedule.optionBytes = Arrays.copyOf(name.getBytes(), 32);		
		activity.nameView.setText(name);
	}

}
