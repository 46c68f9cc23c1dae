/*
 * Posted by ReceiveHandler after a call ends, to show activity.label, set just before posting, in
 * an alert whose positive button runs confirmListener.
 */
package com.box.satrizon.iotshome;

class ShowErrorMessageRunnable implements Runnable {
    final ReceiveHandler handler;

    ShowErrorMessageRunnable(ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.loadingView.setPositiveListener(this.handler.activity.confirmListener);
        this.handler.activity.loadingView.setNegativeListener(null);
        this.handler.activity.loadingView.showAlert(true, this.handler.activity.getString(R.string.dialog_title_message), this.handler.activity.label);
    }
}
