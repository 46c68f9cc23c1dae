/*
 * Setup step with IP address, subnet mask, gateway and DNS fields, each prefilled from primaryFeed
 * of the DeviceState in the SETTINGPACK extra. As on the PPPoE step, NODE and KIND serve only to
 * reconnect the shared NetServiceClient in onResume, and onPause releases it again. Listener
 * classes that receive this activity handle back and next taps and connection events. This step
 * has no password toggle.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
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
 * Collects the IP address, subnet mask, gateway and DNS for primaryFeed, then opens
 * ActivitySetupSetSSID.
 */
public class ActivitySetupSetLANStaticIP extends Activity {

    /**
     * Stays null when the NODE extra is absent. It is only forwarded to connect.
     */
    ChannelSettings node;
    DeviceState settingPack;

    EditTextByteLength ipEdit, subnetEdit, gatewayEdit, dnsEdit;

    int kind;
    DialogManager messageDialog;
    private int lastOrientation = -1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of -77 or less pass straight to this screen's caller, so -77 is returned as -77
        // and a chain of setup screens closes together. Any other code keeps this screen open.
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
        // Records the new orientation and nothing else; no view reacts to rotation here.
        if (lastOrientation != newConfig.orientation) {
            int ori = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_set_lan_staticip);
        Logger.log("ActivitySetupSetLANStaticIP", "onCreate");
        messageDialog = new DialogManager(this);

        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);
        settingPack = (DeviceState) getIntent().getSerializableExtra("SETTINGPACK");

        ipEdit = findViewById(R.id.editIP_setup_set_lan_staticip);
        subnetEdit = findViewById(R.id.editSubmask_setup_set_lan_staticip);
        gatewayEdit = findViewById(R.id.editGateway_setup_set_lan_staticip);
        dnsEdit = findViewById(R.id.editDNS_setup_set_lan_staticip);

        ImageView back = findViewById(R.id.imgBack_setup_set_lan_staticip);
        ImageView next = findViewById(R.id.imgNext_setup_set_lan_staticip);

        ipEdit.setMaxByteLength(15);
        subnetEdit.setMaxByteLength(15);
        gatewayEdit.setMaxByteLength(15);
        dnsEdit.setMaxByteLength(15);

        // Prefill runs only when both the pack and primaryFeed exist; otherwise all four fields
        // start empty.
        if (settingPack != null && settingPack.primaryFeed != null) {
            String ip = NetworkUtils.bytesToStringTrimmed(settingPack.primaryFeed.ipAddress);
            String submask = NetworkUtils.bytesToStringTrimmed(settingPack.primaryFeed.subnetMask);
            String gateway = NetworkUtils.bytesToStringTrimmed(settingPack.primaryFeed.gateway);
            String dns = NetworkUtils.bytesToStringTrimmed(settingPack.primaryFeed.dns);
            ipEdit.setText(ip);
            subnetEdit.setText(submask);
            gatewayEdit.setText(gateway);
            dnsEdit.setText(dns);
        }

        back.setClickable(true);
        back.setOnClickListener(clickListener);

        next.setClickable(true);
        next.setOnClickListener(clickListener);
    }

    protected void onPause() {
        super.onPause();
        // Pairs with connect in onResume, so the client is held only while this screen is visible.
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
     * Created at field initialisation with this activity, before onCreate has read the extras or
     * found the views.
     */
    ConnectListener connectCallback = new SetupStaticIpConnectListener(this);

    View.OnClickListener clickListener = new SetupStaticIpClickListener(this);

    /**
     * Closes this screen when the positive action is chosen. dismissListener below leaves the
     * screen open, and cancelListener only dismisses the dialog.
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
