/*
 * Data listener for the no-box main screen that acts only on small messages and ignores large-data
 * ones. Settings that carry entries add their devices to the activity. A message whose third byte
 * is 79 is logged. If its settings have retryEnabled, it then triggers requestNodeInfo for that
 * box.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;

class DeviceMessageListener implements DataListener {
    final ActivityUserNoBoxMain_Vert activity;

    DeviceMessageListener(final ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void onLargeDataRecv(String testing,int id,byte[] data)
    {
    }
    @Override
    public void onRecv(byte[] arrdata, ChannelSettings channelsettings,int status) {
        if (channelsettings != null) {
            // addDevicesFromNode runs only for settings that have at least one entry.
            if (channelsettings.entries.size()>0) this.activity.addDevicesFromNode(channelsettings);
        }
        // arrdata is read at index 2 without a length check, so each received array needs at least
        // three bytes.
        if (arrdata[2] == 79 && channelsettings != null) {
            this.activity.logMessage("收到認證:" +channelsettings.boxId);
            if (channelsettings.retryEnabled) {
                this.activity.logMessage("通過認證:"+channelsettings.boxId);
                this.activity.logMessage("強制取得設備清單:"+channelsettings.boxId);
                // requestNodeInfo is reached only when the byte check passes, settings are
                // non-null and retryEnabled is true.
                this.activity.requestNodeInfo(channelsettings);
            }
        } else {
            byte id = arrdata[2];
        }
    }
}
