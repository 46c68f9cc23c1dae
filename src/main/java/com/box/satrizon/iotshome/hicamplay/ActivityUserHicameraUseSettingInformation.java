/*
 * Shows read-only details of the shared HiCamera taken from VelreViaManager. On a start with
 * waitingResult clear, it sends a set of I/O control requests with empty payloads and shows a wait
 * dialog. The callback and handler objects built with this activity receive the replies. A result
 * code at or below -77 is passed up and closes the screen, and a repeated onStart while
 * waitingResult is still set closes it with -77, so these codes unwind a chain of such screens.
 * The listener is added in onCreate, onResume and onStart and dropped in onPause.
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
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

/**
 * Settings screen that lists camera details. It takes the shared camera from VelreViaManager and
 * asks it for data on every fresh start; replies arrive through ioSessionCallback.
 */
public class ActivityUserHicameraUseSettingInformation extends Activity {
    private HiCamera camera;
    /**
     * These reply holders and the text views are package-private, so objects in this package that
     * are given this activity, such as its callback and handler, can read and set them.
     */
    VelreViaDefines.HI_P2P_S_VENDOR vendor;
    VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT devInfoExt;
    VelreViaDefines.HI_P2P_S_DEV_INFO devInfo;
    VelreViaDefines.HI_P2P_S_NET_PARAM netParam;
    /**
     * Set when onStart sends its requests and cleared only by onActivityResult; while it stays
     * set, the next onStart finishes the activity instead of querying again.
     */
    private boolean waitingResult;
    DialogManager waitDialog;

    TextView deviceIdText;
    TextView deviceTypeText;
    TextView networkText;
    TextView currentUsersText;
    TextView swVersionText;
    TextView ipText;
    TextView subnetMaskText;
    TextView gatewayText;
    TextView dnsText;

    /**
     * -1 matches no Configuration orientation constant, so the first onConfigurationChanged call
     * always records the new value.
     */
    private int lastOrientation = -1;

    View.OnClickListener backClickListener = new InformationBackClickListener(this);

    ICameraIOSessionCallback ioSessionCallback = new InformationSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new InformationHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        waitingResult = false;
        // Codes at or below -77 are forwarded unchanged and end this screen as well; for example,
        // a child finishing with -77 makes this activity finish with -77, and its own parent
        // repeats the step. RESULT_OK (-1) and RESULT_CANCELED (0) lie above the bound and leave
        // the screen open.
        if(resultCode <= -77){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Neither orientation case changes anything; the only effect is recording the orientation.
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
        setContentView(R.layout.activity_user_hicamera_use_setting_information);
        // camera is used here without a null check, so VelreViaManager must already hold a camera
        // when this screen is created.
        camera = VelreViaManager.getInstance().camera;

        camera.registerIOSessionListener(ioSessionCallback);
        waitDialog = new DialogManager(this);

        deviceIdText = (TextView) findViewById(R.id.txtDeviceID_user_hicamera_use_setting_information);
        deviceTypeText = (TextView) findViewById(R.id.txtDeviceType_user_hicamera_use_setting_information);
        networkText = (TextView) findViewById(R.id.txtNetwork_user_hicamera_use_setting_information);
        currentUsersText = (TextView) findViewById(R.id.txtCurrentUsers_user_hicamera_use_setting_information);
        swVersionText = (TextView) findViewById(R.id.txtSWVersion_user_hicamera_use_setting_information);
        ipText = (TextView) findViewById(R.id.txtIP_user_hicamera_use_setting_information);
        subnetMaskText = (TextView) findViewById(R.id.txtSubnetMask_user_hicamera_use_setting_information);
        gatewayText = (TextView) findViewById(R.id.txtGateway_user_hicamera_use_setting_information);
        dnsText = (TextView) findViewById(R.id.txtDNS_user_hicamera_use_setting_information);

        ImageView backButton = (ImageView) findViewById(R.id.imgBack_user_hicamera_use_setting_information);

        waitingResult = false;
        backButton.setClickable(true);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        waitDialog.reset();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Unregister observer
        if(camera != null)
            camera.unregisterIOSessionListener(ioSessionCallback);
        // Closes any wait dialog still showing from onStart when the screen leaves the foreground.
        waitDialog.dismissLoading();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-adds the listener removed in onPause; a fresh start also registers it in onStart.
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
            // Set before the requests go out, so any later onStart, until onActivityResult clears
            // the flag, finishes the screen instead of sending again.
            waitingResult = true;
            camera.registerIOSessionListener(ioSessionCallback);
            // If the camera reports support for command 16663, that single request is sent;
            // otherwise 28945 and 28948 are sent instead. Request 16641 follows in both cases.
            if (camera.getCommandFunction(16663))
                camera.sendIOCtrl(16663, new byte[0]);
            else {
                camera.sendIOCtrl(28945, new byte[0]);
                camera.sendIOCtrl(28948, new byte[0]);
            }
            camera.sendIOCtrl(16641, new byte[0]);
            // The wait dialog is given a fixed 3000L duration rather than being tied to a reply.
            waitDialog.showForDuration(3000L);
        }
    }
}
