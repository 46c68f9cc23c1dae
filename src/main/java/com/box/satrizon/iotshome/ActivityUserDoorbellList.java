/*
 * Lists doorbell DeviceRecord entries through a DoorbellListAdapter and lets the user rename one
 * or change its icon from a context menu. KIND from the intent picks the mode. With 0 the screen
 * runs offline, showing two demo records and a RecordStore whose type flags come from
 * hiddenIndices. With any other value, onResume connects NetServiceClient to NODE with
 * DoorbellRecvListener and DoorbellConnectListener as callbacks, and onPause releases it. Edits
 * change selectedDevice, are pushed into filter and the adapter, and are sent to the device as a
 * Config frame. The started flag and result codes of -77 or lower close the screen and pass the
 * code up the caller chain.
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
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;

public class ActivityUserDoorbellList extends Activity {
    /**
     * Read from the NODE extra. It is passed to connect, to sendDeviceSettings and to the icon
     * picker.
     */
    ChannelSettings node;
    /**
     * 0 selects demo mode. Every kind-checked send and the connect/release pair are skipped when
     * it is 0.
     */
    int kind;
    RecordStore filter;
    DoorbellListAdapter adapter;
    /**
     * Holds DeviceRecord objects. The adapter shares this list and is pointed at it again after
     * each edit, and context menu positions index into it.
     */
    ArrayList items;
    /**
     * Holds PendingIcon entries added in onActivityResult, with at most one per
     * serialHigh/serialLow pair. The list is emptied on every resume.
     */
    ArrayList slots;
    IconImageCache iconPicker;
    DialogManager dialogHelper;
    DataListener doorbellListener = new DoorbellRecvListener(this);
    ConnectListener statusListener = new DoorbellConnectListener(this);
    View.OnClickListener toolbarClickListener = new DoorbellToolbarListener(this);
    AdapterView.OnItemClickListener itemClickListener = new DoorbellItemClickListener(this);
    View.OnCreateContextMenuListener contextMenuListener = new DoorbellContextMenuListener(this);
    DialogInterface.OnClickListener dialogClickListener = new ExitDialogListener(this);
    /**
     * Set by the last context menu action. Both the rename dialog and the icon result modify this
     * record.
     */
    DeviceRecord selectedDevice;
    private Receive_Foreground foregroundReceiver;
    private int orientation = -1;
    /**
     * Set when a child activity returns so the next onResume keeps filter. onResume then clears it
     * again.
     */
    private boolean keepFilter;
    private boolean started;

    /**
     * Positions in RecordStore.typeEnabled that are switched on in demo mode.
     */
    public static final short[] hiddenIndices = new short[] {7, 10, 26, 28};

    /**
     * Packs newId little-endian into payload bytes 0 to 7. For example, 0x0102 gives
     * payload[0]=0x02, payload[1]=0x01 and zeros after that. The frame goes out with a fresh
     * ChannelSettings and kind 2 instead of node and kind, and with no kind 0 check.
     */
    void sendNodeId(long newId) {
        FrameBlock data = new FrameBlock();

        data.sequence = 122;
        data.subtype = 8;
        data.payload[0] = (byte) (0xff & newId);
        data.payload[1] = (byte) (0xff & (newId >> 8));
        data.payload[2] = (byte) (0xff & (newId >> 16));
        data.payload[3] = (byte) (0xff & (newId >> 24));
        data.payload[4] = (byte) (0xff & (newId >> 32));
        data.payload[5] = (byte) (0xff & (newId >> 40));
        data.payload[6] = (byte) (0xff & (newId >> 48));
        data.payload[7] = (byte) (0xff & (newId >> 56));
        ChannelSettings deviceList = new ChannelSettings();
        NetServiceClient.getInstance().sendData(data.toBytes(), deviceList, 2);
    }

    void sendDeviceSettings(DeviceRecord newDevice) {
        if (kind != 0) {
            FrameBlock data = new FrameBlock();
            Config base;

            data.sequence = 29;
            base = new Config();
            newDevice.writeTo(base);
            // This is set after writeTo, so 12 replaces whatever the record wrote into idA.
            base.idA = 12;
            // The Config bytes become the whole payload, replacing the FrameBlock's own payload
            // array.
            data.payload = base.toBytes();
            data.subtype = -80;
            NetServiceClient.getInstance().sendData(data.toBytes(), node, kind);
        }
    }

    private void showRenameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
        EditTextByteLength nameFiller = new EditTextByteLength(builder.getContext());

        nameFiller.setMaxByteLength(31);
        nameFiller.setText(selectedDevice.name);
        nameFiller.setSingleLine(true);

        // set dialog message
        builder.setTitle(getString(R.string.dialog_title_editName)).setIcon(android.R.drawable.ic_dialog_info)
                .setView(nameFiller)
                .setNegativeButton(getString(R.string.dialog_btn_ok), new DialogInterface.OnClickListener() {
                    // The negative button carries the OK label and does the save. It renames the
                    // record, stores it in filter and clears the pending state, repoints and
                    // refreshes the adapter, then sends the settings to the device.
                    public void onClick(DialogInterface dialog,int id) {
                        selectedDevice.name = nameFiller.getText().toString();
                        if (filter != null) {
                            filter.addOrUpdate(selectedDevice, false);
                            filter.clearPending();
                        }
                        if (adapter != null) {
                            adapter.items = items;
                            adapter.notifyDataSetChanged();
                        }
                        sendDeviceSettings(selectedDevice);
                    }
                })
                .setPositiveButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    // The positive button carries the cancel label and leaves the record
                    // unchanged.
                    public void onClick(DialogInterface dialog,int id) {
                        // Do nothing
                    }
                });
        // create alert dialog and show it
        builder.show();
    }

    /**
     * The header carries only node.boxId; every other field is zero. Unlike sendDeviceSettings,
     * it is sent without node or kind.
     */
    final void sendNodeQuery() {
        // Skipped in demo mode, as sendDeviceSettings is.
        if (kind != 0) {
            FrameBlock data = new FrameBlock();
            Header base;

            data.sequence = 27;
            base = new Header();
            base.serialHigh = node.boxId;
            base.serialLow = 0L;
            base.serialCode = 0;
            base.serialType = 0;
            data.payload = base.toBytes();
            data.subtype = 19;
            NetServiceClient.getInstance().sendData(data.toBytes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes of -77 or lower are forwarded so the whole chain closes, as in onStart.
        if (resultCode <= -77) {
            setResult(resultCode);
            finish();
        } else {
            // keepFilter preserves filter across the coming onResume. Clearing started keeps the
            // next onStart from closing the screen.
            keepFilter = true;
            started = false;
            switch (requestCode) {
                // 61 is the request code used for the icon picker in onContextItemSelected.
                case 61:
                    if (resultCode == RESULT_OK && data != null) {
                        Bundle extras = data.getExtras();
                        // A missing POS gives -1, which fails the check below, so nothing changes.
                        int newIndex = extras.getInt("POS", -1);

                        // The new index is applied when it is non-negative and different from the
                        // current one. An index at or past the icon table's length is always
                        // applied. For example, with current 3, picking 3 does nothing, while with
                        // a table of 10, picking 12 over a current 12 is still applied.
                        if ((newIndex >= 0 && selectedDevice.iconIndex != newIndex) || newIndex >= IconImageCache.ICON_RESOURCE_IDS.length) {
                            selectedDevice.iconIndex = newIndex;
                            sendDeviceSettings(selectedDevice);
                            if (filter != null) {
                                filter.addOrUpdate(selectedDevice, false);
                                filter.clearPending();
                            }
                            if (adapter != null) {
                                adapter.items = items;
                                adapter.notifyDataSetChanged();
                            }

                            boolean isChild = false;
                            // Looks for an existing PendingIcon with the same box and kit ids and
                            // updates it, so each device has at most one entry.
                            for (Object aSlots : slots) {
                                PendingIcon item1 = (PendingIcon) aSlots;

                                if (item1.boxId == selectedDevice.serialHigh && item1.kitId == selectedDevice.serialLow) {
                                    isChild = true;
                                    item1.iconIndex = newIndex;
                                    break;
                                }
                            }
                            // No match was found, so a new entry is added for this device.
                            if (!isChild) {
                                PendingIcon item2 = new PendingIcon(this);

                                item2.boxId = selectedDevice.serialHigh;
                                item2.kitId = selectedDevice.serialLow;
                                item2.iconIndex = newIndex;
                                slots.add(item2);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else {

            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;

        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The record is taken by list position before the switch, so both menu actions work on it.
        selectedDevice = (DeviceRecord)this.items.get(info.position);

        switch (item.getItemId())
        {
            case 0: {
                showRenameDialog();
                break;
            }
            // The picker gets serialLow as MAC, serialCode as DEVICE_TYPE, and node and kind. Its
            // answer comes back through onActivityResult with request code 61.
            case 1: {
                Intent iconIntent = new Intent(this, ActivitySetupSelectIcon.class);
                iconIntent.putExtra("MAC", selectedDevice.serialLow);
                iconIntent.putExtra("DEVICE_TYPE", selectedDevice.serialCode);
                iconIntent.putExtra("NEEDRECEIVE", true);
                iconIntent.putExtra("NODE", node);
                iconIntent.putExtra("KIND", (int) kind);
                startActivityForResult(iconIntent, 61);
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_common_list);
        dialogHelper = new DialogManager(this);
        dialogHelper.setNegativeListener(dialogClickListener);
        foregroundReceiver = new Receive_Foreground(this);
        iconPicker = new IconImageCache();

        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        // A missing KIND gives 0, which means demo mode.
        kind = (int)getIntent().getIntExtra("KIND", 0);
        keepFilter = false;
        started = false;
        items = new ArrayList();
        slots = new ArrayList();

        ListView listview = (ListView) findViewById(R.id.listviewMain_user_common_list);
        ImageView backImgView = (ImageView) findViewById(R.id.imgBack_user_common_list);
        ImageView tool2ImgView = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView tool3ImgView = (ImageView) findViewById(R.id.imgTool3_user_common_list);

        tool2ImgView.setImageResource(R.drawable.img_home);
        if (kind == 0) {
            filter = new RecordStore();
            for (int i = 0; i < hiddenIndices.length; i++) {
                // Each index in hiddenIndices marks that type as enabled in the demo filter.
                filter.typeEnabled[hiddenIndices[i]] = true;
            }

            // without a connection, show two demo doorbells
            DeviceRecord demo1 = new DeviceRecord();
            DeviceRecord demo2 = new DeviceRecord();

            demo1.name = "展示門鈴1號";
            demo2.name = "展示門鈴2號";
            items.add(demo1);
            items.add(demo2);
        }
        // The adapter receives the same items list, so additions to items show after
        // notifyDataSetChanged.
        adapter = new DoorbellListAdapter(this, getApplicationContext(), items);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemClickListener);
        listview.setOnCreateContextMenuListener(contextMenuListener);
        backImgView.setClickable(true);
        // One listener serves all three toolbar images.
        backImgView.setOnClickListener(toolbarClickListener);
        tool2ImgView.setClickable(true);
        tool2ImgView.setOnClickListener(toolbarClickListener);
        tool3ImgView.setClickable(true);
        tool3ImgView.setOnClickListener(toolbarClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause only clears the cache. Recycling the default bitmap happens only here, at
        // destroy.
        iconPicker.clearCache();
        iconPicker.recycleDefaultBitmap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the connection only when onResume opened it, using the same kind check.
        if (kind != 0) {
            NetServiceClient.getInstance().release();
        }
        foregroundReceiver.unregister();
        iconPicker.clearCache();
        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pending icons are dropped on every resume. filter is also dropped unless a child result
        // set keepFilter.
        slots.clear();
        if (!keepFilter) {
            filter = null;
        }
        keepFilter = false;
        foregroundReceiver.register();
        if (kind != 0) {
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, doorbellListener, statusListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart with started still set means a return without a child result. The
        // screen reports -77 and closes.
        if (started) {
            setResult(-77);
            finish();
        }
        started = true;
    }
}
