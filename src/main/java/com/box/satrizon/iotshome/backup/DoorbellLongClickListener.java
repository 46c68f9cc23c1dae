/*
 * Long-press handler that starts a talk on the doorbell media screen. It marks the activity as
 * talking, moves the command state to 5, stops audio playback, and switches both talk icons to
 * their inverse images with a short toast.
 */
package com.box.satrizon.iotshome.backup;

import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;

class DoorbellLongClickListener implements View.OnLongClickListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    DoorbellLongClickListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {
        this.activity = activity;
    }
    @Override
    public boolean onLongClick(View view) {
        this.activity.talking = true;
        // commandCounter resets only when the state actually changes, so a long press while
        // already in state 5 keeps the count.
        if (this.activity.commandState != 5) {
            this.activity.commandState = 5;
            this.activity.commandCounter = 0;
        }
        // Play state 1 is AudioTrack's stopped state, so stop is called only when the track is
        // playing or paused.
        if (this.activity.audioTrack != null && this.activity.audioTrack.getPlayState() != 1) this.activity.audioTrack.stop();


        this.activity.talkImage.setImageResource(R.drawable.img_doorbell_sound_inverse);
        this.activity.talkImageLand.setImageResource(R.drawable.img_doorbell_sound_circle_inverse);
        Toast.makeText(this.activity.getApplicationContext(), "通話中", Toast.LENGTH_SHORT).show();
        return false;
    }
}
