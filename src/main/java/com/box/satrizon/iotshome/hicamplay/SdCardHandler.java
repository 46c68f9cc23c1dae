/*
 * Shows SD card sizes and completes the format flow; after a format it asks the camera for fresh
 * SD card information, whose reply returns as message 1 and refreshes the sizes.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SdCardHandler extends Handler
{
	final ActivityUserHicameraUseSettingSDCard sdCardActivity;
	
	SdCardHandler(ActivityUserHicameraUseSettingSDCard sdCardActivity)
	{
		this.sdCardActivity=sdCardActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// show the SD card space in MB
			case 1:
				if(sdCardActivity.sdInfo!=null)
				{
					// Integer division by 1024 drops the remainder: 8388607 becomes 8191 MB.
					sdCardActivity.totalSizeText.setText(new StringBuilder(String.valueOf(sdCardActivity.sdInfo.u32Space/1024)).append(" MB").toString());
					sdCardActivity.freeSizeText.setText(new StringBuilder(String.valueOf(sdCardActivity.sdInfo.u32LeftSpace/1024)).append(" MB").toString());
				}
				break;

			// formatting finished: request the SD card information again
			case 2:
				sdCardActivity.waitDialog.dismissLoading();
	            Toast.makeText(sdCardActivity.getApplicationContext(), "SD卡格式化完成", Toast.LENGTH_SHORT).show();
				sdCardActivity.camera.sendIOCtrl(28946,new byte[0]);
	            break;
		}
	}
}
