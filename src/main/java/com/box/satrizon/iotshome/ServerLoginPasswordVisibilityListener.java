/*
 * Switches the password field between plain and masked text when the show-password box changes,
 * keeping the cursor where it was. Clicks on any other button are ignored.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class ServerLoginPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityUserServerLogin activity;

    ServerLoginPasswordVisibilityListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.chkShowPass_user_server_login:
                // Checked shows the text with the visible-password variation, and unchecked masks
                // it again.
                if(isChecked) {
                    // The selection end is read before setInputType and restored after it, so a
                    // cursor after the fifth character is still after the fifth character once the
                    // field switches.
                    int selectPos = activity.passwordField.getSelectionEnd();
                    activity.passwordField.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                                    InputType.TYPE_CLASS_TEXT
                    );
                    activity.passwordField.setSelection(selectPos);
                }
                else {
                    int selectPos = activity.passwordField.getSelectionEnd();
                    activity.passwordField.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD |
                                    InputType.TYPE_CLASS_TEXT
                    );
                    activity.passwordField.setSelection(selectPos);
                }
                break;
        }
    }
}
