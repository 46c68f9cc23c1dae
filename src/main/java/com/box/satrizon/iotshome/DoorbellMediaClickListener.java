/*
 * Routes taps on the doorbell media screen by view id. It handles back and home navigation, opens
 * the version and setting screens with the device, node and kind as extras, takes a screenshot,
 * and toggles the device flag flagAf. The screenshot asks the GL renderer to capture when a stream
 * and a ready buffer exist. Otherwise it saves mediaFrame to the first free numbered PNG file
 * under external storage. The toggle keeps the portrait and landscape switches in step and sends
 * the updated device configuration through NetServiceClient.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.NetworkUtils;

import java.io.File;

class DoorbellMediaClickListener implements View.OnClickListener {

    DoorbellMediaClickListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onClick(View view) {
        Intent intentRef;
        int result;

        FrameBlock frame;
        Config conf;

        switch (view.getId()) {
            case R.id.imgBack_user_doorbell_media: {
                media.onBackPressed();
                break;
            }

            case R.id.imgHome_user_doorbell_media: {
                media.finishWithCancel();
                break;
            }

            case R.id.imgInformation_user_doorbell_media: {
                intentRef = new Intent(media, ActivityUserDoorbellVersion.class);
                intentRef.putExtra("DEVICE", media.device);
                intentRef.putExtra("NODE", media.node);
                intentRef.putExtra("KIND", media.kind);
                // Request codes 42 here and 41 below let the activity tell the results of the two
                // screens apart.
                media.startActivityForResult(intentRef, 42);
                break;
            }

            case R.id.imgSetup_user_doorbell_media: {
                intentRef = new Intent(media, ActivityUserDoorbellSetting.class);
                intentRef.putExtra("DEVICE", media.device);
                intentRef.putExtra("NODE", media.node);
                intentRef.putExtra("KIND", media.kind);
                media.startActivityForResult(intentRef, 41);
                break;
            }

            case R.id.imgInterception_user_doorbell_media: {
                // result ends as 1 only when rtsp is non-null and glRender exists with a buffer
                // available. The second line forces 0 if either renderer check fails.
                result = media.rtsp != null ? 1 : 0;
                result = media.glRender != null && media.glRender.isBufferAvailable() ? result : 0;

                if (result != 0) {
                    media.glRender.setCaptureRequest(true);
                } else {
                    String baseName = String.format("%s%sBrightdoor%sScreenShot", Environment.getExternalStorageDirectory().getPath(),
                            File.separator, File.separator);
                    new File(baseName).mkdirs();
                    result = 0;

                    // Numbers are tried from 0 upward until a name is unused. For example, with
                    // files _0 and _1 present, result ends at 2 and the new file is numbered 2.
                    while (NetworkUtils.fileExists(String.format("%s%sUDVRScreenShot_%s.png", baseName, File.separator,
                                    Integer.toString(result)))) {
                        result++;
                    }

                    String extName = String.format("%s%s", "UDVRScreenShot_", Integer.toString(result));
                    extName += ".png";

                    File fout = new File(baseName, extName);
                    // savePath is stored on the owner before saving, so it holds the path of the
                    // latest screenshot.
                    media.savePath = fout.getPath();

                    media.saveScreenshot(media.mediaFrame, media.mediaFrame.getWidth(),
                            media.mediaFrame.getHeight(), media.savePath);
                }

                break;
            }

            case R.id.togglebtnEnable_user_doorbell_media:
            case R.id.togglebtnEnableLand_user_doorbell_media: {

                // The tapped switch is the source: its state is written to device and deviceInfo
                // and mirrored onto the other switch. setChecked does not fire the
                // OnClickListener, so the mirroring does not re-enter this case.
                if (view.getId() == R.id.togglebtnEnable_user_doorbell_media) {
                    media.device.flagAf = media.enableToggle.isChecked();
                    media.deviceInfo.flagAf = media.device.flagAf;
                    media.landscapeToggle.setChecked(media.enableToggle.isChecked());
                } else {
                    media.device.flagAf = media.landscapeToggle.isChecked();
                    media.deviceInfo.flagAf = media.device.flagAf;
                    media.enableToggle.setChecked(media.landscapeToggle.isChecked());
                }

                // The frame carries the whole device configuration with idA set to 64, sequence 29
                // and subtype -80.
                frame = new FrameBlock();
                frame.sequence = 29;

                conf = new Config();
                media.device.writeTo(conf);
                conf.idA = 64;

                frame.payload = conf.toBytes();
                frame.subtype = -80;

                NetServiceClient.getInstance().sendData(frame.toBytes());
                media.paused = true;

                break;
            }
        }
    }
}
