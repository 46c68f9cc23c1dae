/*
 * Sleeps for delayMillis on its own thread. It then dismisses whichever loading dialog of the
 * owner is still showing and sends message 128. An interrupt only shortens the wait.
 */
package com.box.satrizon.iotshome.widget;

class TimeoutRunnable implements Runnable
{

	final DialogManager owner;
	private final long delayMillis;

	TimeoutRunnable(DialogManager owner, long delayMillis)
	{
		this.owner = owner;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run()
	{
		try {
			Thread.sleep(delayMillis);
		} catch (Exception e) {
			// interrupted: dismiss right away
		} finally {
			if (owner.spinnerDialog != null && owner.spinnerDialog.isShowing()) {
				owner.spinnerDialog.dismiss();

				// The listener is reached through the handler, so it runs on the handler's thread.
				// If no loading dialog is still showing, no timeout is reported.
				owner.timeoutHandler.sendEmptyMessage(128);
			} else if(owner.progressDialog != null && owner.progressDialog.isShowing()){
				owner.progressDialog.dismiss();

				owner.timeoutHandler.sendEmptyMessage(128);
			}
		}
	}
}
