/*
 * Receives render events from the media activity's renderer. A finished capture is saved as a PNG
 * under IOT490/ScreenShot on external storage, using the first free numbered file name. Its path
 * is then passed to the activity along with message 1. A render exception restarts the renderer if
 * one is set.
 */
package com.box.satrizon.iotshome.backup;

import android.graphics.Bitmap;
import android.os.Environment;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.utility.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenshotListener
implements FFGLRender.OnRenderStatusListener
{
	final ActivityUserDoorbellMedia_NoTalkButton activity;

	ScreenshotListener(ActivityUserDoorbellMedia_NoTalkButton mediaActivity)
	{
		this.activity = mediaActivity;
	}

	@Override
	public void onCaptureFinish(Bitmap bitmap)
	{
		// A null bitmap is ignored.
		if (bitmap != null) {
			String dirPath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(File.separator).append("IOT490").append(File.separator).append("ScreenShot").toString();
			// Numbering starts at 0; if files _0 and _1 exist, the new file is
			// IOT490ScreenShot_2.png.
			int index = 0;
			new File(dirPath).mkdirs();

			// find the first screenshot number that is not taken yet
			while (NetworkUtils.fileExists(new StringBuilder(String.valueOf(dirPath)).append(File.separator)
					.append("IOT490ScreenShot_").append(Integer.toString(index)).append(".png").toString()))
			{
				index++;
			}
			String fileName = new StringBuilder(String.valueOf("IOT490ScreenShot_")).append(Integer.toString(index)).append(".png").toString();
			File file = new File(dirPath, fileName);
			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				if (outputStream != null) {
					try {
						// PNG is lossless and ignores the quality argument, so 90 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
					// The path is stored and message 1 sent only after the stream closes without
					// error. A failed write prints the stack trace and reports nothing.
					activity.screenshotPath = file.getPath();
					activity.handler.sendEmptyMessage(1);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onExceptionFinish(int code)
	{
		// Restarts only when a renderer is set; the error code is not used.
		if (activity.renderer != null)
			activity.renderer.restart();
	}

	@Override
	public void onStart()
	{
	}
}
