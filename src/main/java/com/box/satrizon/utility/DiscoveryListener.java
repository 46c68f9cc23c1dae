/*
 * Listener callbacks: onSearchComplete fires for each new device, and onDeviceUpdate relays client
 * updates.
 */
package com.box.satrizon.utility;

import java.util.UUID;

public interface DiscoveryListener {
    void onSearchComplete();
    void onDeviceUpdate(UUID uuid, boolean status);
}
