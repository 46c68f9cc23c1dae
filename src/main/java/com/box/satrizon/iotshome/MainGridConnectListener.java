/*
 * Reacts to the network client finishing a connect. When the client reports status code 1, it
 * opens the first-time setup screen with a fresh node; connect failures and large-data failures
 * are ignored.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

//---------------------------------------------------------------------------------------------
class MainGridConnectListener implements ConnectListener
{   final ActivityUserMainGrid grid;

    MainGridConnectListener( ActivityUserMainGrid grid)
    {   this.grid = grid;
    }

    /**
     * Only status code 1 is acted on. The network is suspended and, after a 50 ms pause, setup
     * opens with a new node whose boxId is 1 and KIND 1.
     */
    @Override
    public void onConnectComplete( ChannelSettings node, int connectCount)
    {   NetServiceClient client = NetServiceClient.getInstance();

        if( client.getStatusCode() == 0x01)
        {   client.suspendNet();
            try
            {   Thread.sleep( 50);
            }
            catch( InterruptedException e)
            {   e.printStackTrace();
            }

            // Only boxId is set on the new node; every other ChannelSettings field keeps the value
            // its constructor gives it.
            ChannelSettings newNode = new ChannelSettings();

            newNode.boxId = 1;

            Intent callIntent = new Intent( grid, ActivitySetupInit.class);
            callIntent.putExtra( "NODE", newNode);
            callIntent.putExtra( "KIND", 1);
            grid.startActivityForResult( callIntent, 0);
        }
    }

    @Override
    public void onLargeDataFail( String resultText, int reason)
    {
    }

    @Override
    public void onConnectFail( int step, ChannelSettings node, int reasonCode)
    {
    }


}
//---------------------------------------------------------------------------------------------
