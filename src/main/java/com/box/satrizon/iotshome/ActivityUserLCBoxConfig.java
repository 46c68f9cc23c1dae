/*
 * Drives one LC box device screen: five relays, each with a name, an on/off toggle and a schedule
 * icon, plus three sensors with names and coloured icons. onCreate reads the node, kind, force
 * mode and device record from the launching intent, binds every view and allocates the 5 by 10
 * relay slot grid. Every button and toggle shares one click listener, and onResume and onPause
 * bind and release the network client and the foreground receiver. updateViews decodes the
 * device's bit fields into widgets, and child screens hand back an edited device through
 * onActivityResult. The back key returns the device to the caller, and result codes of -77 or
 * below close the whole chain of screens.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.AppSettings;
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
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserLCBoxConfig extends Activity {
    /**
     * Holds the FORCEMODE extra, default 0; onResume passes an extra argument of 1 to connect only
     * when it equals 2.
     */
    private int forceMode;
    private AppSettings sessionManager;
    private boolean busy = false;
    /**
     * node and kind come from the NODE and KIND extras; a kind of 0 skips connecting, skips the
     * schedule requests and the network teardown in onPause, and lets back behave normally.
     */
    ChannelSettings node;
    int kind;
    /**
     * Built in onCreate from the local IP address string; it stays 0 when no address is found.
     */
    long deviceAddress;
    DialogManager dialogHelper;
    private Receive_Foreground foregroundReceiver;
    /**
     * device is the working record the screen edits and shows, and deviceSnapshot is a copy()
     * taken each time device is replaced, in onCreate and in onActivityResult.
     */
    DeviceRecord device;
    DeviceRecord deviceSnapshot;
    boolean deviceUpdated;
    Thread pollThread;
    /**
     * Set to true in onPause before the poll thread is interrupted.
     */
    boolean pollCancelled;
    int pendingCount;
    /**
     * A single-element array; being public and static, it can be read without an instance.
     */
    public final static short[] commandCodes = new short[] {0x133};
    boolean refreshPending;
    /**
     * Set to true on each start that does not finish, and cleared by onCreate and
     * onActivityResult; if it is still true at the next onStart, the screen finishes with -77.
     */
    private boolean exitRequested;
    /**
     * Starts at -1 so the first orientation seen always differs, since the Configuration
     * orientation constants are not negative.
     */
    private int lastOrientation = -1;
    ConnectRetryController connectionHelper;
    // View Declare
    TextView deviceNameLabel;
    TextView relay1NameLabel;
    TextView relay2NameLabel;
    TextView relay3NameLabel;
    TextView relay4NameLabel;
    TextView relay5NameLabel;
    ToggleButton relay1Toggle;
    ToggleButton relay2Toggle;
    ToggleButton relay3Toggle;
    ToggleButton relay4Toggle;
    ToggleButton relay5Toggle;
    ImageView relay1ScheduleImage;
    ImageView relay2ScheduleImage;
    ImageView relay3ScheduleImage;
    ImageView relay4ScheduleImage;
    ImageView relay5ScheduleImage;
    ImageView sensor1Icon;
    ImageView sensor2Icon;
    ImageView sensor3Icon;
    TextView sensor1Label;
    TextView sensor2Label;
    TextView sensor3Label;
    /**
     * Indexed [relay 0..4][slot 0..9]; allocated in onCreate and refreshed per relay from the
     * device's slotGrid when a schedule screen returns.
     */
    ItemSlot[][] relayChannels;
    /**
     * Like the listeners below, it is built at field initialisation with a reference to this
     * activity, before onCreate has bound any views.
     */
    DataListener deviceListener = new LcBoxRecvListener(this);

    ConnectListener statusListener = new LcBoxConnectListener(this);
    View.OnClickListener clickListener = new LcBoxClickListener(this);
    DialogInterface.OnClickListener dialogClickListener = new LcBoxExitDialogListener(this);
    TimeoutListener widgetListener = new LcBoxTimeoutListener(this);
    // Functions
    final void updateViews() {
        boolean relay1Active;
        boolean relay2Active;
        boolean relay3Active;
        boolean relay4Active;
        boolean relay5Active;
        deviceNameLabel.setText(device.name);
        relay1NameLabel.setText(device.lcRelayName1);
        relay2NameLabel.setText(device.lcRelayName2);
        relay3NameLabel.setText(device.lcRelayName3);
        relay4NameLabel.setText(device.lcRelayName4);
        relay5NameLabel.setText(device.lcRelayName5);
        sensor1Label.setText(device.lcSensorName1);
        sensor2Label.setText(device.lcSensorName2);
        sensor3Label.setText(device.lcSensorName3);
        relay1Active = false;
        relay2Active = false;
        relay3Active = false;
        relay4Active = false;
        relay5Active = false;
        // Bits 0..4 of lcRelayState map to relays 1..5. For example, 0x05 turns on relays 1 and 3 and
        // leaves 2, 4 and 5 off.
        if((device.lcRelayState & 1) > 0) {
            relay1Active = true;
        }
        if((device.lcRelayState & 2) > 0) {
            relay2Active = true;
        }
        if((device.lcRelayState & 4) > 0) {
            relay3Active = true;
        }
        if((device.lcRelayState & 8) > 0) {
            relay4Active = true;
        }
        if((device.lcRelayState & 0x10) > 0) {
            relay5Active = true;
        }
        // A toggle is written only when its shown state differs from the decoded bit, so a toggle
        // that already matches is not set again.
        if(relay1Active != relay1Toggle.isChecked()) {
            relay1Toggle.setChecked(relay1Active);
        }
        if(relay2Active != relay2Toggle.isChecked()) {
            relay2Toggle.setChecked(relay2Active);
        }
        if(relay3Active != relay3Toggle.isChecked()) {
            relay3Toggle.setChecked(relay3Active);
        }
        if(relay4Active != relay4Toggle.isChecked()) {
            relay4Toggle.setChecked(relay4Active);
        }
        if(relay5Active != relay5Toggle.isChecked()) {
            relay5Toggle.setChecked(relay5Active);
        }
        // While bit 0x80 of lcAlertFlags (alarm on) is clear, all three sensors show the neutral icon
        // lcSensorBits holds.
        if((device.lcAlertFlags & 0x80) == 0) {
            sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
            sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
        }
        else {
            // Bits 0..2 of lcSensorBits map to sensors 1..3: a set bit shows red, a clear bit shows
            // green.
            if((device.lcSensorBits & 1) > 0) {
                sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            }
            else {
                sensor1Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            }
            if((device.lcSensorBits & 2) > 0) {
                sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            }
            else {
                sensor2Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            }
            if((device.lcSensorBits & 4) > 0) {
                sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_redlight);
            }
            else {
                sensor3Icon.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
            }
        }
    }
    /**
     * Packs id little-endian into payload bytes 0..7. For example, id 0x0102 gives
     * payload[0]=0x02, payload[1]=0x01 and zeros in the other six bytes. It writes into the
     * frame's existing payload, so that array needs at least eight entries.
     */
    void sendDeviceIdPacket(long id) {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 122;
        frame.subtype = 8;
        frame.payload[0] = (byte)(id & 0x00000000000000FFL);
        frame.payload[1] = (byte)((id >> 8) & 0x00000000000000FFL);
        frame.payload[2] = (byte)((id >> 16) & 0x00000000000000FFL);
        frame.payload[3] = (byte)((id >> 24) & 0x00000000000000FFL);
        frame.payload[4] = (byte)((id >> 32) & 0x00000000000000FFL);
        frame.payload[5] = (byte)((id >> 40) & 0x00000000000000FFL);
        frame.payload[6] = (byte)((id >> 48) & 0x00000000000000FFL);
        frame.payload[7] = (byte)((id >> 56) & 0x00000000000000FFL);
        // The frame goes to a freshly built ChannelSettings with kind 2, not to the node and kind
        // fields this screen connected with.
        ChannelSettings server = new ChannelSettings();
        NetServiceClient.getInstance().sendData(frame.toBytes(), server, 2);
    }
    /**
     * Serialises the device field into a PlayerDetailRecord, sets sessionId 0x40 and sends it as a
     * sequence 29, subtype -66 frame to node over the current kind.
     */
    void sendDeviceCommand(DeviceRecord item) {
        FrameBlock frame = new FrameBlock();
        frame.sequence = 29;
        PlayerDetailRecord command = new PlayerDetailRecord();
        device.writeTo(command);
        command.sessionId = 0x40;
        frame.payload = command.encode();
        frame.subtype = -66;
        NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
    }
    /**
     * For each relay, scans its 10 slots in relayChannels and shows the schedule-on icon if any
     * slot has indexByte 1, otherwise the off icon. Nothing changes while device is null.
     */
    final void updateScheduleIcons() {
        boolean hasSchedule;
        int index;
        boolean relay1Schedule;
        boolean relay2Schedule;
        boolean relay3Schedule;
        boolean relay4Schedule;
        boolean relay5Schedule;
        if(device != null) {
            hasSchedule = false;
            // For example, if slot 7 of relay 3 is the only slot with indexByte 1, relays 1, 2, 4
            // and 5 show off and relay 3 shows on; the scan stops at the first match.
            for(index=0; index<10; index++) {
                if(relayChannels[0][index].indexByte == 1) {
                    hasSchedule = true;
                    break;
                }
            }
            relay1Schedule = hasSchedule;
            hasSchedule = false;
            for(index=0; index<10; index++) {
                if(relayChannels[1][index].indexByte == 1) {
                    hasSchedule = true;
                    break;
                }
            }
            relay2Schedule = hasSchedule;
            hasSchedule = false;
            for(index=0; index<10; index++) {
                if(relayChannels[2][index].indexByte == 1) {
                    hasSchedule = true;
                    break;
                }
            }
            relay3Schedule = hasSchedule;
            hasSchedule = false;
            for(index=0; index<10; index++) {
                if(relayChannels[3][index].indexByte == 1) {
                    hasSchedule = true;
                    break;
                }
            }
            relay4Schedule = hasSchedule;
            hasSchedule = false;
            for(index=0; index<10; index++) {
                if(relayChannels[4][index].indexByte == 1) {
                    hasSchedule = true;
                    break;
                }
            }
            relay5Schedule = hasSchedule;
            if(relay1Schedule) {
                relay1ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_on);
            }
            else {
                relay1ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if(relay2Schedule) {
                relay2ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_on);
            }
            else {
                relay2ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if(relay3Schedule) {
                relay3ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_on);
            }
            else {
                relay3ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if(relay4Schedule) {
                relay4ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_on);
            }
            else {
                relay4ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_off);
            }
            if(relay5Schedule) {
                relay5ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_on);
            }
            else {
                relay5ScheduleImage.setImageResource(R.drawable.img_lcb_schedule_off);
            }
        }
    }
    /**
     * Only sends when connected over the network (kind != 0). It sends two requests, with sequence
     * 27 and then -78. Both carry a header stamped with node.boxId and zeroed modified, crc and
     * flag.
     */
    final void sendScheduleRequests() {
        FrameBlock frame;
        Header header;
        if(kind != 0) {
            frame = new FrameBlock();
            frame.sequence = 27;
            header = new Header();
            header.serialHigh = node.boxId;
            header.serialLow = 0;
            header.serialCode = 0;
            header.serialType = 0;
            frame.payload = header.toBytes();
            frame.subtype = 19;
            NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
            // The second request gets its own frame and header rather than reusing the first, so
            // the bytes already handed to sendData are left as they were.
            frame = new FrameBlock();
            frame.sequence = -78;
            header = new Header();
            header.serialHigh = node.boxId;
            header.serialLow = 0;
            header.serialCode = 0;
            header.serialType = 0;
            frame.payload = header.toBytes();
            frame.subtype = 19;
            NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setResult with the same code before finish makes this screen's caller receive it too, so
        // one child result can unwind several screens in turn.
        if(resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
        else {
            // Returning with a result counts as a normal return, so the next onStart does not
            // treat it as an exit request.
            exitRequested = false;
            switch(requestCode) {
                case 62:{
                    if(data != null && resultCode == Activity.RESULT_OK) {
                        // The returned DEVICE extra replaces the working record, and the fresh
                        // snapshot and both flags mark that the shown state must be refreshed from
                        // it.
                        device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");
                        deviceSnapshot = device.copy();
                        deviceUpdated = true;
                        refreshPending = true;
                    }
                    break;}
                case 63:{ // SCHEDULE RELAY
                    if(data != null && resultCode == Activity.RESULT_OK) {
                        device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");
                        deviceSnapshot = device.copy();
                        // RELAY_INDEX defaults to 0 and must lie in 0..4, the first dimension of
                        // relayChannels and of slotGrid, or the copy loop throws.
                        int relayIndex = data.getExtras().getInt("RELAY_INDEX", 0);
                        deviceUpdated = true;
                        // Each of the relay's 10 slots takes its values from the returned grid,
                        // and the icons are then recomputed across all five relays.
                        for(int index=0; index<10; index++) {
                            relayChannels[relayIndex][index].assignFrom(device.slotGrid[relayIndex][index]);
                        }
                        updateScheduleIcons();
                    }
                    break;}
            }
        }
    }
    @Override
    public void onBackPressed() {
        if(kind == 0) super.onBackPressed();
        else if(device == null) super.onBackPressed();
        else {
            Intent intent = new Intent();
            intent.putExtra("DEVICE", device);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(lastOrientation != newConfig.orientation) {
            int index;
            index = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_config);
        forceMode = getIntent().getIntExtra("FORCEMODE", 0);
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // With no network kind and no DEVICE extra, a blank record stands in, so the rest of the
        // screen has a non-null device.
        if(kind == 0 && device == null) {
            device = new DeviceRecord();
        }
        if(device != null) deviceSnapshot = device.copy();
        dialogHelper = new DialogManager(this);
        foregroundReceiver = new Receive_Foreground(this, device);
        sessionManager = new AppSettings(getApplicationContext());
        // Relay Channel Init
        relayChannels = new ItemSlot[5][10];
        for(int relayIndex=0; relayIndex<5; relayIndex++) {
            for(int index=0; index<10; index++) {
                relayChannels[relayIndex][index] = new ItemSlot();
            }
        }
        exitRequested = false;
        // Marks that the views still need a first refresh from the device record.
        refreshPending = true;
        // Get View Reference
        deviceNameLabel = (TextView) findViewById(R.id.txtDeviceName_user_lcbox_config);
        relay1NameLabel = (TextView) findViewById(R.id.txtRelay01Name_user_lcbox_config);
        relay2NameLabel = (TextView) findViewById(R.id.txtRelay02Name_user_lcbox_config);
        relay3NameLabel = (TextView) findViewById(R.id.txtRelay03Name_user_lcbox_config);
        relay4NameLabel = (TextView) findViewById(R.id.txtRelay04Name_user_lcbox_config);
        relay5NameLabel = (TextView) findViewById(R.id.txtRelay05Name_user_lcbox_config);
        relay1Toggle = (ToggleButton) findViewById(R.id.tbtnRelay01_user_lcbox_config);
        relay2Toggle = (ToggleButton) findViewById(R.id.tbtnRelay02_user_lcbox_config);
        relay3Toggle = (ToggleButton) findViewById(R.id.tbtnRelay03_user_lcbox_config);
        relay4Toggle = (ToggleButton) findViewById(R.id.tbtnRelay04_user_lcbox_config);
        relay5Toggle = (ToggleButton) findViewById(R.id.tbtnRelay05_user_lcbox_config);
        sensor1Icon = (ImageView) findViewById(R.id.imgSensor1_user_lcbox_config);
        sensor2Icon = (ImageView) findViewById(R.id.imgSensor2_user_lcbox_config);
        sensor3Icon = (ImageView) findViewById(R.id.imgSensor3_user_lcbox_config);
        sensor1Label = (TextView) findViewById(R.id.txtSensor1_user_lcbox_config);
        sensor2Label = (TextView) findViewById(R.id.txtSensor2_user_lcbox_config);
        sensor3Label = (TextView) findViewById(R.id.txtSensor3_user_lcbox_config);
        relay1ScheduleImage = (ImageView) findViewById(R.id.imgRelay01Schedule_user_lcbox_config);
        relay2ScheduleImage = (ImageView) findViewById(R.id.imgRelay02Schedule_user_lcbox_config);
        relay3ScheduleImage = (ImageView) findViewById(R.id.imgRelay03Schedule_user_lcbox_config);
        relay4ScheduleImage = (ImageView) findViewById(R.id.imgRelay04Schedule_user_lcbox_config);
        relay5ScheduleImage = (ImageView) findViewById(R.id.imgRelay05Schedule_user_lcbox_config);
        ImageView backButton = (ImageView) findViewById(R.id.imgBack_user_lcbox_config);
        ImageView homeButton = (ImageView) findViewById(R.id.imgHome_user_lcbox_config);
        ImageView setupButton = (ImageView) findViewById(R.id.imgSetup_user_lcbox_config);
        // Update Device Address
        String address = NetworkUtils.getLocalIpAddress(this);
        if(address != null) {
            byte[] part = address.getBytes();
            deviceAddress = 0;
            for(int index=0; index<part.length; index++) {
                deviceAddress = (deviceAddress << 8) | part[index];
            }
        }
        // Events
        backButton.setClickable(true);
        backButton.setOnClickListener(clickListener);
        homeButton.setClickable(true);
        homeButton.setOnClickListener(clickListener);
        setupButton.setClickable(true);
        setupButton.setOnClickListener(clickListener);
        relay1Toggle.setClickable(true);
        relay1Toggle.setOnClickListener(clickListener);
        relay2Toggle.setClickable(true);
        relay2Toggle.setOnClickListener(clickListener);
        relay3Toggle.setClickable(true);
        relay3Toggle.setOnClickListener(clickListener);
        relay4Toggle.setClickable(true);
        relay4Toggle.setOnClickListener(clickListener);
        relay5Toggle.setClickable(true);
        relay5Toggle.setOnClickListener(clickListener);
        relay1ScheduleImage.setClickable(true);
        relay1ScheduleImage.setOnClickListener(clickListener);
        relay2ScheduleImage.setClickable(true);
        relay2ScheduleImage.setOnClickListener(clickListener);
        relay3ScheduleImage.setClickable(true);
        relay3ScheduleImage.setOnClickListener(clickListener);
        relay4ScheduleImage.setClickable(true);
        relay4ScheduleImage.setOnClickListener(clickListener);
        relay5ScheduleImage.setClickable(true);
        relay5ScheduleImage.setOnClickListener(clickListener);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(sessionManager != null) sessionManager.close();
    }
    @Override
    protected void onPause() {
        super.onPause();
        dialogHelper.dismissLoading();
        if(kind != 0) {
            if(pollThread != null) {
                // The cancel flag is set before the interrupt, so the polling loop can see it even
                // if it was not blocked at the moment of the interrupt.
                pollCancelled = true;
                if(pollThread != null && pollThread.isAlive()) {
                    pollThread.interrupt();
                }
                pollThread = null;
            }
            // The client is released only when this screen connected it, which happens when kind
            // is not 0.
            NetServiceClient.getInstance().release();
        }
        foregroundReceiver.unregister();
        if(connectionHelper != null) {
            connectionHelper.stop();
            connectionHelper = null;
        }
        dialogHelper.reset();
    }
    @Override
    protected void onResume() {
        super.onResume();
        foregroundReceiver.register();
        if(kind != 0) {
            // The connection is limited to a one-element serial list holding only this device.
            long[] deviceSerials = new long[1];
            deviceSerials[0] = device.serialLow;
            if(forceMode == 2) {
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceSerials, deviceListener, statusListener, 1);
            }
            else {
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceSerials, deviceListener, statusListener);
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A second start without an intervening result finishes with -77, which callers that pass
        // on codes of -77 and below forward up the stack.
        if(exitRequested) {
            setResult(-77);
            finish();
        }
        else exitRequested = true;
        // The cancel call relies on the notification id having been set from the same serialLow
        // cast, so both sides must agree on that id.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(ActivityUserLCBoxConfig.NOTIFICATION_SERVICE);
        if (device != null) {
            notificationManager.cancel((int)(device.serialLow));
        }
        else {
            notificationManager.cancel(1);
        }

    }

    /**
     * The poll task is built once with this activity, and onPause interrupts and drops the thread
     * that runs it.
     */
    Runnable pollRunnable = new KeepAliveRunnable(this);
}
