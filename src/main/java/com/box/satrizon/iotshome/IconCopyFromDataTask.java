/*
 * Worker that copies the picture chosen in act.resultIntent into the device's icon file. It maps
 * the Uri to a path and opens the bytes either from that file or through the content resolver,
 * then works out the rotation. The bytes are streamed into the private file _temp.png, which
 * rotateAndSaveImage turns into the final icon. The activity then gets RESULT_OK with POS 255 and
 * is finished. Message 0 goes to resultHandler whether or not an IOException occurred. With a null
 * result intent nothing runs.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.box.satrizon.iotshome.utility.DeviceUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class IconCopyFromDataTask implements Runnable
{
	final ActivitySetupSelectIcon act;

	IconCopyFromDataTask(ActivitySetupSelectIcon act)
	{
		this.act = act;
	}

    @Override
    public void run()
    {
        if (act.resultIntent != null)
        {
            Uri uri = act.resultIntent.getData();
            String photo = "";
            int rotation = 0;

            photo = act.getPathFromUri(uri);

            try
            {
                InputStream is = null;

                if (uri != null)
                {
                    // An empty path means getPathFromUri could not map the Uri to a file. The data
                    // is then read through the content resolver, and the path is looked up again
                    // only to choose how to read the rotation.
                    if (photo.equals(""))
                    {
                        is = act.getContentResolver().openInputStream(uri);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        {
                            photo = DeviceUtils.getPath(act.getApplicationContext(), uri);
                        }
                        else
                        {
                            photo = uri.getPath();
                        }

                        // Only an absolute path can be read for EXIF tags. Anything else falls
                        // back to the orientation the content provider gives for the Uri.
                        if (!photo.equals("") && photo.startsWith("/"))
                        {
                            rotation = act.getExifRotation(photo);
                        }
                        else
                        {
                            rotation = act.getImageOrientation(act.getApplicationContext(), uri);
                        }
                    }
                    else
                    {
                        is = new FileInputStream(photo);
                        rotation = act.getExifRotation(photo);
                    }
                }

                FileOutputStream fos = null;
                boolean bDone = false;

                try
                {
                    fos = act.openFileOutput("_temp.png", Context.MODE_PRIVATE);

                    if (is != null && fos != null)
                    {
                        // bDone is set once both streams are open. The final save runs only if a
                        // source was found and the copy loop finished without throwing.
                        bDone = true;
                        byte[] buf = new byte[8192];
                        int len;

                        while ((len = is.read(buf)) != -1)
                        {
                            fos.write(buf, 0, len);
                        }
                    }

                    fos.flush();
                }
                finally
                {
                    try
                    {
                        if (is != null)
                            is.close();
                    }
                    finally
                    {
                        // The inner finally closes the output even if closing the input throws.
                        if (fos != null)
                            fos.close();
                    }
                }

                if (bDone)
                {
                    // Example: mac 1234, deviceType 3 and suffixName _b give
                    // pic_for_device_1234-3_b.png.
                    String filename = "pic_for_device_" + Long.toString(act.mac) + "-" + Short.toString(act.deviceType) + act.suffixName + ".png";
                    act.rotateAndSaveImage(act, "_temp.png", filename, rotation);
                }

                // Update selected icon information
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("POS", 255);
                intent.putExtras(data);

                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
            }
            catch (FileNotFoundException e)
            {
                Toast.makeText(act.getApplicationContext(), act.getString(R.string.dialog_content_fileNotExist), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            act.resultHandler.sendEmptyMessage(0);
        }
    }
}
