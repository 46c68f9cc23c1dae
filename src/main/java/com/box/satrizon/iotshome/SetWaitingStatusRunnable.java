/*
 * Posted by ReceiveHandler on a wait reply to set a fixed status text in infoView on the UI
 * thread.
 */
package com.box.satrizon.iotshome;

class SetWaitingStatusRunnable implements Runnable {
    final ReceiveHandler handler;

    SetWaitingStatusRunnable(ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.infoView.setText("\u7B49\u5F85\u4E2D");
    }
}
