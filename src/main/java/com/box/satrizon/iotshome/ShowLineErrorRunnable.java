/*
 * Posted by ReceiveHandler for group 2, subtype 13 to show a fixed text in an alert whose positive
 * button runs confirmListener and whose negative button is cleared.
 */
package com.box.satrizon.iotshome;

class ShowLineErrorRunnable implements Runnable {
    final ReceiveHandler handler;

    ShowLineErrorRunnable(ReceiveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.activity.loadingView.setPositiveListener(this.handler.activity.confirmListener);
        this.handler.activity.loadingView.setNegativeListener(null);
        this.handler.activity.loadingView.showAlert(true, this.handler.activity.getString(R.string.dialog_title_message), "線路錯誤");
    }
}
