/*
 * Runnable posted to the UI thread after a save reply; it shows a failure toast only for a nonzero
 * resultCode and does nothing for zero.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.Toast;

class FtpSetFailToast implements Runnable
{
	final FtpSessionCallback sessionCallback;
	private final int resultCode;
	
	FtpSetFailToast(FtpSessionCallback sessionCallback, int resultCode)
	{
		this.sessionCallback = sessionCallback;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run()
	{
		if (resultCode != 0)
		{
			Toast.makeText(sessionCallback.ftpActivity.getApplicationContext(), "設定失敗", Toast.LENGTH_SHORT).show();
		}			
	}
}
