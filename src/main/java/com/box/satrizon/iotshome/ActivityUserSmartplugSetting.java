/*
 * Shows and edits two on/off levels of a device record, levelF and levelG, through two toggle
 * buttons whose labels depend on the device's serialCode. onCreate takes the record from the
 * DEVICE extra and keeps a copy in savedDevice. onBackPressed writes the toggles into the record
 * and compares it with that copy. It leaves directly when nothing changed and otherwise shows a
 * confirmation dialog wired to the listener fields. onResume connects NetServiceClient for a
 * nonzero kind; onPause releases it, marks paused and interrupts worker. A -77 result, from a
 * child or from the onStart check, makes this screen finish with -77 too.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

public class ActivityUserSmartplugSetting extends Activity
{
    // widgets
    private boolean finishPending;
    DialogManager dialogHelper;
    private Receive_Foreground foregroundReceiver;
    ConnectRetryController loadingHelper;
    private int lastOrientation = -1;


    // network, data
    ChannelSettings node;
    int kind;
    /**
     * device is edited in place by onBackPressed. savedDevice is the snapshot taken in onCreate
     * that it is compared against.
     */
    DeviceRecord device, savedDevice;

    DataListener dataListener = new SmartplugSettingRecvListener(this);
    ConnectListener statusListener = new SettingStatusListener(this);

    ImageView.OnClickListener clickListener = new SmartplugSettingClickListener(this);
    DialogInterface.OnClickListener dialogListener = new SettingDialogListener(this);
    TextView txtNotifyOn, txtNotifyOff;
    ToggleButton togNotifyOn, togNotifyOff;
    /**
     * onBackPressed attaches listenerPositiveCancel to the dialog's negative button and
     * listenerNegativeNoSave to its positive button.
     */
    DialogInterface.OnClickListener listenerPositiveCancel = new SettingConfirmListener(this),
            listenerNegativeNoSave = new SettingCancelListener(this);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finished with -77 passes the same code up and closes this screen too. Any
        // other code just clears finishPending.
        if ( resultCode == -77 ) {
            setResult(-77);
            finish();
        }
        else
            finishPending = false;
    }

    @Override
    public void onBackPressed()
    {
        // Toggle states are written into the record as exactly 1 or 0 before the comparison. So a
        // stored level such as 2, which updateToggles shows as checked, comes back as 1 and counts
        // as a change.
        device.levelF = (byte)(togNotifyOn.isChecked() ? 1 : 0);
        device.levelG = (byte)(togNotifyOff.isChecked() ? 1 : 0);

        // Only levelF and levelG are compared. Other fields of the record play no part in deciding
        // whether to ask.
        if ( ( device.levelF == savedDevice.levelF ) &&
                ( device.levelG == savedDevice.levelG )) {
             super.onBackPressed();  // 未修改，離開
        }
        else {
            // These listeners replace the negative listener set in onCreate for as long as
            // dialogHelper keeps them.
            dialogHelper.setNegativeListener(listenerPositiveCancel);
            dialogHelper.setPositiveListener(listenerNegativeNoSave);
            dialogHelper.showAlert(false,
                    this.getString(R.string.dialog_title_message),
                    this.getString(R.string.dialog_content_changeDevice));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ( lastOrientation != newConfig.orientation ) {
            lastOrientation = newConfig.orientation;
            switch ( newConfig.orientation ) {

                case Configuration.ORIENTATION_PORTRAIT:
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_setting);
        Logger.log("ActivityUserSmartPlugScheduleSetting", "onCreate");

        // utility, frame
        dialogHelper = new DialogManager(this);
        dialogHelper.setNegativeListener(dialogListener);
        foregroundReceiver = new Receive_Foreground(this);

        // network, data
        Intent iData = getIntent();
        node = (ChannelSettings)iData.getSerializableExtra("NODE");
        kind = iData.getIntExtra("KIND", 0);
        device = (DeviceRecord) iData.getSerializableExtra("DEVICE");
        // The copy holds the values as received, for onBackPressed to compare the edited record
        // against.
        savedDevice = device.copy();

        finishPending = false;

        // pt, widgets
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_setting);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_setting);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_setting);

        txtNotifyOn = (TextView) findViewById(R.id.txtNotifyOn_user_smartplug_setting);
        txtNotifyOff = (TextView) findViewById(R.id.txtNotifyOff_user_smartplug_setting);
        togNotifyOn = (ToggleButton) findViewById(R.id.togglebtnNotifyOn_user_smartplug_setting);
        togNotifyOff = (ToggleButton) findViewById(R.id.togglebtnNotifyOff_user_smartplug_setting);

        // The setup icon is hidden here and, unlike back and home, gets no click listener.
        imgSetup.setVisibility(View.INVISIBLE);

        // setting label
        if ( device != null ) {
            // serialCode picks which label pair the toggle rows get. Code 8 hides both rows, and
            // any code not listed keeps the layout's own labels.
            switch (device.serialCode) {
                case 5:
                case 9:
                case 304:
                    txtNotifyOn.setText(getString(R.string.act_user_smartplug_setting_on));
                    txtNotifyOff.setText(getString(R.string.act_user_smartplug_setting_off));
                    break;

                case 8:
                    txtNotifyOn.setVisibility(View.INVISIBLE);
                    txtNotifyOff.setVisibility(View.INVISIBLE);
                    togNotifyOn.setVisibility(View.INVISIBLE);
                    togNotifyOff.setVisibility(View.INVISIBLE);
                    break;

                case 12:
                    txtNotifyOn.setText(getString(R.string.act_user_overheaddoor_setting_on));
                    txtNotifyOff.setText(getString(R.string.act_user_overheaddoor_setting_off));
                    break;

                case 13:
                case 18:
                case 303:
                    txtNotifyOn.setText(getString(R.string.act_user_lightctrl_setting_on));
                    txtNotifyOff.setText(getString(R.string.act_user_lightctrl_setting_off));
                    break;
            }
        }

        // Must run after the toggles are looked up, since it writes straight into togNotifyOn and
        // togNotifyOff.
        updateToggles();


        // add widgets listener
        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(clickListener);

    }

    /**
     * paused is true from onPause until the next onResume. Within this class, worker is only
     * checked and interrupted in onPause.
     */
    boolean paused;
    int pendingCount;
    Thread worker;

    /**
     * Any positive level checks its toggle. Zero, or a negative byte value, leaves it unchecked.
     */
    final void updateToggles() {
        togNotifyOn.setChecked(device.levelF > 0);
        togNotifyOff.setChecked(device.levelG > 0);
    }

    /**
     * Sends the time as eight little-endian payload bytes. For example, 0x0000000100000000 puts
     * 0x01 in payload[4] and zeros everywhere else.
     */
    final void sendTimestamp(long time) {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 122;
        frame.subtype = 8;
        frame.payload[0] = (byte)(time & 255L);
        frame.payload[1] = (byte)((time >> 8) & 255L);
        frame.payload[2] = (byte)((time >> 16) & 255L);
        frame.payload[3] = (byte)((time >> 24) & 255L);
        frame.payload[4] = (byte)((time >> 32) & 255L);
        frame.payload[5] = (byte)((time >> 40) & 255L);
        frame.payload[6] = (byte)((time >> 48) & 255L);
        frame.payload[7] = (byte)((time >> 56) & 255L);
        ChannelSettings channel = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frame.toBytes(), channel, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // utility, frame
        dialogHelper.dismissLoading();
        this.paused = true;
        // A worker thread that is still alive is interrupted when the screen pauses.
        if ( worker != null && worker.isAlive() ) {
            worker.interrupt();
        }
        if ( kind != 0 )
            NetServiceClient.getInstance().release();
        foregroundReceiver.unregister();
        if ( loadingHelper != null ) {
            loadingHelper.stop();
            loadingHelper = null;
        }
        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.paused = false;
        foregroundReceiver.register();
        // serials is always built here, so device must be non-null whenever kind is nonzero.
        if ( kind != 0 ) {
            long[] serials = new long[1];
            serials[0] = device.serialLow;
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, dataListener, statusListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart while finishPending is still set finishes with -77. Only
        // onActivityResult with a code other than -77 clears the flag.
        if ( finishPending ) {
            this.setResult(-77);
            this.finish();
        }
        finishPending = true;
    }

    /**
     * Both objects are created with this activity at construction time, before onCreate runs.
     */
    Runnable pollRunnable = new SettingPollRunnable(this);

    TimeoutListener dialogCallback = new SettingDialogCallback(this);
}
