/*
 * Setup step for the SSID name and password, with refresh and help buttons next to back and next.
 * Unlike the PPPoE and static-IP steps, the fields are not prefilled from the DeviceState.
 * SetSSIDClickListener takes clicks on all four buttons and SetSSIDConnectListener takes
 * connection events. The shared NetServiceClient is connected in onResume and released in onPause,
 * and a child result of -77 or lower closes this screen with the same code.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * Collects the SSID name and password into primaryStream, then opens ActivitySetupEnd, or
 * ActivitySetupSetDevice when the box has a device type.
 */
public class ActivitySetupSetSSID extends Activity {

    ChannelSettings node = null;
    DeviceState settingPack = null;

    EditTextByteLength ssidEdit, passwordEdit;
    CheckBox passwordCheck;

    int kind = 0;
    DialogManager loadingDialog;
    private int lastOrientation = -1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same rule as the other setup steps: a code of -77 or below is returned unchanged and
        // this screen closes.
        if (resultCode <= -77) { //從-77(含以下)的旗標離開
            setResult(resultCode);
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            int ori = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_ssid);
        Logger.log("ActivitySetupSetSSID", "onCreate");

        // These extras are read before the dialog and views are set up. settingPack is later
        // dereferenced with no null check, so the SETTINGPACK extra has to be present.
        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);

        settingPack = (DeviceState) getIntent().getSerializableExtra("SETTINGPACK");

        loadingDialog = new DialogManager(this);

        ImageView back = findViewById(R.id.imgBack_setup_set_ssid);
        ImageView next = findViewById(R.id.imgNext_setup_set_ssid);
        ImageView refresh = findViewById(R.id.imgRefresh_setup_set_ssid);
        ImageView help = findViewById(R.id.imgHelp_setup_set_ssid);

        ssidEdit = findViewById(R.id.editSSIDName_setup_set_ssid);
        passwordEdit = findViewById(R.id.editSSIDPassword_setup_set_ssid);
        passwordCheck = findViewById(R.id.chkSSIDPassword_setup_set_ssid);

        // The SSID is capped at 28 and the password at 25, both set before any text can be
        // entered.
        ssidEdit.setMaxByteLength(28);
        passwordEdit.setMaxByteLength(25);

        // Next shows img_setup only when lastTarget exists and its subKind is 0; otherwise it
        // keeps the layout's image.
        if (settingPack.lastTarget != null && settingPack.lastTarget.subKind == 0) next.setImageResource(R.drawable.img_setup);

        /* 設定選項按鈕 */
        back.setClickable(true);
        // One clickListener serves back, next, refresh and help, so it has to tell the four views
        // apart.
        back.setOnClickListener(clickListener);

        next.setClickable(true);
        next.setOnClickListener(clickListener);

        refresh.setClickable(true);
        refresh.setOnClickListener(clickListener);

        help.setClickable(true);
        help.setOnClickListener(clickListener);

        passwordCheck.setOnCheckedChangeListener(checkedListener);
    }

    protected void onPause() {
        super.onPause();
        // Released here and reconnected in onResume, so the client follows whichever setup screen
        // is in front.
        NetServiceClient.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetServiceClient.getInstance().connect(getApplicationContext(),
                node, kind, null, connectCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Constructed with this activity at field initialisation, before onCreate has read the extras.
     */
    ConnectListener connectCallback = new SetSSIDConnectListener(this);

    View.OnClickListener clickListener = new SetSSIDClickListener(this);

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chkSSIDPassword_setup_set_ssid:
                    // The checked state maps straight onto the password field's visibility.
                    if (isChecked) {
                        passwordEdit.setPasswordVisibility(true);
                    } else {
                        passwordEdit.setPasswordVisibility(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Here the roles differ from the sibling screens. The positive action does nothing and leaves
     * the screen open, while dismissListener below finishes it.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    };

    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    };
}
