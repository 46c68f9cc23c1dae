/*
 * Background loop that pushes up to ten schedule slots for the current relay to the device in
 * blocks of five. It first copies the adapter's items into a fixed array of ten, filling unused
 * places with blanks, then every 40 ticks of 25 ms sends a frame through NetServiceClient. A new
 * block is encoded only when pollCount equals errorCount; otherwise the last frame is sent again.
 * The loop runs until the thread is interrupted or activity.paused is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.EntryListRecord;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.Logger;

// Periodic scheduler set sender
class ScheduleSender implements Runnable
{
    final ActivityUserLCBoxSchedule2List activity;
    
    // Constructor
    ScheduleSender(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    // Sends the schedule in two blocks of five entries
    @Override
    public void run()
    {
        // One frame object is reused across iterations, which is how the previous frame gets
        // resent when no new block is built.
        FrameBlock frame = new FrameBlock();
        
        // Allocate 10 slots
        int count = activity.adapter.items.size();
        if (count >= 10) count = 10;
        
        ItemSlot[] slots = new ItemSlot[10];
        for (int index = 0; index < 10; index++)
        {
            slots[index] = new ItemSlot();
            
            if (index < count)
            {
                // Use stored slot
                ItemSlot item = (ItemSlot)activity.adapter.items.get(index);
                slots[index].assignFrom(item);
            }
            else
            {
                // Fill blank
                slots[index].typeByte = (byte)index;
                // Blank slots carry their own index as typeByte and indexByte -1, e.g. with 3
                // stored items, slots 3 to 9 are blanks.
                slots[index].indexByte = (byte)-1;
            }
        }
        
        // Initialize poll state
        activity.pollCount = 0;
        activity.errorCount = 0;
        activity.sequence = 0;
        // Thread.interrupted clears the interrupt flag as it tests it, and paused is checked again
        // before and after each sleep.
        while (!Thread.interrupted() && !activity.paused)
        {
            if (activity.sequence == 0)
            {
                // Periodic send
                if (activity.pollCount == activity.errorCount)
                {
                    // Build the next block once the counters match
                    EntryListRecord schedule;
                    
                    frame.channel = 0;
                    frame.sequence = (byte)0xC4;
                    
                    schedule = new EntryListRecord();
                    schedule.header.serialCode = activity.device.serialCode;
                    schedule.header.serialHigh = activity.device.serialHigh;
                    schedule.header.serialLow = activity.device.serialLow;
                    schedule.header.serialType = activity.device.serialType;
                    schedule.serverTime = activity.hostId;
                    schedule.kindA = (byte)activity.relayIndex;
                    
                    // pollCount 0 sends slots 0 to 4 and pollCount 1 sends slots 5 to 9; once it
                    // reaches 2 it becomes -1 and a block with kindB 0 and no copied entries is
                    // built instead.
                    if (activity.pollCount >= 2) activity.pollCount = -1;
                    if (activity.pollCount >= 0)
                    {
                        schedule.kindB = 5;
                        for (int index = 0; index < 5; index++)
                        {
                            int slot = (activity.pollCount * 5) + index;
                            schedule.entries[index].assignFrom(slots[slot]);
                            schedule.entries[index].typeByte = (byte)slot;
                            // Each sent slot is also copied into the device's slotGrid row for
                            // this relay.
                            activity.device.slotGrid[activity.relayIndex][slot].assignFrom(slots[slot]);
                        }
                    
                        activity.pollCount++;
                    }
                    else schedule.kindB = 0;
                    
                    frame.payload = schedule.encode();
                    frame.subtype = (byte)0xE0;
                }
        
                NetServiceClient.getInstance().sendData(frame.toBytes());
                Logger.log("ActivityUserLCBoxSchedule2List", "Send Set Schedule : " + activity.pollCount);
                activity.sequence++;
            }
            else
            {
                // Counter only
                activity.sequence++;
                // Tick 0 sends and ticks 1 to 39 only count, so with the 25 ms sleep a frame goes
                // out about once every 40 × 25 ms = 1 s.
                if (activity.sequence >= 40) activity.sequence = 0;
            }
            
            if (activity.paused) break;
            // An interrupted sleep ends the loop.
            try { Thread.sleep(25); }
            catch (InterruptedException e) { e.printStackTrace(); break; }

            if (activity.paused) break;
        }
    }
}
