/*
 * Shows and edits recording settings for the shared HiCamera: a duration seek bar and toggles for
 * motion-detection and scheduled recording. The seek bar range is fixed once in onCreate from the
 * camera's chip version. On a start with waitingResult clear, it registers the I/O listener and
 * sends two requests, 0x6105 then 0x6107, with empty payloads. The callback and handler built with
 * this activity receive the replies. Result codes at or below -77 are passed up and finish the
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingSchedule extends Activity {
    HiCamera camera;
    /**
     * Package-private, so the listeners, callback and handler in this package that are given this
     * activity can store the two replies here.
     */
    VelreViaDefines.HI_P2P_QUANTUM_TIME quantumTime;
    VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM recAutoParam;
    SeekBar durationSeekBar;
    TextView durationText;
    ToggleButton motionRecToggle;
    ToggleButton scheduleRecToggle;
    DialogManager waitDialog;
    private boolean waitingResult;
    private int lastOrientation = -1;

    /**
     * Upper duration bound; onCreate lowers it to 600 when getChipVersion() returns 1, before the
     * seek bar range is set.
     */
    int maxDuration = 900;

    /**
     * Back and edit share this one listener.
     */
    View.OnClickListener clickListener = new ScheduleClickListener(this);

    SeekBar.OnSeekBarChangeListener seekBarListener = new ScheduleSeekBarListener(this);

    ICameraIOSessionCallback ioSessionCallback = new ScheduleSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new ScheduleHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        waitingResult = false;
        // Codes at or below -77 are forwarded unchanged and close this screen, so a -77 from a
        // child also closes the parent chain; 0 and -1 do not.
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
        setContentView(R.layout.activity_user_hicamera_use_setting_schedule);

        // camera is used without a null check, so VelreViaManager must already hold one.
        camera = VelreViaManager.getInstance().camera;
        camera.registerIOSessionListener(ioSessionCallback);
        waitDialog = new DialogManager(this);

        durationSeekBar = (SeekBar) findViewById(R.id.seekbarDuration_user_hicamera_use_setting_schedule);
        durationText = (TextView) findViewById(R.id.txtDuration_user_hicamera_use_setting_schedule);
        motionRecToggle = (ToggleButton) findViewById(R.id.tbtnMotionDetectionRec_user_hicamera_use_setting_schedule);
        scheduleRecToggle = (ToggleButton) findViewById(R.id.tbtnScheduleRec_user_hicamera_use_setting_schedule);

        ImageView backButton = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_schedule);
        ImageView editButton = (ImageView) findViewById(R.id.imgSetup_user_hicamera_use_setting_schedule);

        waitingResult = false;
        if(camera.getChipVersion() == 1)
            maxDuration = 600;
        // The seek bar runs from 0 to maxDuration minus 15: 0 to 885 by default, or 0 to 585 when
        // the chip version is 1.
        durationSeekBar.setMax(maxDuration-15);
        durationSeekBar.setOnSeekBarChangeListener(seekBarListener);

        backButton.setClickable(true);
        backButton.setOnClickListener(clickListener);
        editButton.setClickable(true);
        editButton.setOnClickListener(clickListener);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        waitDialog.reset();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes any loading dialog belonging to this screen before the listener is dropped.
        waitDialog.dismissLoading();
        // Unregister observer
        if(camera != null)
            camera.unregisterIOSessionListener(ioSessionCallback);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Re-adds the listener removed in onPause; onStart also adds it on a fresh start.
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
            // Raised before the requests, so a later onStart ends the screen with -77 until
            // onActivityResult lowers it.
            waitingResult = true;
            camera.registerIOSessionListener(ioSessionCallback);
            // 0x6105 and 0x6107 are sent back to back; onStart opens no wait dialog.
            camera.sendIOCtrl(0x6105, new byte[0]);
            camera.sendIOCtrl(0x6107, new byte[0]);
        }
    }
}
