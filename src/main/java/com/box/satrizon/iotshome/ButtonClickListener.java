/*
 * Routes clicks on the screen's three image buttons. Back goes through the activity's back
 * handling, and home finishes the activity with result -77. Hang-up sets state 4 and stage 0, so
 * the connect-state loop sends the closing request on its next tick.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final ActivityUserJuPadMedia activity;

    ButtonClickListener(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.imgBack_user_jupad_config:
                this.activity.onBackPressed();
                break;
            case R.id.imgHome_user_jupad_config:
                this.activity.setResult(-77);
                this.activity.finish();
                break;
            case R.id.imgHangUp_user_jupad_config:
                this.activity.state = 4;
                this.activity.stage = 0;
                break;
            default:
                break;
        }

    }
}
