/*
 * Saves render captures as numbered PNG files under the external storage directory and reports the
 * saved path through the UI handler; a render error stops discovery.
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

class ScreenshotListener implements FFGLRender.OnRenderStatusListener{
	final ActivityUserDoorbellMedia activity;
	
	ScreenshotListener(ActivityUserDoorbellMedia a)
	{
		activity = a;
	}
	
	@Override
	public void onStart() {}
    
    @Override
    public void onCaptureFinish( Bitmap capturedBmp ){
    	// A null capture is ignored.
    	if(capturedBmp != null){
            String path=Environment.getExternalStorageDirectory().getPath()+File.separator+"IOT490"+File.separator+"ScreenShot";
            File dir = new File(path);
            dir.mkdirs();
            
            String fn = "IOT490ScreenShot_";
            // Numbering starts at 0, so with _0 and _1 already present the loop settles on
            // IOT490ScreenShot_2.png.
            int num = 0;
            String f2 = "";
            f2 = path+File.separator+fn+Integer.toString(num)+".png";
            // find the first free file number
            while(NetworkUtils.fileExists(f2)){
            	++num;
            	f2 = path+File.separator+fn+ Integer.toString(num)+".png";
            }
            
            fn = fn+Integer.toString(num)+".png";
            
            File file = new File(path,fn);
            FileOutputStream fileOS = null;
            try {
                    fileOS = new FileOutputStream(file);
                    if(fileOS != null){
                            // PNG is lossless, so compress ignores the quality value 90.
                            capturedBmp.compress(Bitmap.CompressFormat.PNG, 90, fileOS);
                            fileOS.flush();
                            fileOS.close();
                            // savePath is set before SCREENSHOT is sent because the handler's
                            // toast reads it.
                            activity.savePath = file.getPath();
                            activity.uiHandler.sendEmptyMessage(MediaMessageHandler.SCREENSHOT);
                    }
            } catch (FileNotFoundException e) {
                    // If the file can't be opened, nothing is written and no toast is shown.
                    e.printStackTrace();
            } catch (IOException e) {
                    e.printStackTrace();
                    // On a write error the stream is closed and the partial file deleted, again
                    // without a toast.
                    try { fileOS.close(); } catch (IOException ignored) {}
                    file.delete();
            }
    	}
    }
    @Override
    public void onExceptionFinish(int err){
		if(activity.discovery!=null)
			activity.discovery.stop();
	}
}
