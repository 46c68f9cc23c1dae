package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.box.satrizon.utility.Logger;

/**
 * The logo fade (LogoFadeTask) without the camera list import, then the main screen.
 */
public class ActivityUserLogo extends Activity {

    LinearLayout logoLayout;
    float alpha;
    int progress;
    volatile boolean running;
    LogoFadeHandler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logo);
        logoLayout = (LinearLayout) findViewById(R.id.llayoutLogo_user_logo);
        handler = new LogoFadeHandler(this);
    }

    protected void onResume() {
        super.onResume();
        alpha = 0f;
        progress = 0;
        logoLayout.setAlpha(alpha);
        running = true;
        new Thread(new LogoFadeTask(this)).start();
    }

    protected void onPause() {
        super.onPause();
        running = false;
    }

    void log(String msg) {
        Logger.log("ActivityUserLogo", msg);
    }

    void forwardToMain() {
        startActivity(new Intent(this, ActivityUserNoBoxMain.class));
        finish();
    }
}
