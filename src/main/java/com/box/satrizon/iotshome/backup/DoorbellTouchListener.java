/*
 * Touch handler for the portrait and landscape push-to-talk images that ends a talk on release. It
 * clears talking, resets talkSequence to -1, moves the command state to 4 and restores the normal
 * talk icons.
 */
package com.box.satrizon.iotshome.backup;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.box.satrizon.iotshome.R;

class DoorbellTouchListener implements View.OnTouchListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    DoorbellTouchListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {
        this.activity = activity;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.imgPush2Talk_user_doorbell_media:
            case R.id.imgPush2TalkLand_user_doorbell_media:
                // release ends the talk
                if (event.getAction() == 1 && this.activity.talking) {
                    this.activity.talking = false;
                    this.activity.talkSequence = -1;
                    // As on the long-press path, commandCounter resets only on an actual state
                    // change.
                    if (this.activity.commandState != 4) {
                        this.activity.commandState = 4;
                        this.activity.commandCounter = 0;
                    }
                    this.activity.talkImage.setImageResource(R.drawable.img_doorbell_sound);
                    this.activity.talkImageLand.setImageResource(R.drawable.img_doorbell_sound_circle);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own handling still sees the
        // touches and can detect the long press.
        return false;
    }
}
