/*
 * Backs the camera's video settings screen. onCreate binds the bit-rate, frame-rate and quality
 * fields for a main and a sub stream, plus a 50Hz/60Hz spinner, and sends the back and setup
 * images to one shared click listener. The camera comes from the shared VelreViaManager instance.
 * The IO-session callback is registered on it in onCreate, onStart and onResume, and removed in
 * onPause. On the first onStart the screen sends command 12545 twice and command 16650 once. The
 * sessionStarted flag links onStart with onActivityResult, so a child screen that returns without
 * a result closes this one too.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingVideo extends Activity {
    EditText mainBitRateEdit;
    EditText mainFpsEdit;
    TextView mainFpsLabel;
    EditText mainQualityEdit;
    EditText subBitRateEdit;
    EditText subFpsEdit;
    TextView subFpsLabel;
    EditText subQualityEdit;
    Spinner formatSpinner;

    HiCamera camera;
    private boolean sessionStarted;
    public static int DEFAULT_FPS = 25;
    public static int MAX_FPS = 30;
    /**
     * Starts at DEFAULT_FPS, 25. DEFAULT_FPS and MAX_FPS are static but not final, so a change to
     * DEFAULT_FPS made before this activity is built changes this starting value.
     */
    public int frameRate = DEFAULT_FPS;
    /**
     * None of the methods shown here assign these three parameter records, so they start as null.
     */
    VelreViaDefines.HI_P2P_CODING_PARAM codingParam;
    VelreViaDefines.HI_P2P_S_VIDEO_PARAM mainVideoParam;
    VelreViaDefines.HI_P2P_S_VIDEO_PARAM subVideoParam;

    /**
     * Configuration orientation constants are never negative, so the first onConfigurationChanged
     * call always records the new orientation.
     */
    private int orientation = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any returned result clears the flag, so the next onStart sends the requests again
        // instead of closing the screen.
        sessionStarted = false;
        // Codes of -77 or lower are passed up unchanged and close this screen. A close started in
        // a deeper screen therefore unwinds through every screen that handles it this way. onStart
        // itself sets -77.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else {

            }
            orientation  = newConfig.orientation;
        }
    }

    /**
     * Field initialisers run before onCreate, so these three objects already exist when onCreate
     * registers the callback and wires the click listener.
     */
    View.OnClickListener clickListener = new VideoSetupClickListener(this);

    ICameraIOSessionCallback ioSessionCallback = new VideoIOSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new VideoSettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_video);
        // onCreate and onStart use camera without a null check, so the manager must already hold a
        // camera when this screen opens.
        camera = VelreViaManager.getInstance().camera;
        camera.registerIOSessionListener(ioSessionCallback);
        mainBitRateEdit = findViewById(R.id.editMBitRate_user_hicamera_use_setting_video);
        mainFpsEdit = findViewById(R.id.editMFPS_user_hicamera_use_setting_video);
        mainFpsLabel = findViewById(R.id.txtMFPS_user_hicamera_use_setting_video);
        mainQualityEdit = findViewById(R.id.editMQuality_user_hicamera_use_setting_video);
        subBitRateEdit = findViewById(R.id.editS1BitRate_user_hicamera_use_setting_video);
        subFpsEdit = findViewById(R.id.editS1FPS_user_hicamera_use_setting_video);
        subFpsLabel = findViewById(R.id.txtS1FPS_user_hicamera_use_setting_video);
        subQualityEdit = findViewById(R.id.editS1Quality_user_hicamera_use_setting_video);
        formatSpinner = findViewById(R.id.spinFormat_user_hicamera_use_setting_video);
        ImageView backImg = findViewById(R.id.imgBack_user_hicamera_use_setting_video);
        ImageView setupImg = findViewById(R.id.imgSetup_user_hicamera_use_setting_video);
        // Spinner position 0 is "50Hz" and position 1 is "60Hz".
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_fix, new String[] {"50Hz", "60Hz"});
        formatAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        formatSpinner.setAdapter(formatAdapter);
        formatSpinner.setOnItemSelectedListener(new VideoFrequencySelectedListener(this));
        // Left false so that the first onStart, which follows onCreate, sends the requests.
        sessionStarted = false;
        backImg.setClickable(true);
        backImg.setOnClickListener(clickListener);
        setupImg.setClickable(true);
        setupImg.setOnClickListener(clickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is dropped while the screen is paused, so onResume has to register it
            // again.
            camera.unregisterIOSessionListener(ioSessionCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerIOSessionListener(ioSessionCallback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // coming back without a result from a child screen closes this one as well
        if (sessionStarted) {
            setResult(-77);
            finish();
        } else {
            sessionStarted = true;
            camera.registerIOSessionListener(ioSessionCallback);
            // The two 12545 requests differ only in the second packed field (1, then 0). 16650 is
            // sent with an empty payload.
            camera.sendIOCtrl(12545,
                    VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 1, 0, 0, 0, 0, 0));
            camera.sendIOCtrl(12545,
                    VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, 0, 0, 0, 0, 0, 0));
            camera.sendIOCtrl(16650, new byte[0]);
        }
    }
}
