/*
 * Opens one screen for each of the main activity's five buttons, chosen by view id. button1 first
 * starts the network service with the application context, then opens ActivityUserNoBoxMain. The
 * other four buttons open their activity without starting the service. Taps on any other id are
 * ignored.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.test.ActivityTestOnvifCamList;

class MainButtonClickListener implements View.OnClickListener{

    MainButtonClickListener(ActivityMain activity) {
        main = activity;
    }

    final private ActivityMain main;

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.button1: {
                // Started before the activity launch, so the service is already running when the
                // new screen is created.
                NetServiceClient.startService(main.getApplicationContext());
                intent = new Intent(main, ActivityUserNoBoxMain.class);
                main.startActivity(intent);
                break;
            } case R.id.button2: {
                intent = new Intent(main, ActivityUserHomeGuardBoxConfig.class);
                main.startActivity(intent);
                break;
            } case R.id.button3: {
                intent = new Intent(main, ActivityUserHomeGuardBoxSetting.class);
                main.startActivity(intent);
                break;
            } case R.id.button4 : {
                intent = new Intent(main, ActivityTestOnvifCamList.class);
                main.startActivity(intent);
            	break;
            } case R.id.button5: {
                intent = new Intent(main, ActivityUserSmartplugScheduleTime.class);
                main.startActivity(intent);
            	break;
            }
        }
    }
}
