/*
 * Setup step that shows PPPoE user name and password fields, prefilled from the DeviceState in the
 * SETTINGPACK extra. NODE and KIND are kept only to reconnect the shared NetServiceClient in each
 * onResume, and each onPause releases it, so the connection lasts only while this screen is in
 * front. Separate listener classes, built with this activity, handle taps and connection events. A
 * child result of -77 or lower also closes this screen.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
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
 * Collects the PPPoE user name and password into the DeviceState passed as SETTINGPACK, then opens
 * ActivitySetupSetSSID.
 */
public class ActivitySetupSetLANPPPOE extends Activity {

    /**
     * Read from the NODE extra in onCreate and passed unchanged to NetServiceClient.connect. It
     * stays null if the extra is absent.
     */
    ChannelSettings node = null;
    DeviceState settingPack = null;

    EditTextByteLength userEdit, passwordEdit;
    CheckBox passwordCheck;

    /**
     * Comes from the KIND extra and defaults to 0 when that extra is absent. It is passed to
     * connect together with node.
     */
    int kind = 0;
    DialogManager messageDialog;
    private int lastOrientation = -1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code of -77 or below is handed on unchanged. For example, a child returning -78
        // makes this screen return -78 and close, so its caller sees the same code.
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
        // Only lastOrientation is updated, so a repeat call with the same orientation does nothing
        // beyond the super call.
        if (lastOrientation != newConfig.orientation) {
            int ori = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_lan_pppoe);
        Logger.log("ActivitySetupSetLANPPPOE", "onCreate");

        messageDialog = new DialogManager(this);

        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);

        settingPack = (DeviceState) getIntent().getSerializableExtra("SETTINGPACK");

        userEdit = findViewById(R.id.editUser_setup_set_lan_pppoe);
        passwordEdit = findViewById(R.id.editPassword_setup_set_lan_pppoe);
        passwordCheck = findViewById(R.id.chkPassword_setup_set_lan_pppoe);

        ImageView back = findViewById(R.id.imgBack_setup_set_lan_pppoe);
        ImageView next = findViewById(R.id.imgNext_setup_set_lan_pppoe);

        // Both fields get the same limit of 47, and it is set before the prefilled text is
        // inserted below.
        userEdit.setMaxByteLength(47);
        passwordEdit.setMaxByteLength(47);

        // With no SETTINGPACK, or a pack without primaryHost, both fields start empty.
        if (settingPack != null && settingPack.primaryHost != null) {
            // The user name is kept in primaryHost.keyA and the password in primaryHost.keyB. Next
            // writes them back to the same fields.
            String user = NetworkUtils.bytesToStringTrimmed(settingPack.primaryHost.keyA);
            String password = NetworkUtils.bytesToStringTrimmed(settingPack.primaryHost.keyB);
            userEdit.setText(user);
            passwordEdit.setText(password);
        }

        // Back and next share one clickListener, so that listener has to tell the two views apart.
        back.setClickable(true);
        back.setOnClickListener(clickListener);

        next.setClickable(true);
        next.setOnClickListener(clickListener);

        passwordCheck.setOnCheckedChangeListener(checkedListener);
    }

    protected void onPause() {
        super.onPause();
        // Connection is released here and made again in onResume, which ties the shared client to
        // whichever setup screen is in front, each with its own node and kind.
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
     * Built during field initialisation, before onCreate runs, so the listener receives this
     * activity while the views and extras are still unset.
     */
    ConnectListener connectCallback = new SetupLanPppoeConnectListener(this);

    View.OnClickListener clickListener = new SetupLanPppoeClickListener(this);

    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chkPassword_setup_set_lan_pppoe:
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
     * The positive dialog action closes this screen. dismissListener does nothing, so the dialog
     * just closes, and cancelListener dismisses the dialog explicitly.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    };

    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    };

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };
}
