/*
 * Setup menu that shows the app's software version, and also the box's firmware version when the
 * DeviceState from SETTINGPACK has a lastTarget. Tapping the network-settings area opens
 * ActivitySetupSetSSID with the same NODE, KIND and SETTINGPACK extras. A result of -77 or lower
 * coming back closes this menu with that code. Back asks for confirmation before leaving, and the
 * shared NetServiceClient is connected in onResume and released in onPause.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

public class ActivitySetupSetMode extends Activity {

    ChannelSettings node;
    DeviceState settingPack;
    TextView versionText;
    int kind;
    DialogManager messageDialog;

    private int lastOrientation = -1;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode <= -77) { //從-77(含以下)的旗標離開
            setResult(resultCode);
            finish();
        }
    }

    public void onBackPressed() {
        // Replaces the default back behaviour and never calls super, so back only shows the
        // dialog. Confirm finishes the screen through confirmListener; the negative choice runs
        // the empty dismissListener and the menu stays open.
        messageDialog.setPositiveListener(confirmListener);
        messageDialog.setNegativeListener(dismissListener);
        messageDialog.showAlert(false, this.getString(R.string.dialog_title_sure), this.getString(R.string.dialog_content_quitSetup));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            int ori = newConfig.orientation;
            /* 橫豎轉換處理 */
            lastOrientation = newConfig.orientation;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_set_mode);
        Logger.log("ActivitySetupSetMode", "onCreate");

        messageDialog = new DialogManager(this);
        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);
        settingPack = (DeviceState) getIntent().getSerializableExtra("SETTINGPACK");

        LinearLayout llayoutArea2 = (LinearLayout) findViewById(R.id.llayoutArea2_setup_set_mode);
        LinearLayout llayoutArea3 = (LinearLayout) findViewById(R.id.llayoutArea3_setup_set_mode);

        versionText = (TextView) findViewById(R.id.txtVersion_user_set_mode);

        // The software line is always shown, with the fixed suffix appended directly after the
        // label text.
        String text = getString(R.string.act_setup_set_mode_software_version) + "_S2IOT010601";

        // settingPack is dereferenced with no null check, so this screen needs the SETTINGPACK
        // extra. The firmware line is added only when lastTarget is set.
        if (settingPack.lastTarget != null) {
            String lastTarget = NetworkUtils.bytesToStringTrimmed(settingPack.lastTarget.payload);
            text += "\n" + getString(R.string.act_setup_set_mode_firmware_version) + lastTarget;
        }

        versionText.setText(text);

        // Both areas are clickable and share clickListener, but only area 2 has a case there. A
        // tap on area 3 leaves intent null and nothing happens.
        llayoutArea2.setClickable(true);
        llayoutArea2.setOnClickListener(clickListener);

        llayoutArea3.setClickable(true);
        llayoutArea3.setOnClickListener(clickListener);
    }

    //==============================================================================================
    // Life Cycle
    //==============================================================================================
    @Override
    protected void onPause() {
        super.onPause();
        // Released here and reconnected in onResume, so coming back from the SSID screen
        // reconnects with this screen's node and kind.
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
     * Built at field initialisation with this activity, before onCreate sets node and kind.
     */
    ConnectListener connectCallback = new SetupModeConnectListener(this);

    /* 按下或點擊的事件處理 */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = null;
            switch (id) {
                /* 連網設定 */
                case R.id.llayoutArea2_setup_set_mode:
                    intent = new Intent(ActivitySetupSetMode.this, ActivitySetupSetSSID.class);
                    break;
            }

            // onActivityResult does not check request code 0; only the result code decides whether
            // this menu closes.
            if (intent != null) {
                intent.putExtra("NODE", node);
                intent.putExtra("KIND", kind);
                intent.putExtra("SETTINGPACK", settingPack);
                startActivityForResult(intent, 0);
            }
        }

    };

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
            // Explicitly dismisses the dialog this listener is attached to.
            dialogInterface.dismiss();
        }
    };
}
