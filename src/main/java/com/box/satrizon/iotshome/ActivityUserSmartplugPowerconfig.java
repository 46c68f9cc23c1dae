/*
 * Lets the user view and edit a smart plug's power settings: an overpower switch, a warning switch
 * and a numeric field, all held in a DeviceRecord passed in with the launching Intent. onCreate
 * takes the record and a copy of it, and refreshViews pushes the record into the widgets.
 * onBackPressed reads the widgets back into the record and compares it with the copy before
 * leaving or asking the user. While resumed, and only when the KIND extra is nonzero, the screen
 * holds a NetServiceClient connection that onResume opens and onPause releases. The resultPending
 * flag links onStart, onActivityResult and the -77 result code, so a -77 from a child screen
 * closes this one too.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

public class ActivityUserSmartplugPowerconfig extends Activity {

    boolean paused;
    /**
     * Volatile, so a value written on one thread is seen by others; onResume resets it to 0.
     */
    volatile int retryCount;
    /**
     * Set true at each onStart and cleared by onActivityResult unless the child returned -77; if
     * it is still true at the next onStart, no result came back in between and the screen finishes
     * with -77.
     */
    private boolean resultPending;
    /**
     * -1 matches no Configuration orientation value, so the first onConfigurationChanged always
     * stores the new one.
     */
    private int orientation = -1;

    DialogManager dialogHelper;
    ConnectRetryController taskHelper;
    private Receive_Foreground foregroundReceiver;

    Thread pollThread;

    DataListener resultCallback = new PowerconfigRecvListener(this);
    ConnectListener statusCallback = new PowerconfigConnectCallback(this);

    View.OnClickListener navClickListener = new PowerconfigClickListener(this);


    ChannelSettings deviceNode;
    int kind;
    DeviceRecord plugData;
    /**
     * Snapshot taken with copy() in onCreate, before any edits; onBackPressed compares the edited
     * plugData against it.
     */
    DeviceRecord savedPlugData;

    ToggleButton toggleOverpower;
    ToggleButton toggleWarning;
    EditText editTemperature;

    //----------------------------------------------------------------------------------------------------------------------------------------
    // dialog

    DialogInterface.OnClickListener dismissListener = new PowerconfigExitDialogListener(this);

    DialogInterface.OnClickListener changeDeviceListener = new PowerconfigRetryDialogListener(this);

    DialogInterface.OnClickListener cancelListener = new PowerconfigFinishDialogListener(this);

    DialogInterface.OnClickListener invalidValueListener = new PowerconfigDismissDialogListener(this);


    Runnable refreshRunnable = new PowerconfigPollRunnable(this);

    /**
     * Refresh Views on the GUI
     */
    private void refreshViews() {
        // Any positive levelH shows the overpower switch as on; onBackPressed writes back only 1
        // or 0.
        toggleOverpower.setChecked(plugData.levelH > 0);

        editTemperature.setText(Short.toString(plugData.codeI));

        // Any nonzero levelJ, negative values included, shows the warning as on; onBackPressed
        // stores 100 for on.
        if (plugData.levelJ == 0) {
            toggleWarning.setChecked(false);
        } else {
            toggleWarning.setChecked(true);
        }
    }

    /**
     * Send command to device
     * @param value long type
     */
    final void sendCommand(long value) {
        // The 64-bit value is packed into payload[0..7] least significant byte first; for example
        // 0x0102 gives payload[0]=0x02, payload[1]=0x01 and zeros in the other six bytes.
        FrameBlock sendBlock = new FrameBlock();
        sendBlock.sequence = 122;
        sendBlock.subtype = 0x08;
        sendBlock.payload[0] = (byte) (value & 0xFF);
        sendBlock.payload[1] = (byte) ((value >> 8) & 0xFF);
        sendBlock.payload[2] = (byte) ((value >> 16) & 0xFF);
        sendBlock.payload[3] = (byte) ((value >> 24) & 0xFF);
        sendBlock.payload[4] = (byte) ((value >> 32) & 0xFF);
        sendBlock.payload[5] = (byte) ((value >> 40) & 0xFF);
        sendBlock.payload[6] = (byte) ((value >> 48) & 0xFF);
        sendBlock.payload[7] = (byte) ((value >> 56) & 0xFF);
        // A freshly constructed ChannelSettings is sent rather than deviceNode.
        ChannelSettings targetSettings = new ChannelSettings();
        NetServiceClient.getInstance().sendData(sendBlock.toBytes(), targetSettings, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finished with -77 passes the same code up and closes this screen; any other
        // result clears resultPending so the coming onStart does not finish the screen.
        if (resultCode == -77) {
            setResult(-77);
            finish();
        } else {
            resultPending = false;
        }
    }

    /**
     * Back key pressed, exit Power Consumption Config Interface
     */
    @Override
    public void onBackPressed() {

        // Without both records there is nothing to compare, so the screen closes normally.
        if (plugData == null || savedPlugData == null) {
            super.onBackPressed();
            return;
        }

        try {
            // Empty or non-numeric text throws before codeI changes. A parsed int outside the
            // short range wraps: 40000 becomes 40000 - 65536 = -25536.
            short value = (short) Integer.parseInt(editTemperature.getText().toString());
            plugData.codeI = value;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dialogHelper.setNegativeListener(invalidValueListener);
            dialogHelper.setPositiveListener(cancelListener);
            dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_invalid_value));
            // Returning here leaves the toggles unread and the screen open until the user answers
            // the dialog.
            return;
        }

        if (toggleOverpower.isChecked()) {
            plugData.levelH = 1;
        } else {
            plugData.levelH = 0;
        }

        if (toggleWarning.isChecked()) {
            plugData.levelJ = 100;
        } else {
            plugData.levelJ = 0;
        }

        // If matchesKind accepts the edited record against the snapshot, the screen closes.
        // Otherwise a dialog asks the user what to do, and the edits stay in plugData.
        if (plugData.matchesKind(savedPlugData, savedPlugData.serialCode)) {
            super.onBackPressed();
        } else {
            dialogHelper.setNegativeListener(changeDeviceListener);
            dialogHelper.setPositiveListener(cancelListener);
            dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            int newOrientation = newConfig.orientation;
            // Only the orientation is recorded; the layout is not rebuilt here.
            orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_powerconfig);

        Logger.log("ActivityUserSmartplugPowerconfig", "onCreate");
        dialogHelper = new DialogManager(this);
        dialogHelper.setNegativeListener(dismissListener);
        foregroundReceiver = new Receive_Foreground(this);
        pollThread = null;
        resultPending = false;

        deviceNode = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        plugData = (DeviceRecord) getIntent().getSerializableExtra("DATA");
        // plugData is dereferenced here, so the DATA extra must be present.
        savedPlugData = plugData.copy();

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_powerconfig);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_powerconfig);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_powerconfig);
        toggleOverpower = (ToggleButton) findViewById(R.id.togglebtnOverpowEnable_user_smartplug_powerconfig);
        toggleWarning = (ToggleButton) findViewById(R.id.togglebtnOverpowWarning_user_smartplug_powerconfig);
        editTemperature = (EditText) findViewById(R.id.editTemper_user_smartplug_powerconfig);

        imgSetup.setVisibility(View.INVISIBLE);
        refreshViews();

        imgBack.setClickable(true);
        imgBack.setOnClickListener(navClickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(navClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tears down, in order, the poll thread, the loading dialog, the connection, the
        // foreground receiver and taskHelper. taskHelper is nulled so a later pause skips it.
        paused = true;
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
        }
        dialogHelper.dismissLoading();
        // Same kind != 0 test as onResume, so release is called only when connect was.
        if (kind != 0) {
            NetServiceClient.getInstance().release();
        }
        foregroundReceiver.unregister();
        if (taskHelper != null) {
            taskHelper.stop();
            taskHelper = null;
        }
        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Each resume starts a fresh connection attempt with the retry count back at zero.
        retryCount = 0;
        foregroundReceiver.register();
        if (kind != 0) {
            // connect takes an array of serials; this screen passes only the plug's serialLow.
            long[] serials = new long[1];
            serials[0] = plugData.serialLow;
            NetServiceClient.getInstance().connect(this.getApplicationContext(), deviceNode, kind, serials, resultCallback, statusCallback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Still true means the screen was stopped and restarted without any onActivityResult in
        // between.
        if (resultPending) {
            setResult(-77);
            finish();
        }
        resultPending = true;
    }
}
