/*
 * Turns the message codes posted with these constants into UI work on the activity: toasts, the
 * talk window, alerts, control visibility and stream start.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MediaMessageHandler extends Handler {
	static final int SCREENSHOT=1;
	static final int FAILED_RETRY=2;
	static final int VIDEO_CONTROLS = 3;
	static final int MEDIA = 4;
	static final int TALK = 5;
	static final int REFRESH = 6;
	static final int CONNECTION_FAILED = 7;
	
	final ActivityUserDoorbellMedia activity;
	
	MediaMessageHandler(ActivityUserDoorbellMedia a)
	{
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case TALK:
			// The talk window lasts 35 s for kind 2 sessions and 20 s otherwise, and talkListener
			// fires when it times out.
			activity.widgetController.setTimeoutListener( activity.talkListener );
			if(activity.kind==2)
				activity.widgetController.showForDuration( 35000L );
			else
				activity.widgetController.showForDuration( 20000L );
			break;
		case SCREENSHOT:
			Toast.makeText(activity.getApplicationContext(), "Screenshot Save in"+activity.savePath, Toast.LENGTH_SHORT).show();
			break;
		case REFRESH:
			activity.widgetController.dismissLoading();
			break;
		case MediaMessageHandler.VIDEO_CONTROLS:
			// An arg1 above 0 shows the media controls, while zero or a negative value hides them.
			if(msg.arg1>0){
				activity.mediaLayout.setVisibility(View.VISIBLE);
			}
			else{
				activity.mediaLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case FAILED_RETRY:
			Toast.makeText(activity.getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
			// The render may not exist yet; when it does, the frame is blanked and a redraw is
			// requested.
			if(activity.glRender!=null){
				activity.glRender.setBlackScreen();
				activity.glRender.requestFresh();
			}
			break;
		case MediaMessageHandler.MEDIA:
			activity.startStream();
			break;
		case MediaMessageHandler.CONNECTION_FAILED:
			activity.widgetController.setPositiveListener( activity.confirmListener );
			activity.widgetController.setNegativeListener(null);
			activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
					activity.getString(R.string.act_user_doorbell_media_mediaConnFail) );
			break;
		}
	}
}
