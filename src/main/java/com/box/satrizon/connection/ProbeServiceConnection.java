/*
 * Bind callback for NetServiceClient.bindForQuery. It stores the service instance in the client,
 * unbinds at once through the client's context when one is set, and then clears that context. Any
 * RuntimeException from unbinding is caught and logged.
 */
package com.box.satrizon.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.box.satrizon.netservice.ServiceBinder;

class ProbeServiceConnection implements ServiceConnection {
    final NetServiceClient owner;

    ProbeServiceConnection(NetServiceClient owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.netService = ((ServiceBinder) service).getService();
        if (owner.context != null) {
            try {
                owner.context.unbindService(owner.probeConnection);
            } catch (RuntimeException ex) { ex.printStackTrace(); }
        }
        owner.context = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
