/*
 * Dispatches taps on the main grid. Device tiles open ActivityUserBoxList with a DMK_DEVICEKIND
 * extra that selects the device kind, and the DVR tile launches an external app or falls back to
 * its store page. Two tiles only show a toast. The header icons open the about and external lists,
 * request a sync, or switch the server login on or off. Login state is read from the grid's
 * serverSession, and logging out sends a frame through the NetServiceClient singleton.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.iotshome.widget.TimeoutListener;

//---------------------------------------------------------------------------------------------
class MainGridClickListener implements View.OnClickListener
{   final ActivityUserMainGrid grid;

    MainGridClickListener( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    @Override
    public void onClick( View v)
    {   switch( v.getId())
        {   case R.id.llayoutDoorbell_user_main: // 電鈴
                Intent itDoorbell = new Intent( grid, ActivityUserBoxList.class);
                itDoorbell.putExtra( "DMK_DEVICEKIND", 0);
                grid.startActivity( itDoorbell);
                break;

            case R.id.llayoutLightCtrl_user_main:
                Intent itLight = new Intent( grid, ActivityUserBoxList.class);
                itLight.putExtra( "DMK_DEVICEKIND", 1);
                grid.startActivity( itLight);
                break;

            case R.id.llayoutWifiCam_user_main:
                Intent itWifiCam = new Intent( grid, ActivityUserBoxList.class);
                itWifiCam.putExtra( "DMK_DEVICEKIND", 7);
                grid.startActivity( itWifiCam);
                break;
            case R.id.llayoutDVR_user_main:
                Toast.makeText( grid.getApplicationContext(),
                                "DVR監控", Toast.LENGTH_SHORT).show();
                PackageManager packageManager = grid.getPackageManager();
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is installed. In that case a view intent for a market: URI is started, which
                // opens the package's store listing.
                Intent itDvr = packageManager.getLaunchIntentForPackage( "com.mobile.goodeye");
                if( itDvr != null)
                    grid.startActivity( itDvr);
                else
                {   itDvr = new Intent( Intent.ACTION_VIEW);
                    itDvr.setData( Uri.parse("market://details?id=com.mobile.goodeye&hl=zh_TW"));
                    grid.startActivity( itDvr);      
                }
                break;
            case R.id.llayoutSensor_user_main:
                Toast.makeText( grid.getApplicationContext(),
                                "感應周邊", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llayoutIOT_user_main:
                Toast.makeText( grid.getApplicationContext(),
                                "IOT雲控", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llayoutRemoteControll_user_main:
                Intent itRm = new Intent( grid, ActivityUserBoxList.class);
                itRm.putExtra( "DMK_DEVICEKIND", 5);
                grid.startActivity( itRm);
                break;
            case R.id.llayoutOverheaddoor_user_main:
                Intent itDoor = new Intent( grid, ActivityUserBoxList.class);
                itDoor.putExtra( "DMK_DEVICEKIND", 4);
                grid.startActivity( itDoor);
                break;
            case R.id.llayoutSmartplug_user_main:
                Intent itPlug = new Intent( grid, ActivityUserBoxList.class);
                itPlug.putExtra( "DMK_DEVICEKIND", 2);
                grid.startActivity( itPlug);
                break;

            case R.id.imgAbout_user_main: // 關於我們
                {   Intent callIntent = new Intent( grid, ActivityUserAboutApp.class);
                    // Started with request code 0, so the grid's onActivityResult sees the about
                    // screen's result under that code.
                    grid.startActivityForResult( callIntent, 0);
                }
                break;

            case R.id.imgExteralList_user_main: // 外部智能
                {   Intent callIntent = new Intent( grid, ActivityUserExternalList.class);
                    grid.startActivity( callIntent);
                }
                break;

            case R.id.imgRefresh_user_main: // refresh
                // Asks the client to resync and shows the message dialog for 1500 ms. The null
                // cast selects the TimeoutListener overload, so no timeout listener is passed.
                NetServiceClient client = NetServiceClient.getInstance();
                client.requestSync();
                grid.messageDialog.setTimeoutListener( (TimeoutListener) null);
                grid.messageDialog.showForDuration( 1500l);

                break;

            case R.id.imgServerLogin_user_main:
                // An empty server name counts as logged out; a non-empty one turns this tap into a
                // logout.
                if( grid.serverSession.getServerName().length() == 0) // not login yet
                {   Intent it = new Intent( grid, ActivityUserServerLogin.class);

                    // The login screen gets KIND 2 and a fresh ChannelSettings, and its result
                    // comes back under request code 40.
                    it.putExtra( "KIND", 2);
                    it.putExtra( "NODE", new ChannelSettings());

                    grid.startActivityForResult( it, 40);
                }
                else // logout
                {   grid.serverSession.saveLogin( "", "", true);
                    client = NetServiceClient.getInstance();
                    FrameBlock frame = new FrameBlock();
                    frame.sequence = 0x4A;
                    frame.subtype = 0x00;

                    client.sendData( frame.toBytes(), null, 2);
                    client.sendKindMessage( 2);

                    grid.loginButton.setImageResource( R.drawable.img_server_login);
                }
                break;
        }
    }
}
//---------------------------------------------------------------------------------------------
