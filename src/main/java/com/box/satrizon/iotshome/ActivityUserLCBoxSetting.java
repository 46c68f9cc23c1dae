/*
 * Shows and edits the LC box settings held in one DeviceRecord. The record comes from the DEVICE
 * extra, or is a fresh default record when KIND is 0. lcAlertFlags drives one alert toggle and
 * three sensor toggles, and flagCQ to flagCU drive five relay spinners whose positions stand for
 * 1, 3, 5 or 10 seconds, with the last entry for any other value. When KIND is nonzero the screen
 * connects through NetServiceClient on resume and releases it on pause. An edited record coming
 * back for request 62 is copied into device. Back compares device with the snapshot taken in
 * onCreate and asks before leaving when they differ.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserLCBoxSetting extends Activity {

    public static final short[] kindCode = { 307 };

    /**
     * Copied from the KIND extra. 0 means no network connection is opened, a default record is
     * used and back leaves without comparing.
     */
    int kind;
    DeviceRecord device;
    /**
     * Snapshot taken once in onCreate, before any edit, and used only by onBackPressed to detect
     * changes.
     */
    DeviceRecord originalDevice;
    /**
     * Cleared in onCreate and set after every return from request 62, even a cancelled one.
     */
    boolean deviceChanged;
    Thread worker;
    boolean paused;
    int pollCount;
    int ackState;
    /**
     * Set by each onStart and cleared by onActivityResult. If onStart finds it still set, the
     * screen was restarted without returning from a child, so it finishes with -77.
     */
    private boolean resumed;
    /**
     * True only while refreshViews writes to the widgets. Spinner.setSelection can fire
     * itemSelectedListener during that time.
     */
    boolean updatingViews;
    DialogManager confirmDialog;
    private Receive_Foreground foregroundReceiver;
    ConnectRetryController poller;
    
    /**
     * Starts at -1 so the first configuration change always counts as a new orientation.
     */
    private int orientation = -1;

    ChannelSettings node;
    ToggleButton alertToggle;
    TextView sensor1Text;
    TextView sensor2Text;
    TextView sensor3Text;

    ToggleButton sensor1Toggle;
    ToggleButton sensor2Toggle;
    ToggleButton sensor3Toggle;
    TextView relay1Text;
    TextView relay2Text;
    TextView relay3Text;
    TextView relay4Text;
    TextView relay5Text;
    Spinner relay1Spinner;
    Spinner relay2Spinner;
    Spinner relay3Spinner;
    Spinner relay4Spinner;
    Spinner relay5Spinner;

    // global listeners

    DataListener statusListener = new LCBoxSettingRecvListener(this);
    ConnectListener dataListener = new LCBoxSettingConnectListener(this);
    View.OnClickListener clickListener = new LCBoxSettingClickListener(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new LCBoxSettingSpinnerListener(this);
    DialogInterface.OnClickListener alertOkListener = new LCBoxSettingExitListener(this);
    DialogInterface.OnClickListener revertListener = new LCBoxSettingRetryListener(this);
    DialogInterface.OnClickListener keepEditingListener = new LcBoxSettingCancelListener(this);
    TimeoutListener dialogActionListener = new LcBoxSettingTimeoutListener(this);

    // global runnables

    Runnable refreshRunnable = new LcBoxSettingPollTask(this);

    // global handlers

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new LCBoxSettingHandler(this);

    // miscellaneous methods

    final void refreshViews() {
        // When KIND is nonzero and no DEVICE extra was given, the record is null and the widgets
        // keep their layout defaults.
        if (device == null)
            return;
        updatingViews = true;
        // Only bit 0x80 of lcAlertFlags drives the alert toggle. onBackPressed writes the same bit
        // back.
        if ((device.lcAlertFlags & 0x80) > 0) {
            alertToggle.setChecked(true);
        } else {
            alertToggle.setChecked(false);
        }
        // The sensor bits are inverted: a set bit unchecks the toggle. For lcAlertFlags 0x82 the
        // alert is on, sensor 1 is on, sensor 2 is off and sensor 3 is on.
        if ((device.lcAlertFlags & 1) > 0)
        {
            sensor1Toggle.setChecked(false);
        } else {
            sensor1Toggle.setChecked(true);
        }
        if ((device.lcAlertFlags & 2) > 0)
        {
            sensor2Toggle.setChecked(false);
        } else {
            sensor2Toggle.setChecked(true);
        }
        if ((device.lcAlertFlags & 4) > 0)
        {
            sensor3Toggle.setChecked(false);
        } else {
            sensor3Toggle.setChecked(true);
        }
        // The spinner positions follow the adapter order built in onCreate: 1→0, 3→1, 5→2 and
        // 10→3. Any other value, including 0, selects position 4. The same mapping repeats for
        // each relay below.
        switch (device.flagCQ) {
        case 1:
            relay1Spinner.setSelection(0);
            break;
        case 3:
            relay1Spinner.setSelection(1);
            break;
        case 5:
            relay1Spinner.setSelection(2);
            break;
        case 10:
            relay1Spinner.setSelection(3);
            break;
        default:
            relay1Spinner.setSelection(4);
        }
        switch (device.flagCR) {
        case 1:
            relay2Spinner.setSelection(0);
            break;
        case 3:
            relay2Spinner.setSelection(1);
            break;
        case 5:
            relay2Spinner.setSelection(2);
            break;
        case 10:
            relay2Spinner.setSelection(3);
            break;
        default:
            relay2Spinner.setSelection(4);
        }
        switch (device.flagCS) {
        case 1:
            relay3Spinner.setSelection(0);
            break;
        case 3:
            relay3Spinner.setSelection(1);
            break;
        case 5:
            relay3Spinner.setSelection(2);
            break;
        case 10:
            relay3Spinner.setSelection(3);
            break;
        default:
            relay3Spinner.setSelection(4);
        }
        switch (device.flagCT) {
        case 1:
            relay4Spinner.setSelection(0);
            break;
        case 3:
            relay4Spinner.setSelection(1);
            break;
        case 5:
            relay4Spinner.setSelection(2);
            break;
        case 10:
            relay4Spinner.setSelection(3);
            break;
        default:
            relay4Spinner.setSelection(4);
        }
        switch (device.flagCU) {
        case 1:
            relay5Spinner.setSelection(0);
            break;
        case 3:
            relay5Spinner.setSelection(1);
            break;
        case 5:
            relay5Spinner.setSelection(2);
            break;
        case 10:
            relay5Spinner.setSelection(3);
            break;
        default:
            relay5Spinner.setSelection(4);
        }
        // Names are written after the flags. updatingViews is cleared only once every widget has
        // been written.
        sensor1Text.setText(device.lcSensorName1);
        sensor2Text.setText(device.lcSensorName2);
        sensor3Text.setText(device.lcSensorName3);
        relay1Text.setText(device.lcRelayName1);
        relay2Text.setText(device.lcRelayName2);
        relay3Text.setText(device.lcRelayName3);
        relay4Text.setText(device.lcRelayName4);
        relay5Text.setText(device.lcRelayName5);
        updatingViews = false;
    }

    /**
     * Builds a frame with sequence 122 and subtype 0x08 and sends it through the shared
     * NetServiceClient with a new ChannelSettings and channel argument 2.
     */
    final void sendLongPacket(long action) {
        FrameBlock block = new FrameBlock();
        block.sequence = 122;
        block.subtype = 0x08;
        // little-endian payload
        block.payload[0] = (byte) (action & 0xFF);
        // Each byte is shifted down by 8 more bits. For action 0x0102, payload[0] is 0x02,
        // payload[1] is 0x01 and payload[2..7] are 0.
        block.payload[1] = (byte) ((action >> 8) & 0xFF);
        block.payload[2] = (byte) ((action >> 16) & 0xFF);
        block.payload[3] = (byte) ((action >> 24) & 0xFF);
        block.payload[4] = (byte) ((action >> 32) & 0xFF);
        block.payload[5] = (byte) ((action >> 40) & 0xFF);
        block.payload[6] = (byte) ((action >> 48) & 0xFF);
        block.payload[7] = (byte) ((action >> 56) & 0xFF);
        ChannelSettings setting = new ChannelSettings();
        NetServiceClient.getInstance().sendData(block.toBytes(), setting, 2);
    }

    // respond to OnActivityResult

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // -77 closes this screen and passes the result on to the caller
        if (res == -77) {
            setResult(-77);
            finish();
        } else {
            // Clearing the flag keeps the following onStart from treating this return as a
            // restart.
            resumed = false;
            // On request 62 only a RESULT_OK with data replaces the record. The redraw and the
            // change flag happen on any result code.
            if (req == 62) {
                if (res == RESULT_OK && data != null) {
                    DeviceRecord record = (DeviceRecord) data.getSerializableExtra("DEVICE");
                    device.copyFrom(record);
                }
                deviceChanged = true;
                refreshViews();
            }
        }
    }

    // respond to system call onBackPressed

    @Override
    public void onBackPressed() {
        // With KIND 0 there is nothing to save, so back closes immediately.
        if (kind == 0) {
            super.onBackPressed();
        } else if (device != null) {
            // The alert toggle is folded into bit 0x80 before the comparison, so flipping it alone
            // counts as a change. All other bits of lcAlertFlags are kept.
            if (alertToggle.isChecked()) {
                device.lcAlertFlags |= 0x80;
            } else {
                device.lcAlertFlags &= ~0x80;
            }
            // leave directly when nothing differs from the original device
            if (device.matchesKind(originalDevice, originalDevice.serialCode)) {
                super.onBackPressed();
            } else {
                // These listeners replace alertOkListener, which onCreate set as the negative
                // action, for any later alert on this dialog.
                confirmDialog.setNegativeListener(revertListener);
                confirmDialog.setPositiveListener(keepEditingListener);
                confirmDialog.showAlert(false, getString(R.string.dialog_title_message),
                        getString(R.string.dialog_content_changeDevice));
            }
        }
    }

    // on configuration change handler

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation. The layout is not rebuilt, so the widgets keep their
        // state.
        if (orientation != newConfig.orientation)
        {
            int tmp = newConfig.orientation;
            orientation = newConfig.orientation;
        }
    }

    // respond to system call onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_setting);
        Logger.log("ActivityUserLCBoxSetting", "onCreate");

        confirmDialog = new DialogManager(this);
        confirmDialog.setNegativeListener(alertOkListener);
        foregroundReceiver = new Receive_Foreground(this);

        // NODE and KIND are passed unchanged to NetServiceClient.connect in onResume.
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // Default record: relay 2 is 5 s (position 2) and relay 3 is 10 s (position 3). Relays 1,
        // 4 and 5 keep their initial values, which map to position 4 unless DeviceRecord sets 1,
        // 3, 5 or 10.
        if (kind == 0) {
            device = new DeviceRecord();
            device.flagCR = 5;
            device.flagCS = 10;
        }
        if (device != null) {
            // The copy lets later edits to device leave this snapshot untouched.
            originalDevice = device.copy();
        }
        resumed = false;
        updatingViews = false;

        ImageView backImage = (ImageView) findViewById(R.id.imgBack_user_lcbox_setting);
        LinearLayout llaySensor1 = (LinearLayout) findViewById(R.id.llayoutSensor1_user_lcbox_setting);
        LinearLayout llaySensor2 = (LinearLayout) findViewById(R.id.llayoutSensor2_user_lcbox_setting);
        LinearLayout llaySensor3 = (LinearLayout) findViewById(R.id.llayoutSensor3_user_lcbox_setting);
        LinearLayout llayRelay1 = (LinearLayout) findViewById(R.id.llayoutRelay1_user_lcbox_setting);
        LinearLayout llayRelay2 = (LinearLayout) findViewById(R.id.llayoutRelay2_user_lcbox_setting);
        LinearLayout llayRelay3 = (LinearLayout) findViewById(R.id.llayoutRelay3_user_lcbox_setting);
        LinearLayout llayRelay4 = (LinearLayout) findViewById(R.id.llayoutRelay4_user_lcbox_setting);
        LinearLayout llayRelay5 = (LinearLayout) findViewById(R.id.llayoutRelay5_user_lcbox_setting);
        alertToggle = (ToggleButton) findViewById(R.id.togglebtnAlert_user_lcbox_setting);
        sensor1Text = (TextView) findViewById(R.id.txtSensor1_user_lcbox_setting);
        sensor2Text = (TextView) findViewById(R.id.txtSensor2_user_lcbox_setting);
        sensor3Text = (TextView) findViewById(R.id.txtSensor3_user_lcbox_setting);
        sensor1Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor1_user_lcbox_setting);
        sensor2Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor2_user_lcbox_setting);
        sensor3Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor3_user_lcbox_setting);
        relay1Text = (TextView) findViewById(R.id.txtRelay1_user_lcbox_setting);
        relay2Text = (TextView) findViewById(R.id.txtRelay2_user_lcbox_setting);
        relay3Text = (TextView) findViewById(R.id.txtRelay3_user_lcbox_setting);
        relay4Text = (TextView) findViewById(R.id.txtRelay4_user_lcbox_setting);
        relay5Text = (TextView) findViewById(R.id.txtRelay5_user_lcbox_setting);
        relay1Spinner = (Spinner) findViewById(R.id.spinRelay1_user_lcbox_setting);
        relay2Spinner = (Spinner) findViewById(R.id.spinRelay2_user_lcbox_setting);
        relay3Spinner = (Spinner) findViewById(R.id.spinRelay3_user_lcbox_setting);
        relay4Spinner = (Spinner) findViewById(R.id.spinRelay4_user_lcbox_setting);
        relay5Spinner = (Spinner) findViewById(R.id.spinRelay5_user_lcbox_setting);
        TextView versionText = (TextView) findViewById(R.id.txtVersion_user_lcbox_setting);

        deviceChanged = false;
        // The five spinners share one adapter, and its entry order must match the
        // value-to-position switches in refreshViews and the child relay screen.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix,
                new String[] { "1秒", "3秒", "5秒", "10秒", this.getString(R.string.act_user_overheaddoor2_setting_reset_0) });
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        relay1Spinner.setAdapter(adapter);
        relay2Spinner.setAdapter(adapter);
        relay3Spinner.setAdapter(adapter);
        relay4Spinner.setAdapter(adapter);
        relay5Spinner.setAdapter(adapter);

        // The record is drawn before any listener is attached to the widgets.
        refreshViews();
        // Builds the version line from the rawDate bytes trimmed to a string.
        versionText.setText(getString(R.string.act_user_version_ver) + "\t"
                + NetworkUtils.bytesToStringTrimmed(device.rawDate));

        backImage.setClickable(true);
        backImage.setOnClickListener(clickListener);
        llaySensor1.setClickable(true);
        llaySensor1.setOnClickListener(clickListener);
        llaySensor2.setClickable(true);
        llaySensor2.setOnClickListener(clickListener);
        llaySensor3.setClickable(true);
        llaySensor3.setOnClickListener(clickListener);
        llayRelay1.setClickable(true);
        llayRelay1.setOnClickListener(clickListener);
        llayRelay2.setClickable(true);
        llayRelay2.setOnClickListener(clickListener);
        llayRelay3.setClickable(true);
        llayRelay3.setOnClickListener(clickListener);
        llayRelay4.setClickable(true);
        llayRelay4.setOnClickListener(clickListener);
        llayRelay5.setClickable(true);
        llayRelay5.setOnClickListener(clickListener);
        // The toggles only get click listeners, so setChecked calls in refreshViews do not reach
        // clickListener.
        sensor1Toggle.setOnClickListener(clickListener);
        sensor2Toggle.setOnClickListener(clickListener);
        sensor3Toggle.setOnClickListener(clickListener);
        relay1Spinner.setOnItemSelectedListener(itemSelectedListener);
        relay2Spinner.setOnItemSelectedListener(itemSelectedListener);
        relay3Spinner.setOnItemSelectedListener(itemSelectedListener);
        relay4Spinner.setOnItemSelectedListener(itemSelectedListener);
        relay5Spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    // respond to system call onDestroy

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // respond to system call onPause

    @Override
    protected void onPause() {
        super.onPause();
        confirmDialog.dismissLoading();
        // The worker thread is interrupted, not joined, so it may still run briefly after onPause
        // returns.
        paused = true;
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
        if (kind != 0) {
            // The connection is released only when onResume opened one, that is when kind is
            // nonzero.
            NetServiceClient.getInstance().release();
        }
        foregroundReceiver.unregister();
        if (poller != null) {
            // The poller is stopped and dropped on every pause. No replacement is created in
            // onResume.
            poller.stop();
            poller = null;
        }
        confirmDialog.reset();
    }

    // respond to system call onResume

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        foregroundReceiver.register();
        if (kind != 0) {
            // The connection targets a single device, identified only by serialLow.
            long serial = device.serialLow;
            long[] serials = { serial };
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, statusListener, dataListener);
        }
    }

    // respond to system call onStart

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart with no onActivityResult in between closes this screen and passes -77
        // to the caller.
        if (resumed) {
            setResult(-77);
            finish();
        }
        resumed = true;
    }
}
