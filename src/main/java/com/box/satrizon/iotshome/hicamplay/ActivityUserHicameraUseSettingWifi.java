/*
 * Lets the user choose a Wi-Fi access point for the camera and enter its password. On the first
 * onStart it sends command 16643 with a null payload, unless an access point is already chosen.
 * The Wi-Fi row and the back and setup images share one click listener. A screen that answers
 * request code 42 with RESULT_OK returns the chosen SSID and the raw access-point fields as intent
 * extras. onActivityResult wraps those into an SWifiAp and shows them. The password row and setup
 * image stay hidden until a choice arrives.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraUseSettingWifi extends Activity {
    TextView ssidText;
    TextView securityText;
    LinearLayout passwordLayout;
    EditText passwordEdit;
    ImageView setupButton;

    HiCamera camera;

    /**
     * Indexed directly by the W_ENCTYPE byte, so that byte must be between 0 and 6.
     */
    final String[] securityNames = {"INVALID", "NONE", "WEP", "WPA_TKIP", "WPA_AES", "WPA2_TKIP", "WPA2_AES"};
    /**
     * Starts as a single space, so any returned SSID other than " " counts as a new choice.
     */
    String selectedSsid = " ";
    VelreViaDefines.SWifiAp selectedAp;
    private boolean sessionStarted;
    /**
     * Once set, stops onStart from asking the camera for access points again.
     */
    boolean apSelected;
    VelreViaDefines.HI_P2P_S_WIFI_PARAM wifiParam;

    DialogManager loadingDialog;

    private int orientation = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Clearing the flag means the onStart that follows sends requests again instead of closing
        // the screen.
        sessionStarted = false;
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK && intent != null) {
                String ssid = intent.getStringExtra("SSID");
                // Picking the same SSID that is already shown leaves every field and view
                // unchanged.
                if (ssid != null && !ssid.equals(selectedSsid)) {
                    apSelected = true;
                    selectedSsid = ssid;
                    passwordLayout.setVisibility(View.VISIBLE);
                    setupButton.setVisibility(View.VISIBLE);
                    byte[] wSsid = intent.getByteArrayExtra("W_SSID");
                    // A missing byte extra reads as 0, which the security label then shows as
                    // "INVALID".
                    byte wEnctype = intent.getByteExtra("W_ENCTYPE", (byte) 0);
                    byte wMode = intent.getByteExtra("W_MODE", (byte) 0);
                    byte wSignal = intent.getByteExtra("W_SIGNAL", (byte) 0);
                    byte wStatus = intent.getByteExtra("W_STATUS", (byte) 0);
                    selectedAp = new VelreViaDefines.SWifiAp(wSsid, wMode, wEnctype, wSignal, wStatus);
                    ssidText.setText(selectedSsid);
                    // For example, a W_ENCTYPE of 5 shows "WPA2_TKIP".
                    securityText.setText(securityNames[wEnctype]);
                }
            }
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

    View.OnClickListener clickListener = new WifiClickListener(this);

    ICameraIOSessionCallback ioSessionCallback = new WifiIOSessionCallback(this);

    @SuppressLint("HandlerLeak")
    Handler handler = new WifiSettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hicamera_use_setting_wifi);
        camera = VelreViaManager.getInstance().camera;
        camera.registerIOSessionListener(ioSessionCallback);
        loadingDialog = new DialogManager(this);
        ssidText = findViewById(R.id.txtSSID_user_hicamera_use_setting_wifi);
        securityText = findViewById(R.id.txtSecurity_user_hicamera_use_setting_wifi);
        passwordLayout = findViewById(R.id.llayoutPassword_user_hicamera_use_setting_wifi);
        passwordEdit = findViewById(R.id.editPassword_user_hicamera_use_setting_wifi);
        LinearLayout wifiLayout = findViewById(R.id.llayoutWIFI_user_hicamera_use_setting_wifi);
        ImageView backImg = findViewById(R.id.imgBack_user_hicamera_use_setting_wifi);
        setupButton = findViewById(R.id.imgSetup_user_hicamera_use_setting_wifi);
        // GONE removes the password row from the layout. INVISIBLE keeps the setup image's space,
        // so the header does not shift when the image appears.
        passwordLayout.setVisibility(View.GONE);
        setupButton.setVisibility(View.INVISIBLE);
        sessionStarted = false;
        apSelected = false;
        wifiLayout.setClickable(true);
        wifiLayout.setOnClickListener(clickListener);
        backImg.setClickable(true);
        backImg.setOnClickListener(clickListener);
        setupButton.setClickable(true);
        setupButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog manager is reset when the screen is destroyed.
        loadingDialog.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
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
            // Returning from the picker clears sessionStarted, so this branch runs again.
            // apSelected keeps it from sending 16643 after a choice has been made.
            if (!apSelected) {
                camera.sendIOCtrl(16643, null);
            }
        }
    }
}
