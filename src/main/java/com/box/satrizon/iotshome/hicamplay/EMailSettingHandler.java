/*
 * When message 1 arrives, fills the e-mail screen's fields from emailParam, turning its byte-array
 * strings into text with Packet.getString.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

import com.velrevia.tools.Packet;

class EMailSettingHandler extends Handler {
    final ActivityUserHicameraUseSettingEMail activity;

    EMailSettingHandler(ActivityUserHicameraUseSettingEMail activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.emailParam != null) {
                    activity.smtpEdit.setText(Packet.getString(activity.emailParam.strSvr));
                    // The port is shown as a decimal number.
                    activity.smtpPortEdit.setText(String.valueOf(activity.emailParam.u32Port));
                    activity.userNameEdit.setText(Packet.getString(activity.emailParam.strUsernm));
                    activity.passwordEdit.setText(Packet.getString(activity.emailParam.strPasswd));
                    // Only the first recipient, strTo[0], is shown.
                    activity.sendToEdit.setText(Packet.getString(activity.emailParam.strTo[0]));
                    activity.senderEdit.setText(Packet.getString(activity.emailParam.strFrom));
                    activity.subjectEdit.setText(Packet.getString(activity.emailParam.strSubject));
                    activity.messageEdit.setText(Packet.getString(activity.emailParam.strText));
                    // Login type 1 turns authToggle on and type 3 turns it off. Any other value
                    // leaves the toggle as it was.
                    if (activity.emailParam.u32LoginType == 1) {
                        activity.authToggle.setChecked(true);
                    } else if (activity.emailParam.u32LoginType == 3) {
                        activity.authToggle.setChecked(false);
                    }
                    // u32Auth is used directly as the spinner position, so it must be a valid
                    // index into the encryption spinner's items.
                    activity.encryptSpinner.setSelection(activity.emailParam.u32Auth);
                }
                break;
        }
    }
}
