/*
 * Bind callback used by NetServiceClient.connect. When the service binds, it installs the
 * listeners that connect stored as the active callbacks, then hands the stored node, kind, device
 * list and mode to sendInitMessage.
 */
package com.box.satrizon.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
    final NetServiceClient owner;

    MainServiceConnection(NetServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.setDataCallback(owner.failCallback);
        owner.setStatusCallback(owner.connectCallback);
        //Send relevant parameters to connect
        owner.sendInitMessage(service, owner.bindNode, owner.bindKind, owner.deviceIds, owner.extraMode);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
