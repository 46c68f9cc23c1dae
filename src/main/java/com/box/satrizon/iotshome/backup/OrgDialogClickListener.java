/*
 * Gives the org activity a dialog click listener. Its onClick does nothing with the dialog or the
 * button index.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

// =============================================================
// OnClickListener 接口实现
// =============================================================
class OrgDialogClickListener implements DialogInterface.OnClickListener {
    final ActivityUserNoBoxMain_org activity;

    OrgDialogClickListener(ActivityUserNoBoxMain_org activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
    }
}
