package com.box.satrizon.iotshome.hicamplay;

import android.app.Activity;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT;
import com.velrevia.control.HiCamera;

/**
 * Stores parsed camera replies for the FTP screen. All UI work is posted to the handler or to
 * runOnUiThread and is never done here.
 */
class FtpSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingFTP ftpActivity;
	
	FtpSessionCallback(ActivityUserHicameraUseSettingFTP ftp)
	{
		this.ftpActivity = ftp;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
		switch (sIOCtrlType)
		{
			// FTP parameters received from the camera
			case 16654:
				ftpActivity.ftpParam = new HI_P2P_S_FTP_PARAM_EXT(data);
				ftpActivity.handler.sendEmptyMessage(1);
				break;
			// answer to setting (or testing) the FTP parameters
			case 16655:
				// The same reply means two things. After a test the screen stays open. After a
				// save the screen closes, with RESULT_OK only when resultCode is zero.
				if (ftpActivity.testPending)
				{
					ftpActivity.runOnUiThread(new FtpTestResultToast(this, resultCode));
				}
				else
				{
					ftpActivity.runOnUiThread(new FtpSetFailToast(this, resultCode));
					ftpActivity.setResult(resultCode == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
					ftpActivity.finish();
				}
				break;
		}		
	}
	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}
}
