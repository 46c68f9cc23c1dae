/*
 * Switches the password field of the external-device add screen between visible and masked text as
 * the show-password box changes. It reads and writes the field through the activity it holds, and
 * changes from any other compound button are ignored.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class ExternalAddCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityUserExternalAdd activity;

    ExternalAddCheckListener(ActivityUserExternalAdd activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            //顯示密碼
            case R.id.chkShowPass_user_external_add:
                if (isChecked) {
                    //見密碼
                    int pos = activity.passwordInput.getSelectionEnd();
                    // The cursor position is read before the input type changes and set again
                    // afterwards, so switching modes leaves the caret where the user had it.
                    activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    activity.passwordInput.setSelection(pos);
                } else {
                    //隱密碼
                    int pos = activity.passwordInput.getSelectionEnd();
                    activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    activity.passwordInput.setSelection(pos);
                }
                break;
        }
    }
}
