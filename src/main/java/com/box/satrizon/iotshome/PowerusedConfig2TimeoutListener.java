package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class PowerusedConfig2TimeoutListener implements TimeoutListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;

	PowerusedConfig2TimeoutListener(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void onTimeout()
	{
		// loading is set before the interrupt so the poll loop stops even if the interrupt hits
		// its sleep.
		activity.loading = true;
		if (activity.loaderThread != null && activity.loaderThread.isAlive()) activity.loaderThread.interrupt();

		activity.loadingHelper.dismissLoading();
		// Only the positive listener stays set.
		activity.loadingHelper.setPositiveListener(activity.dialogClickListener);
		activity.loadingHelper.setNeutralListener(null);
		activity.loadingHelper.setNegativeListener(null);
		activity.loadingHelper.showAlert(true,
				activity.getString(R.string.dialog_title_message),
				activity.getString(R.string.dialog_content_timeout));
	}
}
