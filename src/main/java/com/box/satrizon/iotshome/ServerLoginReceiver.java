/*
 * Handles replies to the login frames. Only frames whose second byte is 0 are read, and the third
 * byte selects the reply; each reply acts only while the flag set by the matching send is true. A
 * positive first reply saves the credentials and moves the poll thread on to its second frame. The
 * second reply, or a positive 0x71, closes the screen with RESULT_OK, while a failure stops the
 * thread and shows an alert.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

class ServerLoginReceiver implements DataListener {
    final ActivityUserServerLogin activity;

    ServerLoginReceiver(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onLargeDataRecv(String hash, int tempFilesCount, byte[] fileTypesBitMask) {
    }

    @Override
    public void onRecv(byte[] data, ChannelSettings node, int kind) {
        // For kinds 1 and 3 a frame without a node is dropped. Other kinds are read even with a
        // null node.
        if(kind == 1 && node == null) {
            return;
        }
        if(kind == 3 && node == null) {
            return;
        }
        // data must hold at least three bytes for these reads.
        switch(data[1]) {
            case 0x00:
                switch(data[2]) {
                    case 0x41:
                        if(activity.connected) {
                            FrameBlock frame = new FrameBlock(data);
                            BlockPacket block = new BlockPacket();
                            block.parse(frame.payload);

                            // connected is cleared before the result check, so a repeated 0x41 is
                            // ignored.
                            activity.connected = false;
                            // A positive kindB saves the typed name and password with the
                            // auto-login box state. Then attempts 1 and loginState 0 make the poll
                            // thread send the second frame on its next pass.
                            if(block.kindB > 0) {
                                String serialStr = activity.serverNameField.getText().toString();
                                String passStr = activity.passwordField.getText().toString();
                                activity.session.saveLogin(
                                        serialStr,
                                        passStr,
                                        activity.autoLoginBox.isChecked()
                                );

                                activity.attempts = 1;
                                activity.loginState = 0;
                            }
                            else {
                                // Otherwise the thread is stopped, with cancelled raised first so
                                // its loop exits. An errorAccount alert is then shown with
                                // dialogListener and positiveListener on its buttons.
                                activity.cancelled = true;
                                if(activity.loginThread != null && activity.loginThread.isAlive()) {
                                    activity.loginThread.interrupt();
                                }
                                activity.foregroundHelper.dismissLoading();
                                activity.foregroundHelper.setPositiveListener( activity.dialogListener );
                                activity.foregroundHelper.setNegativeListener( null );
                                activity.foregroundHelper.setNeutralListener( activity.positiveListener );
                                activity.foregroundHelper.showAlert(
                                    true,
                                    activity.getString(R.string.dialog_title_message),
                                    activity.getString(R.string.dialog_content_errorAccount)
                                );
                            }
                        }
                        break;
                    case 0x73:
                        // Acts only after the second frame was sent. loggedIn is cleared so a
                        // repeated 0x73 is ignored.
                        if(activity.loggedIn) {
                            activity.cancelled = true;
                            if(activity.loginThread != null && activity.loginThread.isAlive()) {
                                activity.loginThread.interrupt();
                            }
                            activity.foregroundHelper.dismissLoading();
                            activity.loggedIn = false;

                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                        break;
                    case 0x71:
                        // 0x71 also requires connected. It stops the thread whatever kindB holds;
                        // a positive kindB then closes with RESULT_OK, and any other value shows
                        // newAccountFail.
                        if(activity.connected) {
                            FrameBlock frame = new FrameBlock(data);
                            BlockPacket block = new BlockPacket();
                            block.parse(frame.payload);

                            activity.cancelled = true;
                            if(activity.loginThread != null && activity.loginThread.isAlive()) {
                                activity.loginThread.interrupt();
                            }
                            activity.foregroundHelper.dismissLoading();
                            activity.connected = false;
                            if(block.kindB > 0) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                            else {
                                activity.foregroundHelper.setPositiveListener( activity.dialogListener );
                                activity.foregroundHelper.setNegativeListener( null );
                                activity.foregroundHelper.setNeutralListener( null );
                                activity.foregroundHelper.showAlert(
                                    true,
                                    activity.getString(R.string.dialog_title_message),
                                    activity.getString(R.string.dialog_content_newAccountFail)
                                );
                            }
                        }
                        break;
                }
                break;
        }
    }
}
