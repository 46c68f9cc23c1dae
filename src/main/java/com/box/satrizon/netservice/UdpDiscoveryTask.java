package com.box.satrizon.netservice;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.utility.Logger;

import java.util.List;

/**
 * Every 50 ms, reads one 262-byte frame from udpRecvBuffer and announces a found box. It runs
 * only in mode 2 and stops in modes 0, 1 and 3.
 */
class UdpDiscoveryTask implements Runnable
{
    final CSTBNetService netService;

    UdpDiscoveryTask(CSTBNetService service)
    {
        netService = service;
    }

    @Override
    public void run()
    {
        byte[] data;
        Intent intent;
        // 263 bytes is room for one 262-byte frame.
        RingBuffer inBuffer = new RingBuffer(263);
        String ip;
        long mac;
        List<ResolveInfo> receivers;
        while (Thread.interrupted() == false && netService.stopping == false)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            if (netService.stopping)
            	break;
            if (Thread.interrupted())
            	break;
            if (netService.offlineMode == 0 ||
                    netService.offlineMode == 1 ||
                    netService.offlineMode == 3)
                	break;
            // Leftover bytes are dropped each tick, so a frame only counts if one store call
            // delivers all 262 bytes.
            if (inBuffer.isEmpty() == false)
			{
				FrameIo.clear(inBuffer);
			}
            // Status 0 moves buffered data into inBuffer, status 2 drops it, and any other status
            // leaves the buffer alone this tick.
            switch(FrameIo.status(netService.udpRecvBuffer))
            {
				case 0:
					FrameIo.store(netService.udpRecvBuffer, inBuffer);
					break;
				case 2:
					FrameIo.discard(netService.udpRecvBuffer);
					break;
				default:
					break;
			}
            if (inBuffer.size() >= 262)
            {
            	data = new byte[262];
                FrameIo.copyOut(inBuffer, data);
                FrameBlock block = new FrameBlock(data);
                if (block.sequence == 2)
                {
                	NodeAddressRecord naddr = new NodeAddressRecord();
                    naddr.readFrom(block.payload);
                    mac = naddr.macAddress;
                    ip = new String(naddr.address);
                    // trim removes trailing NULs and spaces left from the fixed-size address
                    // field.
                    ip = ip.trim();
                    Logger.info("CSTBNetService", "UDP recv SERVERISHERE addr:" + ip);
                    netService.handleUdpReply(mac, ip);
                    NetServiceClient client = NetServiceClient.getInstance();
                    if (client.deviceNames != null)
                    {
                        // Each listed package gets the announcement addressed to it directly.
                        for(String deviceName : client.deviceNames)
                        {
                            intent = new Intent();
                            intent.setAction("com.box.satrizon.UDPBROADCASTBOX");
                            intent.setPackage(deviceName);
                            intent.putExtra("BOXIP", ip);
                            intent.putExtra("BOXMAC", mac);
                            netService.sendBroadcast(intent);
                        }
                    }
                    intent = new Intent();
                    intent.setAction("com.box.satrizon.UDPBROADCASTBOX");
                    intent.putExtra("BOXIP", ip);
                    intent.putExtra("BOXMAC", mac);
                    PackageManager pkgMgr = netService.getPackageManager();
                    receivers = pkgMgr.queryBroadcastReceivers(intent, 0);
                    boolean mustSend;
                    // Every other package with a matching receiver then gets its own addressed
                    // copy. The own package and listed packages are skipped, so none is sent a
                    // duplicate.
                    for (ResolveInfo resolveInfo : receivers)
                    {
                        String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                        // true when the package was already reached above
                        mustSend = false;
                        if (pkgName.equals(netService.getApplicationContext().getPackageName()) == true)
                            mustSend = true;
                        else
                        {
                            if (client.deviceNames != null)
                            {
                                for(String deviceName : client.deviceNames)
                                {
                                    if (pkgName.equals(deviceName))
                                    {
                                        mustSend = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (mustSend == false)
                        {
                            // The copy keeps the BOXIP and BOXMAC extras.
                            Intent intent2 = new Intent (intent);
                            intent2.setPackage (pkgName);
                            intent2.setAction("com.box.satrizon.UDPBROADCASTBOX");
                            netService.sendBroadcast(intent2);
                        }
                    }
                }
            }
        }
    }
}
