/*
 * Receives data from a connected node; large-data delivery defaults to doing nothing, so
 * implementers may skip it.
 */
package com.box.satrizon.connection;

import com.box.satrizon.netservice.ChannelSettings;

public interface DataListener
{
    public void onRecv(byte[] data, ChannelSettings node, int kind);
    public default void onLargeDataRecv(String fileName, int dummy, byte[] data) {}
}
