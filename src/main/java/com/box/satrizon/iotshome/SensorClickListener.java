/*
 * Makes the eight camera links on the sensor settings screen act as a single choice.
 * selectedCameraId holds the chosen entry of cameraIds, or 0 for none, and each branch here leaves
 * at most one of linkCameraCheckBoxes checked. A tap on a row or its label toggles that camera
 * from the stored id, while a tap on a checkbox follows the state the box has already switched to.
 * Both link toggles call updateLinkVisibility, and the header icons go back or finish with result
 * code -0x4D.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SensorClickListener implements View.OnClickListener {
	final ActivityUserHomeGuardBoxSettingSensor activity;
	
	SensorClickListener(ActivityUserHomeGuardBoxSettingSensor act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both toggles share one handler and pass no state. updateLinkVisibility works from
		// whatever the toggles show, since a ToggleButton flips before its click listener runs.
		case R.id.togglebtnLinkEnable_user_homeguardbox_setting_sensor: activity.updateLinkVisibility(); break;
		case R.id.togglebtnLinkoffEnable_user_homeguardbox_setting_sensor: activity.updateLinkVisibility(); break;
		// Check Camera Link 1
		case R.id.llayoutLinkCamera1_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera1_user_homeguardbox_setting_sensor:
			// The decision comes from selectedCameraId, not from the box. If cameraIds[0] is
			// already selected, a tap clears the choice to 0 and unchecks box 0; otherwise it
			// selects cameraIds[0] and leaves box 0 as the only checked box.
			if (activity.selectedCameraId==activity.cameraIds[0]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[0].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[0];
				activity.linkCameraCheckBoxes[0].setChecked(true);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// A CheckBox flips its own state before its click listener runs, so isChecked here is the
		// new state. Box 0 is not set again here; only the other seven are cleared.
		case R.id.chkLinkCamera1_user_homeguardbox_setting_sensor:
			// Unchecking the box drops the selection to 0 and leaves the other boxes as they are.
			if (!activity.linkCameraCheckBoxes[0].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[0];
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 2
		case R.id.llayoutLinkCamera2_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera2_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[1]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[1].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[1];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(true);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Checking box 1 directly selects cameraIds[1] and clears boxes 0 and 2 to 7, keeping the
		// single choice.
		case R.id.chkLinkCamera2_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[1].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[1];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 3
		case R.id.llayoutLinkCamera3_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera3_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[2]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[2].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[2];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(true);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Box 2 tapped: its new state decides. If it is now checked, cameraIds[2] is selected and
		// the other boxes are cleared; if unchecked, the selection falls back to 0.
		case R.id.chkLinkCamera3_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[2].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[2];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 4
		case R.id.llayoutLinkCamera4_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera4_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[3]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[3].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[3];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(true);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Box 3 tapped: once checked it takes over the selection from whichever camera held it,
		// and its box is cleared along with the rest.
		case R.id.chkLinkCamera4_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[3].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[3];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 5
		case R.id.llayoutLinkCamera5_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera5_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[4]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[4].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[4];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(true);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Box 4 tapped directly: its own state is already updated, so only the other seven boxes
		// are touched.
		case R.id.chkLinkCamera5_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[4].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[4];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 6
		case R.id.llayoutLinkCamera6_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera6_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[5]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[5].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[5];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(true);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Checking box 5 selects cameraIds[5]; unchecking it sets the selection to 0 without
		// changing the other boxes.
		case R.id.chkLinkCamera6_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[5].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[5];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 7
		case R.id.llayoutLinkCamera7_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera7_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[6]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[6].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[6];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(true);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Box 6 tapped: a checked result clears boxes 0 to 5 and 7; an unchecked result means no
		// camera is linked.
		case R.id.chkLinkCamera7_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[6].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[6];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(false);
			}
			break;
		// Check Camera Link 8
		case R.id.llayoutLinkCamera8_user_homeguardbox_setting_sensor:
		case R.id.txtLinkCamera8_user_homeguardbox_setting_sensor:
			if (activity.selectedCameraId==activity.cameraIds[7]) {
				activity.selectedCameraId = 0l;
				activity.linkCameraCheckBoxes[7].setChecked(false);
			} else {
				activity.selectedCameraId = activity.cameraIds[7];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
				activity.linkCameraCheckBoxes[7].setChecked(true);
			}
			break;
		// Box 7 tapped: the same single-choice handling, with boxes 0 to 6 cleared when it ends up
		// checked.
		case R.id.chkLinkCamera8_user_homeguardbox_setting_sensor:
			if (!activity.linkCameraCheckBoxes[7].isChecked())
				activity.selectedCameraId = 0l;
			else {
				activity.selectedCameraId = activity.cameraIds[7];
				activity.linkCameraCheckBoxes[0].setChecked(false);
				activity.linkCameraCheckBoxes[1].setChecked(false);
				activity.linkCameraCheckBoxes[2].setChecked(false);
				activity.linkCameraCheckBoxes[3].setChecked(false);
				activity.linkCameraCheckBoxes[4].setChecked(false);
				activity.linkCameraCheckBoxes[5].setChecked(false);
				activity.linkCameraCheckBoxes[6].setChecked(false);
			}
			break;
		// Back goes through the activity's back handling. Home finishes with result code -0x4D, as
		// the exit dialog listener does.
		case R.id.imgBack_user_homeguardbox_setting_sensor: activity.onBackPressed(); break;
		case R.id.imgHome_user_homeguardbox_setting_sensor: activity.setResult(-0x4D); activity.finish(); break;
		}
	}
}
