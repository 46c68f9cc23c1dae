/*
 * Fills the FTP settings form from the parameters FtpSessionCallback stored in ftpParam, once it
 * sends message 1; text fields are read from byte fields through Packet.getString and the port is
 * shown as decimal text.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

import com.velrevia.tools.Packet;

class FtpInfoHandler extends Handler 
{
	final ActivityUserHicameraUseSettingFTP ftpActivity;
	
	FtpInfoHandler(ActivityUserHicameraUseSettingFTP ftpActivity)
	{
		this.ftpActivity = ftpActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{			
			// show the received FTP parameters
			case 1:
				if (ftpActivity.ftpParam != null)
				{
					ftpActivity.ftpServerEdit.setText(Packet.getString(ftpActivity.ftpParam.strSvr));
					ftpActivity.ftpPortEdit.setText(String.valueOf(ftpActivity.ftpParam.u32Port));
					ftpActivity.userNameEdit.setText(Packet.getString(ftpActivity.ftpParam.strUsernm));
					ftpActivity.passwordEdit.setText(Packet.getString(ftpActivity.ftpParam.strPasswd));
					ftpActivity.pathEdit.setText(Packet.getString(ftpActivity.ftpParam.strFilePath));
					// Passive is checked only for mode value 1, and any other value leaves it
					// unchecked.
					ftpActivity.passiveToggle.setChecked((ftpActivity.ftpParam.u32Mode == 0x01) ? true : false);
				}
				break;
		}
	}
}
