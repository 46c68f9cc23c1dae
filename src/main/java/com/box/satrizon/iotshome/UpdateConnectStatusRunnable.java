/*
 * Posted by ReceiveHandler when a call is answered, to set one of two fixed status texts in
 * infoView, chosen by whether the session is isThief.
 */
package com.box.satrizon.iotshome;

class UpdateConnectStatusRunnable implements Runnable {
    final ReceiveHandler handler;

    UpdateConnectStatusRunnable(ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if(!this.handler.activity.isThief) {
            this.handler.activity.infoView.setText("\u63A5\u901A\u4E2D");
        } else {
            this.handler.activity.infoView.setText("\u6210\u529F\u5077\u770B\u4E2D");
        }

    }
}
