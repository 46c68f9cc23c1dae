/*
 * Handles the clickable controls of the doorbell settings screen, dispatching on view id. Home
 * finishes with result -77 and back defers to onBackPressed. The relay button opens
 * RelayPickerDialog wired to RelayDelayListener. The video-time button starts the video-start
 * screen for a result with request code 62. The setup icon copies the toggles and name field into
 * device, decides whether anything changed, and picks which confirm dialog to show.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class SettingClickListener implements View.OnClickListener {
	final ActivityUserDoorbellSetting activity;

	SettingClickListener(ActivityUserDoorbellSetting activity) {
		this.activity = activity; 
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.imgHome_user_doorbell_setting: 
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgBack_user_doorbell_setting: activity.onBackPressed(); break;
		case R.id.btnRelaysec_user_doorbell_setting:
			// Built on each click because its constructor reads the relay button's current
			// position.
			RelayPickerDialog picker = new RelayPickerDialog(activity, activity);
			picker.setListener(new RelayDelayListener(this));
			picker.show();
			break;
		case R.id.btnVideoTime_user_doorbell_setting:
			intent = new Intent(activity, ActivityUserDoorbellSettingVideoStart.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			// The video-start screen receives the current videoStandTime under VIDEOSTART and, on
			// OK, returns its choice under the same key.
			intent.putExtra("VIDEOSTART", activity.deviceSettings.videoStandTime);
			activity.startActivityForResult(intent, 62);
			break;
		case R.id.imgSetup_user_doorbell_setting:
			// With kind 0 the setup icon acts like back, skipping every change check.
			if(activity.kind == 0) { activity.onBackPressed(); break; }
			
			if(activity.device != null) {
				// These three checks only ever set changed; in this method the flag is cleared
				// only just before a dialog is shown.
				if(activity.notDisturbToggle.isChecked() && activity.deviceSettings.notDisturb == 0) activity.changed = true;
				if(!activity.notDisturbToggle.isChecked() && activity.deviceSettings.notDisturb != 0) activity.changed = true;
				if(activity.deviceSettings.videoStandTime != activity.originalVideoStart) activity.changed = true;
				
				activity.device.modeZ = activity.notificationToggle.isChecked() ? (byte) 1 : (byte) 0;
				activity.device.statusAa = activity.motionToggle.isChecked() ? (byte) 1 : (byte) 0;
				activity.device.statusAb = activity.linkToggle.isChecked() ? (byte) 1 : (byte) 0;
				activity.device.textAd = activity.sensorNameEdit.getText().toString().trim();
				
				// When matchesKind accepts the edited device against originalDevice, a dialog
				// appears only if changed is set. Otherwise a dialog always appears, with
				// discardListener as the positive button, and saveListener becomes the negative
				// button when nothing was flagged.
				if(activity.device.matchesKind(activity.originalDevice, activity.originalDevice.serialCode)) {
					if(!activity.changed) return;

					activity.changed = false;
					activity.dialogHelper.setPositiveListener(activity.saveListener);
					activity.dialogHelper.setNegativeListener(activity.cancelListener);
					activity.dialogHelper.showAlert(false,activity.getString(R.string.dialog_title_message),activity.getString(R.string.dialog_content_changeDevice));
				}
				else {
					if(activity.changed) {
						activity.changed = false;
						activity.dialogHelper.setPositiveListener(activity.discardListener);
						activity.dialogHelper.setNegativeListener(activity.cancelListener);
						activity.dialogHelper.showAlert(false,activity.getString(R.string.dialog_title_message),activity.getString(R.string.dialog_content_changeDevice));			
					}
					else {
						activity.dialogHelper.setPositiveListener(activity.discardListener);
						activity.dialogHelper.setNegativeListener(activity.saveListener);
						activity.dialogHelper.showAlert(false,activity.getString(R.string.dialog_title_message),activity.getString(R.string.dialog_content_changeDevice));
					}
				}
			}
			break;
		}
	}

}
