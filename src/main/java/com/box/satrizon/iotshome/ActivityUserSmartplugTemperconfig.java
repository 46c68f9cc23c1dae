/*
 * Edits a device record's temperature settings: two toggles mapped to levelL and levelM, and a
 * temperature value codeN entered as text. The record comes from the DATA extra and is copied to
 * savedDevice. updateViews shows codeN in Celsius, or in Fahrenheit when the record's dirty flag
 * is set. onBackPressed parses the text back, converts it to Celsius when needed, writes the
 * toggles and compares the three fields with the copy. An unparsable value or any change brings up
 * a dialog instead of leaving. onResume and onPause open and release the connection for a nonzero
 * kind, and onStart finishes with -77 on a repeat start.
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

public class ActivityUserSmartplugTemperconfig extends Activity
{
    // widgets
    private boolean finishPending;
    DialogManager dialogHelper;
    private Receive_Foreground foregroundReceiver;
    ConnectRetryController loadingHelper;
    private int lastOrientation = -1;

    /**
     * togEnable mirrors levelL and togOverheat mirrors levelM. editTemper holds the temperature as
     * text in the unit shown by imgUnit.
     */
    ToggleButton togEnable, togOverheat;
    EditText editTemper;

    // network, data
    ChannelSettings node;
    int kind;
    /**
     * Last value shown or parsed, in the displayed unit: Fahrenheit when device.dirty is set,
     * Celsius otherwise.
     */
    float temperature;
    DeviceRecord device, savedDevice;

    DataListener dataListener = new SmartplugTemperconfigRecvListener(this);
    ConnectListener statusListener = new SmartplugTemperconfigConnectListener(this);

    ImageView.OnClickListener clickListener = new SmartplugTemperconfigClickListener(this);
    DialogInterface.OnClickListener dialogListener = new SmartplugTemperconfigExitListener(this);
    /**
     * onBackPressed puts listenerPositiveCancel on the negative button and listenerNegativeNoSave
     * on the positive button for a change. For an invalid entry it puts listenerNeutralNoSave on
     * the negative button instead.
     */
    DialogInterface.OnClickListener listenerPositiveCancel = new SmartplugTemperconfigRetryListener(this),
            listenerNegativeNoSave = new SmartplugTemperconfigFinishListener(this),
            listenerNeutralNoSave = new SmartplugTemperconfigNoopListener(this);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code of -77 or lower is passed up unchanged and closes this screen. For example, a
        // child returning -78 makes this activity return -78.
        if ( resultCode <= -77 ) {
            setResult(resultCode);
            finish();
        }
        else
            finishPending = false;
    }

    @Override
    public void onBackPressed()
    {
        if ( device != null ) {
            try {
                // The text goes back into the stored Celsius unit. In Fahrenheit mode, 77.5
                // becomes (77.5 - 32) * 5 / 9, about 25.28, which rounds to 25. In Celsius mode
                // the float is cast instead, so 25.9 truncates to 25 and -3.7 to -3.
                temperature = Float.parseFloat(editTemper.getText().toString());
                if ( device.dirty )
                    device.codeN = (short)Math.round(toCelsius(temperature));
                else
                    device.codeN = (short)temperature;
            }
            catch (NumberFormatException e) {
                // When parsing fails, nothing in the record has changed yet. The method returns
                // and keeps the screen open behind an invalid-value alert.
                e.printStackTrace();
                dialogHelper.setNegativeListener(listenerNeutralNoSave);
                dialogHelper.setPositiveListener(listenerNegativeNoSave);
                dialogHelper.showAlert(false,
                                       this.getString(R.string.dialog_title_message),
                                       this.getString(R.string.dialog_content_invalid_value));
                return;
            }

            // Each toggle becomes exactly 1 or 0, so a stored level above 1 reads back as 1 and
            // counts as modified.
            if ( togEnable.isChecked() )
                device.levelL = 1;
            else
                device.levelL = 0;
            if ( togOverheat.isChecked() )
                device.levelM = 1;
            else
                device.levelM = 0;
        }
        else {
            // With no record there is nothing to compare, so back goes straight to the default
            // handling.
            super.onBackPressed();  // 未修改，離開
            return;
        }

        // Only levelL, levelM and codeN decide whether to ask before leaving.
        boolean modified = false;
        if ( device.levelL != savedDevice.levelL )
            modified = true;
        if ( device.levelM != savedDevice.levelM )
            modified = true;
        if ( device.codeN != savedDevice.codeN )
            modified = true;

        if ( modified ) {
            dialogHelper.setNegativeListener(listenerPositiveCancel);
            dialogHelper.setPositiveListener(listenerNegativeNoSave);
            dialogHelper.showAlert(false,
                                   this.getString(R.string.dialog_title_message),
                                   this.getString(R.string.dialog_content_changeDevice));
        }
        else
            super.onBackPressed();  // 未修改，離開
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
        setContentView(R.layout.activity_user_smartplug_temperconfig);

        // utility
        dialogHelper = new DialogManager(this);
        dialogHelper.setNegativeListener(dialogListener);
        foregroundReceiver = new Receive_Foreground(this);

        // network, data
        Intent iData = getIntent();
        node = (ChannelSettings)iData.getSerializableExtra("NODE");
        kind = iData.getIntExtra("KIND", 0);
        // These fields are declared further down. They are reset here before onResume can start
        // any network activity.
        worker = null;
        paused = false;
        pendingCount = 0;
        temperature = 0;
        device = (DeviceRecord) iData.getSerializableExtra("DATA");
        // savedDevice is the unchanged copy that onBackPressed compares the edited record against.
        savedDevice = device.copy();

        finishPending = false;

        // pt, widgets
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_temperconfig);
        ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_smartplug_temperconfig);
        ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_temperconfig);

        togEnable = (ToggleButton) findViewById(R.id.togglebtnEnable_user_smartplug_temperconfig);
        togOverheat = (ToggleButton) findViewById(R.id.togglebtnOverheat_user_smartplug_temperconfig);
        // imgUnit must be looked up before updateViews runs, because updateViews sets its unit
        // image.
        imgUnit = (ImageView) findViewById(R.id.imgUnit_user_smartplug_temperconfig);
        editTemper = (EditText) findViewById(R.id.editTemper_user_smartplug_temperconfig);

        imgSetup.setVisibility(View.INVISIBLE);

        // setting label
        updateViews();


        // add widgets listener
        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(clickListener);
        // imgSetup is hidden above but still receives the click listener.
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    boolean paused;
    int pendingCount;
    Thread worker;
    private ImageView imgUnit;

    /**
     * Fills the widgets from the record. A codeN of 20 shows as 68.0 in Fahrenheit mode and as
     * 20.0 in Celsius mode, since Float.toString prints these with a decimal point.
     */
    private void updateViews() {
        togEnable.setChecked(device.levelL > 0);
        togOverheat.setChecked(device.levelM > 0);
        if ( device.dirty ) {
            temperature = toFahrenheit(device.codeN);
            editTemper.setText(Float.toString(temperature));
            imgUnit.setImageResource(R.drawable.img_temper_f);
        }
        else {
            temperature = device.codeN;
            editTemper.setText(Float.toString(temperature));
            imgUnit.setImageResource(R.drawable.img_temper_c);
        }
    }


    /**
     * Little-endian packing: time 258 (0x102) puts 2 in payload[0] and 1 in payload[1], with zeros
     * in the rest.
     */
    void sendTimestamp(long time) {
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

    /**
     * 25 degrees Celsius gives 25 * 1.8 + 32 = 77.0.
     */
    float toFahrenheit(float celsius) {
        return celsius * 1.8F + 32;
    }

    /**
     * Inverse of toFahrenheit: 77 gives (77 - 32) * 5 / 9 = 25.0. Float arithmetic can leave a
     * small error, which the Math.round in onBackPressed absorbs.
     */
    float toCelsius(float fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // utility, frame
        this.paused = true;
        // paused is set and the worker interrupted before the loading dialog is dismissed and the
        // connection released.
        if ( worker != null && worker.isAlive() ) {
            worker.interrupt();
        }
        dialogHelper.dismissLoading();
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
        // pendingCount restarts at zero on every resume, along with paused being cleared.
        this.pendingCount = 0;
        foregroundReceiver.register();

        if ( kind != 0 ) {
            long[] serials = new long[1];
            // device must be non-null here whenever kind is nonzero.
            serials[0] = device.serialLow;
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, dataListener, statusListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // finishPending survives to a repeat onStart unless onActivityResult saw a code above -77.
        // The activity then finishes with -77.
        if ( finishPending ) {
            this.setResult(-77);
            this.finish();
        }
        finishPending = true;
    }

    /**
     * Created with this activity at construction, like the listener fields above.
     */
    Runnable pollRunnable = new SmartplugTemperconfigPollTask(this);

}
