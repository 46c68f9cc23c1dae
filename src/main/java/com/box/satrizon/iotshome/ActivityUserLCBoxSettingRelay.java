/*
 * Edits the name and restore time of one relay, chosen by DEVICE_NO (1 to 5), inside the
 * DeviceRecord from the DEVICE extra. populateFields loads lcRelayNameN and the matching flag from
 * flagCQ to flagCU into a name field and a five-entry spinner. On back, the spinner position is
 * turned into seconds and compared with the stored values. An unchanged relay returns
 * RESULT_CANCELED. A changed one is written into the record, which is returned as the DEVICE extra
 * with RESULT_OK. When KIND is nonzero, a connection is held between onResume and onPause.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserLCBoxSettingRelay extends Activity {

    ChannelSettings node;
    ToggleButton triggerOnToggle;
    ToggleButton triggerOffToggle;
    EditTextByteLength nameEdit;
    Spinner restoreTimeSpinner;
    int kind;
    DeviceRecord device;
    /**
     * Copied from DEVICE_NO, with 0 as the default. Outside 1 to 5, populateFields sets nothing
     * and back still returns RESULT_OK with the record unchanged.
     */
    private int deviceNo;
    DialogManager confirmDialog;
    private Receive_Foreground foregroundReceiver;
    /**
     * Set by onStart and cleared by onActivityResult. A second onStart with the flag still set
     * finishes the screen with -77.
     */
    private boolean resumed;

    private int orientation = -1;

    // global listeners

    DataListener statusListener = new LcBoxSettingRelayDataListener(this);
    View.OnClickListener clickListener = new LcBoxSettingRelayClickListener(this);
    DialogInterface.OnClickListener dialogListener = new LcBoxSettingRelayCancelListener(this);

    // miscellaneous methods

    // populates composite values to view elements

    private void populateFields() {
        // Only the relay picked by deviceNo is shown. Its flag maps 1/3/5/10 to positions 0 to 3,
        // and any other value to position 4.
        switch (deviceNo) {
        case 1:
            nameEdit.setText(device.lcRelayName1);
            switch (device.flagCQ) {
            case 1:
                restoreTimeSpinner.setSelection(0);
                break;
            case 3:
                restoreTimeSpinner.setSelection(1);
                break;
            case 5:
                restoreTimeSpinner.setSelection(2);
                break;
            case 10:
                restoreTimeSpinner.setSelection(3);
                break;
            default:
                restoreTimeSpinner.setSelection(4);
            }
            break;
        case 2:
            nameEdit.setText(device.lcRelayName2);
            switch (device.flagCR) {
            case 1:
                restoreTimeSpinner.setSelection(0);
                break;
            case 3:
                restoreTimeSpinner.setSelection(1);
                break;
            case 5:
                restoreTimeSpinner.setSelection(2);
                break;
            case 10:
                restoreTimeSpinner.setSelection(3);
                break;
            default:
                restoreTimeSpinner.setSelection(4);
            }
            break;
        case 3:
            nameEdit.setText(device.lcRelayName3);
            switch (device.flagCS) {
            case 1:
                restoreTimeSpinner.setSelection(0);
                break;
            case 3:
                restoreTimeSpinner.setSelection(1);
                break;
            case 5:
                restoreTimeSpinner.setSelection(2);
                break;
            case 10:
                restoreTimeSpinner.setSelection(3);
                break;
            default:
                restoreTimeSpinner.setSelection(4);
            }
            break;
        case 4:
            nameEdit.setText(device.lcRelayName4);
            switch (device.flagCT) {
            case 1:
                restoreTimeSpinner.setSelection(0);
                break;
            case 3:
                restoreTimeSpinner.setSelection(1);
                break;
            case 5:
                restoreTimeSpinner.setSelection(2);
                break;
            case 10:
                restoreTimeSpinner.setSelection(3);
                break;
            default:
                restoreTimeSpinner.setSelection(4);
            }
            break;
        case 5:
            nameEdit.setText(device.lcRelayName5);
            switch (device.flagCU) {
            case 1:
                restoreTimeSpinner.setSelection(0);
                break;
            case 3:
                restoreTimeSpinner.setSelection(1);
                break;
            case 5:
                restoreTimeSpinner.setSelection(2);
                break;
            case 10:
                restoreTimeSpinner.setSelection(3);
                break;
            default:
                restoreTimeSpinner.setSelection(4);
            }
            break;
        }
    }

    // respond to OnActivityResult

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // -77 and below close this screen and pass the result on to the caller
        if (res <= -77) {
            setResult(res);
            finish();
        } else {
            resumed = false;
        }
    }

    // respond to system call onBackPressed

    @Override
    public void onBackPressed() {
        int relaySecond;
        String relayName = nameEdit.getText().toString();
        boolean modified = true;
        // Reverses the populateFields mapping. Position 2 gives 5 seconds, and position 4 or any
        // unexpected position gives 0.
        switch (restoreTimeSpinner.getSelectedItemPosition()) {
        case 0:
            relaySecond = 1;
            break;
        case 1:
            relaySecond = 3;
            break;
        case 2:
            relaySecond = 5;
            break;
        case 3:
            relaySecond = 10;
            break;
        default:
            relaySecond = 0;
        }
        // The relay counts as unchanged only when both the name and the seconds match. For
        // deviceNo 2 with the name unchanged, flagCR 5 and position 2, modified becomes false.
        switch (deviceNo) {
        case 1:
            if (relayName.equals(device.lcRelayName1)) {
                if (relaySecond == device.flagCQ) {
                    modified = false;
                }
            }
            break;
        case 2:
            if (relayName.equals(device.lcRelayName2)) {
                if (relaySecond == device.flagCR) {
                    modified = false;
                }
            }
            break;
        case 3:
            if (relayName.equals(device.lcRelayName3)) {
                if (relaySecond == device.flagCS) {
                    modified = false;
                }
            }
            break;
        case 4:
            if (relayName.equals(device.lcRelayName4)) {
                if (relaySecond == device.flagCT) {
                    modified = false;
                }
            }
            break;
        case 5:
            if (relayName.equals(device.lcRelayName5)) {
                if (relaySecond == device.flagCU) {
                    modified = false;
                }
            }
            break;
        }
        if (modified == false) {
            // Nothing is written back, so the record the caller holds stays as it was.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            switch (deviceNo) {
            case 1:
                device.lcRelayName1 = relayName;
                // The seconds are narrowed to a byte. The values 0, 1, 3, 5 and 10 fit unchanged.
                device.flagCQ = (byte) relaySecond;
                break;
            case 2:
                device.lcRelayName2 = relayName;
                device.flagCR = (byte) relaySecond;
                break;
            case 3:
                device.lcRelayName3 = relayName;
                device.flagCS = (byte) relaySecond;
                break;
            case 4:
                device.lcRelayName4 = relayName;
                device.flagCT = (byte) relaySecond;
                break;
            case 5:
                device.lcRelayName5 = relayName;
                device.flagCU = (byte) relaySecond;
                break;
            }
            Intent intent = new Intent();
            // Uses the same DEVICE key that ActivityUserLCBoxSetting reads back on RESULT_OK.
            intent.putExtra("DEVICE", device);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // on configuration change handler

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the new orientation. The fields are not reloaded.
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
        setContentView(R.layout.activity_user_lcbox_setting_relay);

        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        deviceNo = getIntent().getIntExtra("DEVICE_NO", 0);
        // With no DEVICE extra, an empty record is edited and returned, and the connection in
        // onResume uses its serialLow.
        if (device == null) {
            device = new DeviceRecord();
        }
        nameEdit = (EditTextByteLength) findViewById(R.id.editName_user_lcbox_setting_relay);
        restoreTimeSpinner = (Spinner) findViewById(R.id.spinRestoreTime_user_lcbox_setting_relay);
        triggerOnToggle = (ToggleButton) findViewById(R.id.togglebtnTriggleOn_user_lcbox_setting_relay);
        triggerOffToggle = (ToggleButton) findViewById(R.id.togglebtnTriggleOff_user_lcbox_setting_relay);
        ImageView backImage = (ImageView) findViewById(R.id.imgBack_user_lcbox_setting_relay);

        // Caps the relay name at 31 bytes, as measured by EditTextByteLength.
        nameEdit.setMaxByteLength(31);
        resumed = false;

        confirmDialog = new DialogManager(this);
        confirmDialog.setNegativeListener(dialogListener);
        foregroundReceiver = new Receive_Foreground(this);

        // Entry order must match the switches in populateFields and onBackPressed.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix,
                new String[] { "1秒", "3秒", "5秒", "10秒", this.getString(R.string.act_user_overheaddoor2_setting_reset_0) });
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        restoreTimeSpinner.setAdapter(adapter);

        // Runs after the adapter is set, since setSelection needs the five entries to exist.
        populateFields();

        // Only the back image gets a listener. The two trigger toggles are looked up but given no
        // listener here.
        backImage.setOnClickListener(clickListener);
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
        if (kind != 0) {
            // The release pairs with the connect in onResume, which also runs only when kind is
            // nonzero.
            NetServiceClient.getInstance().release();
        }
        foregroundReceiver.unregister();
        confirmDialog.reset();
    }

    // respond to system call onResume

    @Override
    protected void onResume() {
        super.onResume();
        foregroundReceiver.register();
        if (kind != 0) {
            long serial = device.serialLow;
            long[] serials = { serial };
            // Only statusListener is passed here. The connection listener is null.
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, statusListener, null);
        }
    }

    // respond to system call onStart

    @Override
    protected void onStart() {
        super.onStart();
        // A restart without an onActivityResult in between closes this screen and passes -77 to
        // the caller.
        if (resumed) {
            setResult(-77);
            finish();
        }
        resumed = true;
    }
}
