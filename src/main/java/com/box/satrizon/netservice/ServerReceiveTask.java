package com.box.satrizon.netservice;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.box.satrizon.connection.DeviceRecord;

/**
 * Every 30 ms, takes one 262-byte frame from serverRecvBuffer, hands it to handlePacket and
 * forwards handled frames to the reply messenger. Stops in modes 0 and 1.
 */
class ServerReceiveTask implements Runnable
{
    final CSTBNetService netService;

    ServerReceiveTask(CSTBNetService service)
    {
        netService = service;
    }

    @Override
    public void run()
    {
        byte[] data;
        boolean processed;
        Message message;
        Bundle bundle;
        DeviceRecord status;
        RingBuffer inBuffer = new RingBuffer(263);
        while (Thread.interrupted() == false && netService.stopping == false)
        {
            try
            {
                Thread.sleep(30);
            }
            catch (InterruptedException e)
            {
                break;
            }
            if (netService.stopping)
            	break;
            if (Thread.interrupted())
            	break;
            if (netService.offlineMode == 0 || netService.offlineMode == 1)
            	break;
            // Partial data is dropped each tick, so a frame must arrive whole in one store call.
            if (inBuffer.isEmpty() == false)
            {
                FrameIo.clear(inBuffer);
            }
            switch(FrameIo.status(netService.serverRecvBuffer))
            {
                case 0:
                    FrameIo.store(netService.serverRecvBuffer, inBuffer);
                    break;
                case 2:
                    FrameIo.discard(netService.serverRecvBuffer);
                    break;
                default:
                    break;
            }
            if (inBuffer.size() >= 262)
            {
                data = new byte[262];
                FrameIo.copyOut(inBuffer, data);
                // Serials start at 0 so handlePacket fills in a blank record. The record is saved
                // even when the packet was not handled.
                status = new DeviceRecord();
                status.serialHigh = 0;
                status.serialLow = 0;
                processed = netService.handlePacket(data, 2, 0, null, status);
                netService.saveDeviceStatus(2, status);
                if (processed)
                {
                    if (netService.replyMessenger != null)
                    {
                        // Server frames are sent as what 8, kind 2, with no node.
                        bundle = new Bundle();
                        bundle.putInt("KIND", 2);
                        bundle.putSerializable("NODE", null);
                        bundle.putByteArray("DATA", data);
                        // A failed or null delivery is only printed, and the loop carries on.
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
