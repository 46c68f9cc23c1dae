/*
 * Callback contract for connection results, carrying the node and kind; the large-data failure
 * hook defaults to doing nothing, so implementers may skip it.
 */
package com.box.satrizon.connection;

import com.box.satrizon.netservice.ChannelSettings;

public interface ConnectListener
{
    public void onConnectComplete(ChannelSettings node, int kind);
    public void onConnectFail(int errorType, ChannelSettings node, int kind);
    public default void onLargeDataFail(String fileName, int errorType) {}
}
