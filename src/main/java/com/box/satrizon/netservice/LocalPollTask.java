package com.box.satrizon.netservice;

import android.text.format.Time;

import com.box.satrizon.netservice.auth.BoxInfo;

/**
 * Same round robin as the server poll, with its own cursor localPollRetryCount. It drives enabled slots
 * over the local link (kind 1), with the step in localStep, the idle counter in localIdleCount and a query
 * throttle in localQueryThrottle.
 */
class LocalPollTask implements Runnable
{
    final CSTBNetService netService;

    LocalPollTask(CSTBNetService service)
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
            netService.localPollRetryCount++;
            if (netService.localPollRetryCount >= count)
                netService.localPollRetryCount = 0;
            ConnectionSlot node = netService.getNode(netService.localPollRetryCount);
            if (node == null)
            	continue;
            if (node.isEnabled() == false)
            	continue;
            switch(node.localStep)
            {
                case 0:
                	node.localIdleCount = 0;
                	switch(netService.offlineMode)
                	{
                		case 1:
                            // Mode 1 skips login and the queries and goes straight to the idle and
                            // echo step.
                            node.localStep = 5; continue;
                		case 2:
                		case 3:
                            node.localStep = 1; continue;
                	}
                	// any other mode ends this poll thread
                    return;
                case 1:
                	// With local auth skipped, the retry flag is forced on, so the branch below
                	// that sends the login frame is never taken.
                	boolean anon = netService.prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
                	if (anon)
                	{
                		if (node.isRetryEnabled() == false)
                			node.setRetryEnabled(true);
                	}
                	// A slot that is already ready skips the remaining setup steps.
                	if (node.isReady())
                		node.localStep = 5;
                	else
                	{
                		if (node.isRetryEnabled())
                			node.localStep = 2;
                		else
                		{
                			// The step advances before sending, so a failed login send is not
                			// retried until the next cycle.
                			node.localStep = 2;
                			String name = "";
                            String bssid = "";
                            if (anon == false)
                            {
                                // Only the first matching box is used. When no box matches, or its
                                // key is empty, nothing is sent but the step still advances.
                                BoxInfo[] boxes = netService.deviceStore.loadDevices(node.getBoxId());
                                if (boxes != null)
                                {
                                	if (boxes.length > 0)
                                    {
                                        name = boxes[0].password;
                                        bssid = Long.toString(boxes[0].boxMac);
                                    }
                                }
                            }
                            else
                            {
                                name = "NOAUTH_KEY_PLACEHOLDER";
                                bssid = "NoAuth-Mode";
                            }
                            if (name.equals("") == false)
                            {
                                FrameBlock frame = new FrameBlock();
                                frame.sequence = 78;
                                KeyBlock key = new KeyBlock();
                                byte[] label = name.getBytes();
                                // copyOf gives exactly 128 bytes, padding a short name with zeros
                                // and cutting a longer one. getBytes uses the platform default
                                // charset.
                                key.data = java.util.Arrays.copyOf(label, 128);
                                frame.payload = key.toBytes();
                                frame.subtype = -128;
                                if (netService.sendToNode(node, 1, frame.toBytes()))
                                {
                                	if (netService.verbose)
                                		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Login-Box(" + bssid + ")");
                                }
                            }
                		}
                	}
                	break;
                case 2:
                	anon = netService.prefs.getBoolean("SERVER_SKIP_LOCALBOXAUTH", false);
                	// With auth skipped, the device clock is set every time this step runs, before
                	// the readiness check.
                	if (anon == true)
                	{
                		Time now = new Time();
                        if (now != null)
                        {
                            now.setToNow();
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 84;
                            Frame2 n = new Frame2();
                            n.sequence = (short)now.year;
                            // Time.month is 0-based, hence the +1. The year is narrowed to a
                            // short.
                            n.code1 = (byte)(now.month + 1);
                            n.code2 = (byte)(now.monthDay);
                            n.code3 = (byte)(now.hour);
                            n.code4 = (byte)(now.minute);
                            n.code5 = (byte)(now.second);
                            frame.payload = n.toBytes();
                            frame.subtype = 7;
                            if (netService.sendToNode(node, 1, frame.toBytes()))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Set-Datetime");
                            }
                        }
                	}
                	if (node.isReady())
                		node.localStep = 5;
                	else
                	{
                		node.localStep = 3;
                		// Queries in steps 2 to 4 are gated on localQueryThrottle, which step 4 cycles 0, 1,
                		// 2, 0. The gated requests therefore go out one cycle in three.
                		if (node.localQueryThrottle == 0)
                		{
                			FrameBlock frame = new FrameBlock();
                		    frame.sequence = -102;
                		    frame.subtype = 0;
                		    if (netService.sendToNode(node, 1, frame.toBytes()))
                		    {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Get-Box-Device-Type");
                            }
                		}
                	}
                	break;
                case 3:
                	node.localStep ++;
                	if (node.isReady() == false)
                    {
                		if (node.localQueryThrottle == 0)
                		{	
	                        FrameBlock frame = new FrameBlock();
	                        frame.sequence = 19;
	                        frame.payload[0] = 0x10;
	                        frame.subtype = 1;
	                        if (netService.sendToNode(node, 1, frame.toBytes()))
	                        {
	                        	if (netService.verbose)
	                        		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Get-Box-Set-SSID");
	                        }
                		}
                    }
                	break;
                case 4:
                	node.localStep ++;
                    if (node.isReady() == false)
                    {
                    	if (node.localQueryThrottle != 0)
                        {
                    		// When localQueryThrottle was 0 the setting request is always sent. Otherwise it
                    		// is sent only while the slot has no entries.
                    		if (node.getEntries().size() > 0)
                    		{
                    			node.localQueryThrottle ++;
                    			if (node.localQueryThrottle >= 3)
                    				node.localQueryThrottle = 0;
                    		}
                    		else
                    		{
                    			node.localQueryThrottle ++;
                                if (node.localQueryThrottle >= 3)
                                	node.localQueryThrottle = 0;
                                FrameBlock frame = new FrameBlock();
                                frame.sequence = 27;
                                com.box.satrizon.netservice.Header hdr = new com.box.satrizon.netservice.Header();
                                hdr.serialHigh = node.getBoxId();
                                hdr.serialLow = 0;
                                hdr.serialCode = 0;
                                hdr.serialType = 0;
                                frame.payload = hdr.toBytes();
                                frame.subtype = 19;
                                if (netService.sendToNode(node, 1, frame.toBytes()))
                                {
                                	if (netService.verbose)
                                		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Get-Device-Setting");
                                }
                    		}
                        }
                        else
                        {
                            node.localQueryThrottle ++;
                            if (node.localQueryThrottle >= 3)
                            	node.localQueryThrottle = 0;
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 27;
                            com.box.satrizon.netservice.Header hdr = new com.box.satrizon.netservice.Header();
                            hdr.serialHigh = node.getBoxId();
                            hdr.serialLow = 0;
                            hdr.serialCode = 0;
                            hdr.serialType = 0;
                            frame.payload = hdr.toBytes();
                            frame.subtype = 19;
                            if (netService.sendToNode(node, 1, frame.toBytes()))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")Get-Device-Setting");
                            }
                        }
                    }
                	break;
                case 5:
                case 6:
                	// Idle limit in visits to this slot: 120 in step 5, 70 in step 6.
                	int xy = 120;
                	if (node.localStep == 6)
                		xy = 70;
                	if (node.localIdleCount < 0)
                    	node.localIdleCount = 0;
                    else
                    {
                        if (node.localIdleCount < Integer.MAX_VALUE)
                        	node.localIdleCount ++;
                    }
                	// Sends an echo on every 20th count, and also when a negative counter was just
                	// reset to 0. Mode 1 sends none.
                	if (netService.offlineMode != 1 && (node.localIdleCount % 20) == 0)
                	{
                		FrameBlock frame = new FrameBlock();
                        frame.sequence = 4;
                        frame.subtype = 0;
                        if (netService.sendToNode(node, 1, frame.toBytes()))
                        {
                        	if (netService.verbose)
                        		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")ECHO");
                        }
                	}
                    // This runs only on the first idle visit of a cycle. A slot with more than 15
                    // failures is torn down there, and the error is reported only when it is the
                    // duty node.
                    if (node.localIdleCount == 1)
                    {
                    	if (node.failCount > 15)
                        {
                            if (netService.dutyNode != null)
                            {
                            	if (netService.dutyNode.boxId == node.getBoxId())
                                {
                            		com.box.satrizon.utility.Logger.error("CSTBNetService", "E_TIMEOUT:lState connect");
                                    netService.sendNodeError(3, 1, node.copySettings());
                                }
                            }
                            node.failCount = 0;
                            node.sendCredit = 0;
                            FrameIo.clear(node.recvBuffer);
                            FrameIo.clear(node.sendBuffer);
                            // Once disabled, the slot is skipped by the isEnabled check above
                            // until something enables it again.
                            node.setEnabled(false);
                            node.setRetryEnabled(false);
                            node.setReady(false);
                        }
                    }
                    else if (node.localIdleCount > xy)
                    {
                    	if (netService.offlineMode != 1)
                        {
                            FrameBlock frame = new FrameBlock();
                            frame.sequence = 4;
                            frame.subtype = 0;
                            if (netService.sendToNode(node, 1, frame.toBytes()))
                            {
                            	if (netService.verbose)
                            		com.box.satrizon.utility.Logger.info("CSTBNetService", "(Local)(" + node.serial + ")ECHO");
                            }
                        }
                        // After the limit, the slot restarts at step 0, where the mode is checked
                        // again.
                        node.localIdleCount = 0;
                        node.localStep = 0;
                    }
                    break;
            }
        }
    }
}
