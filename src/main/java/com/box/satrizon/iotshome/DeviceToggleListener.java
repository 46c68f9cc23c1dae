/*
 * Click handler for the switch in one row of the smart plug list. When the list's kind is not 0,
 * it copies the button's checked state into the record and sends the record at once. It also notes
 * the wanted state in the activity's pendingUpdates. ListResponseListener applies that note to the
 * next matching device update and then drops it. With kind 0, a click changes no record and sends
 * nothing.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

import java.util.Iterator;

public class DeviceToggleListener implements View.OnClickListener {

    final DeviceListAdapter2 adapter;

    /**
     * Index into adapter.items fixed when the row was built. The record is looked up at click
     * time, so the click acts on whatever record sits at this index then.
     */
    private int position;

    public DeviceToggleListener(DeviceListAdapter2 p, int pos) {
        this.adapter = p;

        this.position = pos;
    }


    @Override
    public void onClick(View v) {
        DeviceRecord dr = (DeviceRecord) adapter.items
                .get(position);

        int id = v.getId();
        switch (id) {
            case R.id.togglebtnSwitch_item_smartplug:
                if (adapter.list.kind != 0) {
                    // findViewById on a view returns the view itself when its id matches, so this
                    // reads the clicked button's new checked state.
                    if (((ToggleButton) v
                            .findViewById(R.id.togglebtnSwitch_item_smartplug))
                            .isChecked()) {
                        dr.switchOn = true;
                    } else {
                        dr.switchOn = false;
                    }

                    // prepare switch state update

                    FrameBlock fb1 = new FrameBlock();
                    fb1.sequence = 0x1D;

                    PlayerRecord pRec = new PlayerRecord();
                    dr.writeTo(pRec);
                    pRec.sessionId = 0x02;

                    fb1.payload = pRec.encode();
                    fb1.subtype = 96;

                    NetServiceClient.getInstance().sendData(
                            fb1.toBytes());

                    // remember the change until the device reports back
                    boolean bfound1 = false;
                    // Entries are keyed by (serialHigh, serialLow). A repeat click before the
                    // device answers overwrites the existing entry. For example, clicking on then
                    // off for (7, 3) leaves one entry with switchOn false.
                    Iterator<DeviceState> iter1 = adapter.list.pendingUpdates
                            .iterator();
                    while (iter1.hasNext()) {
                        DeviceState que1 = iter1.next();
                        if ((que1.deviceId == dr.serialHigh) &&
                                (que1.subId == dr.serialLow)) {
                            bfound1 = true;
                            que1.iconIndex = dr.iconIndex;
                            que1.switchOn = dr.switchOn;
                            break;
                        }
                    }

                    if (!bfound1) {
                        DeviceState ds = new DeviceState(adapter.list);
                        ds.deviceId = dr.serialHigh;
                        ds.subId = dr.serialLow;
                        ds.iconIndex = dr.iconIndex;
                        ds.switchOn = dr.switchOn;

                        adapter.list.pendingUpdates.add(ds);
                    }

                }
                break;
            default:
                break;
        }

    }
}
