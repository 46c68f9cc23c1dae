/*
 * Sets the logo layout's alpha from ActivityUserLogo2's shared value on message 1, which
 * LogoLoadTask posts from its worker thread. The Handler runs on the Looper of the thread that
 * built it and ignores other codes.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

//---------------------------------------------------------------------------------------------
class LogoLoadHandler extends Handler
{   final ActivityUserLogo2 logo;

    LogoLoadHandler( ActivityUserLogo2 logo)
    {   super();
        this.logo = logo;
    }

    @Override
    public void handleMessage( Message msg)
    {   switch( msg.what)
        {   case 0x01:
                logo.logoLayout.setAlpha( logo.alpha);
                break;

        }
    }
}
//---------------------------------------------------------------------------------------------
