/*
 * Turns numeric messages from background threads into view and dialog changes on the overhead-door
 * config screen; codes 2, 3 and any other unlisted value fall to default and do nothing.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Activity 內部 UI Handler: 0/1=按鈕顯隱, 4=起視訊, 5=啟動等待計時 6=關閉 7=連線錯誤。
 * 條件: msg.what 由 Runnable 寫入 uiHandler。
 */
final class UiMessageHandler extends Handler {

	final ActivityUserOverheaddoor2Config activity;
	UiMessageHandler(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (activity.btnAddVideo != null) activity.btnAddVideo.setVisibility(View.VISIBLE);
			break;
		case 1:
			if (activity.btnAddVideo != null) activity.btnAddVideo.setVisibility(View.INVISIBLE);
			break;
		case 4:
			// Message 4 is dropped when no camera device is set.
			if (activity.cameraDevice != null) {
				// serialCode 0x13 selects the camera stream path and any other code the plain
				// stream, both pointed at the loopback address.
				if (activity.cameraDevice.serialCode == 0x13) activity.startCameraStream("127.0.0.1");
				else activity.startStream("127.0.0.1");
			}
			break;
		case 5:
			activity.activityHelper.setTimeoutListener(activity.timeoutListener);
			// timeoutListener is attached first, then the loading indicator is shown for 35 s when
			// kind is 2 and 20 s for any other kind.
			if (activity.kind == 2) {
				activity.activityHelper.showForDuration(35000);
			} else activity.activityHelper.showForDuration(20000);
			break;
		case 6:
			activity.activityHelper.dismissLoading();
			break;
		case 7:
			// Only a positive button, wired to confirmListener, is offered with the
			// connection-failure text.
			activity.activityHelper.setPositiveListener(activity.confirmListener);
			activity.activityHelper.setNegativeListener(null);
			activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.act_user_doorbell_media_mediaConnFail));
			break;
		default:
			break;
		}
	}
}
