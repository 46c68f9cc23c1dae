/*
 * Dialog button that leaves the doorbell media screen. It marks the activity as exiting, stops
 * media, raises the stop flag, interrupts each live worker thread and finishes the activity.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener
{
    final ActivityUserDoorbellMedia_NoTalkButton activity;
    ExitConfirmListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {this.activity=activity;}
    @Override public void onClick(DialogInterface dialog, int which)
    {
        this.activity.exiting = true;

        this.activity.stopMedia();

        // The threads are only interrupted, with no wait for them to end, before finish is called.
        this.activity.stopThreads = true;
        if (this.activity.commandThread != null && this.activity.commandThread.isAlive()) this.activity.commandThread.interrupt();
        if (this.activity.talkThread != null && this.activity.talkThread.isAlive()) this.activity.talkThread.interrupt();
        if (this.activity.videoThread != null && this.activity.videoThread.isAlive()) this.activity.videoThread.interrupt();
        if (this.activity.audioThread != null && this.activity.audioThread.isAlive()) this.activity.audioThread.interrupt();

        this.activity.finish();
    }
}
