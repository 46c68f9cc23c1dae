package com.box.satrizon.netservice;

import com.box.satrizon.netservice.auth.BoxInfo;

/**
 * Same round robin as the other polls, with cursor externalPollRetryCount. It drives slots whose logging flag
 * is set over the external link (kind 3), with the step in externalStep, the idle counter in externalIdleCount and
 * a query throttle in externalQueryThrottle.
 */
class ExternalPollTask implements Runnable
{
    final CSTBNetService netService;

    ExternalPollTask(CSTBNetService service)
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
            netService.externalPollRetryCount ++;
            if (netService.externalPollRetryCount >= count)
                netService.externalPollRetryCount = 0;
            ConnectionSlot node = netService.getNode(netService.externalPollRetryCount);
            if (node == null)
            	continue;
            if (node.isLogging() == false)
            	continue;
            // the return statements below end this poll thread
            switch(node.externalStep)
            {
                case 0:
                	node.externalIdleCount = 0;
                	switch(netService.offlineMode)
                	{
                		case 2:
                		case 3:
                            node.externalStep = 1; continue;
                	}
                    return;
                case 1:
                	// With external auth skipped, the verbose flag is forced on, so no login frame
                	// is sent.
                	boolean anon = netService.prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false);
                	if (anon)
                	{
                		if (node.isVerbose() == false)
                			node.setVerbose(true);
                	}
                	// Unlike the local poll, a slot that is already ready during steps 1 to 4 ends
                	// the thread instead of moving to the idle step.
                	if (node.isReady() == false)
                	{
                		if (node.isVerbose())
                            node.externalStep = 2;
                		else
                        {
                            node.externalStep = 2;
                            String name = "";
                            BoxInfo[] boxes = netService.deviceStore.loadDevices(node.getBoxId());
                            if (boxes != null)
                            {
                            	if (boxes.length > 0)
                            		name = boxes[0].password;
                            }
                            // A non-empty name implies boxes had an element, so boxes[0] in the
                            // log below is set.
                            if (name.equals("") == false)
                            {
                                FrameBlock frame = new FrameBlock();
                                frame.sequence = 78;
                                KeyBlock key = new KeyBlock();
                                byte[] label = name.getBytes();
                                key.data = java.util.Arrays.copyOf(label, 128);
                                frame.payload = key.toBytes();
                                frame.subtype = -128;
                                if (netService.sendToNode(node, 3, frame.toBytes()))
                                {
                                	if (netService.verbose)
                                		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)Login-Box(" + boxes[0].boxMac + ")");
                                }
                            }
                        }
                	}
                	else
                		return;
                	break;
                case 2:
                	node.externalStep ++;
                	if (node.isReady() == false)
                	{
                		// externalQueryThrottle gates the queries in steps 2 to 4. Step 4 cycles it 0..4, so
                		// gated requests go out one cycle in five.
                		if (node.externalQueryThrottle == 0)
                		{
                			FrameBlock frame = new FrameBlock();
                		    frame.sequence = -102;
                		    frame.subtype = 0;
                		    if (netService.sendToNode(node, 3, frame.toBytes()))
                		    {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)Get-Box-Device-Type");
                            }
                		}
                	}
                	else
                		return;
                	break;
                case 3:
                	node.externalStep ++;
                    if (node.isReady() == false)
                    {
                        if (node.externalQueryThrottle == 0)
                        {
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 19;
                            frame.payload[0] = 0x10;
                            frame.subtype = 1;
                            if (netService.sendToNode(node, 3, frame.toBytes()))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)get-Box-Set-SSID");
                            }
                        }
                    }
                    else
                    	return;
                	break;
                case 4:
                	node.externalStep ++;
                	if (node.isReady() == false)
                    {
                    	if (node.externalQueryThrottle != 0)
                        {
                    		// When externalQueryThrottle was 0 the setting request is always sent. Otherwise it
                    		// is sent only while getExternalEntries is empty.
                    		if (node.getExternalEntries().size() > 0)
                    		{
                    			node.externalQueryThrottle ++;
                    			if (node.externalQueryThrottle >= 5)
                    				node.externalQueryThrottle = 0;
                    		}
                    		else
                    		{
                    			node.externalQueryThrottle ++;
                                if (node.externalQueryThrottle >= 5)
                                	node.externalQueryThrottle = 0;
                                FrameBlock frame = new FrameBlock();
                                frame.sequence = 27;
                                com.box.satrizon.netservice.Header hdr = new com.box.satrizon.netservice.Header();
                                hdr.serialHigh = node.getBoxId();
                                hdr.serialLow = 0;
                                hdr.serialCode = 0;
                                hdr.serialType = 0;
                                frame.payload = hdr.toBytes();
                                frame.subtype = 19;
                                if (netService.sendToNode(node, 3, frame.toBytes()))
                                {
                                	if (netService.verbose)
                                		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)Get-Device-Setting");
                                }
                    		}
                        }
                        else
                        {
                        	node.externalQueryThrottle ++;
                        	if (node.externalQueryThrottle >= 5)
                        		node.externalQueryThrottle = 0;
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 27;
                            com.box.satrizon.netservice.Header hdr = new com.box.satrizon.netservice.Header();
                            hdr.serialHigh = node.getBoxId();
                            hdr.serialLow = 0;
                            hdr.serialCode = 0;
                            hdr.serialType = 0;
                            frame.payload = hdr.toBytes();
                            frame.subtype = 19;
                            if (netService.sendToNode(node, 3, frame.toBytes()))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)Get-Device-Setting");
                            }
                        }
                    }
                	else
                		return;
                	break;
                case 5:
                case 6:
                	if (netService.offlineMode != 1)
                	{
	                	// Idle limit in visits: 75 in step 6. In step 5 it is 120 with a duty
	                	// node, or without one 150 in mode 2 and 600 otherwise.
	                	int xy = 120;
	                    if (node.externalStep == 6)
	                    	xy = 75;
	                    else
	                    {
		                    if (netService.dutyNode == null)
		                	{
		                    	if (netService.offlineMode == 2 ||
		                    		netService.offlineMode == 1)
		                    		xy = 150;
		                    	else
		                    		xy = 600;
		                	}
	                    }
	                    if (node.externalIdleCount < 0)
	                    	node.externalIdleCount = 0;
	                    else
	                    {
	                        if (node.externalIdleCount < Integer.MAX_VALUE)
	                            node.externalIdleCount ++;
	                    }
	                    // Echo on every 20th count, including right after a negative counter is
	                    // reset to 0.
	                    if ((node.externalIdleCount % 20) == 0)
	                    {
	                        FrameBlock frame = new FrameBlock();
	                        frame.sequence = 4;
	                        frame.subtype = 0;
	                        if (netService.sendToNode(node, 3, frame.toBytes()))
	                        {
	                        	if (netService.verbose)
	                        		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)ECHO(" + netService.externalPollRetryCount + ")");
	                        }
	                    }
	                    // Only on the first idle visit of a cycle: more than 15 failures tears
	                    // down the external side. Clearing the logging flag removes the slot from
	                    // this poll.
	                    if (node.externalIdleCount == 1)
	                    {
	                        if (node.exFailCount > 15)
	                        {
	                            if (netService.dutyNode != null)
	                            {
	                            	if (netService.dutyNode.boxId == node.getBoxId())
	                                {
	                            		com.box.satrizon.utility.Logger.error("CSTBNetService", "E_TIMEOUT:eState connect");
	                                    netService.sendNodeError(3, 3, node.copySettings());
	                                }
	                            }
	                            node.exFailCount = 0;
	                            node.exSendCredit = 0;
	                            FrameIo.clear(node.exRecvBuffer);
	                            FrameIo.clear(node.exSendBuffer);
	                            node.setLogging(false);
	                            node.setVerbose(false);
	                        }
	                    }
	                    else if (node.externalIdleCount > xy)
	                    {
	                    	if (netService.offlineMode != 1)
                            {
		                        FrameBlock frame = new FrameBlock();
		                        frame.sequence = 4;
		                        frame.subtype = 0;
		                        if (netService.sendToNode(node, 3, frame.toBytes()))
		                        {
		                        	if (netService.verbose)
		                        		com.box.satrizon.utility.Logger.info("CSTBNetService", "(External)ECHO(" + netService.externalPollRetryCount + ")");
		                        }
		                        // The slot restarts at step 0, where the mode is checked again.
		                        node.externalIdleCount = 0;
		                        node.externalStep = 0;
                            }
	                    	else
	                    		return;
	                    }
                	}
                	else
                		return;
                    break;
            }
        }
    }
}
