/*
 * Closes the media screen when a dialog button is clicked. It sets the finishing flag, stops the
 * stream and sets stopRequested. If the worker thread is still alive it is interrupted, and then
 * the activity finishes.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class MediaExitDialogListener implements DialogInterface.OnClickListener
{
    private final ActivityUserOnvifCamMedia activity;

    MediaExitDialogListener (ActivityUserOnvifCamMedia activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        activity.finishing = true;
        activity.stopStream();
        activity.stopRequested = true;
        if (activity.worker != null)
            if (activity.worker.isAlive())
                activity.worker.interrupt();
        activity.finish();
    }
}
