/*
 * Relays each client update to the current listener of the OnvifDiscovery, or drops it when no
 * listener is set.
 */
package com.box.satrizon.utility;

import java.util.UUID;

class DiscoveryCallbackForwarder implements DeviceCallback {

    final OnvifDiscovery discovery;

    public void onDeviceUpdate(UUID uuid, boolean status) {
        if (discovery.listener != null)
            discovery.listener.onDeviceUpdate(uuid, status);
    }

    DiscoveryCallbackForwarder(OnvifDiscovery onvifdiscovery) {
        super();
        discovery = onvifdiscovery;
    }
}
