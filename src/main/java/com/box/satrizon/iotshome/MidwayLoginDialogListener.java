/*
 * Dialog button handler that ends the midway server login screen with result code -77, whichever
 * button was pressed, and leaves the caller to act on that code.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

//---------------------------------------------------------------------------------------------
class MidwayLoginDialogListener implements DialogInterface.OnClickListener
{   final ActivityUserMidwayServerLogin login;

    MidwayLoginDialogListener( ActivityUserMidwayServerLogin login)
    {   this.login = login;
    }

    @Override
    public void onClick( DialogInterface dialog, int which)
    {   login.setResult( -77);
        login.finish();
    }
}
//---------------------------------------------------------------------------------------------
