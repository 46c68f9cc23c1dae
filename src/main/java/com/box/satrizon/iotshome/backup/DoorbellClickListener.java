/*
 * Click dispatcher for the doorbell media screen, branching on the view id. Back and home delegate
 * to the activity. Setup and information open further screens, passing device, node and kind as
 * extras. The capture button either sets a capture request on the video renderer or, when no video
 * buffer is ready, saves the media view as a numbered PNG. Both enable toggles copy their state
 * into the device and its copy and mirror it to the other toggle. They then send the device's
 * config as a frame through NetServiceClient.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivityUserDoorbellSetting;
import com.box.satrizon.iotshome.ActivityUserDoorbellVersion;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.NetworkUtils;

import java.io.File;

class DoorbellClickListener implements View.OnClickListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    DoorbellClickListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgBack_user_doorbell_media:
                this.activity.onBackPressed();
                break;
            case R.id.imgHome_user_doorbell_media:
                this.activity.goHome();
                break;
            case R.id.imgSetup_user_doorbell_media:
                // Setup and information pass the same three extras and differ only in target
                // screen and request code, 41 or 42, which the result callback receives to tell
                // the two apart.
                intent = new Intent(this.activity, ActivityUserDoorbellSetting.class);
                intent.putExtra("DEVICE", this.activity.device);
                intent.putExtra("NODE", this.activity.node);
                intent.putExtra("KIND", this.activity.kind);
                this.activity.startActivityForResult(intent, 41);
                break;
            case R.id.imgInformation_user_doorbell_media:
                intent = new Intent(this.activity, ActivityUserDoorbellVersion.class);
                intent.putExtra("DEVICE", this.activity.device);
                intent.putExtra("NODE", this.activity.node);
                intent.putExtra("KIND", this.activity.kind);
                this.activity.startActivityForResult(intent, 42);
                break;
            case R.id.imgInterception_user_doorbell_media:
                // The renderer path is taken only when a video surface exists and the renderer
                // reports an available buffer; a missing renderer or buffer falls back to drawing
                // the view.
                int cameraConnectState = 0;
                if (this.activity.videoSurface != null) {
                    cameraConnectState = 1;
                }
                if (this.activity.videoRenderer == null || !this.activity.videoRenderer.isBufferAvailable()) {
                    cameraConnectState = 0;
                }
                if (cameraConnectState == 1) this.activity.videoRenderer.setCaptureRequest(true);
                else {
                    // Screenshots go under UDVR/ScreenShot on external storage, and mkdirs creates
                    // those folders when they are missing.
                    String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "UDVR" + File.separator + "ScreenShot";
                    File file1 = new File(path);
                    file1.mkdirs();

                    // find the first unused file name
                    int index = 0;
                    while (NetworkUtils.fileExists(path + File.separator + "UDVRScreenShot_" + Integer.toString(index) + ".png")) index++;

                    // The loop above tries names from UDVRScreenShot_0.png upward; for example, if
                    // _0 and _1 exist, index ends at 2 and the file is UDVRScreenShot_2.png, so an
                    // existing shot is not overwritten.
                    String name= "UDVRScreenShot_" + Integer.toString(index) + ".png";
                    File file2 = new File(path, name);

                    this.activity.screenshotPath = file2.getPath();
                    this.activity.saveScreenshot(this.activity.mediaView, this.activity.mediaView.getWidth(), this.activity.mediaView.getHeight(), this.activity.screenshotPath);
                }
                break;

            case R.id.togglebtnEnable_user_doorbell_media:
            case R.id.togglebtnEnableLand_user_doorbell_media:
                // One toggle per layout shares this branch; each writes its own state into
                // device.enabled and deviceCopy.enabled and mirrors it onto the other, so both
                // layouts show the same state.
                if (view.getId() == R.id.togglebtnEnable_user_doorbell_media) {
                    this.activity.device.enabled = this.activity.enableToggle.isChecked();
                    this.activity.deviceCopy.enabled = this.activity.device.enabled;
                    this.activity.enableToggleLand.setChecked(this.activity.enableToggle.isChecked());
                } else {// landscape toggle, sync state
                    this.activity.device.enabled = this.activity.enableToggleLand.isChecked();
                    this.activity.deviceCopy.enabled = this.activity.device.enabled;
                    this.activity.enableToggle.setChecked(this.activity.enableToggleLand.isChecked());
                }
                // The frame carries the device's whole config as written by device.writeTo, with
                // sequence 0x1D, idA 0x40 and subtype -80 set as fixed values.
                FrameBlock frame = new FrameBlock();
                frame.sequence = 0x1D;
                Config config = new Config();
                this.activity.device.writeTo(config);
                config.idA = 0x40;
                frame.payload = config.toBytes();
                frame.subtype = -80;
                NetServiceClient.getInstance().sendData(frame.toBytes());
                this.activity.settingsSent=true;

                // setEnabledState runs only for serial codes 0x07 and 0x012D and always reads the
                // portrait toggle, which both branches above have already synced.
                if (this.activity.device.serialCode == 0x07|| this.activity.device.serialCode == 0x012D)
                    this.activity.setEnabledState(this.activity.enableToggle.isChecked());
                break;
        }
    }
}
