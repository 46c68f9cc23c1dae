/*
 * Opens the stream screen for the tapped camera, passing its host, port, stream path and
 * credentials as intent extras. Rows exist only after DeviceListRefresher fills devices, so the
 * tapped position indexes it directly. A device that is unverified, or whose host or path is
 * empty, gets a toast instead.
 */
package com.box.satrizon.iotshome.test;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.box.satrizon.utility.CameraInfo;

class CameraItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        //  Initiate connection establishment for specific device when clicked on
        CameraInfo dev = (CameraInfo) activity.devices.get(position);

        //  Go to the next phase of connection
        if (dev.verified && !dev.host.equals("") && !dev.tail.equals("")) {
            //  Show loading dialog
            activity.loadingDialog.showForDuration(5000L);		//	duration is 5s

            //	Bundle variables
            String u = dev.username.equals("") ? activity.userEdit.getText().toString() : dev.username;
            // A device's own credentials win; an empty one falls back to the field. For example,
            // username "" with "admin" typed sends USER "admin".
            String p = dev.password.equals("") ? activity.passwordEdit.getText().toString() : dev.password;
            Intent intent = new Intent(activity, ActivityTestOnvifCamMedia.class);

            intent.putExtra("USER", u);
            intent.putExtra("PASSWORD", p);
            intent.putExtra("IP", dev.host);
            intent.putExtra("PORT", dev.port);
            intent.putExtra("TAIL", dev.tail);
            activity.startActivity(intent);
        } else {
            //	Show warning to user
            Toast.makeText(activity.getApplicationContext(), "帳密有誤或搜尋資料不完整  請確認後重新搜尋", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list activity, whose devices, dialog and text fields this listener reads.
     */
    ActivityTestOnvifCamList activity;

    CameraItemClickListener(ActivityTestOnvifCamList activity) {
        this.activity = activity;
    }
}
