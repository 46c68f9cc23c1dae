/*
 * Starts push-to-talk on a long press. It sets ready, which makes the capture task send audio and
 * the playback task stop writing, and moves doorbellState to 5. It also stops the playback track
 * if it is not already stopped, then shows the pressed sound icons and a short toast. Returning
 * false reports the long click as not consumed.
 */
package com.box.satrizon.iotshome;

import android.media.AudioTrack;
import android.view.View;
import android.widget.Toast;

class TalkLongClickListener implements View.OnLongClickListener{

    TalkLongClickListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public boolean onLongClick(View view) {

        media.ready = true;

        if (media.doorbellState != 5) {
            media.doorbellState = 5;
            media.exitCounter = 0;
        }

        if (media.audioTrack != null && media.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            media.audioTrack.stop();
        }

        // Popup the sound icon.
        media.push2TalkView.setImageResource(R.drawable.img_doorbell_sound_inverse);
        media.push2TalkLandView.setImageResource(R.drawable.img_doorbell_sound_circle_inverse);

        Toast.makeText(media.getApplicationContext(), "通話中",
                Toast.LENGTH_SHORT).show();

        return false;
    }
}
