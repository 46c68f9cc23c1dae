/*
 * Handles broadcasts for the app's background work: it restarts the network service after boot,
 * unlock or a package restart, turns device event broadcasts into system notifications, and
 * manages per-device "near" roller-shutter notifications with control buttons. Those buttons fire
 * broadcasts that come back to this same receiver with an action code, which then sends control
 * frames through the NetServiceClient singleton. State is shared through the ApplicationIOTNoGroup
 * singleton (its restartOnExit flag, currentNode and attributeMap). Each event notification's id
 * is derived from the device's serialLow, and the matching near notification uses that id plus
 * one. On a server connection an id frame is always sent before a control frame.
 */
package com.box.satrizon.iotshome.widget;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivityUserDoorbellMedia;
import com.box.satrizon.iotshome.ActivityUserHomeGuardBoxConfig;
import com.box.satrizon.iotshome.ActivityUserHomeGuardBoxConfigOutside;
import com.box.satrizon.iotshome.ActivityUserJuPadConfig;
import com.box.satrizon.iotshome.ActivityUserLCBoxConfig;
import com.box.satrizon.iotshome.ActivityUserLightCtrlConfig;
import com.box.satrizon.iotshome.ActivityUserOverheaddoor2ConfigPre;
import com.box.satrizon.iotshome.ActivityUserSmartplugConfig;
import com.box.satrizon.iotshome.ApplicationIOTNoGroup;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stateless receiver: every broadcast is handled entirely inside onReceive from the intent's
 * extras, the singletons and AppSettings, so nothing carries over between calls on the instance.
 */
public class Receive_Bcakground extends BroadcastReceiver
{
    /**
     * Builds and sends one id frame that carries the full 64-bit id. It always uses connection
     * kind 2 and a freshly created ChannelSettings rather than a caller's node. The near up, stop
     * and down handlers call it just before sendControlPacket when the connection is a server one.
     */
    private void sendIdPacket(long manageServerId)
    {
        FrameBlock idFrame = new FrameBlock();
        idFrame.sequence = (byte)0x7a;
        idFrame.subtype = (byte)8;
        // The id is packed least significant byte first. For example, 0x0102 gives payload[0] =
        // 0x02 and payload[1] = 0x01, with the other six bytes 0. This relies on FrameBlock's
        // payload array holding at least eight bytes.
        idFrame.payload[0] = (byte) (manageServerId & 0xff);
        idFrame.payload[1] = (byte) (manageServerId >> 8 & 0xff);
        idFrame.payload[2] = (byte) (manageServerId >> 16 & 0xff);
        idFrame.payload[3] = (byte) (manageServerId >> 24 & 0xff);
        idFrame.payload[4] = (byte) (manageServerId >> 32 & 0xff);
        idFrame.payload[5] = (byte) (manageServerId >> 40 & 0xff);
        idFrame.payload[6] = (byte) (manageServerId >> 48 & 0xff);
        idFrame.payload[7] = (byte) (manageServerId >> 56 & 0xff);
        // The node passed to sendData is a new, default ChannelSettings, so this frame does not go
        // to a particular box node even when the caller has one.
        ChannelSettings tmpNode = new ChannelSettings();
        NetServiceClient.getInstance().sendData(idFrame.toBytes(),tmpNode,2);
    }

    /**
     * Serialises the device into a PlayerProfile and sends it as the payload of a subtype 0xdc
     * frame over the caller's node and connection kind. Control types of 10 or more are written
     * into the device's doorRelayState with accountIndex 64. Lower values go into luckByte with
     * accountIndex 32. The callers in this class pass only 1 (up), 0 (stop) and 2 (down), so they
     * always take the second branch.
     */
    private void sendControlPacket(ChannelSettings paramNode,int paramConnType,DeviceRecord paramDevice,byte paramCtrlType)
    {
        // Nothing is sent for connection kind 0 (unknown) or a missing device. The node itself is
        // not checked here, so callers must reject a null node first, as every near handler does.
        if(paramConnType == 0 || paramDevice == null)
            return;
        // paramCtrlType is a signed byte, so values 128 to 255 arrive negative and fall into the
        // lower branch rather than this one.
        if(paramCtrlType >= 10)
        {
            FrameBlock stFrame = new FrameBlock();
            stFrame.sequence = (byte)0x1d;
            PlayerProfile playerProfile = new PlayerProfile();
            // This mutates the caller's DeviceRecord before it is serialised, so the new relay
            // state stays on that object after the call returns.
            paramDevice.doorRelayState = paramCtrlType;
            paramDevice.writeTo(playerProfile);
            playerProfile.accountIndex = 64;
            stFrame.payload = playerProfile.toBytes();
            stFrame.subtype = (byte) 0xdc;
            NetServiceClient.getInstance().sendData(stFrame.toBytes(),paramNode,paramConnType);
        }
        else
        {
            FrameBlock stFrame = new FrameBlock();
            stFrame.sequence = (byte)0x1d;
            PlayerProfile playerProfile = new PlayerProfile();
            paramDevice.writeTo(playerProfile);
            playerProfile.accountIndex = 32;
            //@1: up; 0:stop; @2:Down
            playerProfile.luckByte = paramCtrlType;
            stFrame.payload = playerProfile.toBytes();
            stFrame.subtype = (byte) 0xdc;
            NetServiceClient.getInstance().sendData(stFrame.toBytes(),paramNode,paramConnType);
        }

    }

        /**
         * Dispatches on the intent action, compared case-insensitively, so the action string must
         * be non-null. The NOTIFICATION and NOTIFY.RSHUTTER.NEAR branches act only on intents
         * addressed explicitly to this app's package. The other branches do not check the package.
         */
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String intentAc = intent.getAction();
            // After boot, unlock or a package restart, the network service is started and the
            // roller-shutter widget is told to refresh.
            if(intentAc.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || intentAc.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)||
               intentAc.equalsIgnoreCase(Intent.ACTION_PACKAGE_RESTARTED))
            {
                NetServiceClient.startService(context);

                // The update broadcast is limited to this app's own package, so only its own
                // receivers get the refresh request.
                Intent updatedIntent = new Intent();
                updatedIntent.setPackage(context.getPackageName());
                updatedIntent.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
                context.sendBroadcast(updatedIntent);
            }
            else if(intentAc.equalsIgnoreCase("com.box.satrizon.SERVICEEXIT"))
            {
                // A service-exit broadcast restarts the service only when the application
                // singleton's restartOnExit flag is set; otherwise the service stays down.
                if(ApplicationIOTNoGroup.getInstance().restartOnExit)
                    NetServiceClient.startService(context);
            }
            else
            if(intentAc.equalsIgnoreCase("com.box.satrizon.NOTIFICATION"))
            {
                // Intents with no explicit package, or with another package, are ignored. Only
                // broadcasts targeted at this app build notifications.
                String tmpPkg = intent.getPackage();
                String pkgName = context.getPackageName();

                if(tmpPkg != null && tmpPkg.equals(pkgName))
                {
                    // The AppSettings opened here is closed on both exits of this branch: the
                    // early return for invalid input, and the end once any notification has been
                    // posted.
                    AppSettings cr_appSettings = new AppSettings(context);

                    //connection kind: 0 unknown, 1 local, 2 server, 3 external
                    int connType = intent.getIntExtra("KIND",0);
                    DeviceRecord _deviceRecord = (DeviceRecord)intent.getSerializableExtra("DEVICE");
                    ChannelSettings _node = (ChannelSettings)intent.getSerializableExtra("NODE");
                    Intent activityIntent = null;
                    int notifyId = 0;
                    String tickerText = "";
                    String title = "";
                    String stitle1 = "";
                    String stitle2 = "";
                    String contentText = "";
                    String connTypeText = "";
                    boolean bXiaYi = false;     //doorbell knock event
                    boolean bBell = false;
                    boolean bSmartPlug = false;
                    boolean bRollerShutter = false;
                    boolean bHomeGard = false;
                    boolean bLCBox = false;
                    boolean bLight = false;
                    boolean bJuPad = false;

                    // Any connection kind outside 0 to 3 leaves connTypeText empty, and the inbox
                    // line for it is then left out below.
                    if (connType == 0)
                        connTypeText = context.getString(R.string.notify_system_kind_unknown);
                    else if (connType == 2)
                        connTypeText = context.getString(R.string.notify_system_kind_server);
                    else if (connType == 1)
                        connTypeText = context.getString(R.string.notify_system_kind_local);
                    else if (connType == 3)
                        connTypeText = context.getString(R.string.notify_system_kind_external);

                    // No notification is built without a node and device, with a zero serialHigh,
                    // or with a count of 0 or less. For every device type below, count selects the
                    // event being reported.
                    if(_node == null || _deviceRecord == null || _deviceRecord.serialHigh == 0 || _deviceRecord.count <= 0)
                    {
                        cr_appSettings.close();
                        return;
                    }
                    // The full date-time goes into the expanded notification's second line, and
                    // the time alone goes into the collapsed content text after the device name.
                    final SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.US);
                    final SimpleDateFormat myFormat2 = new SimpleDateFormat("HH:mm:ss",Locale.US);
                    String devicename = _deviceRecord.name;
                    String curtime = myFormat.format(_deviceRecord.timestamp);
                    // The stored box info for this device's serial pair supplies the notDisturb
                    // setting that later picks the doorbell channel (API 26+) or whether to play a
                    // sound (older versions).
                    BoxInfo boxinfo = cr_appSettings.getDevice(_deviceRecord.serialHigh, _deviceRecord.serialLow);

                    // serialCode picks the device family, which sets the activity the tap opens,
                    // the title strings and one family flag. Every case passes the same DEVICE,
                    // KIND, NODE and FORCEMODE 2 extras. An unlisted serialCode leaves
                    // activityIntent null, so no notification is posted.
                    switch (_deviceRecord.serialCode)
                    {
                        case 7:
                        case 10:
                        case 301:
                        {
                            activityIntent = new Intent(context,ActivityUserDoorbellMedia.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_doorbell_title);

                            stitle1 = context.getString(R.string.notify_system_doorbell_title);
                            // Count 1 marks the knock event through bXiaYi, which later selects
                            // the doorbell channel or the custom knock sound. Count 2 adds the
                            // motion suffix. Any other count keeps the plain doorbell title.
                            if(_deviceRecord.count == 1)
                            {
                                stitle1 += "(" + context.getString(R.string.notify_system_doorbell_knock)+")";
                                bXiaYi = true;
                            }
                            else if(_deviceRecord.count == 2)
                            {
                                stitle1 += "(" + context.getString(R.string.notify_system_doorbell_motion) + ")";
                            }
                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bBell = true;
                            break;
                        }
                        // Smart plug family: counts 1 to 7 each add one status suffix (power use,
                        // overheat protect or warning, schedule start or stop, power on or off).
                        // Any other count leaves the bare title.
                        case 5:
                        case 8:
                        case 9:
                        case 304:
                        {
                            activityIntent = new Intent(context,ActivityUserSmartplugConfig.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_smartplug_title);
                            stitle1 = context.getString(R.string.notify_system_smartplug_title);
                            if(_deviceRecord.count == 1)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_warn_powerusing)+")";
                            }
                            else if (_deviceRecord.count == 2)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_protect_overheat)+")";
                            }
                            else if (_deviceRecord.count == 3)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_warn_overheat)+")";
                            }
                            else if (_deviceRecord.count == 4)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_start_schedule)+")";
                            }
                            else if (_deviceRecord.count == 5)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_stop_schedule)+")";
                            }
                            else if(_deviceRecord.count == 6)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_power_on)+")";
                            }
                            else if(_deviceRecord.count == 7)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_smartplug_power_off)+")";
                            }
                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bSmartPlug = true;
                            break;
                        }
                        // Roller-shutter family: counts 1 to 13 each add a suffix. Counts 6 to 8
                        // name the triggered door sensor, and count 13 reports spanAx followed by
                        // a time unit string.
                        case 17:
                        case 29:
                        case 302:
                        case 305:
                        case 308:
                        {
                            activityIntent = new Intent(context,ActivityUserOverheaddoor2ConfigPre.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_rollershutter_title);
                            stitle1 = context.getString(R.string.notify_system_rollershutter_title);
                            if(_deviceRecord.count == 1)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_up)+")";
                            }
                            else if (_deviceRecord.count == 2)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_down)+")";
                            }
                            else if (_deviceRecord.count == 3)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_top)+")";
                            }
                            else if (_deviceRecord.count == 4)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_bottom)+")";
                            }
                            else if(_deviceRecord.count == 5)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+")";
                            }
                            else if(_deviceRecord.count == 6)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.doorSensorName1+")";
                            }
                            else if(_deviceRecord.count == 7)
                            {
                                // For serialCode 308, sensors 2 and 3 are labelled with fixed
                                // nickname strings instead of the record's doorSensorName2 and
                                // doorSensorName3. Sensor 1 (count 6) always uses the record's
                                // name.
                                if(_deviceRecord.serialCode == 308)
                                    stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":"+context.getString(R.string.notify_system_rollershutter_sensor2_nickname)+")";
                                else
                                    stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":"+_deviceRecord.doorSensorName2+")";
                            }
                            else if(_deviceRecord.count == 8)
                            {
                                if(_deviceRecord.serialCode == 308)
                                    stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":"+context.getString(R.string.notify_system_rollershutter_sensor3_nickname)+")";
                                else
                                    stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":"+_deviceRecord.doorSensorName3+")";
                            }
                            else if(_deviceRecord.count == 9)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_dooropen)+")";
                            }
                            else if(_deviceRecord.count == 10)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_doorclose)+")";
                            }
                            else if(_deviceRecord.count == 11)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_lockon)+")";
                            }
                            else if(_deviceRecord.count == 12)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_lockoff)+")";
                            }
                            else if(_deviceRecord.count == 13)
                            {
                                // Count 13 example: spanAx = 30 gives the longtime label, then
                                // ":30", then the unit string, all inside the brackets.
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_longtime)+":"+Integer.toString(_deviceRecord.spanAx) + context.getString(R.string.act_user_overheaddoor2_setlongtime_lasttime_unit)+")";
                            }

                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bRollerShutter = true;
                            break;
                        }
                        case 27:
                        case 306:
                        {
                            // The in-home config activity is chosen only on a local connection
                            // (kind 1) while the phone's Wi-Fi SSID starts with "SK-". Every other
                            // case, including server and external connections, opens the outside
                            // variant.
                            String homeSsid = NetworkUtils.getWifiSsid(context);
                            if(connType == 1 && homeSsid.startsWith("SK-"))
                                activityIntent = new Intent(context,ActivityUserHomeGuardBoxConfig.class);
                            else
                                activityIntent = new Intent(context,ActivityUserHomeGuardBoxConfigOutside.class);

                            // cameraIndex is 1-based: 3 selects cameraIds[2]. An index outside 1
                            // to 8 sends a CAMERA_ID of 0.
                            long camera = 0;
                            if(_deviceRecord.cameraIndex >= 1 && _deviceRecord.cameraIndex <= 8)
                            {
                                camera = _deviceRecord.cameraIds[_deviceRecord.cameraIndex-1];
                            }
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);
                            activityIntent.putExtra("CAMERA_ID",camera);

                            tickerText = context.getString(R.string.notify_system_hgbox_title);
                            stitle1 = context.getString(R.string.notify_system_hgbox_title);
                            // Counts 1 to 3 name the triggered guard sensor, reusing the
                            // roller-shutter "triggered" string. Other counts keep the bare
                            // home-guard title.
                            if(_deviceRecord.count == 1)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.guardSensorName1+")";
                            }
                            else if(_deviceRecord.count == 2)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.guardSensorName2+")";
                            }
                            else if(_deviceRecord.count == 3)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.guardSensorName3+")";
                            }
                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bHomeGard = true;
                            break;
                        }
                        // Light control reports only counts 6 (power on) and 7 (power off). Other
                        // counts keep the bare title.
                        case 18:
                        case 303:
                        {
                            activityIntent = new Intent(context,ActivityUserLightCtrlConfig.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_lightctrl_title);
                            stitle1 = context.getString(R.string.notify_system_lightctrl_title);
                            if(_deviceRecord.count == 6)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_lightctrl_power_on)+")";
                            }
                            else if(_deviceRecord.count == 7)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_lightctrl_power_off)+")";
                            }
                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bLight = true;
                            break;
                        }
                        // LC box family: counts 1 to 3 name the triggered lcSensorName, in the
                        // same way as the home-guard case.
                        case 307:
                        {
                            activityIntent = new Intent(context,ActivityUserLCBoxConfig.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_lcbox_title);
                            stitle1 = context.getString(R.string.notify_system_lcbox_title);
                            if(_deviceRecord.count == 1)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.lcSensorName1+")";
                            }
                            else if(_deviceRecord.count == 2)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.lcSensorName2+")";
                            }
                            else if(_deviceRecord.count == 3)
                            {
                                stitle1 += "("+context.getString(R.string.notify_system_rollershutter_triggered)+":" + _deviceRecord.lcSensorName3+")";
                            }
                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bLCBox = true;
                            break;
                        }
                        // Codes 101 to 103 share one sensor notification, whose suffix does not
                        // depend on count.
                        case 101:
                        case 102:
                        case 103:
                        {
                            // serialType is set to 1 on the record before it is attached, so both
                            // the JuPad config activity and the caller's record see type 1.
                            _deviceRecord.serialType = 1;
                            activityIntent = new Intent(context,ActivityUserJuPadConfig.class);
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            tickerText = context.getString(R.string.notify_system_433sensor_title);
                            stitle1 = context.getString(R.string.notify_system_433sensor_title);
                            stitle1 = stitle1 + "(" + context.getString(R.string.notify_system_433sensor_triggle) + ")";

                            title = context.getString(R.string.notify_system_source_title) + devicename;
                            stitle2 = context.getString(R.string.notify_system_time_title) + curtime;
                            contentText = devicename + " / " + myFormat2.format(_deviceRecord.timestamp);
                            bJuPad = true;
                            break;
                        }
                    }
                    if(activityIntent != null)  //有有效通知才顯示
                    {
                        // The cast to int keeps the low 32 bits of each operand, so the id is the
                        // low half of serialLow XOR its high half. For example, serialLow
                        // 0x0000000500000003 gives 3 ^ 5 = 6. The same device always maps to the
                        // same id, so a newer event replaces its earlier notification instead of
                        // stacking.
                        notifyId = (int)(_deviceRecord.serialLow & 0xffffffff) ^ (int)(_deviceRecord.serialLow>>32 & 0xffffffff);

                        // The parent stack is chosen from the family flag set by the switch, so
                        // pressing back after the tap walks up from the same activity class that
                        // activityIntent targets.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        if(bSmartPlug)
                            stackBuilder.addParentStack(ActivityUserSmartplugConfig.class);
                        else if(bLight)
                            stackBuilder.addParentStack(ActivityUserLightCtrlConfig.class);
                        else if(bBell)
                            stackBuilder.addParentStack(ActivityUserDoorbellMedia.class);
                        else if(bRollerShutter)
                            stackBuilder.addParentStack(ActivityUserOverheaddoor2ConfigPre.class);
                        else if(bHomeGard)
                        {
                            // The same SSID rule as in the switch is evaluated again so the parent
                            // stack matches the activity chosen there, as long as the SSID has not
                            // changed in between.
                            String homeSsid = NetworkUtils.getWifiSsid(context);
                            if(connType == 1 && homeSsid.startsWith("SK-"))
                                stackBuilder.addParentStack(ActivityUserHomeGuardBoxConfig.class);
                            else
                                stackBuilder.addParentStack(ActivityUserHomeGuardBoxConfigOutside.class);
                        }
                        else if(bLCBox)
                            stackBuilder.addParentStack(ActivityUserLCBoxConfig.class);
                        else if(bJuPad)
                            stackBuilder.addParentStack(ActivityUserJuPadConfig.class);

                        stackBuilder.addNextIntent(activityIntent);
                        // notifyId also serves as the request code, and FLAG_CANCEL_CURRENT
                        // replaces any earlier pending intent for this device. Tapping an older
                        // notification therefore opens the activity with the latest event's
                        // extras.
                        PendingIntent mainPending = stackBuilder.getPendingIntent(notifyId,PendingIntent.FLAG_CANCEL_CURRENT);

                        Notification segNF = null;

                        // From API 26 the notification must name a channel, and sound and
                        // vibration come from that channel's settings rather than from the
                        // builder. These channel ids must already be registered with the
                        // NotificationManager, or the platform will not show the notification.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)    //26
                        {
                            NotificationManager segManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            final Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                            inboxStyle.setBigContentTitle(stitle1);
                            inboxStyle.addLine(title);

                            inboxStyle.addLine(stitle2);
                            if (!connTypeText.equals(""))
                                inboxStyle.addLine(connTypeText);
                            Notification.Builder mBuilder;
                            // Only doorbell knock events use the doorbell channels, with the
                            // no-disturb variant when the box's notDisturb is non-zero. Every
                            // other event, including doorbell motion, goes to the normal channel.
                            if (bXiaYi)
                            {
                                if(boxinfo.notDisturb==0)
                                    mBuilder = new Notification.Builder(context, "com.box.satrizonchannel.notify.dbell");
                                else
                                    mBuilder = new Notification.Builder(context, "com.box.satrizonchannel.notify.dbell_no_disturb");
                            }
                            else
                                mBuilder = new Notification.Builder(context, "com.box.satrizonchannel.notify.normal");
                            // The collapsed view shows stitle1 and "name / time". The expanded
                            // inbox view shows stitle1 as its heading and the source, time and
                            // connection lines below it.
                            mBuilder.setTicker(tickerText);
                            mBuilder.setContentTitle(stitle1);
                            mBuilder.setContentText(contentText);
                            mBuilder.setStyle(inboxStyle);
                            mBuilder.setContentIntent(mainPending);
                            mBuilder.setAutoCancel(true);
                            mBuilder.setSmallIcon(R.drawable.ic_launcher_notify2);
                            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

                            segNF = mBuilder.build();
                            // Posting with the device-derived id replaces any notification already
                            // shown for that device. Auto-cancel removes it when tapped.
                            segManager.notify(notifyId, segNF);
                        }
                        else
                        {
                            // Before API 26 the builder carries sound, vibration and lights
                            // itself, so the no-disturb check is applied by choosing the sound
                            // here.
                            final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                            inboxStyle.setBigContentTitle(stitle1);
                            inboxStyle.addLine(title);

                            inboxStyle.addLine(stitle2);
                            if (!connTypeText.equals(""))
                                inboxStyle.addLine(connTypeText);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                            mBuilder.setTicker(tickerText);
                            mBuilder.setContentTitle(stitle1);
                            mBuilder.setContentText(contentText);
                            mBuilder.setStyle(inboxStyle);
                            mBuilder.setContentIntent(mainPending);
                            mBuilder.setAutoCancel(true);
                            // Below Lollipop the launcher icon doubles as the small icon and no
                            // large icon is set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mBuilder.setSmallIcon(R.drawable.ic_launcher_notify2);
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                            }else {
                                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                            }

                            // Vibration and lights are always requested. Sound is left out of the
                            // defaults so it can be set separately below, or left off.
                            int defaults = Notification.DEFAULT_VIBRATE;
                            defaults = defaults | Notification.DEFAULT_LIGHTS;

                            mBuilder.setDefaults(defaults);
                            Uri alarmSound = null;
                            // With notDisturb 0, knock events play a sound bundled as an app
                            // resource, addressed by a numeric resource id, and all other events
                            // play the default notification sound. With notDisturb set, alarmSound
                            // stays null and the notification is silent.
                            if (boxinfo.notDisturb==0) {
                                if (bXiaYi)
                                    alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034114");
                                else
                                    alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            }
                            if (alarmSound != null)
                                mBuilder.setSound(alarmSound);


                            segNF = mBuilder.build();
                            NotificationManager segManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            segManager.notify(notifyId, segNF);

                        }
                    }
                    // Reached whether or not a notification was posted, for example when an
                    // unlisted serialCode left activityIntent null.
                    cr_appSettings.close();
                }
            }
            else if(intentAc.equalsIgnoreCase("com.box.satrizon.NOTIFY.RSHUTTER.NEAR"))
            {
                // Near notifications and their button broadcasts are handled only when addressed
                // to this app's package. Every button intent built below sets that package, so the
                // taps pass this check.
                String tmpPkg = intent.getPackage();
                String pkgName = context.getPackageName();

                if(tmpPkg != null && tmpPkg.equals(pkgName))
                {
                    ApplicationIOTNoGroup applicationIOT = ApplicationIOTNoGroup.getInstance();

                    int connType = intent.getIntExtra("KIND",0);
                    DeviceRecord _deviceRecord = (DeviceRecord)intent.getSerializableExtra("DEVICE");
                    ChannelSettings _node = (ChannelSettings)intent.getSerializableExtra("NODE");
                    // A missing ACTCODE extra defaults to 1, the remove action.
                    int actCode = intent.getIntExtra("ACTCODE",1);  //0: add 1:remove 2:clear 3:up 4:stop 5:down 6: 開門
                    // The current node is queried before every action code, including remove and
                    // clear.
                    NetServiceClient.getInstance().queryNode(ApplicationIOTNoGroup.getInstance().currentNode);
                    Logger.log("Receive_Bcakground","recv NEAR signal:" + actCode);

                    switch (actCode)
                    {
                        case 0: //add
                        {
                            // Adding a near notification needs a known connection kind, a device
                            // and a node. Otherwise the broadcast is dropped.
                            if(connType == 0 || _deviceRecord == null || _node == null)
                                return;
                            NotificationManager segManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // On versions before API 26 the compat builder ignores the channel id.
                            // From API 26 the near channel must already exist for this
                            // notification to show.
                            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.box.satrizonchannel.notify.near");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mBuilder.setSmallIcon(R.drawable.ic_launcher_notify2);
                                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                            }else {
                                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                            }
                            // A custom layout holds the description text plus up, pause, down,
                            // door and close buttons. Each button is wired below to a broadcast
                            // that comes back to this receiver.
                            final RemoteViews eachAppWidget = new RemoteViews(context.getPackageName(), R.layout.notify_rollershutter);

                            String title_txt = context.getString(R.string.notify_system_rollershutter_near);
                            String itemText = "";

                            // Names longer than eight characters are cut to their first five plus
                            // "...". For example, "GarageDoorA" (11 characters) becomes
                            // "(Garag...)", while an eight-character name is shown whole.
                            if(_deviceRecord.name.length() > 8)
                                itemText += "(" + _deviceRecord.name.substring(0,5) + "...)";
                            else
                                itemText += "(" + _deviceRecord.name + ")";
                            title_txt += itemText;
                            eachAppWidget.setTextViewText(R.id.txtDesc_notify_rollershutter,title_txt);

                            mBuilder.setContent(eachAppWidget);
                            // The notification is ongoing, so the user cannot swipe it away. It
                            // goes only through the close button (ACTCODE 1) or the clear action
                            // (ACTCODE 2).
                            mBuilder.setOngoing(true);

                            //up event
                            Intent upIntent = new Intent(context,Receive_Bcakground.class);
                            upIntent.putExtra("DEVICE", _deviceRecord);
                            upIntent.putExtra("KIND", connType);
                            upIntent.putExtra("NODE", _node);
                            //act code
                            upIntent.putExtra("ACTCODE", 3);    //up

                            upIntent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
                            upIntent.setPackage(context.getPackageName());
                            // The cast binds before the multiplication, so the request code is the
                            // low 32 bits of serialLow times 8 plus the button's offset, 3 to 7.
                            // With low bits 10 the buttons get 83 to 87, which keeps one device's
                            // five pending intents apart. FLAG_UPDATE_CURRENT refreshes their
                            // extras when the notification is re-posted.
                            PendingIntent upPending = PendingIntent.getBroadcast(context, (int) _deviceRecord.serialLow * 8 + 3, upIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            //stop event
                            Intent stopIntent = new Intent(context,Receive_Bcakground.class);
                            stopIntent.putExtra("DEVICE", _deviceRecord);
                            stopIntent.putExtra("KIND", connType);
                            stopIntent.putExtra("NODE", _node);
                            //act code
                            stopIntent.putExtra("ACTCODE", 4);    //stop

                            stopIntent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
                            stopIntent.setPackage(context.getPackageName());
                            PendingIntent stopPending = PendingIntent.getBroadcast(context, (int) _deviceRecord.serialLow * 8 + 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            //down
                            Intent downIntent = new Intent(context,Receive_Bcakground.class);
                            downIntent.putExtra("DEVICE", _deviceRecord);
                            downIntent.putExtra("KIND", connType);
                            downIntent.putExtra("NODE", _node);
                            //act code
                            downIntent.putExtra("ACTCODE", 5);    //down

                            downIntent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
                            downIntent.setPackage(context.getPackageName());
                            PendingIntent downPending = PendingIntent.getBroadcast(context, (int) _deviceRecord.serialLow * 8 + 5, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            //開門 event
                            Intent doorIntent = new Intent(context,Receive_Bcakground.class);
                            doorIntent.putExtra("DEVICE", _deviceRecord);
                            doorIntent.putExtra("KIND", connType);
                            doorIntent.putExtra("NODE", _node);

                            doorIntent.putExtra("ACTCODE", 6);

                            doorIntent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
                            doorIntent.setPackage(context.getPackageName());
                            PendingIntent doorPending = PendingIntent.getBroadcast(context, (int) _deviceRecord.serialLow * 8 + 6, doorIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            //close event (removes this notification)
                            Intent closeIntent = new Intent(context,Receive_Bcakground.class);
                            closeIntent.putExtra("DEVICE", _deviceRecord);
                            closeIntent.putExtra("KIND", connType);
                            closeIntent.putExtra("NODE", _node);

                            closeIntent.putExtra("ACTCODE", 1);

                            closeIntent.setAction("com.box.satrizon.NOTIFY.RSHUTTER.NEAR");
                            closeIntent.setPackage(context.getPackageName());
                            // The close button uses offset 7 even though its action code is 1, so
                            // that it does not share a request code with the other buttons.
                            PendingIntent closePending = PendingIntent.getBroadcast(context, (int) _deviceRecord.serialLow * 8 + 7, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // While doorLock is positive, the up, pause and down buttons show
                            // inverse images and get no click intent, so a locked shutter cannot
                            // be moved from this notification.
                            if(_deviceRecord.doorLock > 0)
                            {
                                eachAppWidget.setImageViewResource(R.id.btnUp_notify_rollershutter,R.drawable.img_item_overheaddoor_up_inverse_m);
                                eachAppWidget.setImageViewResource(R.id.btnPause_notify_rollershutter,R.drawable.img_item_overheaddoor_pause_inverse_m);
                                eachAppWidget.setImageViewResource(R.id.btnDown_notify_rollershutter,R.drawable.img_item_overheaddoor_down_inverse_m);
                            }
                            else
                            {
                                eachAppWidget.setOnClickPendingIntent(R.id.btnUp_notify_rollershutter, upPending);
                                eachAppWidget.setOnClickPendingIntent(R.id.btnPause_notify_rollershutter, stopPending);
                                eachAppWidget.setOnClickPendingIntent(R.id.btnDown_notify_rollershutter, downPending);
                            }
                            // The door and close buttons are wired whether or not the shutter is
                            // locked.
                            eachAppWidget.setOnClickPendingIntent(R.id.btnDoor_notify_rollershutter, doorPending);
                            eachAppWidget.setOnClickPendingIntent(R.id.imgClose_notify_rollershutter, closePending);

                            // The near id is the event notification id plus one. With serialLow
                            // 0x0000000500000003 the event id is 6 and the near id is 7, so the
                            // two coexist instead of replacing each other.
                            int notifyId = (int)(_deviceRecord.serialLow & 0xffffffff) ^ (int)(_deviceRecord.serialLow>>32 & 0xffffffff);
                            notifyId++; //near notification id is the event notification id + 1
                            segManager.notify(notifyId, mBuilder.build());
                            // The application's attributeMap tracks open near notifications by id.
                            // An existing entry is updated in place with copyFrom, so any holder
                            // of that record object sees the new state. Otherwise the incoming
                            // record is stored.
                            if(applicationIOT.attributeMap.containsKey(notifyId))
                            {
                                DeviceRecord preRecord = (DeviceRecord) applicationIOT.attributeMap.get(notifyId);
                                preRecord.copyFrom(_deviceRecord);
                            }
                            else
                                applicationIOT.attributeMap.put(notifyId,_deviceRecord);
                        }
                        break;
                        case 1: //rmove
                        {
                            // Removal needs only the device, because the near id is rebuilt from
                            // serialLow in the same way as in the add case. Cancelling an id that
                            // is not showing does nothing.
                            if(_deviceRecord == null)
                                return;
                            NotificationManager segManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            int notifyId = (int)(_deviceRecord.serialLow & 0xffffffff) ^ (int)(_deviceRecord.serialLow>>32 & 0xffffffff);
                            notifyId++;
                            segManager.cancel(notifyId);
                            applicationIOT.attributeMap.remove(notifyId);
                        }
                        break;
                        case 2: //clear all
                        {
                            // Clearing is skipped when no near notification is tracked. When it
                            // runs, cancelAll removes every notification this app has posted,
                            // including the event notifications, not only the near ones.
                            if(!applicationIOT.attributeMap.isEmpty())
                            {
                                NotificationManager segManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                segManager.cancelAll();
                                applicationIOT.attributeMap.clear();
                            }
                        }
                        break;
                        case 3: //up
                        {


                            // The button extras are re-validated because this broadcast can arrive
                            // long after the notification was built.
                            if(connType == 0 || _deviceRecord == null || _node == null)
                                return;
                            // On a server connection (kind 2) the box id frame must go out before
                            // the control frame. Local and external connections send the control
                            // frame alone.
                            if(connType == 2)    //server connection: send id packet first
                                sendIdPacket(_node.boxId);
                            // ACTCODE 3 maps to control value 1 (up). ACTCODE 4 and 5 below map to
                            // 0 (stop) and 2 (down), all through the luckByte branch of
                            // sendControlPacket.
                            sendControlPacket(_node,connType,_deviceRecord,(byte)1);
                            Logger.log("Receive_Bcakground","send NEAR UP");
                        }
                        break;
                        case 4: //stop
                        {
                            if(connType == 0 || _deviceRecord == null || _node == null)
                                return;
                            if(connType == 2)    //server connection: send id packet first
                                sendIdPacket(_node.boxId);
                            // Stop is sent as control value 0, with the same id-frame rule for
                            // server connections.
                            sendControlPacket(_node,connType,_deviceRecord,(byte)0);
                            Logger.log("Receive_Bcakground","send NEAR STOP");
                        }
                        break;
                        case 5: //down
                        {
                            if(connType == 0 || _deviceRecord == null || _node == null)
                                return;
                            if(connType == 2)    //server connection: send id packet first
                                sendIdPacket(_node.boxId);
                            // Down is sent as control value 2, with the same id-frame rule for
                            // server connections.
                            sendControlPacket(_node,connType,_deviceRecord,(byte)2);
                            Logger.log("Receive_Bcakground","send NEAR DOWN");
                        }
                        break;
                        case 6: //開門(go to setup)
                        {
                            if(connType == 0 || _deviceRecord == null || _node == null)
                                return;
                            // The door button opens the overhead-door pre-config activity for this
                            // device with a proper back stack, using the same extras as the event
                            // notification's tap.
                            Intent activityIntent = new Intent(context,ActivityUserOverheaddoor2ConfigPre.class);
                            activityIntent.setPackage(context.getPackageName());
                            activityIntent.putExtra("DEVICE",_deviceRecord);
                            activityIntent.putExtra("KIND",connType);
                            activityIntent.putExtra("NODE",_node);
                            activityIntent.putExtra("FORCEMODE",2);

                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            stackBuilder.addParentStack(ActivityUserOverheaddoor2ConfigPre.class);
                            stackBuilder.addNextIntent(activityIntent);
                            // A fixed view id resource is used as the request code. With
                            // FLAG_CANCEL_CURRENT, each door tap replaces the previous pending
                            // intent, whichever device it was built for.
                            PendingIntent mainPending = stackBuilder.getPendingIntent(R.id.imgSetup_itemappwidget,PendingIntent.FLAG_CANCEL_CURRENT);
                            try
                            {
                                // The pending intent is fired immediately from the receiver rather
                                // than attached to anything. If it has been cancelled, the
                                // exception is only printed and nothing opens.
                                mainPending.send();
                            } catch (PendingIntent.CanceledException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        break;
                    }
                }
            }
        }
}
