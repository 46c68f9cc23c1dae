/*
 * Shows or hides setting panels on the link-settings screen as their enable checkboxes change.
 * Each of six checkboxes maps to one panel field of the activity: checked makes it VISIBLE, and
 * unchecked makes it GONE, so a hidden panel takes no layout space. Checkboxes with other ids are
 * ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.CompoundButton;

class SetLinkCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/** Field */
	final ActivityUserOverheaddoor2SetLink link;
	
	/** Constructor */
	SetLinkCheckedListener(ActivityUserOverheaddoor2SetLink activity) {
		link = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Dispatch is by view id, so one listener can serve all six checkboxes; the S1, S2 and S3
		// boxes and their off boxes each drive their own panel.
		switch (view.getId()) {
			case R.id.chkS1Enable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s1Context.setVisibility(View.VISIBLE);
				} else {
					link.s1Context.setVisibility(View.GONE);
				}
				break;
			case R.id.chkS1offEnable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s1OffContext.setVisibility(View.VISIBLE);
				} else {
					link.s1OffContext.setVisibility(View.GONE);
				}
				break;
			case R.id.chkS2Enable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s2Context.setVisibility(View.VISIBLE);
				} else {
					link.s2Context.setVisibility(View.GONE);
				}
				break;
			case R.id.chkS2offEnable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s2OffContext.setVisibility(View.VISIBLE);
				} else {
					link.s2OffContext.setVisibility(View.GONE);
				}
				break;
			case R.id.chkS3Enable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s3Context.setVisibility(View.VISIBLE);
				} else {
					link.s3Context.setVisibility(View.GONE);
				}
				break;
			case R.id.chkS3offEnable_user_overheaddoor_setlink:
				if (isChecked == true) {
					link.s3OffContext.setVisibility(View.VISIBLE);
				} else {
					link.s3OffContext.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}
}
