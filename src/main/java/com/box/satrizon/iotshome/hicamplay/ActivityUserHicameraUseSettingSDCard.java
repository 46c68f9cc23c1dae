/*
 * Shows total and free SD card size for the shared HiCamera from VelreViaManager and offers a
 * format row. On a start with waitingResult clear, it registers the I/O listener and sends one
 * request with an empty payload, without opening a wait dialog. The callback and handler built
 * with this activity receive the reply. Result codes at or below -77 are passed up and finish the
 * screen, and a repeated onStart while waitingResult is set finishes it with -77.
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
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingSDCard extends Activity {
    TextView totalSizeText;
    TextView freeSizeText;
    HiCamera camera;
    /**
     * Package-private, so the callback and handler in this package that are given this activity
     * can keep the card reply here.
     */
    VelreViaDefines.HI_P2P_S_SD_INFO sdInfo;
    /**
     * Raised by onStart when the request is sent and lowered only in onActivityResult.
     */
    private boolean waitingResult;
    DialogManager waitDialog;

    /**
     * Starts at -1, a value no orientation constant has, so the first change is always stored.
     */
    private int lastOrientation = -1;

    View.OnClickListener clickListener = new SdCardClickListener(this);

    ICameraIOSessionCallback ioSessionCallback = new SdCardSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new SdCardHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        waitingResult = false;
        // Any code at or below -77, such as -77 or -80, is handed to this screen's parent and the
        // screen finishes; codes 0 and -1 keep it open.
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
        setContentView(R.layout.activity_user_hicamera_use_setting_sdcard);

        // No null check here, so a camera must already be set on VelreViaManager before this
        // screen starts.
        camera = VelreViaManager.getInstance().camera;
        camera.registerIOSessionListener(ioSessionCallback);
        waitDialog = new DialogManager(this);

        totalSizeText = (TextView) findViewById(R.id.txtTotalSize_user_hicamera_use_setting_sdcard);
        freeSizeText = (TextView) findViewById(R.id.txtFreeSize_user_hicamera_use_setting_sdcard);

        LinearLayout formatButton = (LinearLayout) findViewById(R.id.llayoutFormat_user_hicamera_use_setting_sdcard);
        ImageView backButton = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_sdcard);

        waitingResult = false;
        formatButton.setClickable(true);
        // Format and back share the single clickListener instance.
        formatButton.setOnClickListener(clickListener);
        backButton.setClickable(true);
        backButton.setOnClickListener(clickListener);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        waitDialog.reset();
    }

    /**
     * The listener is removed on pause and added back in onResume and onStart, so this screen's
     * callback stays unregistered only while paused.
     */
    @Override
    public void onPause(){
        super.onPause();
        // Any loading dialog is closed before the listener is removed.
        waitDialog.dismissLoading();
        // Unregister observer
        if(camera != null)
            camera.unregisterIOSessionListener(ioSessionCallback);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(camera != null)
            camera.registerIOSessionListener(ioSessionCallback);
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
            // Raised before the request, so a later onStart ends the screen with -77 unless
            // onActivityResult has lowered it first.
            waitingResult = true;
            camera.registerIOSessionListener(ioSessionCallback);
            // Only request 28946 is sent, with an empty payload.
            camera.sendIOCtrl(28946, new byte[0]);
        }
    }
}
