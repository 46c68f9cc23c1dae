/*
 * Handles the Wi-Fi prompt's button by opening the system Wi-Fi settings and then finishing the
 * main grid activity. The button index is not checked, so any button wired here does the same.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

//---------------------------------------------------------------------------------------------
class MainGridWifiDialogListener implements DialogInterface.OnClickListener
{   final ActivityUserMainGrid grid;

    MainGridWifiDialogListener( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    @Override
    public void onClick( DialogInterface dialog, int which)
    {   Intent dialogIntent = new Intent( Settings.ACTION_WIFI_SETTINGS);
        grid.startActivity( dialogIntent);
        grid.finish();
    }
}
//---------------------------------------------------------------------------------------------
