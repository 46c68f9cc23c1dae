/*
 * Routes taps on the schedule-list screen to the parent activity: going back, opening rename
 * dialogs, copying one of the five preset rows into slot 0, or opening
 * ActivityUserSmartplugScheduleDay. It reads and writes the activity's shared arrays scriptNames
 * and scheduleTables, where index 0 is the script shown on scriptButton and indexes 1 to 5 are the
 * preset rows. A tap on a row's check image resets it to the plain circle, undoing the hooked
 * image that ScheduleListTouchListener sets on press. Every launch of the day screen passes all
 * six tables and the name array, and uses request code 43.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ScheduleListClickListener implements View.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Construct the listener for its parent activity.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListClickListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// One listener serves every control on the screen, so a new control needs both a case here
		// and this listener registered on it.
		switch (v.getId()) {
		case R.id.imgBack_user_smartplug_schedulelist:
			activity.onBackPressed();
			break;

		case R.id.txtScript_user_smartplug_schedulelist:
			// The index given to showRenameDialog is the scriptNames slot that gets renamed; 0
			// renames the script shown on scriptButton.
			activity.showRenameDialog(0);
			break;

		case R.id.imgS01chk_user_smartplug_schedulelist:
			// The press set the hooked image, and the completed click restores the plain circle.
			activity.s01Check.setImageResource(R.drawable.img_circle);
			// Only slot 0 is overwritten, and row 1 keeps its own name and table. For example,
			// tapping row 3's check later sets scriptNames[0] to scriptNames[3] and leaves
			// scriptNames[3] unchanged.
			activity.scriptNames[0] = activity.scriptNames[1];
			activity.scheduleTables[0] = activity.scheduleTables[1];
			// scriptButton always shows slot 0's name, so it is refreshed after slot 0 changes.
			activity.scriptButton.setText(activity.scriptNames[0]);
			break;

		case R.id.imgS02chk_user_smartplug_schedulelist:
			activity.s02Check.setImageResource(R.drawable.img_circle);
			activity.scriptNames[0] = activity.scriptNames[2];
			activity.scheduleTables[0] = activity.scheduleTables[2];
			activity.scriptButton.setText(activity.scriptNames[0]);
			break;

		case R.id.imgS03chk_user_smartplug_schedulelist:
			activity.s03Check.setImageResource(R.drawable.img_circle);
			activity.scriptNames[0] = activity.scriptNames[3];
			activity.scheduleTables[0] = activity.scheduleTables[3];
			activity.scriptButton.setText(activity.scriptNames[0]);
			break;

		case R.id.imgS04chk_user_smartplug_schedulelist:
			activity.s04Check.setImageResource(R.drawable.img_circle);
			activity.scriptNames[0] = activity.scriptNames[4];
			activity.scheduleTables[0] = activity.scheduleTables[4];
			activity.scriptButton.setText(activity.scriptNames[0]);
			break;

		case R.id.imgS05chk_user_smartplug_schedulelist:
			activity.s05Check.setImageResource(R.drawable.img_circle);
			activity.scriptNames[0] = activity.scriptNames[5];
			activity.scheduleTables[0] = activity.scheduleTables[5];
			activity.scriptButton.setText(activity.scriptNames[0]);
			break;

		// Rows 1 to 5 map directly to scriptNames indexes 1 to 5.
		case R.id.txtS01_user_smartplug_schedulelist:
			activity.showRenameDialog(1);
			break;

		case R.id.txtS02_user_smartplug_schedulelist:
			activity.showRenameDialog(2);
			break;

		case R.id.txtS03_user_smartplug_schedulelist:
			activity.showRenameDialog(3);
			break;

		case R.id.txtS04_user_smartplug_schedulelist:
			activity.showRenameDialog(4);
			break;

		case R.id.txtS05_user_smartplug_schedulelist:
			activity.showRenameDialog(5);
			break;

		case R.id.txtSetting_user_smartplug_schedulelist:
			// Only a short toast is shown; no settings screen is opened.
			Toast.makeText(activity.getApplicationContext(), "規劃表設定?", Toast.LENGTH_SHORT).show();
			break;

		case R.id.txtSetScript_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i0 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i0.putExtra("NODE", activity.node);
			i0.putExtra("KIND", activity.kind);
			i0.putExtra("DEVICE", activity.device);
			// SCRIPT tells the day screen which of the six tables, 0 to 5, to edit; this button
			// edits slot 0.
			i0.putExtra("SCRIPT", 0);
			// The whole name array is passed, not just the edited script's name.
			i0.putExtra("NAME_ARRAY", activity.scriptNames);
			// All six tables are sent as separate extras, TABLE0 to TABLE5, whichever script is
			// being edited.
			i0.putExtra("TABLE0", activity.scheduleTables[0]);
			i0.putExtra("TABLE1", activity.scheduleTables[1]);
			i0.putExtra("TABLE2", activity.scheduleTables[2]);
			i0.putExtra("TABLE3", activity.scheduleTables[3]);
			i0.putExtra("TABLE4", activity.scheduleTables[4]);
			i0.putExtra("TABLE5", activity.scheduleTables[5]);
			// All six launches share request code 43, so the result handler can't tell from the
			// code which script was opened.
			activity.startActivityForResult(i0, 43);
			break;

		case R.id.imgS01_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i1 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i1.putExtra("NODE", activity.node);
			i1.putExtra("KIND", activity.kind);
			// This launch edits preset row 1; the rest of the intent matches the other row
			// launches.
			i1.putExtra("SCRIPT", 1);
			i1.putExtra("NAME_ARRAY", activity.scriptNames);
			i1.putExtra("TABLE0", activity.scheduleTables[0]);
			i1.putExtra("TABLE1", activity.scheduleTables[1]);
			i1.putExtra("TABLE2", activity.scheduleTables[2]);
			i1.putExtra("TABLE3", activity.scheduleTables[3]);
			i1.putExtra("TABLE4", activity.scheduleTables[4]);
			i1.putExtra("TABLE5", activity.scheduleTables[5]);
			activity.startActivityForResult(i1, 43);
			break;

		case R.id.imgS02_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i2 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i2.putExtra("NODE", activity.node);
			i2.putExtra("KIND", activity.kind);
			i2.putExtra("SCRIPT", 2);
			i2.putExtra("NAME_ARRAY", activity.scriptNames);
			i2.putExtra("TABLE0", activity.scheduleTables[0]);
			i2.putExtra("TABLE1", activity.scheduleTables[1]);
			i2.putExtra("TABLE2", activity.scheduleTables[2]);
			i2.putExtra("TABLE3", activity.scheduleTables[3]);
			i2.putExtra("TABLE4", activity.scheduleTables[4]);
			i2.putExtra("TABLE5", activity.scheduleTables[5]);
			activity.startActivityForResult(i2, 43);
			break;

		case R.id.imgS03_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i3 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i3.putExtra("NODE", activity.node);
			i3.putExtra("KIND", activity.kind);
			i3.putExtra("SCRIPT", 3);
			i3.putExtra("NAME_ARRAY", activity.scriptNames);
			i3.putExtra("TABLE0", activity.scheduleTables[0]);
			i3.putExtra("TABLE1", activity.scheduleTables[1]);
			i3.putExtra("TABLE2", activity.scheduleTables[2]);
			i3.putExtra("TABLE3", activity.scheduleTables[3]);
			i3.putExtra("TABLE4", activity.scheduleTables[4]);
			i3.putExtra("TABLE5", activity.scheduleTables[5]);
			activity.startActivityForResult(i3, 43);
			break;

		case R.id.imgS04_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i4 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i4.putExtra("NODE", activity.node);
			i4.putExtra("KIND", activity.kind);
			i4.putExtra("SCRIPT", 4);
			i4.putExtra("NAME_ARRAY", activity.scriptNames);
			i4.putExtra("TABLE0", activity.scheduleTables[0]);
			i4.putExtra("TABLE1", activity.scheduleTables[1]);
			i4.putExtra("TABLE2", activity.scheduleTables[2]);
			i4.putExtra("TABLE3", activity.scheduleTables[3]);
			i4.putExtra("TABLE4", activity.scheduleTables[4]);
			i4.putExtra("TABLE5", activity.scheduleTables[5]);
			activity.startActivityForResult(i4, 43);
			break;

		case R.id.imgS05_user_smartplug_schedulelist:
			// Open the schedule day activity.
			final Intent i5 = new Intent(activity, ActivityUserSmartplugScheduleDay.class);
			i5.putExtra("NODE", activity.node);
			i5.putExtra("KIND", activity.kind);
			i5.putExtra("SCRIPT", 5);
			i5.putExtra("NAME_ARRAY", activity.scriptNames);
			i5.putExtra("TABLE0", activity.scheduleTables[0]);
			i5.putExtra("TABLE1", activity.scheduleTables[1]);
			i5.putExtra("TABLE2", activity.scheduleTables[2]);
			i5.putExtra("TABLE3", activity.scheduleTables[3]);
			i5.putExtra("TABLE4", activity.scheduleTables[4]);
			i5.putExtra("TABLE5", activity.scheduleTables[5]);
			activity.startActivityForResult(i5, 43);
			break;

		// Ids not listed here are ignored.
		default:
			break;
		}
	}
}
