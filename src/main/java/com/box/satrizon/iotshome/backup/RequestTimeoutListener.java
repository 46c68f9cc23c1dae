/*
 * Runs when a loading wait expires. It clears loaded, closes the loading view and shows a timeout
 * alert whose positive button uses the activity's positiveListener. Negative and neutral listeners
 * are set to null first, so earlier listeners are not reused.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.TimeoutListener;

class RequestTimeoutListener
implements TimeoutListener
{
	final ActivityUserNoBoxMain_org activity;

	RequestTimeoutListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onTimeout()
	{
		activity.loaded = false;
		activity.loadingHelper.dismissLoading();
		activity.loadingHelper.setPositiveListener(activity.positiveListener);
		activity.loadingHelper.setNegativeListener(null);
		activity.loadingHelper.setNeutralListener(null);
		activity.loadingHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
