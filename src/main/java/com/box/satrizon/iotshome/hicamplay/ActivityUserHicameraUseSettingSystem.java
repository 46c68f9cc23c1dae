/*
 * Offers reboot and reset rows for the shared HiCamera from VelreViaManager; an update row exists
 * in the layout but is hidden. onStart sends no request. It only arms waitingResult and registers
 * the I/O listener built with this activity, and the listener stays registered while the screen is
 * merely paused. Result codes at or below -77 are passed up and finish the screen, and a repeated
 * onStart while waitingResult is set finishes it with -77.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingSystem extends Activity {
    HiCamera camera;
    DialogManager waitDialog;

    private boolean waitingResult;
    /**
     * -1 matches no orientation constant, so the first change is always recorded.
     */
    private int lastOrientation = -1;

    View.OnClickListener clickListener = new SystemClickListener(this);

    ICameraIOSessionCallback ioSessionCallback = new SystemSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new SystemHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        waitingResult = false;
        // Any code at or below -77 is passed to the parent and this screen finishes; 0 and -1
        // leave it open.
        if(resultCode <= -77){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    break;
            }
            lastOrientation = newConfig.orientation;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_system);

        // Used without a null check, so a camera must already be set on VelreViaManager.
        camera = VelreViaManager.getInstance().camera;
        camera.registerIOSessionListener(ioSessionCallback);
        waitDialog = new DialogManager(this);

        LinearLayout rebootButton = (LinearLayout) findViewById(R.id.llayoutReboot_user_hicamera_use_setting_system);
        LinearLayout resetButton = (LinearLayout) findViewById(R.id.llayoutReset_user_hicamera_use_setting_system);
        LinearLayout updateButton = (LinearLayout) findViewById(R.id.llayoutUpdate_user_hicamera_use_setting_system);
        ImageView backButton = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_system);

        // The update row is hidden and gets no listener, so only reboot, reset and back react to
        // taps.
        updateButton.setVisibility(View.GONE);
        waitingResult = false;
        // Reboot, reset and back all share clickListener.
        rebootButton.setClickable(true);
        rebootButton.setOnClickListener(clickListener);
        resetButton.setClickable(true);
        resetButton.setOnClickListener(clickListener);
        backButton.setClickable(true);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        waitDialog.reset();
    }

    /**
     * Only the listener is removed on stop, and onStart adds it back.
     */
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Unregister observer
        if(camera != null)
            camera.unregisterIOSessionListener(ioSessionCallback);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if(waitingResult){  // Escape method
            setResult(-77);
            finish();
        }
        else {
            // Armed here and cleared only by onActivityResult, so a later onStart with no result
            // in between finishes with -77.
            waitingResult = true;
            // Re-adds the listener after onStop; the first onStart registers again after onCreate
            // has already done so.
            camera.registerIOSessionListener(ioSessionCallback);
        }
    }
}
