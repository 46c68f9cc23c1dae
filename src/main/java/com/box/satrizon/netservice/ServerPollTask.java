package com.box.satrizon.netservice;

/**
 * Walks the slots round robin, one slot per 40 ms tick, and moves each flagged slot through the
 * server-side steps held in serverStep. The cursor serverPollRetryCount is kept on the service.
 */
class ServerPollTask implements Runnable
{
    final CSTBNetService netService;

    ServerPollTask(CSTBNetService service)
    {
        netService = service;
    }

    @Override
    public void run()
    {
        while (Thread.interrupted() == false && netService.stopping == false)
        {
            try
            {
                // An interrupt that arrives during the sleep is caught here and ends the loop.
                Thread.sleep(40);
            }
            catch (InterruptedException e)
            {
                break;
            }
            if (netService.stopping)
            	break;
            if (Thread.interrupted())
            	break;
            int count = netService.getNodeCount();
            if (count <= 0)
            	continue;
            // The cursor is advanced before use and wraps once it reaches count. With count 3 the
            // slots visited are 1, 2, 0, 1 and so on. A shrinking node list is also caught by the
            // >= test.
            netService.serverPollRetryCount++;
            if (netService.serverPollRetryCount >= count)
                netService.serverPollRetryCount = 0;
            ConnectionSlot node = netService.getNode(netService.serverPollRetryCount);
            if (node == null)
            	continue;
            if (node.isFlagJ() == false)
            	continue;
            // serverStep steps: 0 checks the mode, 1 sends a connect request, 2 asks for the SSID, 3
            // asks for the device setting, and 4 and 5 count idle ticks. Neither 4 nor 5 advances
            // serverStep.
            switch(node.serverStep)
            {
                case 0:
                	// The idle counter starts from zero on every new cycle.
                	node.serverIdleCount = 0;
                	switch(netService.offlineMode)
                	{
                		case 2:
                		case 3:
                            // This continue applies to the while loop, so the slot waits for its
                            // next turn in step 1.
                            node.serverStep ++; continue;
                	}
                	// any other mode ends this poll thread
                    return;
                case 1:
                	// The step advances even when nothing is sent, so the request is attempted at
                	// most once per cycle.
                	node.serverStep ++;
                	if (netService.dutyMode == 2)
                	{
                        if (netService.dutyNode != null)
                        {
                        	if (netService.dutyNode.boxId == node.getBoxId())
                        	{
                        		if (node.isCompressed() == false)
                        		{
                        			FrameBlock frame = new FrameBlock();
		                            frame.sequence = 122;
		                            frame.subtype = 8;
		                            // Packs the 64-bit value little-endian into payload[0..7]. For
		                            // example, 0x0102 gives payload[0]=0x02, payload[1]=0x01 and
		                            // the other six bytes 0.
		                            long x = node.getBoxId();
		                            frame.payload[0] = (byte)((x & 0xFF));
		                            frame.payload[1] = (byte)((x >>  8) & 0xFF);
		                            frame.payload[2] = (byte)((x >> 16) & 0xFF);
		                            frame.payload[3] = (byte)((x >> 24) & 0xFF);
		                            frame.payload[4] = (byte)((x >> 32) & 0xFF);
		                            frame.payload[5] = (byte)((x >> 40) & 0xFF);
		                            frame.payload[6] = (byte)((x >> 48) & 0xFF);
		                            frame.payload[7] = (byte)((x >> 56) & 0xFF);
		                            if (netService.sendToServer(2, frame.toBytes(), -1))
		                            {
		                            	if (netService.verbose)
		                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Server)Connect-To:" + x);
		                            }
		                        }
	                        }
                        }
                	}
                	break;
                case 2:
                	node.serverStep ++;
                	if (node.isCompressed())
                	{
                		if (node.getLabel().equals("") == true)
                        {
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 19;
                            frame.payload[0] = 0x10;
                            frame.subtype = 1;
                            if (netService.sendToServer(2, frame.toBytes(), -1))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Server)Get-Box-Set-SSID");
                            }
                        }
                	}
                	break;
                case 3:
                	node.serverStep ++;
                	if (node.isCompressed())
                	{
                		if (netService.prefs.getBoolean("SERVER_GLOBAL_GETDEV", false) == false)
                		{
                    		// serverQueryThrottle cycles 0..5, and the request goes out only at 0. Since step 3
                    		// runs once per cycle, that is one request every 6 cycles.
                    		if (node.serverQueryThrottle == 0)
                    		{
                        		node.serverQueryThrottle ++;
                        		FrameBlock frame = new FrameBlock();
                                frame.sequence = 27;
                                com.box.satrizon.netservice.Header hdr = new com.box.satrizon.netservice.Header();
                                hdr.serialHigh = node.getBoxId();
                                hdr.serialLow = 0;
                                hdr.serialCode = 0;
                                hdr.serialType = 0;
                                frame.payload = hdr.toBytes();
                                frame.subtype = 19;
                                if (netService.sendToServer(2, frame.toBytes(), -1))
                                {
                                	if (netService.verbose)
                                		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Server) Get Device-Setting(in box)");
                                }
                    		}
                    		else
                    		{
                    			node.serverQueryThrottle ++;
                    			if (node.serverQueryThrottle >= 6)
                    				node.serverQueryThrottle = 0;
                    		}
                		}
                    }
                	break;
                case 4:
                case 5:
                	// The limit counts visits to this slot, not 40 ms ticks. With a duty node it
                	// is 120. Without one it is 150 in modes 1 and 2 and 600 otherwise.
                	int xy = 120;
                    if (netService.dutyNode == null)
                    {
                    	if (netService.offlineMode == 2 ||
                    		netService.offlineMode == 1)
                    		xy = 150;
                    	else
                    		xy = 600;
                    }
                    // A negative count is reset. Stopping at Integer.MAX_VALUE keeps the increment
                    // from wrapping negative.
                    if (node.serverIdleCount < 0)
                    	node.serverIdleCount = 0;
                    else
                    {
                        if (node.serverIdleCount < Integer.MAX_VALUE)
                        	node.serverIdleCount ++;
                    }
                    if (node.serverIdleCount > xy)
                    {
                    	// Both are cleared so the slot restarts at step 0 and the mode is checked
                    	// again.
                    	node.serverIdleCount = 0;
                    	node.serverStep = 0;
                    }
                    break;
            }
        }
    }
}
