/*
 * Applies the shared alpha to the logo layout when message 1 arrives, so the view is touched only
 * on the thread whose Looper this Handler was created on. LogoFadeTask sends these messages from
 * its worker thread, and other message codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

//---------------------------------------------------------------------------------------------
class LogoFadeHandler extends Handler
{   final ActivityUserLogo logo;

    LogoFadeHandler( ActivityUserLogo logo)
    {   super();
        this.logo = logo;
    }

    @Override
    public void handleMessage( Message msg)
    {   switch( msg.what)
        {   case 0x01:
                logo.log( "handler llLogo.setAlpha"+ logo.alpha);
                logo.logoLayout.setAlpha( logo.alpha);
                break;

        }
    }
}
//---------------------------------------------------------------------------------------------
