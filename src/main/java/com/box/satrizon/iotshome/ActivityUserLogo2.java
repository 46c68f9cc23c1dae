package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * The launcher: imports the bundled camera list (LogoLoadTask), fades the logo in and forwards to
 * the main screen.
 */
public class ActivityUserLogo2 extends Activity {

    LinearLayout logoLayout;
    float alpha;
    int progress;
    volatile boolean running;
    LogoLoadHandler handler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logo);
        logoLayout = (LinearLayout) findViewById(R.id.llayoutLogo_user_logo);
        handler = new LogoLoadHandler(this);
    }

    protected void onResume() {
        super.onResume();
        alpha = 0f;
        progress = 0;
        logoLayout.setAlpha(alpha);
        running = true;
        new Thread(new LogoLoadTask(this)).start();
    }

    protected void onPause() {
        super.onPause();
        running = false;
    }

    void forwardToMain() {
        startActivity(new Intent(this, ActivityUserNoBoxMain.class));
        finish();
    }
}
