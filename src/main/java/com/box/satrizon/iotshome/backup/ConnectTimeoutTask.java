/*
 * Shows a "connecting" wait dialog only if the connection takes longer than connectDialogDelay ms.
 * It then waits until the connection finishes, and asks the handler to show the dialog with
 * message 5 and to dismiss it with message 6.
 */
package com.box.satrizon.iotshome.backup;

class ConnectTimeoutTask implements Runnable 
{ 
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	ConnectTimeoutTask(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
			
		@Override
		public void run() 
		{
			// The state is checked both before and after the delay, so a connection that finishes
			// quickly never shows the dialog.
			if(activity.exiting || activity.connectDone)  return;
			
			try
			{
				Thread.sleep(activity.connectDialogDelay);
			}
			catch(Exception e) {}    
			
			if(activity.exiting || activity.connectDone) return;
					
			activity.handler.sendEmptyMessage(5);
			
			while(!Thread.interrupted() && !activity.exiting && !activity.connectDone)
			{ 
				try
				{
					Thread.sleep(10);
				} 
				catch (InterruptedException e) {}
			}
				
			// This runs however the wait loop ends, whether by connectDone, exiting or an
			// interrupt.
			activity.handler.sendEmptyMessage(6);
		}
	}
