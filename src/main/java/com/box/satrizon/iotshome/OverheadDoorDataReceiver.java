/*
 * Handles packets for the overhead-door configuration screen and keeps two device copies, device
 * and deviceBackup, in step. Category 0 messages update the device from character lists, player
 * profiles and key pairs whose serial fields match deviceBackup. Type 97 drives stream setup, and
 * types 126 and 118 report a lost connection or a lost camera. onLargeDataRecv relays bulk data.
 * On 51501 a fixed 262-byte message starts the video and other data goes to the TcpBridge. Data
 * from 5999 is sent back to handler 51501.
 */
package com.box.satrizon.iotshome;

import android.widget.Toast;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyPair;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.netservice.TwoByteRecord;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class OverheadDoorDataReceiver implements DataListener
{
    /**
     * Package-visible so that the connect and refresh tasks built from this receiver can reach the
     * activity through it.
     */
    final ActivityUserOverheaddoor2Config activity;

    OverheadDoorDataReceiver (ActivityUserOverheaddoor2Config activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRecv (byte[] packet, ChannelSettings node, int kind)
    {
        // Same drop rule as the settings receiver: a different kind, or kind 1 or 3 without a
        // node.
        if (kind != activity.kind || (kind == 1 && node == null)
                || (kind == 3 && node == null))
        {
            return;
        }

        // packet[1]: category, packet[2]: message type
        switch (packet[1])
        {            
            case 0:
                switch (packet[2])
                {
                    case -77:
                    case -70:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            CharacterList list = new CharacterList();
                            list.parse(frame.payload);
                            // Incoming serials are compared with deviceBackup, not with device.
                            if (list.header.serialHigh == activity.deviceBackup.serialHigh
                                    && list.header.serialLow == activity.deviceBackup.serialLow
                                    && list.header.serialType == activity.deviceBackup.serialType)
                            {
                                boolean match = false;
                                // Only serialCodes listed in deviceTypes are accepted, and the
                                // scan stops at the first hit.
                                for (int i = 0; i < ActivityUserOverheaddoor2Config.deviceTypes.length; i++)
                                {
                                    if (list.header.serialCode == ActivityUserOverheaddoor2Config.deviceTypes[i])
                                    {
                                        match = true;
                                        break;
                                    }
                                }
                                
                                if (match)
                                {
                                    // Both copies load the same list so that device and
                                    // deviceBackup stay equal for these fields. The views are then
                                    // refreshed through runOnUiThread.
                                    activity.device.loadFromCharacterList(list);
                                    activity.deviceBackup.loadFromCharacterList(list);
                                    activity.runOnUiThread(new OverheadDoorRefreshTask(this));
                                }
                            }
                        }
                        break;
                    case 28:
                    case 66:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            PlayerProfile profile = new PlayerProfile();
                            profile.parse(frame.payload);
                            if (profile.header.serialHigh == activity.deviceBackup.serialHigh
                                    && profile.header.serialLow == activity.deviceBackup.serialLow
                                    && profile.header.serialType == activity.deviceBackup.serialType)
                            {
                                boolean match = false;
                                for (int i = 0; i < ActivityUserOverheaddoor2Config.deviceTypes.length; i++)
                                {
                                    if (profile.header.serialCode == ActivityUserOverheaddoor2Config.deviceTypes[i])
                                    {
                                        match = true;
                                        break;
                                    }
                                }
                                
                                if (match)
                                {
                                    // The profile is first loaded into a scratch record only so
                                    // that matchesKind can compare it with deviceBackup. device
                                    // changes only when they differ.
                                    DeviceRecord sourceRecord = new DeviceRecord();
                                    sourceRecord.loadFromPlayerProfile(profile);
                                    if (activity.deviceBackup != null)
                                    {
                                        // Any accepted profile clears awaitingStatus, whether or
                                        // not it changes the device.
                                        if (activity.awaitingStatus)
                                            activity.awaitingStatus = false;                                        
                                        if (sourceRecord.matchesKind(activity.deviceBackup, profile.header.serialCode) == false)
                                        {
                                            // The character list is stored into list before
                                            // loadFromPlayerProfile and loaded back after it. Keep these
                                            // three calls in this order.
                                            CharacterList list = new CharacterList();
                                            activity.device.writeTo(list);
                                            
                                            activity.device.loadFromPlayerProfile(profile);
                                            activity.device.loadFromCharacterList(list);
                                            // deviceBackup becomes a copy of the updated device,
                                            // so later profiles are compared with the values just
                                            // applied.
                                            activity.deviceBackup = activity.device.copy();
                                            activity.refreshViews();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case -55:
                    case -52:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            KeyPair keyPair = new KeyPair();
                            keyPair.readFrom(frame.payload);
                            if (keyPair.header.serialHigh == activity.deviceBackup.serialHigh
                                    && keyPair.header.serialLow == activity.deviceBackup.serialLow
                                    && keyPair.header.serialType == activity.deviceBackup.serialType)
                            {
                                // Key pairs update both copies without the deviceTypes check and
                                // without a view refresh.
                                activity.device.loadFromKeyPair(keyPair);
                                activity.deviceBackup.loadFromKeyPair(keyPair);
                            }
                        }
                        break;
                    case 97:
                        {
                            // ds is read from offset 0 of the block body. Its second field selects
                            // the stream state, and its first field is checked in state 6.
                            TwoByteRecord ds = new TwoByteRecord();
                            FrameBlock frame = new FrameBlock(packet);
                            BlockPacket blockPacket = new BlockPacket();
                            blockPacket.parse(frame.payload);
                            ds.read(blockPacket.body, 0);
                            // kindB 0 sets exitCancelled and shows the media connection failure
                            // alert. The break then leaves the packet[2] switch, so ds.second is
                            // never examined.
                            if (blockPacket.kindB == 0)
                            {
                                activity.exitCancelled = true;
                                activity.activityHelper.setPositiveListener(activity.confirmListener);
                                activity.activityHelper.setNeutralListener(null);
                                activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        activity.getString(R.string.act_user_doorbell_media_mediaConnFail));
                                
                                break;
                            }
                            switch (ds.second)
                            {
                                // State 6 marks the stream active before any other check. If first
                                // is 1, the connection-in-use alert is shown and nothing is sent.
                                // If the activity is busy, only the exit stage is recorded.
                                // Otherwise the query starts, the wake lock is taken and a
                                // stream-control frame goes out.
                                case 6:
                                    activity.streamActive = true;
                                    if (ds.first == 1)
                                    {
                                        activity.activityHelper.setPositiveListener(activity.confirmListener);
                                        activity.activityHelper.setNeutralListener(null);
                                        activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                                activity.getString(R.string.act_user_doorbell_media_mediaConnUsed));
                                        
                                        // These breaks leave only the ds.second switch, so
                                        // streamActive stays true even when no frame is sent.
                                        break;
                                    }
                                    if (activity.busy)
                                    {
                                        // While busy nothing is sent. exitStage is set to 4 and
                                        // exitCount is zeroed.
                                        activity.exitStage = 4;
                                        activity.exitCount = 0;

                                        break;
                                    }
                                    activity.sendQuery();                                
                                    activity.setWakeLockHeld(true);
                                    
                                    FrameBlock strmCtrl = new FrameBlock();
                                    // Sequence 104 stream-control frame. Its payload depends on
                                    // connectMode, and it goes through sendToHandler to 51501.
                                    strmCtrl.sequence = 104;
                                    if (activity.connectMode == 2)
                                    {
                                        // Mode 2 sends the server number from localData as an
                                        // 8-byte Timestamp payload.
                                        Timestamp ts = new Timestamp();
                                        ts.timestamp = activity.localData.getServerNo();
                                        strmCtrl.payload = ts.toBytes();
                                        strmCtrl.subtype = 8; // payload length
                                        
                                        byte[] strmCtrlData = strmCtrl.toBytes();
                                        NetServiceClient.getInstance().sendToHandler(51501, strmCtrlData);
                                    }
                                    else if (activity.connectMode == 1)
                                    {
                                        // Mode 1 sends the camera's serialHigh and serialLow plus
                                        // a 24-byte identifier: hicamUid for serialCode 19, textY
                                        // otherwise. Arrays.copyOf pads a shorter string with zero
                                        // bytes and cuts a longer one at 24 bytes.
                                        PairRecord pair = new PairRecord();
                                        pair.first = activity.cameraDevice.serialHigh;
                                        pair.second = activity.cameraDevice.serialLow;
                                        if (activity.cameraDevice.serialCode == 19)
                                            pair.payload = Arrays.copyOf(activity.cameraDevice.hicamUid.getBytes(), 24);
                                        else
                                            pair.payload = Arrays.copyOf(activity.cameraDevice.textY.getBytes(), 24);
                                        strmCtrl.payload = pair.toBytes();
                                        strmCtrl.subtype = 40; // payload length
                                        
                                        byte[] strmCtrlData = strmCtrl.toBytes();
                                        NetServiceClient.getInstance().sendToHandler(51501, strmCtrlData);
                                    }
                                    // exitStage and exitCount are reset for every connectMode. A
                                    // mode other than 1 or 2 sends no frame.
                                    activity.exitStage = 0;
                                    activity.exitCount = 0;
                                    break;
                                case 7:
                                    // State 7 only clears streamActive. Any other state is
                                    // ignored.
                                    activity.streamActive = false;
                                    break;
                            }
                        }
                        break;
                    case 126:
                        // Type 126 matters only for kind 2, and only when its timestamp equals
                        // node.boxId.
                        if (activity.kind == 2)
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            BlockPacket block = new BlockPacket();
                            block.parse(frame.payload);
                            if (block.kindB == 1 && block.timestamp == activity.node.boxId)
                            {
                                activity.activityHelper.dismissLoading();
                                activity.activityHelper.setPositiveListener(activity.confirmListener);
                                activity.activityHelper.setNeutralListener(null);
                                
                                // The alert shows disconnect message 4, the same message the
                                // settings screen uses.
                                activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                            }
                        }
                        break;
                    case 118:
                        {
                            FrameBlock frame = new FrameBlock(packet);
                            Flag flag = new Flag();
                            flag.readFrom(frame.payload);
                            // A flag with value 0 is matched first against the door device, using
                            // serialHigh and serialLow, which shows the disconnect alert. Failing
                            // that, it is matched against the camera's serialLow alone, which
                            // tears down the stream.
                            if (flag.value == 0)
                            {
                                if (activity.device.serialHigh == flag.header.serialHigh
                                    && activity.device.serialLow == flag.header.serialLow)
                                {
                                    activity.activityHelper.dismissLoading();
                                    activity.activityHelper.setPositiveListener(activity.confirmListener);
                                    activity.activityHelper.setNeutralListener(null);
                                    
                                    activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
                                            DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                                }
                                else if (activity.cameraDevice != null
                                        && activity.cameraDevice.serialLow == flag.header.serialLow)
                                {
                                    // stopping is set before the interrupt. OverheadDoorFreshTask
                                    // checks it, and also ends when the interrupt lands in its
                                    // sleep.
                                    activity.stopping = true;
                                    if (activity.workerThread != null)
                                        if (activity.workerThread.isAlive())
                                            activity.workerThread.interrupt();

                                    // The stream is stopped before the stream-control frame is
                                    // built, so the stop does not wait on the send.
                                    activity.stopStream();
                                    
                                    // With connectMode above 0, a sequence 96 Token of kind 7 is
                                    // sent through sendData. It carries the camera's serials and
                                    // the local IP address padded to 24 bytes. The loading dialog
                                    // is then dismissed and the query cancelled.
                                    if (activity.connectMode > 0)
                                    {
                                        FrameBlock strmCtrl = new FrameBlock();
                                        strmCtrl.sequence = 96;
                                        Token token = new Token();
                                        token.header.serialHigh = activity.cameraDevice.serialHigh;
                                        token.header.serialLow = activity.cameraDevice.serialLow;
                                        token.header.serialType = activity.cameraDevice.serialType;
                                        token.header.serialCode = activity.cameraDevice.serialCode;
                                        token.kind = 7;
                                        token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
                                        // Within this block, tail is 2 for connectMode 1 and 0 for
                                        // any higher mode.
                                        if (activity.connectMode == 0)
                                            token.tail = 1;
                                        else if (activity.connectMode == 1)
                                            token.tail = 2;
                                        else
                                            token.tail = 0;
                                        strmCtrl.payload = token.toBytes();
                                        strmCtrl.subtype = 45; // payload length

                                        byte[] strmCtrlData = strmCtrl.toBytes();
                                        NetServiceClient.getInstance().sendData(strmCtrlData);
                                        
                                        activity.activityHelper.dismissLoading();
                                        activity.cancelQuery();
                                    }

                                    // mRender may be null. When it exists the picture is blanked
                                    // and redrawn, and then a short toast is shown.
                                    if (activity.mRender != null)
                                    {
                                        activity.mRender.setBlackScreen();
                                        activity.mRender.requestFresh();
                                    }
                                    Toast.makeText(activity.getApplicationContext(), "連結異常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onLargeDataRecv(String controlId, int port, byte[] fullData)
    {
        // 51501 and 5999 relay to each other. Data from 51501 is either the stream-ready message
        // or stream data for the bridge. Data from 5999 is handed back to handler 51501.
        if (port == 51501)
        {
            // The stream-ready message is recognised by a length of 262 and leading bytes 36, 0
            // and 105, and it starts OverheadDoorConnectTask on the UI thread. Other data is
            // queued to tcpBridge when one exists and is not forwarded otherwise.
            if (fullData.length == 262 && fullData[0] == 36 && fullData[1] == 0 && fullData[2] == 105)
                activity.runOnUiThread(new OverheadDoorConnectTask(this));
            else if (activity.tcpBridge != null)
                activity.tcpBridge.enqueue(fullData);
        }
        else if (port == 5999)
        {
            NetServiceClient.getInstance().sendToHandler(51501, fullData);
        }
    }
}
