package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

/**
 * 等待逾時: 關閉等待並顯示逾時訊息。
 */
final class Overheaddoor2ConfigTimeoutListener implements TimeoutListener {

	final ActivityUserOverheaddoor2Config activity;
	Overheaddoor2ConfigTimeoutListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onTimeout() {
		// The wait dialog is dismissed and reused for the message. Its dismiss and cancel
		// listeners are cleared so the old handlers do not fire, and confirming goes to
		// cancelListener.
		activity.activityHelper.dismissLoading();
		activity.activityHelper.setPositiveListener(activity.cancelListener);
		activity.activityHelper.setNeutralListener(null);
		activity.activityHelper.setNegativeListener(null);
		activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
				activity.getString(R.string.dialog_content_timeout));
	}
}
