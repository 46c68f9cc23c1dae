/*
 * Callback carrying a device UUID and a boolean status; OnvifClient holds one as its listener.
 */
package com.box.satrizon.utility;

import java.util.UUID;

public interface DeviceCallback {
    void onDeviceUpdate(UUID uuid, boolean status);
}
