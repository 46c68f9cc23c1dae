/*
 * Closes the config screen when its exit dialog is confirmed; the caller gets -77 as the result
 * code and no data intent.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * 設備端離開確認: 結果碼 -77 + finish。
 */
final class ExitDialogClickListener implements DialogInterface.OnClickListener {

	final ActivityUserOverheaddoor2Config activity;
	ExitDialogClickListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
