/*
 * Turns messages from the service, keyed by msg.what, into updates of the client's shared
 * currentNode, currentKind and nodes fields, and into listener calls. The no-argument Handler
 * constructor binds to the looper of the thread that creates it, so these updates run on that
 * thread. Codes 5 and 6 refresh state, and 6 also reports completion; 8 forwards received bytes; 9
 * forwards failures. Any other code is ignored.
 */
package com.box.satrizon.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.box.satrizon.netservice.ChannelSettings;

class ConnectionHandler extends Handler // unpacks messages coming back from the service
{
    final NetServiceClient manager;

    ConnectionHandler(NetServiceClient inst)
    {
        super();
        manager = inst;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle payload;
        switch (msg.what)
        {
        // Code 5 updates the current node, kind and node list but tells no listener.
        case 5:
            payload = msg.getData();
            manager.currentNode = (ChannelSettings)payload.getSerializable("NODE");
            manager.currentKind = payload.getInt("KIND");
            if (manager.currentNode.boxId == 0) // refresh node list
            {
                // The default of -1 means a bundle without NODELISTNUM leaves nodes untouched,
                // while 0 empties it. For num 3, the keys read are NODELIST_0, NODELIST_1 and
                // NODELIST_2.
                int num = payload.getInt("NODELISTNUM", -1);
                if (num >= 0)
                {
                    manager.nodes.clear();
                    for (int i = 0; i < num; ++i)
                        manager.nodes.add((ChannelSettings)payload.getSerializable("NODELIST_" + Integer.toString(i)));
                }
            }
            break;

        // Same state update as code 5. Completion is reported only after the fields are set, so
        // the listener sees the new node and kind.
        case 6:
            payload = msg.getData();
            manager.currentNode = (ChannelSettings)payload.getSerializable("NODE");
            manager.currentKind = payload.getInt("KIND");
            if (manager.currentNode.boxId == 0)
            {
                int num = payload.getInt("NODELISTNUM", -1);
                if (num >= 0)
                {
                    manager.nodes.clear();
                    for (int i = 0; i < num; ++i)
                        manager.nodes.add((ChannelSettings)payload.getSerializable("NODELIST_" + Integer.toString(i)));
                }
            }
            if (manager.dataCallback != null)
                manager.dataCallback.onConnectComplete(manager.currentNode, manager.currentKind);
            break;

        // The payload is unpacked only when someone listens for it, and the node and kind come
        // from this message rather than from the stored current values.
        case 8:
            if (manager.statusCallback != null)
            {
                payload = msg.getData();
                ChannelSettings node = (ChannelSettings)payload.getSerializable("NODE");
                int kind = payload.getInt("KIND");
                byte[] recv = payload.getByteArray("DATA");
                manager.statusCallback.onRecv(recv, node, kind);
            }
            break;

        case 9:
            payload = msg.getData();
            int arg = payload.getInt("ERRORTYPE", -1);
            ChannelSettings node = (ChannelSettings)payload.getSerializable("NODE");
            int kind = payload.getInt("KIND");
            // ERRORTYPE defaults to -1, so a missing, zero or negative error code reaches no
            // listener.
            if ((arg > 0) && (manager.dataCallback != null))
            {
                manager.dataCallback.onConnectFail(arg, node, kind);
            }
            break;
        }
    }
}
