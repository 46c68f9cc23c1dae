package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

/**
 * On timeout, stops the job and replaces the wait indicator with a timeout message.
 */
class SetupInitTimeoutListener implements TimeoutListener {
	// Reference to the parent activity.
	final ActivitySetupInit activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	SetupInitTimeoutListener(final ActivitySetupInit activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout() {
		// Pause the job.
		activity.paused = true;

		// Force the worker thread to stop.
		if (activity.worker != null && activity.worker.isAlive()) {
			activity.worker.interrupt();
		}

		// Show a dialog to inform the user.
		activity.waitIndicator.dismissLoading();
		// The neutral and negative listeners are cleared, so only the positive button has an
		// action.
		activity.waitIndicator.setPositiveListener(activity.dialogClickListener);
		activity.waitIndicator.setNeutralListener(null);
		activity.waitIndicator.setNegativeListener(null);
		activity.waitIndicator.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
