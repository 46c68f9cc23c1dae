package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class PowerusedConfig2TimeoutListener implements TimeoutListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;

	PowerusedConfig2TimeoutListener(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void onTimeout()
	{
		// stopRequested is set before the interrupt so the poll loop stops even if the interrupt hits
		// its sleep.
		activity.stopRequested = true;
		if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();

		activity.loadingHelper.dismissLoading();
		// Only the positive listener stays set.
		activity.loadingHelper.setPositiveListener(activity.exitListener);
		activity.loadingHelper.setNeutralListener(null);
		activity.loadingHelper.setNegativeListener(null);
		activity.loadingHelper.showAlert(true,
				activity.getString(R.string.dialog_title_message),
				activity.getString(R.string.dialog_content_timeout));
	}
}
