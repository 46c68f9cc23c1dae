/*
 * Turns message codes sent to this handler into UI work on the media activity. The codes cover a
 * screenshot toast, starting the stream, showing or dismissing the loading dialog, a
 * connection-failure alert, showing or hiding the media layout, and blanking the renderer. Each
 * case reads or changes fields of the activity passed in, so those fields must be set up before
 * messages are sent. Codes with no case are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MediaMessageHandler2 extends Handler
{
    private final ActivityUserOnvifCamMedia activity;

    MediaMessageHandler2 (ActivityUserOnvifCamMedia activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                // Code 1 is sent by ScreenshotCaptureListener only after it has stored the saved
                // file's path in streamUrl, so the toast shows that path.
                Toast.makeText(activity.getApplicationContext(), "Screenshot Save in" + activity.streamUrl, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                {
                    activity.startStream();
                }
                break;
            case 5:
                activity.progressDialog.setTimeoutListener(activity.progressListener);
                // Kind 2 waits 35000 before the timeout listener set just above is called; every
                // other kind waits 20000.
                if (activity.kind == 2)
                    activity.progressDialog.showForDuration(35000L);
                else
                    activity.progressDialog.showForDuration(20000L);
                break;
            case 6:
                activity.progressDialog.dismissLoading();
                break;
            case 7:
                activity.progressDialog.setPositiveListener(activity.negativeListener);
                activity.progressDialog.setNeutralListener(null);
                activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                        activity.getString(R.string.act_user_doorbell_media_mediaConnFail));
                break;
            case 3:
                // An arg1 above zero shows the layout. Zero or a negative value makes it
                // INVISIBLE, which hides it but keeps its space in the layout.
                if (msg.arg1 > 0)
                    activity.mediaLayout.setVisibility(View.VISIBLE);
                else
                    activity.mediaLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                Toast.makeText(activity.getApplicationContext(), "Video Connect Fail", Toast.LENGTH_SHORT).show();
                // The renderer may be null. When it exists it is set to black and refreshed, so
                // the picture is cleared after the failure.
                if (activity.renderer != null)
                {
                    activity.renderer.setBlackScreen();
                    activity.renderer.requestFresh();
                }
                break;
        }
    }
}
