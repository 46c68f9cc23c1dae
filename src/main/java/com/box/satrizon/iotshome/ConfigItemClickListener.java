/*
 * Handles taps on config list rows by offering to clear the alarm of a device whose alarmState is
 * not 0.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;

class ConfigItemClickListener  implements AdapterView.OnItemClickListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigItemClickListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kind 0 ignores taps. The tapped record is kept in selectedDevice so the confirm listener
		// knows which device to send. A row with alarmState 0 shows no dialog.
		if (activity.kind == 0) return;
		DeviceRecord devx = (DeviceRecord) activity.adapter.items.get(position);
		if (devx.alarmState != 0) {
			activity.selectedDevice = devx;
			activity.dialog.setPositiveListener(activity.confirmCancelListener);
			activity.dialog.setNegativeListener(activity.confirmCloseListener);
			activity.dialog.showAlert(false, activity.getString(R.string.dialog_title_message), "是否解除此裝置的警報");
		}
	}
}
