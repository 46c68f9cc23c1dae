/*
 * Watches activity.signalLevel every 10 ms and keeps signalLost and the status view in step with
 * it, using message 3. When the signal stays lost for more than 450 ticks, it stops the video.
 * When the signal returns to full strength and the player is null, it asks for a restart with
 * message 4. Each run starts by resetting the counters and showing the status view.
 */
package com.box.satrizon.iotshome.backup;

import android.os.Message;

class StreamWatchdog implements Runnable 
{		 
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	StreamWatchdog(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override 
		public void run() 
		{			
			activity.signalLost = false;
			activity.weakCounter = 0;
			activity.lostCounter = 0;
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 1;
			activity.handler.sendMessage(msg);
			 
			while(!Thread.interrupted() && !activity.exiting)
			{
				// Unlike the other loops, an interrupt during this sleep ends the watchdog.
				try
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) { break; }
				
				if(activity.exiting) break;	
				
				// A level of 0xFF or more counts as full signal, 0 counts as an immediate loss,
				// and any level in between counts as weak.
				if(activity.signalLevel >= 0xFF) 	
				{			
					// signal is back: restart the stream if it was stopped
					if(activity.signalLost) 
					{
						// The stream is restarted only if the player has been cleared, which
						// happens after a long loss.
						if(activity.player == null)
							activity.handler.sendEmptyMessage(4);
						
						activity.signalLost = false;
						msg = new Message();
						msg.what = 3;
						msg.arg1 = 1;
						activity.handler.sendMessage(msg);		
					}
					
					activity.weakCounter = 0;	
				}
				else if(activity.signalLevel == 0) 	
				{			
					// Message 3 is sent only on a change of state, not on every tick that reads
					// zero.
					if(activity.signalLost == false) 
					{
						activity.lostCounter = 0;	
						activity.signalLost = true;
						msg = new Message();
						msg.what = 3;
						msg.arg1 = 0;					
						activity.handler.sendMessage(msg);		
					}
					
					activity.weakCounter = 0;	
				}
				else  
				{		
					// a weak signal counts as lost after a time that grows with the level
					int t = activity.signalLevel * 110;	
					// For example, level 10 gives t = 1100 ticks, or about 11 s of unbroken weak
					// readings. Any full or zero reading resets the count.
					if(activity.weakCounter > t) 	
					{
						if(activity.signalLost == false) 
						{
							activity.lostCounter = 0;	
							activity.signalLost = true;
							msg = new Message();
							msg.what = 3;
							msg.arg1 = 0;					
							activity.handler.sendMessage(msg);		
						}
					}
					else 
						activity.weakCounter++;
				}
				
				// The lost time counts only while the signal is lost, and it restarts at 0 with
				// each new loss.
				if(activity.signalLost) 	
				{
					activity.lostCounter++;		
					
					// After about 4.5 s of loss the stream is stopped; this is tried on every tick
					// while the player is still non-null.
					if(activity.lostCounter > 450)	
					{
						if(activity.player != null) 
							activity.stopVideoStream(); 
					}
				}
			}
		}
	}
