/*
 * Routes the network service's large-data callbacks to the listeners registered on the shared
 * client. A failed connect goes to dataCallback as onLargeDataFail, and received data goes to
 * statusCallback as onLargeDataRecv; when that listener is null, the event is dropped.
 */
package com.box.satrizon.connection;

import com.box.satrizon.netservice.DataPortListener;

class CallbackForwarder implements DataPortListener
{
    final NetServiceClient manager;

    CallbackForwarder(NetServiceClient inst)
    {
        manager = inst;
    }

    @Override
    public void onConnectFailed(String fileName, int errorType)
    {
        if (manager.dataCallback != null)
            manager.dataCallback.onLargeDataFail(fileName, errorType);
    }

    @Override
    public void onDataReceived(String fileName, int dummy, byte[] data)
    {
        if (manager.statusCallback != null)
            manager.statusCallback.onLargeDataRecv(fileName, dummy, data);
    }
}
