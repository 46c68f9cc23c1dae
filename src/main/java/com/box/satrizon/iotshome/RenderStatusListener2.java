/*
 * Receives callbacks from the FFGL renderer for the media screen. A captured frame is saved as a
 * numbered PNG under IOT490/ScreenShot on external storage. A render failure stops and drops the
 * RTSP player, and the start of rendering hides the loading indicator. Outcomes reach the activity
 * as empty messages 1 and 2 on its messageHandler.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;
import android.os.Environment;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class RenderStatusListener2 implements FFGLRender.OnRenderStatusListener {
    final ActivityUserWifiCamMedia media;

    RenderStatusListener2(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void onCaptureFinish(Bitmap bitmap) {
        if(bitmap != null) {
            String directory = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(File.separator).append("IOT490").append(File.separator).append("ScreenShot").toString();
            int index = 0;
            // mkdirs also creates missing parent folders; a folder that already exists is left as
            // is.
            new File(directory).mkdirs();
            // Find the first screenshot index that is not taken yet
            while(true) {
                if(!NetworkUtils.fileExists(new StringBuilder(String.valueOf(directory)).append(File.separator).append("IOT490ScreenShot_").append(Integer.toString(index)).append(".png").toString())) {
                    break;
                }

                ++index;
            }

            // If _0.png and _1.png already exist, the loop stops at index 2, giving
            // IOT490ScreenShot_2.png.
            String fileName = new StringBuilder("IOT490ScreenShot_").append(Integer.toString(index)).append(".png").toString();
            File file = new File(directory, fileName);
            try {
                FileOutputStream stream = new FileOutputStream(file);
                if(stream != null) {
                    try {
                        // PNG is lossless, and Android ignores the quality value of 90 for this
                        // format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                        stream.flush();
                    }
                    finally {
                        // Closing in finally releases the file even when compress or flush throws.
                        stream.close();
                    }
                    // Message 1 is sent only after the file has been written and closed. An
                    // exception skips it and is only printed.
                    this.media.messageHandler.sendEmptyMessage(1);
                }
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onExceptionFinish(int code) {
        Logger.log("ActivityUserWifiCamConfig", "onExceptionFinish");
        this.media.messageHandler.sendEmptyMessage(2);
        // The player is stopped only if it exists and is running, but the reference is cleared in
        // both cases.
        if(this.media.rtspPlayer != null && this.media.rtspPlayer.isStart()) {
            this.media.rtspPlayer.stop();
        }

        this.media.rtspPlayer = null;
    }

    @Override
    public void onStart() {
        Logger.log("ActivityUserWifiCamConfig", "RENDER onstart");
        this.media.progressWidget.dismissLoading();
    }
}
