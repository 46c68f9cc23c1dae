/*
 * Worker that builds the icon file from a camera or gallery result in act.resultIntent. With no
 * Uri on a device not flagged isSamsung, the Bitmap in the result's data extra is written as PNG.
 * Otherwise the picture is read from a resolved file path or through the content resolver, with
 * rotation taken from EXIF or from the provider. The bytes land in private _temp.png, and
 * rotateAndSaveImage writes the final icon. Message 0 then goes to resultHandler on every path,
 * failures included.
 */
package com.box.satrizon.iotshome;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.box.satrizon.iotshome.utility.DeviceUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class IconCopyTask implements Runnable
{
	final ActivitySetupSelectIcon act;

	IconCopyTask(ActivitySetupSelectIcon act)
	{
		this.act = act;
	}

    @Override
    public void run()
    {
        FileOutputStream fos = null;
        InputStream is = null;

        try
        {
            fos = act.openFileOutput("_temp.png", Context.MODE_PRIVATE);
            String photoFile = "";
            boolean hasData = false;
            int rotation = 0;
            Uri uri = null;

            if (act.resultIntent != null)
            {
                uri = act.resultIntent.getData();
            }

            // The data extra holds only a Bitmap, so there is no file for EXIF and rotation stays
            // 0.
            if (uri == null && !act.isSamsung)
            {
                Bitmap bmp = (act.resultIntent != null && act.resultIntent.getExtras() != null) ? (Bitmap)act.resultIntent.getExtras().get("data") : null;
                if (bmp != null)
                {
                    bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    hasData = true;
                }

                if (bmp != null && !bmp.isRecycled())
                {
                    // The bitmap is recycled right after compressing, since only the bytes in
                    // _temp.png are used from here on.
                    bmp.recycle();
                }
            }
            else
            {
                is = null;

                // On isSamsung devices this branch runs even with a null Uri, so the path comes
                // from getCameraImagePath instead.
                if (act.isSamsung)
                {
                    photoFile = act.getCameraImagePath();
                }
                else
                {
                    photoFile = act.getPathFromUri(uri);
                }

                // An empty path sends the read through the content resolver. The later path lookup
                // only chooses between EXIF rotation and the provider's orientation.
                if (photoFile.equals(""))
                {
                    is = act.getContentResolver().openInputStream(uri);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        photoFile = DeviceUtils.getPath(act.getApplicationContext(), uri);
                    }
                    else
                    {
                        photoFile = uri.getPath();
                    }

                    if (!photoFile.equals("") && photoFile.startsWith("/"))
                    {
                        rotation = act.getExifRotation(photoFile);
                    }
                    else
                    {
                        rotation = act.getImageOrientation(act.getApplicationContext(), uri);
                    }
                }
                else
                {
                    is = new FileInputStream(photoFile);
                    rotation = act.getExifRotation(photoFile);
                }

                if (is != null && fos != null)
                {
                    hasData = true;

                    byte[] buf = new byte[8192];
                    int len;

                    while ((len = is.read(buf)) != -1)
                    {
                        fos.write(buf, 0, len);
                    }
                }

                is.close();
            }

            fos.flush();
            fos.close();

            if (hasData)
            {
                String filename = "pic_for_device_" + Long.toString(act.mac) + "-" + Short.toString(act.deviceType) + act.suffixName + ".png";
                act.rotateAndSaveImage(act, "_temp.png", filename, rotation);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each close has its own catch, so a failure closing the input cannot skip closing the
            // output.
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Unlike IconCopyFromDataTask, this task does not finish the activity itself. IconHandler
        // sets the result and finishes when it receives this message.
        act.resultHandler.sendEmptyMessage(0);
    }
}
