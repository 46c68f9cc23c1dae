/*
 * Handles the buttons of the external-device add screen: back, home, save and the icon picker.
 * Save copies the three text fields into the activity's device object and fills in fixed values.
 * It then stores the object through the activity's deviceStore and closes the screen with
 * RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

class ExternalAddClickListener implements View.OnClickListener {
    final ActivityUserExternalAdd activity;

    ExternalAddClickListener(ActivityUserExternalAdd activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent;
        String strName;
        String strHost;
        switch(v.getId()) {
            //返回
            case R.id.imgBack_user_external_add:
                activity.onBackPressed();
                break;
            //返回首页
            case R.id.imgHome_user_external_add:
                // Home closes with result code -77, a value distinct from both RESULT_OK and a
                // cancelled result.
                activity.setResult(-77);
                activity.finish();
                break;
            //确定
            case  R.id.imgSure_user_external_add:
                strName = activity.nameInput.getText().toString();
                strHost = activity.ipInput.getText().toString();
                String strPassword = activity.passwordInput.getText().toString();

                activity.device.user = strName;
                activity.device.host = strHost;
                // Every entry saved here gets port 5170 and autoLogin 1, whatever the user typed.
                activity.device.port = 5170;
                activity.device.password = strPassword;
                activity.device.autoLogin = 1;

                // A negative return from saveExternalDevice only shows a short toast. The screen
                // still sets RESULT_OK and finishes in either case.
                if ( activity.deviceStore.saveExternalDevice(activity.device) < 0 ) {
                    Toast.makeText(activity.getApplicationContext(), "寫錯", Toast.LENGTH_SHORT).show();
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                break;
            case R.id.imgDeviceIcon_user_external_add:
                intent = new Intent(activity, ActivitySetupSelectIcon.class);
                // The "_external" suffix and the uuid value passed as MAC match what
                // ExternalDeviceAdapter uses to load the custom icon.
                intent.putExtra("NODE", (Serializable)null);
                intent.putExtra("KIND", 0);
                intent.putExtra("MAC", activity.device.uuid);
                intent.putExtra("DEVICE_TYPE", 0);
                intent.putExtra("SUFFIXNAME", "_external");
                // Request code 41 identifies the picker's result when it comes back to this
                // activity.
                activity.startActivityForResult(intent, 41);
                break;
        }
    }
}
