/*
 * Ends push-to-talk when a finger is lifted from either talk button. If talking was active, it
 * clears ready, sets retries to -1, moves doorbellState to 4 and restores the normal sound icons.
 * Returning false leaves the event to the view, so the long-click listener that starts talking
 * still receives presses.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PushToTalkTouchListener implements View.OnTouchListener{

    PushToTalkTouchListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.imgPush2Talk_user_doorbell_media:
            case R.id.imgPush2TalkLand_user_doorbell_media: {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (media.ready) {
                        media.ready = false;
                        // With retries at -1, the capture task's first idle read only raises it to
                        // 0, so the playback track is stopped and flushed on the second idle read.
                        media.retries = -1;

                        // exitCounter restarts only when the state actually changes to 4.
                        if (media.doorbellState != 4) {
                            media.doorbellState = 4;
                            media.exitCounter = 0;
                        }

                        // Popdown the sound icon.
                        media.push2TalkView.setImageResource(R.drawable.img_doorbell_sound);
                        media.push2TalkLandView.setImageResource(R.drawable.img_doorbell_sound_circle);
                    }
                }
                break;
            }
        }
        return false;
    }
}
