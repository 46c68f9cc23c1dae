/*
 * Stores the position chosen in the spinnerIP spinner as activity.selectedIndex; selections from
 * any other spinner, and an empty selection, leave it unchanged.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class SelectServerSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivityUserSelectServer activity;

	SelectServerSpinnerListener(final ActivityUserSelectServer activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.spinnerIP_user_select_server:
			activity.selectedIndex = position;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
