/*
 * Handler that closes the icon picker once a copy task posts message 0. It dismisses the loading
 * view, returns RESULT_OK with POS 255 (the same value the copy tasks use) and finishes the
 * activity. Other message codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class IconHandler extends Handler
{
	final ActivitySetupSelectIcon act;

	IconHandler(ActivitySetupSelectIcon act)
	{
		this.act = act;
	}

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:

                act.loadingView.dismissLoading();

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt("POS", 255);
                intent.putExtras(data);

                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
                break;
        }
    }
}
