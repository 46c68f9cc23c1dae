package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Applies a rename from the dialog. Index 0 is the scriptButton name, and 1 to 5 are the S01 to
 * S05 labels.
 */
class ScheduleListNameEditListener implements DialogInterface.OnClickListener {
	// Parent activity.
	final ActivityUserSmartplugScheduleList activity;

	private final EditText text;
	private final int index;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 * @param edit
	 *            Name input control
	 * @param target
	 *            Index of the target item to be renamed
	 */
	ScheduleListNameEditListener(final ActivityUserSmartplugScheduleList activity, final EditText edit, final int target) {
		this.activity = activity;
		text = edit;
		index = target;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final String name = text.getText().toString().trim();
		// A blank or whitespace-only entry keeps the old name.
		if (!name.equals("")) {
			activity.scriptNames[index] = name;
			// All six labels are refreshed, whichever one was renamed.
			activity.scriptButton.setText(activity.scriptNames[0]);
			activity.s01Text.setText(activity.scriptNames[1]);
			activity.s02Text.setText(activity.scriptNames[2]);
			activity.s03Text.setText(activity.scriptNames[3]);
			activity.s04Text.setText(activity.scriptNames[4]);
			activity.s05Text.setText(activity.scriptNames[5]);
		}
	}
}
