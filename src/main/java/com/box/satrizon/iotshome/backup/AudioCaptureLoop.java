/*
 * Captures microphone audio and forwards it over the network connection. Every 10 ms it reads up
 * to recordBufferSize bytes from the activity's AudioRecord into one reused buffer and passes each
 * successful chunk to reverberationAdd. A chunk it accepts is reported with onAudioSent and sent
 * through NetServiceClient to one of two handler ids, chosen by mediaMode; a chunk it rejects is
 * reported with onAudioSkipped. Whenever audio is not paused and recordCounter is zero, the
 * AudioTrack is stopped and flushed before counting starts. All state is shared with the other
 * worker loops through the activity's fields.
 */
package com.box.satrizon.iotshome.backup;

import android.media.AudioRecord;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class AudioCaptureLoop implements Runnable 
{
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	AudioCaptureLoop(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override
		public void run() 
		{
			int rsize; 
			
			byte[] bufff = null;
			
			// An interrupt that lands during the sleep below is swallowed and clears the interrupt
			// flag, so the exiting check right after the sleep is what reliably ends this loop.
			while(!Thread.interrupted() && !activity.exiting) 
			{
				try
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
				
				if(activity.exiting) break;	
				
				// Nothing is read until the activity has a recorder and a buffer size above 100
				// bytes; until then the loop only sleeps.
				if(activity.recordBufferSize > 100 && activity.audioRecord != null)
				{
					rsize = activity.recordBufferSize;
					
					// The buffer is allocated once, on the first usable pass, and every later read
					// reuses it.
					if(bufff == null) bufff = new byte[rsize]; 
					int readSize = activity.audioRecord.read(bufff, 0, rsize);
				    
					// A negative result is an AudioRecord error code; the chunk is dropped and
					// nothing is sent.
					if (readSize < 0)
						Logger.error("ActivityUserDoorbellMedia_NoTalkButton", "An error occured with the AudioRecord API !");
				    else
				    {   
				    	if(activity.audioPaused == false)
				    	{
				    		// The track is stopped and flushed only while the counter is still
				    		// zero, so this happens once per counting run rather than on every
				    		// read.
				    		if(activity.audioTrack != null)
				    		if(activity.recordCounter == 0)
				    		{
								try { 
									activity.audioTrack.stop();
									activity.audioTrack.flush();
								} 
								catch(IllegalStateException e) {
									e.printStackTrace();
								} 
								catch(NullPointerException e) {
									e.printStackTrace();
								} 
				    		}
							
				    		activity.recordCounter++;
							// Clamped so the counter cannot grow without bound or overflow during
							// a long session.
							if(activity.recordCounter > 1000)
								activity.recordCounter = 1000;
				    	} 
			 
				    	byte[] audiobuff;
				    	
				    	// A short read is trimmed to its real length: for example, 320 bytes read
				    	// into a 640-byte buffer gives a 320-byte array.
				    	if(readSize != rsize) 
				    	{ 
				    		Logger.verbose("ActivityUserDoorbellMedia_NoTalkButton", 
									"Push raw audio: len=" + readSize + "/" + activity.recordBufferSize 
									+ " " + bufff[0] 
									+ " " + bufff[1] 
									+ " " + bufff[2]
									+ " " + bufff[3] 
									+ " " + bufff[4] 
									); 
	 
				    		audiobuff = Arrays.copyOf(bufff, readSize);
				    	}
				    	else 
				    	{
				    		Logger.verbose("ActivityUserDoorbellMedia_NoTalkButton", 
									"Push raw audio: len=" + readSize
									+ " " + bufff[0] 
									+ " " + bufff[1] 
									+ " " + bufff[2]
									+ " " + bufff[3] 
									+ " " + bufff[4] 
									); 
	   
				    		// A full read sends the reused buffer itself, without copying it.
				    		audiobuff = bufff;  
				    	}
				    
				    	if(activity.reverberationAdd(audiobuff, audiobuff.length))
				    	{
				    		activity.onAudioSent();
				    		
				    		// A positive mediaMode routes audio to handler 51498; mode 0 routes it
				    		// to 5173.
				    		if(activity.mediaMode > 0)
							NetServiceClient.getInstance().sendToHandler(51498, audiobuff);
				    		else
							NetServiceClient.getInstance().sendToHandler(5173, audiobuff);	
				    	}
				    	else
							activity.onAudioSkipped(); 
				    }
				}
			}
		}
}
