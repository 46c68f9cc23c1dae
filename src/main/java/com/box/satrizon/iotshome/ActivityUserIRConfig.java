/*
 * Runs a screen of sixteen command buttons and three header images for one device, all wired to
 * one click listener. The device, the node and the connection kind arrive as intent extras. When
 * kind is non-zero, onResume connects the shared NetServiceClient for the device's serialLow and
 * onPause releases it. sendCommand and sendIdPacket build FrameBlock packets and send them through
 * that client. The started flag and the -77 result code close this screen on a repeated start and
 * pass results of -77 or lower up to the caller.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

public class ActivityUserIRConfig extends Activity {
    /**
     * Set by onStart. It is cleared only when a child returns a result above -77, so a later start
     * with it still set closes the screen.
     */
    private boolean started;
    /**
     * -1 until the first configuration change; onConfigurationChanged only records the new
     * orientation.
     */
    private int orientation = -1;

    DeviceRecord device;
    ChannelSettings node;
    int kind;
    /**
     * Copy of device taken in onCreate, kept apart from the record the listeners may change.
     */
    DeviceRecord deviceSnapshot;

    DialogManager waitDialog;
    private Receive_Foreground foregroundReceiver;
    private IconImageCache iconHelper;

    /**
     * Each listener is built with this activity at field initialisation and works on its
     * package-visible fields.
     */
    DataListener deviceListener = new IrConfigRecvListener(this);
    ConnectListener sessionListener = new IrConnectListener(this);
    View.OnClickListener clickListener = new IrConfigClickListener(this);
    DialogInterface.OnClickListener dialogListener = new IrConfigExitListener(this);

    /**
     * onPause stops this task and nulls the field, so a later pause has nothing left to stop.
     */
    ConnectRetryController tempTask;


    
    // Sends the id as 8 little-endian bytes
    final void sendIdPacket(long id){
        // Sequence 122 with subtype 8. Payload slots 0 to 7 are written, so FrameBlock must
        // already hold at least 8 payload bytes. For example, id 0x0102 gives payload[0]=0x02,
        // payload[1]=0x01 and zeros after that.
        FrameBlock sendBlock=new FrameBlock();
        sendBlock.sequence =122;
        sendBlock.subtype=(byte)8;
        sendBlock.payload[0]=(byte)(id&0xff);
        sendBlock.payload[1]=(byte)(id>>8&0xff);
        sendBlock.payload[2]=(byte)(id>>16&0xff);
        sendBlock.payload[3]=(byte)(id>>24&0xff);
        sendBlock.payload[4]=(byte)(id>>32&0xff);
        sendBlock.payload[5]=(byte)(id>>40&0xff);
        sendBlock.payload[6]=(byte)(id>>48&0xff);
        sendBlock.payload[7]=(byte)(id>>56&0xff);        
        // The packet goes to a freshly built ChannelSettings with kind 2, not to this screen's
        // node and kind.
        ChannelSettings  gateSetting=new ChannelSettings();
        NetServiceClient.getInstance().sendData(sendBlock.toBytes(), gateSetting, 2);
    }
    
    /**
     * Sends nothing when kind is 0 or device is null. Otherwise it packs the device into a
     * PlayerRecord and sends it as sequence 29, subtype 96, to node over kind.
     */
    final void sendCommand(DeviceRecord device,int action) {
        if (kind != 0 && device != null) {
            FrameBlock block = new FrameBlock();
            block.sequence = 29;
            PlayerRecord record = new PlayerRecord();
            device.writeTo(record);
            // These are set after writeTo, so they override whatever it copied. The cast keeps
            // only the low 8 bits of action, e.g. 300 becomes 44.
            record.sessionId = 2;
            record.luck = (byte) action;
            block.payload = record.encode();
            block.subtype = 96;
            NetServiceClient.getInstance().sendData(block.toBytes(), node, kind);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result of -77 or lower is passed on to this activity's caller and the screen closes,
        // so the code moves up the activity stack.
        if (resultCode <= -77) {
            setResult(resultCode); finish();
        }
        else {
            started = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(orientation!=newConfig.orientation){
            orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ir_config);

        waitDialog = new DialogManager(this);

        foregroundReceiver = new Receive_Foreground(this);
        iconHelper = new IconImageCache();

        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);

        device = (DeviceRecord) (getIntent().getSerializableExtra("DEVICE"));
        // DEVICE must be present in the intent, because copy() is called on it straight away.
        deviceSnapshot =device.copy();

        started = false;

        //確認所有按鈕並設定onClick監聽器
        final Button button0 = (Button) findViewById(R.id.button0);
        final Button button1 = (Button) findViewById(R.id.button1);
        final Button button2 = (Button) findViewById(R.id.button2);
        final Button button3 = (Button) findViewById(R.id.button3);
        final Button button4 = (Button) findViewById(R.id.button4);
        final Button button5 = (Button) findViewById(R.id.button5);
        final Button button6 = (Button) findViewById(R.id.button6);
        final Button button7 = (Button) findViewById(R.id.button7);
        final Button button8 = (Button) findViewById(R.id.button128);
        final Button button9 = (Button) findViewById(R.id.button129);
        final Button button10 = (Button) findViewById(R.id.button130);
        final Button button11 = (Button) findViewById(R.id.button131);
        final Button button12 = (Button) findViewById(R.id.button132);
        final Button button13 = (Button) findViewById(R.id.button133);
        final Button button14 = (Button) findViewById(R.id.button134);
        final Button button15 = (Button) findViewById(R.id.button135);
        button0.setOnClickListener(clickListener);
        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
        button3.setOnClickListener(clickListener);
        button4.setOnClickListener(clickListener);
        button5.setOnClickListener(clickListener);
        button6.setOnClickListener(clickListener);
        button7.setOnClickListener(clickListener);
        button8.setOnClickListener(clickListener);
        button9.setOnClickListener(clickListener);
        button10.setOnClickListener(clickListener);
        button11.setOnClickListener(clickListener);
        button12.setOnClickListener(clickListener);
        button13.setOnClickListener(clickListener);
        button14.setOnClickListener(clickListener);
        button15.setOnClickListener(clickListener);
        findViewById(R.id.imgBack_user_overheaddoor_config).setOnClickListener(clickListener);
        findViewById(R.id.imgHome_user_overheaddoor_config).setOnClickListener(clickListener);
        findViewById(R.id.imgSetup_user_overheaddoor_config).setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iconHelper.clearCache();
        iconHelper.recycleDefaultBitmap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        waitDialog.dismissLoading();
        // Matches the connect in onResume, which also runs only when kind is non-zero.
        if (kind != 0) NetServiceClient.getInstance().release();

        foregroundReceiver.unregister();
        iconHelper.clearCache();

        if (tempTask != null) {
            tempTask.stop(); tempTask = null; }

        waitDialog.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundReceiver.register();


        if (kind != 0) {
            // The connection is opened for one node only: this device's serialLow.
            long[] nodes = new long[] { device.serialLow };
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, nodes, deviceListener, sessionListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // First start: started is false and becomes true. A later start with started still true
        // returns -77 and finishes.
        if (started) {
            setResult(-77); finish();
        }
        started = true;
    }
}
