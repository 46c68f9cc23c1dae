/*
 * Edits one of six schedule byte tables for a smart plug device, chosen by the WEEK and SCRIPT
 * extras of the launching intent, which also carries all six tables. onCreate unpacks the extras
 * and fills any missing table with a zeroed 168-byte array. It then hands the selected table to a
 * ViewSmartplugScheduleTime. onBackPressed copies the view's array back into that slot and returns
 * the script index and all six tables to the caller. While resumed it holds a NetServiceClient
 * connection whenever kind is nonzero. The finishPending flag is set in onStart and cleared by
 * onActivityResult, so a second start with no result in between finishes with code -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.ViewSmartplugScheduleTime;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

public class ActivityUserSmartplugScheduleTime extends Activity
{
    /**
     * Spinner positions taken from the WEEK and SCRIPT extras. script also indexes tables, so it
     * has to stay within 0 to 5 or onBackPressed throws ArrayIndexOutOfBoundsException.
     */
    int week, script;
    /**
     * One table per script slot. Each defaults to 168 zero bytes when the caller sends none, and
     * only the slot at script is shown and edited.
     */
    byte[][] tables;

    // widgets
    private boolean finishPending;
    DialogManager dialogHelper;
    ViewSmartplugScheduleTime scheduleView;
    private Receive_Foreground foregroundReceiver;
    ConnectRetryController loadingHelper;
    /**
     * Last orientation seen by onConfigurationChanged. -1 matches no Configuration orientation
     * constant, so the first change is always recorded.
     */
    private int lastOrientation = -1;
    private String[] scriptNames;

    // network, data
    ChannelSettings node;
    int kind;
    DeviceRecord device;

    /**
     * These listener objects are built during construction with a reference to this activity, so
     * they already exist when onCreate and onResume hand them to views and to the connection.
     */
    DataListener dataListener = new ScheduleTimeRecvListener(this);
    ConnectListener statusListener = new ScheduleTimeConnectCallback(this);
    AdapterView.OnItemSelectedListener itemSelectedListener = new ScheduleTimeItemSelectedListener(this);
    DialogInterface.OnClickListener dialogListener = new ScheduleTimeExitListener(this);

    /**
     * Packs the 64-bit time into payload bytes 0 to 7, least significant byte first. Each shift
     * brings the next byte down and the cast keeps its low eight bits. For example, time 0x0102
     * gives payload[0] = 0x02, payload[1] = 0x01 and zeros in the other six bytes.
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
        // The frame goes out with a newly built ChannelSettings, not with the node field used for
        // connecting.
        NetServiceClient.getInstance().sendData(frame.toBytes(), channel, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing finishPending here is what keeps the onStart check from closing this screen
        // with -77 after a child activity returns.
        super.onActivityResult(requestCode, resultCode, data);
        finishPending = false;
    }

    @Override
    public void onBackPressed() {
        // The view's current array is stored back first, so edits to the displayed script are part
        // of the result.
        tables[script] = scheduleView.getScheduleArray();

        Intent iResult = new Intent();
        iResult.putExtra("SCRIPT", script);
        iResult.putExtra("TABLE0", tables[0]);
        iResult.putExtra("TABLE1", tables[1]);
        iResult.putExtra("TABLE2", tables[2]);
        iResult.putExtra("TABLE3", tables[3]);
        iResult.putExtra("TABLE4", tables[4]);
        iResult.putExtra("TABLE5", tables[5]);
        // Back always reports RESULT_OK with all six tables, whether or not anything changed.
        // finish is called directly instead of super.onBackPressed.
        setResult(RESULT_OK, iResult);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A notification with the same orientation as the last one is ignored.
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

    ImageView.OnClickListener clickListener = new ScheduleTimeClickListener(this);

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_user_smartplug_scheduletime);

        Intent iData = getIntent();

        node = (ChannelSettings)iData.getSerializableExtra("NODE");
        kind = iData.getIntExtra("KIND", 0);
        device = (DeviceRecord) iData.getSerializableExtra("DEVICE");

        script = iData.getIntExtra("SCRIPT", 0);
        week = iData.getIntExtra("WEEK", 0);
        scriptNames = iData.getStringArrayExtra("NAME_ARRAY");
        tables = new byte[6][];
        tables[0] = iData.getByteArrayExtra("TABLE0");
        tables[1] = iData.getByteArrayExtra("TABLE1");
        tables[2] = iData.getByteArrayExtra("TABLE2");
        tables[3] = iData.getByteArrayExtra("TABLE3");
        tables[4] = iData.getByteArrayExtra("TABLE4");
        tables[5] = iData.getByteArrayExtra("TABLE5");
        // Falls back to a one-entry name list so the script spinner always has something to show.
        if ( scriptNames == null )
            scriptNames = new String[] { "未知" };

        // Any table the caller omitted becomes 168 zero bytes, so tables[script] is never null
        // when passed to the view or read back on exit.
        if ( tables[0] == null )
            tables[0] = new byte[168];
        if ( tables[1] == null )
            tables[1] = new byte[168];
        if ( tables[2] == null )
            tables[2] = new byte[168];
        if ( tables[3] == null )
            tables[3] = new byte[168];
        if ( tables[4] == null )
            tables[4] = new byte[168];
        if ( tables[5] == null )
            tables[5] = new byte[168];

        // pt, widgets
        finishPending = false;

        LinearLayout layMain = (LinearLayout) findViewById(R.id.llayout_user_smartplug_scheduletime);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_smartplug_scheduletime);
        ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh_user_smartplug_scheduletime);
        ImageView imgBroom = (ImageView) findViewById(R.id.imgBroom_user_smartplug_scheduletime);
        Spinner spinWeek = (Spinner) findViewById(R.id.spinnerWeek_user_smartplug_scheduletime);
        Spinner spinScript = (Spinner) findViewById(R.id.spinnerScript_user_smartplug_scheduletime);
        // The schedule view is created in code with the application context and appended to the
        // main layout rather than inflated from the layout file.
        scheduleView = new ViewSmartplugScheduleTime(getApplicationContext(), null);
        layMain.addView(scheduleView);

        ArrayAdapter<String> adpWeek = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.act_user_smartplug_scheduletabletime_weekarray));
        spinWeek.setAdapter(adpWeek);
        // Both spinners share one selection listener object.
        spinWeek.setOnItemSelectedListener(itemSelectedListener);
        spinWeek.setSelection(week);
        ArrayAdapter<String> adpScript = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                scriptNames);
        spinScript.setAdapter(adpScript);
        spinScript.setOnItemSelectedListener(itemSelectedListener);
        spinScript.setSelection(script);

        // The view is loaded with the same script slot that onBackPressed later overwrites from
        // the view.
        scheduleView.setScript(script);
        scheduleView.setWeek(week);
        scheduleView.setScheduleArray(tables[script]);

        dialogHelper = new DialogManager(this);
        // The negative button of dialogs shown through dialogHelper goes to dialogListener.
        dialogHelper.setNegativeListener(dialogListener);
        foregroundReceiver = new Receive_Foreground(this);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgRefresh.setClickable(true);
        imgRefresh.setOnClickListener(clickListener);
        imgBroom.setClickable(true);
        imgBroom.setOnClickListener(clickListener);
        // The view is registered as its own click listener, so taps on it are handled inside
        // ViewSmartplugScheduleTime.
        scheduleView.setOnClickListener(scheduleView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connection is only opened in onResume when kind is nonzero, and this release mirrors
        // that condition.
        if ( kind != 0 )
            NetServiceClient.getInstance().release();
        foregroundReceiver.unregister();
        // loadingHelper is nulled after stop, so a later pause does not stop it again.
        if ( loadingHelper != null ) {
            loadingHelper.stop();
            loadingHelper = null;
        }

        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundReceiver.register();
        if ( kind != 0 ) {
            // serials stays null when no DEVICE extra was passed. Otherwise it holds the device's
            // serialLow as its only entry.
            long[] serials = null;
            if ( device != null ) {
                serials = new long[1];
                serials[0] = device.serialLow;
            }
            // dataListener and statusListener receive the connection's data and status callbacks.
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, dataListener, statusListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // finishPending is still true here only if the activity has started before and no
        // onActivityResult cleared it since, for example when it comes back to the foreground. It
        // then finishes with result -77.
        if ( finishPending ) {
            setResult(-77);
            finish();
        }
        finishPending = true;
    }
}
