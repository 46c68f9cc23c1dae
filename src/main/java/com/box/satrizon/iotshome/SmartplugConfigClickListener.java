/*
 * Routes clicks on the smart-plug config screen to sub-screens or actions. Sub-screens receive the
 * device, node and kind as extras. Schedule opens with request code 43 and the other screens with
 * 42, so the activity can tell their results apart. A device with serialCode 8 gets a toast
 * instead of the power, temperature and settings screens.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SmartplugConfigClickListener implements View.OnClickListener {
    final ActivityUserSmartplugConfig activity;

    SmartplugConfigClickListener(ActivityUserSmartplugConfig activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // intent is reused by every branch that opens a screen.
        Intent intent;
        switch(v.getId()) {
            case R.id.imgBack_user_smartplug_config:
                activity.onBackPressed();
                break;
            case R.id.imgHome_user_smartplug_config:
                // Home closes the screen with the custom result -77 instead of going back.
                activity.setResult(-77);
                activity.finish();
                break;
            case R.id.imgSchedule_user_smartplug_config:
                // deviceType 2 opens Schedule2List and deviceType 1 opens ScheduleList. Any other
                // type does nothing.
                if(activity.deviceType == 2) {
                    intent = new Intent(activity, ActivityUserSmartplugSchedule2List.class);
                    intent.putExtra("DEVICE", activity.device);
                    intent.putExtra("NODE", activity.node);
                    intent.putExtra("KIND", activity.kind);
                    activity.startActivityForResult(intent, 43);
                }
                else if(activity.deviceType == 1) {
                    intent = new Intent(activity, ActivityUserSmartplugScheduleList.class);
                    intent.putExtra("DEVICE", activity.device);
                    intent.putExtra("NODE", activity.node);
                    intent.putExtra("KIND", activity.kind);
                    activity.startActivityForResult(intent, 43);
                }
                break;
            case R.id.imgWatt_user_smartplug_config:
                // serialCode 8 shows the lite-status toast. Other codes open the power screen with
                // the device under "DATA", not "DEVICE" as the schedule and setting screens use.
                if(activity.device.serialCode == 8) {
                    Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getString(R.string.act_user_smartplug_config_status_lite),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    intent = new Intent(activity, ActivityUserSmartplugPowerusedConfig.class);
                    intent.putExtra("DATA", activity.device);
                    intent.putExtra("NODE", activity.node);
                    intent.putExtra("KIND", activity.kind);
                    activity.startActivityForResult(intent, 42);
                }
                break;
            case R.id.imgTemper_user_smartplug_config:
                // The same serialCode 8 rule applies here, and the temperature screen also takes
                // the device under "DATA".
                if(activity.device.serialCode == 8) {
                    Toast.makeText(
                            activity.getApplicationContext(),
                            activity.getString(R.string.act_user_smartplug_config_status_lite),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    intent = new Intent(activity, ActivityUserSmartplugTemperconfig.class);
                    intent.putExtra("DATA", activity.device);
                    intent.putExtra("NODE", activity.node);
                    intent.putExtra("KIND", activity.kind);
                    activity.startActivityForResult(intent, 42);
                }
                break;
            case R.id.imgSetup_user_smartplug_config:
                // For serialCode 8, a fixed string is shown in a long toast instead of a string
                // resource.
                if(activity.device.serialCode == 8) {
                    Toast.makeText(
                            v.getContext(),
                            "此裝置未開放此功能!",
                            Toast.LENGTH_LONG
                    ).show();
                }
                else {
                    intent = new Intent(activity, ActivityUserSmartplugSetting.class);
                    intent.putExtra("DEVICE", activity.device);
                    intent.putExtra("NODE", activity.node);
                    intent.putExtra("KIND", activity.kind);
                    activity.startActivityForResult(intent, 42);
                }
                break;
            case R.id.txtName_user_smartplug_config:
                // The name text is clickable and opens the activity's rename dialog.
                activity.showRenameDialog();
                break;
            case R.id.imgVersion_user_smartplug_config:
            // The version image and the version text share one handler, which opens the doorbell
            // version screen with the plug's extras.
            case R.id.txtVersion_user_smartplug_config:
                intent = new Intent(activity, ActivityUserDoorbellVersion.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                activity.startActivityForResult(intent, 42);
                break;
        }
    }
}
