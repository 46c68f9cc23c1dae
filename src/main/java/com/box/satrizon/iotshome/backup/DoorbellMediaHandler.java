/*
 * Turns numeric messages from the worker tasks into UI actions on the activity. The no-argument
 * Handler constructor binds it to the looper of the thread that creates it. Messages 5 and 6 come
 * from the connect-timeout task, 7 and 4 from the command loop, 2 from the RTSP start task, and 3
 * and 4 from the stream watchdog.
 */
package com.box.satrizon.iotshome.backup;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;

class DoorbellMediaHandler extends Handler
{
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	DoorbellMediaHandler(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override  
		public void handleMessage(Message msg) 
		{ 
			switch(msg.what)
			{
			case 5:	// connecting: show the wait dialog
				
				// If the dialog times out, connectingListener is called.
				activity.messageDialog.setTimeoutListener(activity.connectingListener);
				
				// Link type 2 waits 35 s; every other link type waits 20 s.
				if(activity.linkType == 2)
				activity.messageDialog.showForDuration(35000L);
				else
				activity.messageDialog.showForDuration(20000L);  
				
				break;
				
			case 6:	// connecting finished
				activity.messageDialog.dismissLoading();
				break;
				
			case 7:	// media connection failed
				// Only a positive button is offered; the negative listener is cleared.
				activity.messageDialog.setPositiveListener(activity.connectFailListener);
				activity.messageDialog.setNegativeListener(null);
				activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), 
							activity.getString(R.string.act_user_doorbell_media_mediaConnFail));
				
				break;
				
			case 4:	// start the video stream
				activity.startVideoStream();
				 
				break;
				
			case 2:	// video connection failed
				Toast.makeText(activity.getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
				
				// The video view may be null, in which case only the toast is shown.
				if(activity.videoView != null)
				{
					activity.videoView.setBlackScreen();
					activity.videoView.requestFresh();
				}
				 
				break;
				
			case 3:	// status view visibility
				// The watchdog sends arg1 = 1 when the signal is good or comes back, and 0 when it
				// is lost.
				if(msg.arg1 > 0) 
					activity.statusView.setVisibility(View.VISIBLE); 
				else
					activity.statusView.setVisibility(View.INVISIBLE); 
				
				break;
				
			case 1:	// screenshot saved
				Toast.makeText(activity.getApplicationContext(), "Screenshot Save in" + activity.screenshotPath, Toast.LENGTH_SHORT).show();
				  
				break;
			}
		}
	}
