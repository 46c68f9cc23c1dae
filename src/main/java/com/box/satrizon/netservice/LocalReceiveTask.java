package com.box.satrizon.netservice;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.box.satrizon.connection.DeviceRecord;

/**
 * Every 20 ms, reads one frame from one enabled slot's recvBuffer, using round-robin cursor
 * localReceiveRetryCount. Stops in modes 0 and 3.
 */
class LocalReceiveTask implements Runnable
{
    final CSTBNetService netService;

    LocalReceiveTask(CSTBNetService service)
    {
        netService = service;
    }

    @Override
    public void run()
    {
        int count;
        ConnectionSlot node;
        byte[] data;
        boolean processed;
        boolean result;
        Bundle bundle;
        Message message;
        DeviceRecord status;
        RingBuffer inBuffer = new RingBuffer(263);
        while (Thread.interrupted() == false && netService.stopping == false)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            if (netService.stopping)
            	break;
            if (Thread.interrupted())
            	break;
            if (netService.offlineMode == 0 || netService.offlineMode == 3)
            	break;
            count = netService.getNodeCount();
            if (count > 0)
            {
                netService.localReceiveRetryCount ++;
                // The cursor wraps at count. With count 2 the slots read are 1, 0, 1, and so on.
                if (netService.localReceiveRetryCount >= count)
                    netService.localReceiveRetryCount = 0;
                node = netService.getNode(netService.localReceiveRetryCount);
                if (node == null)
                	continue;
                if (node.isEnabled() == false)
                	continue;
                // Partial data is dropped each tick, so a frame must arrive whole in one store
                // call.
                if (inBuffer.isEmpty() == false)
                {
                    FrameIo.clear(inBuffer);
                }
                switch(FrameIo.status(node.recvBuffer))
                {
                    case 0:
                        FrameIo.store(node.recvBuffer, inBuffer);
                        break;
                    case 2:
                        FrameIo.discard(node.recvBuffer);
                        break;
                    default:
                        break;
                }
                if (inBuffer.size() >= 262)
                {
                    data = new byte[262];
                    FrameIo.copyOut(inBuffer, data);
                    status = new DeviceRecord();
                    status.serialHigh = 0;
                    status.serialLow = 0;
                    processed = netService.handlePacket(data, 1, 0, node, status);
                    netService.saveDeviceStatus(1, status);
                    if (processed)
                    {
                        if (netService.replyMessenger != null)
                        {
                            // A handled frame is forwarded only while a duty node exists. It must
                            // also be mode 1, or duty deviceId 0 (accepting any slot), or a duty
                            // deviceId equal to this slot's getBoxId.
                            result = netService.dutyNode != null;
                            if (result)
                            {
                                if (netService.offlineMode == 1 ||
                                    netService.dutyNode.boxId == 0 ||
                                    netService.dutyNode.boxId == node.getBoxId())
                                    result = true;
                                else
                                	result = false;
                            }
                            if (result)
                            {
                                bundle = new Bundle();
                                bundle.putInt("KIND", 1);
                                // Local frames carry kind 1 and the slot's settings from
                                // copySettings.
                                bundle.putSerializable("NODE", node.copySettings());
                                bundle.putByteArray("DATA", data);
                                message = new Message();
                                message.what = 8;
                                message.setData(bundle);
                                try
                                {
                                    netService.replyMessenger.send(message);
                                }
                                catch (RemoteException re)
                                {
                                    re.printStackTrace();
                                }
                                catch (NullPointerException npe)
                                {
                                    npe.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
