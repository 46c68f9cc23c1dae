package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class SettingTimeoutListener2 implements TimeoutListener {
    final ActivityUserHomeGuardBoxSetting setting;

    SettingTimeoutListener2(ActivityUserHomeGuardBoxSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onTimeout() {
        // The dialog is dismissed and rewired before reuse, so earlier negative and neutral
        // handlers do not carry over to the timeout message.
        setting.dialog.dismissLoading();
        setting.dialog.setPositiveListener(setting.confirmListener);
        setting.dialog.setNegativeListener(null);
        setting.dialog.setNeutralListener(null);
        setting.dialog.showAlert(true, setting.getString(R.string.dialog_title_message),
                setting.getString(R.string.dialog_content_timeout));
    }
}
