/*
 * Background polling loop for ActivitySetupInit that takes the device through a series of query
 * requests, one stage at a time. Each pass reads act.stage, sends or waits on that stage's request
 * through the shared NetServiceClient, then sleeps 65 ms, so the loop ticks about fifteen times a
 * second. It reads and writes act.stage, act.progress, act.status and act.paused. Apart from
 * moving stage 1 to stage 2 it never changes act.stage, so a stage's request repeats until that
 * field changes. The loop ends on interrupt, when paused is set, or after stage 11 starts the next
 * activity.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

/**
 * The activity's fields drive the loop; they are read and written from this worker thread, and
 * this class takes no lock around them.
 */
class DeviceQueryTask implements Runnable
{
	final ActivitySetupInit act;

	DeviceQueryTask(ActivitySetupInit act)
	{
		this.act = act;
	}

    @Override
    public void run()
    {
        FrameBlock frame;

        while (true)
        {
            // Thread.interrupted() also clears the interrupt flag, so an interrupt seen here is
            // used up as it stops the loop.
            if (Thread.interrupted())
                break;

            // Checked before any request, so a paused activity is sent nothing more.
            if (act.paused)
                break;

            // Stages 0, 2, 3, 4, 5, 6 and 8 share one retry pattern: progress counts ticks and
            // status counts sends. At progress 0 a request goes out. Progress then counts from 1
            // to 15 and wraps to 0 on the tick it passes 15, so a request is resent every 16
            // ticks, about 16 × 65 = 1040 ms.
            switch (act.stage)
            {
                case 0:

                    if (act.progress == 0)
                    {
                        // After three unanswered requests the connection is suspended
                        if (act.status >= 3)
                        {
                            // Example: sends at ticks 0, 16 and 32 bring status to 3. At tick 48
                            // no fourth request goes out; instead status resets to 0 and the net
                            // client is suspended.
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            // This break leaves only the switch, not the while loop. The thread
                            // still sleeps, and with progress now 1 it sends again only after
                            // progress wraps back to 0.
                            break;
                        }

                        frame = new FrameBlock();
                        // Sequence 76 is the request logged as Get Work Mode, sent with subtype 0
                        // and the payload FrameBlock starts with.
                        frame.sequence = 76;
                        frame.subtype = 0;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Work Mode");

                        act.progress++;
                        act.status++;
                    } else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 1:

                    // Stage 1 sends once, with no retry and no status count, and moves straight to
                    // stage 2 with progress 0. Stage 2's first request therefore goes out on the
                    // next tick.
                    act.progress = 0;
                    act.stage = 2;

                    frame = new FrameBlock();
                    // The cast wraps 0x9E (158) to the signed byte -98, which keeps the same eight
                    // bits.
                    frame.sequence = (byte) 0x9E;
                    frame.subtype = 0;
                    NetServiceClient.getInstance().sendData(frame.toBytes());
                    Logger.log("ActivitySetupInit", "Get Box Lan Mac Address");
                    break;

                case 2:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        frame.sequence = 0x17;
                        frame.subtype = 0;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Kit Setting");

                        act.progress++;
                        act.status++;
                    } else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 3:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        frame.sequence = 0x1B;
                        frame.subtype = 0;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Device");

                        act.progress++;
                        act.status++;
                    } else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 4:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        // Stages 4, 5, 6 and 8 all use sequence 0x13 with subtype 1; only
                        // payload[0] tells them apart.
                        frame.sequence = 0x13;
                        frame.payload[0] = 1;   // 0x01 - PPPOE
                        frame.subtype = 0x01;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Box PPPOE");

                        act.progress++;
                        act.status++;
                    }
                    else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 5:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        frame.sequence = 0x13;
                        frame.payload[0] = 2;   // 0x02 - WIFI
                        frame.subtype = 0x01;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Box WIFI");

                        act.progress++;
                        act.status++;
                    }
                    else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 6:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        frame.sequence = 0x13;
                        frame.payload[0] = 4;   // 0x04 - LAN
                        frame.subtype = 0x01;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Box LAN");

                        act.progress++;
                        act.status++;
                    }
                    else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 8:

                    if (act.progress == 0)
                    {
                        if (act.status >= 3)
                        {
                            act.status = 0;
                            NetServiceClient.getInstance().suspendNet();
                            act.progress++;
                            break;
                        }

                        frame = new FrameBlock();
                        frame.sequence = 0x13;
                        frame.payload[0] = 16;   // 0x10 - SSID
                        frame.subtype = 0x01;
                        NetServiceClient.getInstance().sendData(frame.toBytes());
                        Logger.log("ActivitySetupInit", "Get Box SSID");

                        act.progress++;
                        act.status++;
                    }
                    else
                    {
                        act.progress++;

                        if (act.progress > 15)
                            act.progress = 0;
                    }

                    break;

                case 11:

                    // Setting paused first makes the check right after the switch end the loop. No
                    // further frame is sent once the next activity has been started.
                    act.paused = true;
                    act.startNextActivity();
                    break;

            }

            // Exits before sleeping when a stage has set paused, as stage 11 does, or when the
            // activity paused during this pass.
            if (act.paused)
                break;

            try
            {
                // An interrupt during the sleep is caught here and its flag is cleared. The catch
                // then ends the loop.
                Thread.sleep(65L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                break;
            }
        }
    }
}
