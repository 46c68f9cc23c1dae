/*
 * Lists IR devices through IrListAdapter, with click, item-click, context-menu and dialog
 * listeners that share this activity's fields. With kind 0 it shows two local sample records and
 * builds a RecordStore. Otherwise onResume connects NetServiceClient and onPause releases it.
 * Context item 0 renames selectedDevice in a dialog. Context item 1 opens the icon picker with
 * request 61. When the picker returns, the new icon is sent, stored, shown and noted in
 * itemStates. The started, restartCheck and returnedFromChild flags tell a return from a child
 * apart from a plain restart.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;

public class ActivityUserIRList extends Activity {
    //用來記錄真實activity生命周期
    private boolean started;
    /**
     * Set by onStart when the activity was already started. onResume reads it once and clears it.
     */
    private boolean restartCheck;
    /**
     * Set by onActivityResult for results above -77. onResume keeps deviceStore only when this is
     * set, then clears it.
     */
    private boolean returnedFromChild;
    private int orientation = -1;

    /**
     * Built only for kind 0 in onCreate. onResume nulls it unless the resume follows a child
     * result, so every use checks it for null.
     */
    RecordStore deviceStore;
    /**
     * Holds DeviceRecord objects. The adapter is given this same list, so list positions match
     * adapter positions.
     */
    ArrayList devices;
    /**
     * Holds IconMapping entries keyed by serialHigh and serialLow. onResume clears it each time.
     */
    ArrayList itemStates;
    IrListAdapter adapter;

    ChannelSettings node;
    int kind;
    /**
     * Set from the long-pressed row in onContextItemSelected. The rename dialog and the request-61
     * result both work on this record.
     */
    DeviceRecord selectedDevice;

    DialogManager waitDialog;
    private Receive_Foreground foregroundReceiver;
    IconImageCache iconHelper;

    DataListener deviceListener = new IrListRecvListener(this);
    ConnectListener sessionListener = new IrListConnectListener(this);
    View.OnClickListener clickListener = new IrListClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new IrListItemClickListener(this);
    View.OnCreateContextMenuListener contextMenuListener = new IrListContextMenuListener(this);
    DialogInterface.OnClickListener dialogListener = new IrListCancelListener(this);



    /**
     * The name is limited to 31 bytes. The OK label sits on the negative button, which gets
     * IrListRenameListener with the edit field. The Cancel label sits on the positive button,
     * which only dismisses.
     */
    private void showRenameDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.DarkTheme);
        // 設置參數
        EditTextByteLength editText=new EditTextByteLength(builder.getContext());
        editText.setMaxByteLength(31);
        editText.setText(selectedDevice.name);
        editText.setSingleLine(true);
        builder.setTitle(getString(R.string.dialog_title_editName)).setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setNegativeButton(getString(R.string.dialog_btn_ok),new IrListRenameListener(this,editText))
                .setPositiveButton(getString(R.string.dialog_btn_cancel),new IrListDismissListener(this)).show();
    }

    
    // Sends the id as 8 little-endian bytes
    void sendIdPacket(long id){
        // Same frame as the config screen: sequence 122, subtype 8, eight id bytes, sent with a
        // default ChannelSettings and kind 2.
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
        ChannelSettings  gateSetting=new ChannelSettings();
        NetServiceClient.getInstance().sendData(sendBlock.toBytes(), gateSetting, 2);
    }
    
    /**
     * Builds a sequence 29, subtype 96 frame from the device with sessionId 12. Unlike sendCommand
     * on the config screen, it leaves the copied luck byte as it is. Does nothing for kind 0 or a
     * null device.
     */
    void sendDevice(DeviceRecord device) {
        if (kind != 0 && device != null) {
            FrameBlock block = new FrameBlock();
            block.sequence = 29;
            PlayerRecord record = new PlayerRecord();
            device.writeTo(record);
            record.sessionId = 12;
            block.payload = record.encode();
            block.subtype = 96;
            NetServiceClient.getInstance().sendData(block.toBytes(), node, kind);
        }
    }

    /**
     * Only sent when kind is non-zero. It asks with sequence 27, subtype 19 and a Header payload.
     */
    final void requestDeviceList() {
        if (kind != 0) {
            FrameBlock block = new FrameBlock();
            block.sequence =27;
            Header header = new Header();
            // The request carries node.boxId as its created time; all other header fields are
            // zeroed. It uses the sendData overload without node or kind.
            header.serialHigh = node.boxId;
            header.serialLow = 0L; header.serialCode = 0; header.serialType = 0;
            block.payload = header.toBytes();
            block.subtype = 19;
            NetServiceClient.getInstance().sendData(block.toBytes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of -77 or lower are passed up to the caller and this list closes.
        if (resultCode <= -77) {
             setResult(resultCode); finish();
        }
        else {
            // Both flags are set before any request handling: the next onResume keeps deviceStore,
            // and the started check does not close the list.
            returnedFromChild = true;
            started = false;

            switch (requestCode) {
                case 61:
                    //修改圖示時
                    if (resultCode == Activity.RESULT_OK&&(data != null)) {
                        Bundle bundle = data.getExtras();
                        int idx = bundle.getInt("POS", -1);
                        // An index at or past the built-in icon count is always applied. An index
                        // inside that range is applied only if it differs from iconIndex. A missing
                        // POS (-1) is ignored. Example with 10 icons: 12 is applied even if
                        // unchanged, and 3 is applied only when iconIndex is not 3.
                        if(idx>=IconImageCache.ICON_RESOURCE_IDS.length||(idx>=0&&selectedDevice.iconIndex !=idx)) {
                            selectedDevice.iconIndex = idx;
                            sendDevice(selectedDevice);
                            // deviceStore can be null after a resume, so the store update is
                            // skipped then.
                            if(deviceStore!=null) {
                                deviceStore.addOrUpdate(selectedDevice, false);
                                deviceStore.clearPending();
                            }
                            if (adapter!= null) {
                                // Points the adapter back at the shared devices list before
                                // redrawing, so it shows the changed iconIndex.
                                adapter.items=devices;
                                adapter.notifyDataSetChanged();
                            }
                            // Only the first entry whose serialHigh and serialLow match gets the
                            // new index. If none matches, one new entry is appended, so this path
                            // never adds a second entry for the same pair.
                            boolean added=false;
                            for(Object x:itemStates){
                                IconMapping tmp=(IconMapping)x;
                                if(tmp.nodeId==selectedDevice.serialHigh&&tmp.nodeSub==selectedDevice.serialLow){
                                    tmp.iconIndex=idx;
                                    added=true;
                                    break;
                                }
                            }
                            if(!added){
                                IconMapping newIconMapping=new IconMapping(this);
                                newIconMapping.nodeId=selectedDevice.serialHigh;
                                newIconMapping.nodeSub=selectedDevice.serialLow;
                                newIconMapping.iconIndex=idx;
                                itemStates.add(newIconMapping);
                            }
                        }
                    }
                    break;
            }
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
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int p = contextMenuInfo.position;
        // The menu position is used directly as an index into devices, which is valid because the
        // adapter shows that same list.
        selectedDevice = (DeviceRecord) devices.get(p);

        switch (item.getItemId()) {
            case 0: {
            	showRenameDialog();
                break;
            }
            case 1: {
                Intent intent = new Intent(ActivityUserIRList.this, ActivitySetupSelectIcon.class);
                // The icon picker gets the device's serialLow as MAC and serialCode as
                // DEVICE_TYPE, plus this screen's node and kind. It replies under request code 61.
                intent.putExtra("MAC", selectedDevice.serialLow);
                intent.putExtra("DEVICE_TYPE",selectedDevice.serialCode);
                intent.putExtra("NEEDRECEIVE", true);
                intent.putExtra("NODE", node);
                intent.putExtra("KIND", kind);
                startActivityForResult(intent, 61);
            	break;
            }
        }
        // Always returns super's result, whichever item was handled.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_common_list);

        waitDialog = new DialogManager(this);
        // The wait dialog's negative button goes to IrListCancelListener.
        waitDialog.setNegativeListener(dialogListener);

        foregroundReceiver = new Receive_Foreground(this);
        iconHelper = new IconImageCache();

        node = (ChannelSettings) (getIntent().getSerializableExtra("NODE"));
        kind = getIntent().getIntExtra("KIND", 0);
        
        returnedFromChild = false;
        started = false;

        devices = new ArrayList();
        itemStates =new ArrayList();

        ListView lv = (ListView) findViewById(R.id.listviewMain_user_common_list);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
        imgTool2.setImageResource(R.drawable.img_home);

        // With no connection kind, the list shows two fixed sample records and gets a store with
        // typeEnabled[14] set. Nothing is sent for them.
        if (kind == 0) {
            deviceStore = new RecordStore();
            deviceStore.typeEnabled[14] = true;

            DeviceRecord dr1 = new DeviceRecord();
            DeviceRecord dr2 = new DeviceRecord();
            dr1.name = "鐵捲門1號"; dr2.name = "鐵捲門2號";
            devices.add(dr1); devices.add(dr2);
        }

        // The adapter shares devices, so later additions show up after notifyDataSetChanged.
        adapter = new IrListAdapter(this,getApplicationContext(), devices);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(itemClickListener);
        lv.setOnCreateContextMenuListener(contextMenuListener);


        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);

        imgTool2.setClickable(true);
        imgTool2.setOnClickListener(clickListener);

        imgTool3.setClickable(true);
        imgTool3.setOnClickListener(clickListener);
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
        // Pairs with the connect in onResume, which also runs only when kind is non-zero.
        if (kind != 0) NetServiceClient.getInstance().release();

        foregroundReceiver.unregister();

        iconHelper.clearCache();
        waitDialog.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult has run by now, so a flag still set means no child result came back.
        if (restartCheck) {
            restartCheck = false;
            if (started) {
                setResult(-77); finish();
            }
            started = true;
        }

        // Cleared on every resume, including the one right after a child result.
        itemStates.clear();
        if (returnedFromChild == false)
             deviceStore = null;
        returnedFromChild = false;

        foregroundReceiver.register();

        if (kind != 0) {
            // Uses the connect overload without a node array, unlike the config screen.
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, deviceListener, sessionListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second start without a child result in between is closed with -77 by onResume.
        if (started) {
            // Only marks the case here. onResume then decides whether to close the list with -77.
            restartCheck = true;
        }
        started = true;
    }
}
