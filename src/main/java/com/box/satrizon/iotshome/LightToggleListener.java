/*
 * Handles taps on a light row's toggle. It sets the on/off flags of the row's DeviceRecord and
 * sends the new state to the network service as a frame. It then copies that state into the
 * activity's LightRecord list, stamps the record as pending with the current time and refreshes
 * the list. The record comes from the adapter position fixed at construction, and nothing happens
 * while the activity's kind is 0.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

//---------------------------------------------------------------------------------------------
public class LightToggleListener implements View.OnClickListener
{   final LightListAdapter adapter;
    private int position;

    public LightToggleListener( LightListAdapter adapter, int position)
    {   this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {   DeviceRecord record = (DeviceRecord) adapter.items.get( position);

        // Only the toggle button id is acted on. The flag update, the send and the bookkeeping all
        // run inside the kind check, so with kind 0 a tap changes no record.
        switch( v.getId())
        {   case R.id.togglebtnSwitch_item_lightctrl:
                if( adapter.activity.kind != 0)
                {   ToggleButton button = (ToggleButton) v;

                    // The checked state maps to the flags by serial code. Code 16 sets both flags
                    // to match the button, and 18 drives only primaryOn and keeps secondaryOn
                    // false. Any other code sets exactly one flag: secondaryOn when checked,
                    // primaryOn when unchecked.
                    if( record.serialCode == 16)
                    {   if( button.isChecked())
                            record.primaryOn = record.secondaryOn = true;
                        else
                            record.primaryOn = record.secondaryOn = false;
                    }
                    else if( record.serialCode == 18)
                    {   if( button.isChecked())
                        {   record.primaryOn = true;
                            record.secondaryOn = false;
                        }
                        else
                        {   record.primaryOn = false;
                            record.secondaryOn = false;
                        }
                    }
                    else
                    {   if( button.isChecked())
                        {   record.primaryOn = false;
                            record.secondaryOn = true;
                        }
                        else
                        {   record.primaryOn = true;
                            record.secondaryOn = false;
                        }
                    }

                // The frame wraps the encoded player record with sequence 29 and subtype 96, and
                // it is sent before the local list is touched.
                FrameBlock frame = new FrameBlock();
                frame.sequence = 29;

                PlayerRecord player = new PlayerRecord();
                record.writeTo( player);
                // This is set after writeTo, so it wins over any session id that writeTo copied
                // from the record.
                player.sessionId = 2;
                frame.payload = player.encode();

                frame.subtype = 96;

                NetServiceClient client = NetServiceClient.getInstance();
                client.sendData( frame.toBytes());

                // Matches on both serialHigh and serialLow. Only the first match is updated in
                // place; with no match, a new entry is appended.
                boolean found = false;
                for( LightRecord entry : adapter.activity.entries)
                {   if( entry.deviceId != record.serialHigh || entry.subId != record.serialLow)
                        continue;

                    entry.level = record.iconIndex;
                    entry.primaryOn = record.primaryOn;
                    entry.secondaryOn = record.secondaryOn;

                    found = true;
                    break;
                }

                if( ! found)
                {   LightRecord entry = new LightRecord( adapter.activity);

                    entry.deviceId = record.serialHigh;
                    entry.subId = record.serialLow;
                    entry.level = record.iconIndex;
                    entry.primaryOn = record.primaryOn;
                    entry.secondaryOn = record.secondaryOn;
                    adapter.activity.entries.add( entry);
                }

                // Records the send time against this record in the activity's pending map before
                // the rows are redrawn.
                adapter.activity.pending.put( record, System.currentTimeMillis());
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
//---------------------------------------------------------------------------------------------
