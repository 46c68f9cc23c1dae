/*
 * Runnable posted to the UI thread after an FTP test reply: it first dismisses the loading dialog,
 * then shows a success toast when resultCode is zero and a failure toast for any other value.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.Toast;

class FtpTestResultToast implements Runnable
{
	private final int resultCode;
	
	final FtpSessionCallback sessionCallback;

	FtpTestResultToast(FtpSessionCallback sessionCallback, int resultCode)
	{
		this.sessionCallback = sessionCallback;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run()
	{
		sessionCallback.ftpActivity.loadingDialog.dismissLoading();
		if (resultCode == 0)
		{
			Toast.makeText(sessionCallback.ftpActivity.getApplicationContext(), "測試成功", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(sessionCallback.ftpActivity.getApplicationContext(), "測試失敗", Toast.LENGTH_SHORT).show();
		}
	}
}
