/*
 * Render status listener for the media screen. A captured bitmap is written as a PNG into the
 * ScreenShot folder under external storage, using the first free numbered file name. Handler
 * message 1 then reports the saved path. An exception finish stops the socket server if one
 * exists, and start events are ignored.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;
import android.os.Environment;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.utility.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotCaptureListener implements FFGLRender.OnRenderStatusListener
{
    private final ActivityUserOnvifCamMedia activity;

    ScreenshotCaptureListener (ActivityUserOnvifCamMedia activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {        
    }

    @Override
    public void onExceptionFinish (int errorCode)
    {
        if (activity.socketServer != null)
            activity.socketServer.stop();
    }

    @Override
    public void onCaptureFinish (Bitmap snapshot)
    {
        if (snapshot != null)
        {            
            String folderPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "IOT490" + File.separator + "ScreenShot";            
            File folder = new File(folderPath);
            // mkdirs returns false when the folder already exists, and that result is not checked.
            folder.mkdirs(); // 建立 ScreenShot 資料夾
            
            // Probes IOT490ScreenShot_0.png, _1.png and so on. For example, with files 0 and 1
            // present the new file is _2.png. The probe has no upper bound.
            int i = 0;
            String filePath = "";
            while (true)
            {
                filePath = folderPath + File.separator + "IOT490ScreenShot_" + Integer.toString(i) + ".png";
                if (NetworkUtils.fileExists(filePath) == false)
                {
                    break;
                }
                i++;
            }

            String fileName = "IOT490ScreenShot_" + Integer.toString(i) + ".png";
            File file = new File(folderPath, fileName);            
            try
            {
                FileOutputStream out = new FileOutputStream(file); // 輸出 PNG
                if (out != null)
                {
                    try
                    {
                        // The quality value 90 has no effect for PNG, which is lossless.
                        snapshot.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush(); // 關閉 PNG 檔案
                    }
                    finally
                    {
                        // The stream is closed even when compress or flush throws. The exception
                        // then reaches the catch below, and no message is sent.
                        out.close();
                    }
                    // streamUrl must be set before message 1, because MediaMessageHandler2 reads
                    // it for the toast.
                    activity.streamUrl = file.getPath();
                    activity.uiHandler.sendEmptyMessage(1);
                }
            }
            catch (FileNotFoundException x)
            {
                // Write failures are only printed, so the handler gets no message and the user
                // sees no toast.
                x.printStackTrace();
            } 
            catch (IOException x)
            {
                x.printStackTrace();
            }
        }
    }
}
