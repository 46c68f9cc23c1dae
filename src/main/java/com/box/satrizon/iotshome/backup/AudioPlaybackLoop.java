/*
 * Plays received audio by draining the activity's playbackQueue into its AudioTrack, one chunk
 * every 10 ms while audio is not paused. When the track is found stopped, for example after the
 * capture loop has stopped and flushed it, the track is restarted with play() before the write.
 * The loop ends when exiting is set or the thread is interrupted.
 */
package com.box.satrizon.iotshome.backup;

import android.media.AudioTrack;

class AudioPlaybackLoop implements Runnable 
{
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	AudioPlaybackLoop(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override
		public void run() 
		{
			while(!Thread.interrupted())
			{ 
				try
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
				
				if(activity.exiting) break;	
				
				if(activity.audioPaused == false)
				{ 
					// An empty or missing queue skips the pass, so nothing is written and the
					// track is left in its current state.
					if(activity.playbackQueue != null && activity.playbackQueue.isEmpty() == false)	
					{
						if(activity.audioTrack != null)
						{
							if(activity.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) 
								try { 
									activity.audioTrack.play();
								} 
								catch(IllegalStateException e) {
									e.printStackTrace();
								} 
								catch(NullPointerException e) {
									e.printStackTrace();
								}  
							
							// Only one chunk is dequeued per pass. The cast requires that every
							// entry in the queue is a byte array.
							byte[] buf = (byte[])activity.playbackQueue.poll();
							try {
								activity.audioTrack.write(buf, 0, buf.length); 
							} 
							catch(IllegalStateException e) {
								e.printStackTrace();
							} 
							catch(NullPointerException e) {
								e.printStackTrace();
							}  
						}
					} 
				}
			}
		}
	}
