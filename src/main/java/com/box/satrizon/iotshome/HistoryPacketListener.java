/*
 * Turns history record frames into HistoryRecord rows in the adapter list of the host
 * ActivityUserOverheaddoor2History. A frame is used only when all of these hold: its kind equals
 * history.kind, bytes 1 and 2 are 0 and -73, its BlockSet timestamp equals history.signature, and
 * the adapter exists. A nonzero flag gives how many entries to convert and append. A zero flag
 * ends the transfer by stopping the worker, sending handler message 0 and reversing the list. Each
 * used frame ends by posting NotifyDataChangedRunnable to the UI thread, so the adapter redraws
 * there.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockSet;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Collections;
import java.util.Locale;

class HistoryPacketListener implements DataListener
{
    /**
     * Host activity; NotifyDataChangedRunnable reaches the adapter through this field rather than
     * holding the host itself.
     */
    final ActivityUserOverheaddoor2History history;

    HistoryPacketListener(ActivityUserOverheaddoor2History host)
    {
        history = host;
    }

    @Override
    public void onLargeDataRecv(String eventId, int length, byte[] rawData) { }

    @Override
    public void onRecv(byte[] rawData, ChannelSettings settings, int samsId)
    {
        // history.kind is the kind stored by the last successful connect in
        // HistoryConnectListener, so packets of any other kind are dropped before parsing.
        if (samsId != history.kind)
            return;

        // kinds 1 and 3 need the channel settings
        if ((samsId == 1 || samsId == 3) && settings == null)
            return;

        // rawData is indexed at 1 and 2, so it must be at least three bytes long. Any value of
        // byte 1 other than 0 falls out of the switch, and the packet is ignored.
        switch (rawData[1])
        {
            case 0:
                // Java bytes are signed, so the label is written as -73. Any other value of byte 2
                // is ignored with no list change and no refresh.
                switch (rawData[2])
                {
                    case -73:
                    {
                        // FrameBlock splits the raw packet, and BlockSet.parse reads only its
                        // payload, filling timestamp, flag and entries.
                        FrameBlock frame = new FrameBlock(rawData);
                        BlockSet blockSet = new BlockSet();
                        blockSet.parse(frame.payload);
                        // Each break here exits only the inner switch, and nothing follows it in
                        // the outer one. A rejected frame therefore returns without changing the
                        // list or posting a refresh.
                        if (blockSet.timestamp != history.signature) // not our request
                            break;

                        // Checked before savedState changes, so a frame that arrives with no
                        // adapter also leaves savedState alone.
                        if (history.adapter == null)
                            break;

                        // Each accepted frame lowers savedState by 10 while it is above 10: 25
                        // becomes 15, then 5, and then stays 5. HistoryConnectListener resets it
                        // to 0 on a successful connect.
                        if (history.savedState > 10)
                            history.savedState -= 10;

                        // flag is both the end marker and, when nonzero, the entry count for the
                        // loop below, so entries must hold at least flag elements. A negative flag
                        // runs no iterations and adds nothing, but the refresh is still posted.
                        if (blockSet.flag == 0) // no more records
                        {
                            // Interrupting, pausing and nulling happen together, so a repeated end
                            // frame finds no worker and skips this block.
                            if (history.worker != null)
                            {
                                history.worker.interrupt();
                                // This file only ever sets paused to true; HistoryConnectListener
                                // sets it back to false when it starts a new worker.
                                history.paused = true;
                                history.worker = null;
                            }
                            // history.handler decides what message 0 does; it is sent on every end
                            // frame, even when no worker was active, and before the reversal.
                            history.handler.sendEmptyMessage(0);
                            // show the collected records in reverse order
                            Collections.reverse(history.adapter.items);
                        }
                        else
                            for (int i = 0; i < blockSet.flag; i++)
                            {
                                // One record per entry; it is discarded without being added when
                                // portShort is 0.
                                HistoryRecord hr = new HistoryRecord(history);

                                // Builds the time from versionShort followed by five bytes padded
                                // to two digits: versionShort 5 with bytes 1, 2, 3, 4 and 6 gives
                                // "5/01/02 03:04:06". Locale.US keeps ASCII digits. A negative
                                // byte such as -5 prints as "-5", because padding only adds zeros.
                                hr.time = Short.toString(blockSet.entries[i].versionShort)
                                        + "/"
                                        + String.format(Locale.US, "%02d", blockSet.entries[i].flagByte)
                                        + "/"
                                        + String.format(Locale.US, "%02d", blockSet.entries[i].loadByte)
                                        + " "
                                        + String.format(Locale.US, "%02d", blockSet.entries[i].levelByte)
                                        + ":"
                                        + String.format(Locale.US, "%02d", blockSet.entries[i].stateByte)
                                        + ":"
                                        + String.format(Locale.US, "%02d", blockSet.entries[i].typeByte);

                                // depict string depending on message type
                                switch (blockSet.entries[i].portShort)
                                {
                                    // portShort selects the event text. In cases 1 to 3, 6 to 8
                                    // and 15 to 17, a chosen sensor label goes into action, and by
                                    // is always the trimmed addressBytes. Case 1 uses the
                                    // notify_system_rollershutter_dooropen text.
                                    case 1:
                                        // For serialCode 308, extraByte 2 and 3 each pick a sensor
                                        // name string, and anything else uses nameBytes. On every
                                        // other device only extraByte 3 picks a string, so
                                        // extraByte 2 there falls back to nameBytes.
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                // Reached only for serialCode 308: extraByte 2 shows
                                                // the s2 sensor name in place of nameBytes.
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                // extraByte 3 shows the s3 sensor name, the same
                                                // result the non-308 branch gives for 3.
                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    // Shown when extraByte matches neither sensor: the
                                                    // entry's own nameBytes as trimmed text.
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        // Each case assigns hr.event last, after action and by
                                        // have been set by the rules above.
                                        hr.event = history.getString(R.string.notify_system_rollershutter_dooropen);
                                        break;

                                    // Same action and by rules as case 1; only the event differs,
                                    // taken from notify_system_rollershutter_doorclose.
                                    case 2:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_doorclose);
                                        break;

                                    // Same action and by rules as case 1, with the
                                    // notify_system_rollershutter_doorstop event.
                                    case 3:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_doorstop);
                                        break;

                                    // In cases 4, 5 and 9 to 14 the roles swap: action is always
                                    // the trimmed nameBytes. A chosen sensor label replaces by
                                    // instead, with addressBytes as the fallback.
                                    case 4:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        // serialCode 308 again lets extraByte 2 or 3 choose a
                                        // sensor name, and other devices only 3, but here the
                                        // chosen name lands in by.
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        // The literal digit is appended directly after the
                                        // notify_system_rollershutter_relay text with no space
                                        // between them.
                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay) + "1";
                                        break;

                                    // Case 5 builds the same action, by and event text as case 4,
                                    // so entries on these two ports look identical in the list.
                                    case 5:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay) + "1";
                                        break;

                                    // The event joins the sensor2 text and the sensor2_open text
                                    // directly; action and by follow the case 1 rules.
                                    case 6:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        // No separator is inserted between the two joined strings,
                                        // so any spacing must come from the resource texts
                                        // themselves.
                                        hr.event = history.getString(R.string.notify_system_rollershutter_sensor2) + history.getString(R.string.notify_system_rollershutter_sensor2_open);
                                        break;

                                    // Case 7 gives the same event and field values as case 6.
                                    case 7:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_sensor2) + history.getString(R.string.notify_system_rollershutter_sensor2_open);
                                        break;

                                    // Case 8 uses the notify_system_rollershutter_triggered_door
                                    // text with the case 1 field rules.
                                    case 8:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_triggered_door);
                                        break;

                                    // Cases 9 to 12 build the event as relay2 text, a digit, then
                                    // an open or close text. Case 9 gives digit 1 with
                                    // relay2_open, 10 gives 1 with relay2_close, 11 gives 2 with
                                    // relay2_open, and 12 gives 2 with relay2_close.
                                    case 9:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        // Three parts with no separators: the relay2 text, the
                                        // literal "1", then the relay2_open text.
                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay2) + "1" + history.getString(R.string.notify_system_rollershutter_relay2_open);
                                        break;

                                    // Digit 1 with relay2_close; action and by follow the case 4
                                    // rules.
                                    case 10:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay2) + "1" + history.getString(R.string.notify_system_rollershutter_relay2_close);
                                        break;

                                    // Digit 2 with relay2_open, and the same field rules as case
                                    // 4.
                                    case 11:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay2) + "2" + history.getString(R.string.notify_system_rollershutter_relay2_open);
                                        break;

                                    // Digit 2 with relay2_close, the last of the four relay2
                                    // cases.
                                    case 12:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_relay2) + "2" + history.getString(R.string.notify_system_rollershutter_relay2_close);
                                        break;

                                    // Case 13 shows the notify_system_rollershutter_lockon text;
                                    // fields follow the case 4 rules, with the sensor label in by.
                                    case 13:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_lockon);
                                        break;

                                    // Case 14 uses the notify_system_rollershutter_lockoff text,
                                    // with the same field rules as case 13.
                                    case 14:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.by = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                                    break;
                                            }
                                        else
                                            hr.by = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);

                                        hr.event = history.getString(R.string.notify_system_rollershutter_lockoff);
                                        break;

                                    // Cases 15 and 16 both join the sensor2 and sensor2_close
                                    // texts, as cases 6 and 7 do with sensor2_open, and keep the
                                    // sensor label in action.
                                    case 15:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_sensor2) + history.getString(R.string.notify_system_rollershutter_sensor2_close);
                                        break;

                                    // Identical output to case 15.
                                    case 16:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_sensor2) + history.getString(R.string.notify_system_rollershutter_sensor2_close);
                                        break;

                                    // Case 17 uses the
                                    // notify_system_rollershutter_triggered_door_close text with
                                    // case 8's field rules.
                                    case 17:
                                        if (history.device.serialCode == 308)
                                            switch (blockSet.entries[i].extraByte)
                                            {
                                                case 2:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s2_name);
                                                    break;

                                                case 3:
                                                    hr.action = history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name);
                                                    break;

                                                default:
                                                    hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                                    break;
                                            }
                                        else
                                            hr.action = blockSet.entries[i].extraByte == 3
                                                    ? history.getString(R.string.act_user_overheaddoor2_setting_sensor_s3_name)
                                                    : NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);

                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        hr.event = history.getString(R.string.notify_system_rollershutter_triggered_door_close);
                                        break;

                                    // This continue targets the for loop, not the switch, so the
                                    // add below is skipped for this entry and the loop moves on to
                                    // i + 1.
                                    case 0: // empty entry, not listed
                                        continue;

                                    // Any other port, including negative ones, keeps the raw name
                                    // and address and shows the number itself as the event:
                                    // portShort 42 gives "42".
                                    default:
                                        hr.action = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].nameBytes);
                                        hr.by = NetworkUtils.bytesToStringTrimmed(blockSet.entries[i].addressBytes);
                                        // Short.toString prints the signed value, so a port of -1
                                        // shows as "-1".
                                        hr.event = Short.toString(blockSet.entries[i].portShort);
                                        break;
                                }
                                // Records are appended in arrival order across all frames, and the
                                // reversal on the end frame then puts the last one received first.
                                // HistoryConnectListener clears this list on a matching connect
                                // failure.
                                history.adapter.items.add(hr);
                            }

                        // Posted after every accepted frame, whether data or end, so the list
                        // refreshes batch by batch; the runnable touches the adapter only on the
                        // UI thread.
                        history.runOnUiThread(new NotifyDataChangedRunnable(this));
                        // Ends case -73; the outer switch has nothing after the inner one, so the
                        // method returns here.
                        break;
                    }
                }
        }
    }
}
