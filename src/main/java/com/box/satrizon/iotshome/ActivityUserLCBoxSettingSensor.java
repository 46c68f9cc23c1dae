/*
 * Shows and edits the settings of one of three sensors held in a device record passed in by the
 * calling screen, then returns the edited record. onCreate reads the record and the sensor number
 * from the intent, builds the views and spinner adapters, and calls showDeviceSettings. That
 * method decodes bit masks and delay bytes into toggles and spinner positions, then runs
 * updateLinkVisibility. The back key runs onBackPressed, which encodes the views into the same
 * fields and returns the record as the DEVICE extra. onResume and onPause pair the foreground
 * receiver and, when kind is nonzero, the network client connection.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * The activity holds one DeviceRecord, device, which is both the source read in showDeviceSettings
 * and the target written in onBackPressed. The record handed back therefore holds what came in,
 * with only the chosen sensor's fields and bits rewritten. Every view field stays null until
 * onCreate runs findViewById, so no method that touches views may run before that.
 */
public class ActivityUserLCBoxSettingSensor extends Activity {

    /**
     * Starts at -1, which matches no Configuration orientation constant, so the first
     * onConfigurationChanged always records the new orientation.
     */
    private int lastOrientation = -1;

    // passing data
    ChannelSettings node;
    /**
     * node and kind come from the NODE and KIND extras and are used only in onResume to open the
     * network client connection. A kind of 0, the default when the extra is missing, skips both
     * that connect and the matching release in onPause.
     */
    int kind;
    /**
     * The record read from the DEVICE extra, or a new DeviceRecord when the extra is missing.
     * showDeviceSettings reads it, onBackPressed writes into it and sends it back under the same
     * DEVICE key, and onResume takes its serialLow as the single serial for the connection.
     */
    DeviceRecord device;

    /**
     * The three listeners are built in field initializers with this activity passed in, which
     * happens before onCreate has found any view, so any view field they reach is still null at
     * that moment. deviceListener goes to the network client in onResume, clickListener to the
     * back image and both link toggles, and dialogClickListener becomes the dialog helper's
     * negative listener.
     */
    DataListener deviceListener = new LcBoxSettingSensorDataListener(this);
    View.OnClickListener clickListener = new LcBoxSettingSensorClickListener(this);
    DialogInterface.OnClickListener dialogClickListener = new LcBoxSettingSensorCancelListener(this);

    /**
     * Registered in onResume and unregistered in onPause, so it is active only between those two
     * calls.
     */
    private Receive_Foreground foregroundReceiver;
    /**
     * Created in onCreate with dialogClickListener as its negative listener. onPause dismisses its
     * loading display and resets it.
     */
    DialogManager settingDialogHelper;
    /**
     * onCreate clears this flag, every onStart ends by setting it, and onActivityResult clears it
     * again for results above -77. If onStart finds it still set, the screen finishes with the -77
     * result.
     */
    private boolean pendingFinish;


    /**
     * Holds the chosen sensor's name. onCreate caps it through setMaxByteLength(31), and
     * onBackPressed stores the trimmed text into lcSensorName1, 2 or 3.
     */
    EditTextByteLength editName;

    /**
     * Shows the inverse of the sensor's lcNcNoFlags bit: checked means the bit is clear.
     */
    ToggleButton toggleNcNo;
    /**
     * Shows the sensor's lcTriggerOnFlags bit directly: checked means the bit is set.
     */
    ToggleButton toggleTriggerOn;

    /**
     * Mirrors the link enable value of the chosen sensor (flagCX, flagDb or flagDf), with any
     * value above zero shown as checked. Through updateLinkVisibility it decides whether the link
     * relay rows are shown.
     */
    ToggleButton toggleLinkEnable;
    /**
     * The five relay rows and the five delay rows below are shown or hidden as one group. Row n
     * belongs to relay n, which is bit 1 << (n - 1) of the mask pair: row 1 is 0x01 and row 5 is
     * 0x10.
     */
    LinearLayout linkRelayLayout1;
    LinearLayout linkRelayLayout2;
    LinearLayout linkRelayLayout3;
    LinearLayout linkRelayLayout4;
    LinearLayout linkRelayLayout5;
    /**
     * Delay rows for relays 1 to 5. Each holds one delay spinner whose choice is stored at the
     * matching index, 0 to 4, of the sensor's five-entry delay array.
     */
    LinearLayout linkRelayDelayLayout1;
    LinearLayout linkRelayDelayLayout2;
    LinearLayout linkRelayDelayLayout3;
    LinearLayout linkRelayDelayLayout4;
    LinearLayout linkRelayDelayLayout5;
    /**
     * Heading of the link relay group. It is hidden together with the rows when the link toggle is
     * off.
     */
    TextView linkRelayTitle;
    /**
     * Relay labels. Every sensor fills them from lcRelayName1 to lcRelayName5, and the activity
     * never writes them back.
     */
    TextView linkRelayText1;
    TextView linkRelayText2;
    TextView linkRelayText3;
    TextView linkRelayText4;
    TextView linkRelayText5;
    /**
     * Each spinner takes one of three positions. Position 0 means the relay's bit is clear in the
     * first mask, 1 means it is set in both masks, and 2 means it is set in the first mask and
     * clear in the second.
     */
    Spinner linkRelaySpinner1;
    Spinner linkRelaySpinner2;
    Spinner linkRelaySpinner3;
    Spinner linkRelaySpinner4;
    Spinner linkRelaySpinner5;
    /**
     * Positions 0 to 3 stand for the delay values 1, 3, 5 and 10. Position 4 is the last adapter
     * entry: it is stored as 0 and is also shown for any stored value other than 1, 3, 5 or 10.
     */
    Spinner linkRelayDelaySpinner1;
    Spinner linkRelayDelaySpinner2;
    Spinner linkRelayDelaySpinner3;
    Spinner linkRelayDelaySpinner4;
    Spinner linkRelayDelaySpinner5;


    /**
     * Mirrors the link-off enable value of the chosen sensor (flagDj, flagDn or flagDr). It
     * controls the second group of rows the same way toggleLinkEnable controls the first.
     */
    ToggleButton toggleLinkOffEnable;
    TextView linkOffRelayTitle;
    LinearLayout linkOffRelayLayout1;
    LinearLayout linkOffRelayLayout2;
    LinearLayout linkOffRelayLayout3;
    LinearLayout linkOffRelayLayout4;
    LinearLayout linkOffRelayLayout5;
    LinearLayout linkOffRelayDelayLayout1;
    LinearLayout linkOffRelayDelayLayout2;
    LinearLayout linkOffRelayDelayLayout3;
    LinearLayout linkOffRelayDelayLayout4;
    LinearLayout linkOffRelayDelayLayout5;
    TextView linkOffRelayText1;
    TextView linkOffRelayText2;
    TextView linkOffRelayText3;
    TextView linkOffRelayText4;
    TextView linkOffRelayText5;
    /**
     * Decoded and encoded exactly like the link spinners, but against the link-off mask pair of
     * the chosen sensor.
     */
    Spinner linkOffRelaySpinner1;
    Spinner linkOffRelaySpinner2;
    Spinner linkOffRelaySpinner3;
    Spinner linkOffRelaySpinner4;
    Spinner linkOffRelaySpinner5;
    /**
     * Delay choices for the link-off group. They use the same position table as the link delay
     * spinners, applied to the chosen sensor's link-off delay array.
     */
    Spinner linkOffRelayDelaySpinner1;
    Spinner linkOffRelayDelaySpinner2;
    Spinner linkOffRelayDelaySpinner3;
    Spinner linkOffRelayDelaySpinner4;
    Spinner linkOffRelayDelaySpinner5;




    /**
     * Which sensor the screen edits, read from the DEVICE_NO extra. Only 1, 2 and 3 select a
     * branch in showDeviceSettings and onBackPressed.
     */
    private int deviceNo;



    /**
     * Copies the chosen sensor's fields from device into the views. Sensor 1 uses lcSensorName1, then
     * flagCX, spanCY, spanCZ and bytesDa for link, then flagDj, spanDk, spanDl and bytesDm for
     * link off. Sensor 2 uses lcSensorName2, then flagDb, spanDc, spanDd and bytesDe, then flagDn,
     * spanDo, spanDp and bytesDq. Sensor 3 uses lcSensorName3, then flagDf, spanDg, spanDh and bytesDi,
     * then flagDr, spanDs, spanDt and bytesDu. onBackPressed must use the same table, or a value
     * read for one sensor is saved into another's fields.
     */
    private void showDeviceSettings()
    {
        // With a deviceNo other than 1, 2 or 3, such as the default 0 when the extra is missing,
        // no case runs. The views keep their layout defaults, and only updateLinkVisibility at the
        // end takes effect.
        switch (deviceNo)
        {
            case 1: // sensor 1
                this.editName.setText(device.lcSensorName1);
                // The NC/NO toggle is inverted. Bit 0x01 set in lcNcNoFlags shows the toggle unchecked,
                // and a clear bit shows it checked. onBackPressed applies the same inversion when
                // saving.
                if((device.lcNcNoFlags & 0x01) > 0) {
                    toggleNcNo.setChecked(false);
                } else {
                    toggleNcNo.setChecked(true);
                }
                // The trigger bit is not inverted: bit 0x01 set in lcTriggerOnFlags means the toggle is
                // checked.
                if((device.lcTriggerOnFlags & 0x01) > 0) {
                    toggleTriggerOn.setChecked(true);
                } else {
                    toggleTriggerOn.setChecked(false);
                }

                // Any positive flagCX shows the toggle checked, and 0 or a negative value shows it
                // unchecked. onBackPressed writes back only 1 or 0, so a stored 2 returns as 1.
                if(device.flagCX > 0) {
                    toggleLinkEnable.setChecked(true);
                } else {
                    toggleLinkEnable.setChecked(false);
                }
                // The five relay labels come from lcRelayName1 to lcRelayName5 for every sensor and for both
                // link groups, so all six relay lists show the same names.
                linkRelayText1.setText(device.lcRelayName1);
                linkRelayText2.setText(device.lcRelayName2);
                linkRelayText3.setText(device.lcRelayName3);
                linkRelayText4.setText(device.lcRelayName4);
                linkRelayText5.setText(device.lcRelayName5);
                // For relay 1 the two masks give three cases. With spanCY = 0x05 and spanCZ =
                // 0x01, bit 0x01 is set in both, so spinner 1 goes to position 1. Bit 0x02 of
                // spanCY is clear, so spinner 2 goes to position 0 whatever spanCZ holds. Bit 0x04
                // is set in spanCY but clear in spanCZ, so spinner 3 goes to position 2.
                if((device.spanCY & 0x01) > 0){
                    if((device.spanCZ & 0x01) > 0){
                        linkRelaySpinner1.setSelection(1);
                    } else {
                        linkRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkRelaySpinner1.setSelection(0);
                }
                // The same test repeats for relays 2 to 5 with bits 0x02, 0x04, 0x08 and 0x10.
                // Bits above 0x10 in either mask are never read here and never changed in
                // onBackPressed.
                if((device.spanCY & 0x02) > 0){
                    if((device.spanCZ & 0x02) > 0){
                        linkRelaySpinner2.setSelection(1);
                    } else {
                        linkRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkRelaySpinner2.setSelection(0);
                }
                if((device.spanCY & 0x04) > 0){
                    if((device.spanCZ & 0x04) > 0){
                        linkRelaySpinner3.setSelection(1);
                    } else {
                        linkRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkRelaySpinner3.setSelection(0);
                }
                if((device.spanCY & 0x08) > 0){
                    if((device.spanCZ & 0x08) > 0){
                        linkRelaySpinner4.setSelection(1);
                    } else {
                        linkRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkRelaySpinner4.setSelection(0);
                }
                if((device.spanCY & 0x10) > 0){
                    if((device.spanCZ & 0x10) > 0){
                        linkRelaySpinner5.setSelection(1);
                    } else {
                        linkRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkRelaySpinner5.setSelection(0);
                }
                // Each delay byte maps back to a spinner position. bytesDa[0] = 5 gives position
                // 2. bytesDa[0] = 0 or 7 matches no case and gives position 4, which onBackPressed
                // saves as 0, so a 7 that is shown and then saved comes back as 0.
                switch (device.bytesDa[0])
                {
                    case 1:
                        linkRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner1.setSelection(4);
                        break;
                }
                // Indexes 0 to 4 of bytesDa belong to relays 1 to 5. The array must hold at least
                // five entries, or these reads throw ArrayIndexOutOfBoundsException.
                switch (device.bytesDa[1])
                {
                    case 1:
                        linkRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDa[2])
                {
                    case 1:
                        linkRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDa[3])
                {
                    case 1:
                        linkRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDa[4])
                {
                    case 1:
                        linkRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner5.setSelection(4);
                        break;
                }

                // The link-off toggle is read independently of the link toggle, so both can be
                // checked. Each group keeps its own enable value, masks and delays.
                if(device.flagDj > 0) {
                    toggleLinkOffEnable.setChecked(true);
                } else {
                    toggleLinkOffEnable.setChecked(false);
                }
                linkOffRelayText1.setText(device.lcRelayName1);
                linkOffRelayText2.setText(device.lcRelayName2);
                linkOffRelayText3.setText(device.lcRelayName3);
                linkOffRelayText4.setText(device.lcRelayName4);
                linkOffRelayText5.setText(device.lcRelayName5);
                // For link off, spanDk = 0x10 with spanDl = 0x00 puts spinners 1 to 4 at position
                // 0 and spinner 5 at position 2.
                if((device.spanDk & 0x01) > 0){
                    if((device.spanDl & 0x01) > 0){
                        linkOffRelaySpinner1.setSelection(1);
                    } else {
                        linkOffRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner1.setSelection(0);
                }
                if((device.spanDk & 0x02) > 0){
                    if((device.spanDl & 0x02) > 0){
                        linkOffRelaySpinner2.setSelection(1);
                    } else {
                        linkOffRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner2.setSelection(0);
                }
                if((device.spanDk & 0x04) > 0){
                    if((device.spanDl & 0x04) > 0){
                        linkOffRelaySpinner3.setSelection(1);
                    } else {
                        linkOffRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner3.setSelection(0);
                }
                if((device.spanDk & 0x08) > 0){
                    if((device.spanDl & 0x08) > 0){
                        linkOffRelaySpinner4.setSelection(1);
                    } else {
                        linkOffRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner4.setSelection(0);
                }
                if((device.spanDk & 0x10) > 0){
                    if((device.spanDl & 0x10) > 0){
                        linkOffRelaySpinner5.setSelection(1);
                    } else {
                        linkOffRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner5.setSelection(0);
                }
                // bytesDm[0] = 10 gives position 3 and bytesDm[0] = 1 gives position 0. The table
                // is the same one used for bytesDa.
                switch (device.bytesDm[0])
                {
                    case 1:
                        linkOffRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner1.setSelection(4);
                        break;
                }
                switch (device.bytesDm[1])
                {
                    case 1:
                        linkOffRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDm[2])
                {
                    case 1:
                        linkOffRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDm[3])
                {
                    case 1:
                        linkOffRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDm[4])
                {
                    case 1:
                        linkOffRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner5.setSelection(4);
                        break;
                }
                // Without this break, sensor 1's branch would fall through and overwrite every
                // view with sensor 2's fields, then sensor 3's.
                break;
            // Sensor 2 follows sensor 1 but uses bit 0x02 in lcNcNoFlags and lcTriggerOnFlags. Its link group is
            // flagDb, spanDc/spanDd and bytesDe, and its link-off group is flagDn, spanDo/spanDp
            // and bytesDq.
            case 2: // sensor 2
                this.editName.setText(device.lcSensorName2);
                // With lcNcNoFlags = 0x03, sensor 2's bit 0x02 is set, so the toggle shows
                // unchecked. The same byte would show sensor 3 checked, since its bit 0x04 is
                // clear.
                if((device.lcNcNoFlags & 0x02) > 0) {
                    toggleNcNo.setChecked(false);
                } else {
                    toggleNcNo.setChecked(true);
                }
                // lcTriggerOnFlags = 0x06 shows sensor 2's trigger toggle checked, because 0x06 &
                // 0x02 = 0x02.
                if((device.lcTriggerOnFlags & 0x02) > 0) {
                    toggleTriggerOn.setChecked(true);
                } else {
                    toggleTriggerOn.setChecked(false);
                }

                // The same views serve every sensor, so only one sensor's values are ever on
                // screen. For sensor 2, flagDb fills the link toggle.
                if(device.flagDb > 0) {
                    toggleLinkEnable.setChecked(true);
                } else {
                    toggleLinkEnable.setChecked(false);
                }
                linkRelayText1.setText(device.lcRelayName1);
                linkRelayText2.setText(device.lcRelayName2);
                linkRelayText3.setText(device.lcRelayName3);
                linkRelayText4.setText(device.lcRelayName4);
                linkRelayText5.setText(device.lcRelayName5);
                // spanDc = 0x1F with spanDd = 0x0A sets all five enable bits. Relays 2 and 4 (bits
                // 0x02 and 0x08) go to position 1, and relays 1, 3 and 5 go to position 2.
                if((device.spanDc & 0x01) > 0){
                    if((device.spanDd & 0x01) > 0){
                        linkRelaySpinner1.setSelection(1);
                    } else {
                        linkRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkRelaySpinner1.setSelection(0);
                }
                if((device.spanDc & 0x02) > 0){
                    if((device.spanDd & 0x02) > 0){
                        linkRelaySpinner2.setSelection(1);
                    } else {
                        linkRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkRelaySpinner2.setSelection(0);
                }
                if((device.spanDc & 0x04) > 0){
                    if((device.spanDd & 0x04) > 0){
                        linkRelaySpinner3.setSelection(1);
                    } else {
                        linkRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkRelaySpinner3.setSelection(0);
                }
                if((device.spanDc & 0x08) > 0){
                    if((device.spanDd & 0x08) > 0){
                        linkRelaySpinner4.setSelection(1);
                    } else {
                        linkRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkRelaySpinner4.setSelection(0);
                }
                if((device.spanDc & 0x10) > 0){
                    if((device.spanDd & 0x10) > 0){
                        linkRelaySpinner5.setSelection(1);
                    } else {
                        linkRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkRelaySpinner5.setSelection(0);
                }
                // bytesDe = {1, 3, 5, 10, 0} sets the five delay spinners to positions 0, 1, 2, 3
                // and 4.
                switch (device.bytesDe[0])
                {
                    case 1:
                        linkRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner1.setSelection(4);
                        break;
                }
                switch (device.bytesDe[1])
                {
                    case 1:
                        linkRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDe[2])
                {
                    case 1:
                        linkRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDe[3])
                {
                    case 1:
                        linkRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDe[4])
                {
                    case 1:
                        linkRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner5.setSelection(4);
                        break;
                }

                // flagDn = 0 leaves toggleLinkOffEnable unchecked, and updateLinkVisibility at the
                // end of the method then hides the link-off rows. Their spinners are still set
                // below, so the hidden rows hold the stored choices.
                if(device.flagDn > 0) {
                    toggleLinkOffEnable.setChecked(true);
                } else {
                    toggleLinkOffEnable.setChecked(false);
                }
                linkOffRelayText1.setText(device.lcRelayName1);
                linkOffRelayText2.setText(device.lcRelayName2);
                linkOffRelayText3.setText(device.lcRelayName3);
                linkOffRelayText4.setText(device.lcRelayName4);
                linkOffRelayText5.setText(device.lcRelayName5);
                // spanDo = 0x00 sends all five link-off spinners to position 0 whatever spanDp
                // holds.
                if((device.spanDo & 0x01) > 0){
                    if((device.spanDp & 0x01) > 0){
                        linkOffRelaySpinner1.setSelection(1);
                    } else {
                        linkOffRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner1.setSelection(0);
                }
                if((device.spanDo & 0x02) > 0){
                    if((device.spanDp & 0x02) > 0){
                        linkOffRelaySpinner2.setSelection(1);
                    } else {
                        linkOffRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner2.setSelection(0);
                }
                if((device.spanDo & 0x04) > 0){
                    if((device.spanDp & 0x04) > 0){
                        linkOffRelaySpinner3.setSelection(1);
                    } else {
                        linkOffRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner3.setSelection(0);
                }
                if((device.spanDo & 0x08) > 0){
                    if((device.spanDp & 0x08) > 0){
                        linkOffRelaySpinner4.setSelection(1);
                    } else {
                        linkOffRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner4.setSelection(0);
                }
                if((device.spanDo & 0x10) > 0){
                    if((device.spanDp & 0x10) > 0){
                        linkOffRelaySpinner5.setSelection(1);
                    } else {
                        linkOffRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner5.setSelection(0);
                }
                // bytesDq does for sensor 2's link-off group what bytesDe does for its link group.
                // bytesDq[2] = 3 shows position 1.
                switch (device.bytesDq[0])
                {
                    case 1:
                        linkOffRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner1.setSelection(4);
                        break;
                }
                switch (device.bytesDq[1])
                {
                    case 1:
                        linkOffRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDq[2])
                {
                    case 1:
                        linkOffRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDq[3])
                {
                    case 1:
                        linkOffRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDq[4])
                {
                    case 1:
                        linkOffRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner5.setSelection(4);
                        break;
                }
                break;
            // Sensor 3 uses bit 0x04 in lcNcNoFlags and lcTriggerOnFlags. Its link group is flagDf, spanDg/spanDh
            // and bytesDi, and its link-off group is flagDr, spanDs/spanDt and bytesDu.
            case 3: // sensor 3
                this.editName.setText(device.lcSensorName3);
                // Sensor 3 reads bit 0x04. With lcNcNoFlags = 0x04 its toggle shows unchecked,
                // while sensors 1 and 2 would find their own bits clear and show checked.
                if((device.lcNcNoFlags & 0x04) > 0) {
                    toggleNcNo.setChecked(false);
                } else {
                    toggleNcNo.setChecked(true);
                }
                if((device.lcTriggerOnFlags & 0x04) > 0) {
                    toggleTriggerOn.setChecked(true);
                } else {
                    toggleTriggerOn.setChecked(false);
                }

                // flagDf fills the link toggle for sensor 3.
                if(device.flagDf > 0) {
                    toggleLinkEnable.setChecked(true);
                } else {
                    toggleLinkEnable.setChecked(false);
                }
                linkRelayText1.setText(device.lcRelayName1);
                linkRelayText2.setText(device.lcRelayName2);
                linkRelayText3.setText(device.lcRelayName3);
                linkRelayText4.setText(device.lcRelayName4);
                linkRelayText5.setText(device.lcRelayName5);
                // spanDg = 0x08 and spanDh = 0x08 put only spinner 4 at position 1. The other four
                // spinners go to position 0.
                if((device.spanDg & 0x01) > 0){
                    if((device.spanDh & 0x01) > 0){
                        linkRelaySpinner1.setSelection(1);
                    } else {
                        linkRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkRelaySpinner1.setSelection(0);
                }
                if((device.spanDg & 0x02) > 0){
                    if((device.spanDh & 0x02) > 0){
                        linkRelaySpinner2.setSelection(1);
                    } else {
                        linkRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkRelaySpinner2.setSelection(0);
                }
                if((device.spanDg & 0x04) > 0){
                    if((device.spanDh & 0x04) > 0){
                        linkRelaySpinner3.setSelection(1);
                    } else {
                        linkRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkRelaySpinner3.setSelection(0);
                }
                if((device.spanDg & 0x08) > 0){
                    if((device.spanDh & 0x08) > 0){
                        linkRelaySpinner4.setSelection(1);
                    } else {
                        linkRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkRelaySpinner4.setSelection(0);
                }
                if((device.spanDg & 0x10) > 0){
                    if((device.spanDh & 0x10) > 0){
                        linkRelaySpinner5.setSelection(1);
                    } else {
                        linkRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkRelaySpinner5.setSelection(0);
                }
                // bytesDi indexes 0 to 4 feed delay spinners 1 to 5, so bytesDi[3] = 10 gives
                // spinner 4 position 3.
                switch (device.bytesDi[0])
                {
                    case 1:
                        linkRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner1.setSelection(4);
                        break;
                }
                switch (device.bytesDi[1])
                {
                    case 1:
                        linkRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDi[2])
                {
                    case 1:
                        linkRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDi[3])
                {
                    case 1:
                        linkRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDi[4])
                {
                    case 1:
                        linkRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkRelayDelaySpinner5.setSelection(4);
                        break;
                }

                // A positive flagDr shows sensor 3's link off as enabled, so its rows become
                // visible once updateLinkVisibility runs.
                if(device.flagDr > 0) {
                    toggleLinkOffEnable.setChecked(true);
                } else {
                    toggleLinkOffEnable.setChecked(false);
                }
                linkOffRelayText1.setText(device.lcRelayName1);
                linkOffRelayText2.setText(device.lcRelayName2);
                linkOffRelayText3.setText(device.lcRelayName3);
                linkOffRelayText4.setText(device.lcRelayName4);
                linkOffRelayText5.setText(device.lcRelayName5);
                // spanDs = 0x03 with spanDt = 0x01 puts spinner 1 at position 1 and spinner 2 at
                // position 2. Spinners 3 to 5 go to position 0.
                if((device.spanDs & 0x01) > 0){
                    if((device.spanDt & 0x01) > 0){
                        linkOffRelaySpinner1.setSelection(1);
                    } else {
                        linkOffRelaySpinner1.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner1.setSelection(0);
                }
                if((device.spanDs & 0x02) > 0){
                    if((device.spanDt & 0x02) > 0){
                        linkOffRelaySpinner2.setSelection(1);
                    } else {
                        linkOffRelaySpinner2.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner2.setSelection(0);
                }
                if((device.spanDs & 0x04) > 0){
                    if((device.spanDt & 0x04) > 0){
                        linkOffRelaySpinner3.setSelection(1);
                    } else {
                        linkOffRelaySpinner3.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner3.setSelection(0);
                }
                if((device.spanDs & 0x08) > 0){
                    if((device.spanDt & 0x08) > 0){
                        linkOffRelaySpinner4.setSelection(1);
                    } else {
                        linkOffRelaySpinner4.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner4.setSelection(0);
                }
                if((device.spanDs & 0x10) > 0){
                    if((device.spanDt & 0x10) > 0){
                        linkOffRelaySpinner5.setSelection(1);
                    } else {
                        linkOffRelaySpinner5.setSelection(2);
                    }
                } else {
                    linkOffRelaySpinner5.setSelection(0);
                }
                // bytesDu[0] = 2 is not in the table, so spinner 1 shows position 4.
                switch (device.bytesDu[0])
                {
                    case 1:
                        linkOffRelayDelaySpinner1.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner1.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner1.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner1.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner1.setSelection(4);
                        break;
                }
                switch (device.bytesDu[1])
                {
                    case 1:
                        linkOffRelayDelaySpinner2.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner2.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner2.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner2.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner2.setSelection(4);
                        break;
                }
                switch (device.bytesDu[2])
                {
                    case 1:
                        linkOffRelayDelaySpinner3.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner3.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner3.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner3.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner3.setSelection(4);
                        break;
                }
                switch (device.bytesDu[3])
                {
                    case 1:
                        linkOffRelayDelaySpinner4.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner4.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner4.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner4.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner4.setSelection(4);
                        break;
                }
                switch (device.bytesDu[4])
                {
                    case 1:
                        linkOffRelayDelaySpinner5.setSelection(0);
                        break;
                    case 3:
                        linkOffRelayDelaySpinner5.setSelection(1);
                        break;
                    case 5:
                        linkOffRelayDelaySpinner5.setSelection(2);
                        break;
                    case 10:
                        linkOffRelayDelaySpinner5.setSelection(3);
                        break;
                    default:
                        linkOffRelayDelaySpinner5.setSelection(4);
                        break;
                }
                break;
        }
        // Runs after the toggles are set, so both groups' visibility matches the loaded flags. It
        // also runs when no sensor case matched, and then it uses the toggles' layout defaults.
        updateLinkVisibility();
    }

    /**
     * Shows or hides each relay group from the current state of its toggle. It reads only views
     * and never device, so it can run after any toggle change. GONE also frees the space the rows
     * would take. Hiding a group leaves its spinner selections in place, and onBackPressed still
     * saves them.
     */
    final void updateLinkVisibility()
    {
        if(toggleLinkEnable.isChecked()) {
            linkRelayTitle.setVisibility(View.VISIBLE);
            linkRelayLayout1.setVisibility(View.VISIBLE);
            linkRelayLayout2.setVisibility(View.VISIBLE);
            linkRelayLayout3.setVisibility(View.VISIBLE);
            linkRelayLayout4.setVisibility(View.VISIBLE);
            linkRelayLayout5.setVisibility(View.VISIBLE);
            linkRelayDelayLayout1.setVisibility(View.VISIBLE);
            linkRelayDelayLayout2.setVisibility(View.VISIBLE);
            linkRelayDelayLayout3.setVisibility(View.VISIBLE);
            linkRelayDelayLayout4.setVisibility(View.VISIBLE);
            linkRelayDelayLayout5.setVisibility(View.VISIBLE);
        } else {
            linkRelayTitle.setVisibility(View.GONE);
            linkRelayLayout1.setVisibility(View.GONE);
            linkRelayLayout2.setVisibility(View.GONE);
            linkRelayLayout3.setVisibility(View.GONE);
            linkRelayLayout4.setVisibility(View.GONE);
            linkRelayLayout5.setVisibility(View.GONE);
            linkRelayDelayLayout1.setVisibility(View.GONE);
            linkRelayDelayLayout2.setVisibility(View.GONE);
            linkRelayDelayLayout3.setVisibility(View.GONE);
            linkRelayDelayLayout4.setVisibility(View.GONE);
            linkRelayDelayLayout5.setVisibility(View.GONE);
        }
        // The link-off group is decided independently of the link group, so any of the four on/off
        // combinations can appear.
        if(toggleLinkOffEnable.isChecked()) {
            linkOffRelayTitle.setVisibility(View.VISIBLE);
            linkOffRelayLayout1.setVisibility(View.VISIBLE);
            linkOffRelayLayout2.setVisibility(View.VISIBLE);
            linkOffRelayLayout3.setVisibility(View.VISIBLE);
            linkOffRelayLayout4.setVisibility(View.VISIBLE);
            linkOffRelayLayout5.setVisibility(View.VISIBLE);
            linkOffRelayDelayLayout1.setVisibility(View.VISIBLE);
            linkOffRelayDelayLayout2.setVisibility(View.VISIBLE);
            linkOffRelayDelayLayout3.setVisibility(View.VISIBLE);
            linkOffRelayDelayLayout4.setVisibility(View.VISIBLE);
            linkOffRelayDelayLayout5.setVisibility(View.VISIBLE);
        } else {
            linkOffRelayTitle.setVisibility(View.GONE);
            linkOffRelayLayout1.setVisibility(View.GONE);
            linkOffRelayLayout2.setVisibility(View.GONE);
            linkOffRelayLayout3.setVisibility(View.GONE);
            linkOffRelayLayout4.setVisibility(View.GONE);
            linkOffRelayLayout5.setVisibility(View.GONE);
            linkOffRelayDelayLayout1.setVisibility(View.GONE);
            linkOffRelayDelayLayout2.setVisibility(View.GONE);
            linkOffRelayDelayLayout3.setVisibility(View.GONE);
            linkOffRelayDelayLayout4.setVisibility(View.GONE);
            linkOffRelayDelayLayout5.setVisibility(View.GONE);
        }
    }

    /**
     * Passes quit requests up the chain of screens. A child that ends with -77 or lower makes this
     * screen end with the same code, so its own caller sees it too. Any other result clears
     * pendingFinish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of -80 gives setResult(-80) here and finishes. A result of -76, or
        // RESULT_OK, which is -1, takes the else branch.
        if (resultCode <= -77){ // if sub-Activity ask for quit
            setResult(resultCode);
            finish();
        } else {
            // Clearing the flag means an onStart that runs after this does not finish the screen
            // with -77.
            pendingFinish = false;
        }
    }



    /**
     * Saving happens only here. The back key writes the views into device and returns it.
     * super.onBackPressed is not called, so the finish() at the end is what closes the screen. The
     * writes follow the same per-sensor field table as showDeviceSettings, so both methods must
     * change together.
     */
    @Override
    public void onBackPressed()
    {
        // For a deviceNo outside 1 to 3 no case runs, and the record goes back unchanged.
        switch (deviceNo)
        {
            case 1: // sensor1
                // getText().toString().trim() drops leading and trailing whitespace, so an entry
                // of "  Door 1 " is stored as "Door 1".
                device.lcSensorName1 = editName.getText().toString().trim();
                // A checked toggle clears the lcNcNoFlags bit and an unchecked one sets it, the inverse
                // of the reading in showDeviceSettings. Only bit 0x01 changes here, so the bits of
                // sensors 2 and 3 in the same byte are kept.
                if(toggleNcNo.isChecked()) {
                    device.lcNcNoFlags &= ~0x01;
                } else {
                    device.lcNcNoFlags |= 0x01;
                }
                // Checked sets bit 0x01 of lcTriggerOnFlags and unchecked clears it; the other sensors' bits
                // stay as they were.
                if(toggleTriggerOn.isChecked()) {
                    device.lcTriggerOnFlags |= 0x01;
                } else {
                    device.lcTriggerOnFlags &= ~0x01;
                }
                // Only 1 or 0 is written, whatever value was read: a stored 3 shows as checked and
                // comes back as 1.
                if(toggleLinkEnable.isChecked()) {
                    device.flagCX = 1;
                } else {
                    device.flagCX = 0;
                }
                // Position 1 sets the relay bit in both masks. Position 2 sets it in spanCY and
                // clears it in spanCZ. Starting from spanCY = 0x00 and spanCZ = 0x00, spinner 1 at
                // position 1 gives 0x01 and 0x01, while position 2 gives spanCY = 0x01 and spanCZ
                // = 0x00.
                if(linkRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanCY |= 0x01;
                    device.spanCZ |= 0x01;
                } else if(linkRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanCY |= 0x01;
                    device.spanCZ &= ~0x01;
                } else {
                    // Position 0, and -1 when nothing is selected, clears only the spanCY bit and
                    // leaves the spanCZ bit as it was. So spanCZ = 0x01 stays 0x01 after spinner 1
                    // is set to position 0. showDeviceSettings ignores that spanCZ bit while the
                    // spanCY bit is clear.
                    device.spanCY &= ~0x01;
                }
                // Each relay touches only its own bit, so relays 2 to 5 leave relay 1's bits
                // intact.
                if(linkRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanCY |= 0x02;
                    device.spanCZ |= 0x02;
                } else if(linkRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanCY |= 0x02;
                    device.spanCZ &= ~0x02;
                } else {
                    device.spanCY &= ~0x02;
                }
                if(linkRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanCY |= 0x04;
                    device.spanCZ |= 0x04;
                } else if(linkRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanCY |= 0x04;
                    device.spanCZ &= ~0x04;
                } else {
                    device.spanCY &= ~0x04;
                }
                if(linkRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanCY |= 0x08;
                    device.spanCZ |= 0x08;
                } else if(linkRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanCY |= 0x08;
                    device.spanCZ &= ~0x08;
                } else {
                    device.spanCY &= ~0x08;
                }
                if(linkRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanCY |= 0x10;
                    device.spanCZ |= 0x10;
                } else if(linkRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanCY |= 0x10;
                    device.spanCZ &= ~0x10;
                } else {
                    device.spanCY &= ~0x10;
                }
                // Positions 0 to 3 store 1, 3, 5 and 10. Choosing 5, position 2, writes bytesDa[0]
                // = 5, which showDeviceSettings turns back into position 2.
                switch (linkRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDa[0] = 1;
                        break;
                    case 1:
                        device.bytesDa[0] = 3;
                        break;
                    case 2:
                        device.bytesDa[0] = 5;
                        break;
                    case 3:
                        device.bytesDa[0] = 10;
                        break;
                    // Position 4, and any other position including -1 when nothing is selected,
                    // stores 0.
                    default:
                        device.bytesDa[0] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDa[1] = 1;
                        break;
                    case 1:
                        device.bytesDa[1] = 3;
                        break;
                    case 2:
                        device.bytesDa[1] = 5;
                        break;
                    case 3:
                        device.bytesDa[1] = 10;
                        break;
                    default:
                        device.bytesDa[1] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDa[2] = 1;
                        break;
                    case 1:
                        device.bytesDa[2] = 3;
                        break;
                    case 2:
                        device.bytesDa[2] = 5;
                        break;
                    case 3:
                        device.bytesDa[2] = 10;
                        break;
                    default:
                        device.bytesDa[2] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDa[3] = 1;
                        break;
                    case 1:
                        device.bytesDa[3] = 3;
                        break;
                    case 2:
                        device.bytesDa[3] = 5;
                        break;
                    case 3:
                        device.bytesDa[3] = 10;
                        break;
                    default:
                        device.bytesDa[3] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDa[4] = 1;
                        break;
                    case 1:
                        device.bytesDa[4] = 3;
                        break;
                    case 2:
                        device.bytesDa[4] = 5;
                        break;
                    case 3:
                        device.bytesDa[4] = 10;
                        break;
                    default:
                        device.bytesDa[4] = 0;
                        break;
                }

                // The link-off toggle is saved to flagDj on its own; the state of the link toggle
                // does not affect it.
                if(toggleLinkOffEnable.isChecked()) {
                    device.flagDj = 1;
                } else {
                    device.flagDj = 0;
                }
                // Link-off relays use spanDk as the enable mask and spanDl as the state mask, with
                // the same three positions. Spinner 1 at position 2 sets bit 0x01 in spanDk and
                // clears it in spanDl.
                if(linkOffRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanDk |= 0x01;
                    device.spanDl |= 0x01;
                } else if(linkOffRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanDk |= 0x01;
                    device.spanDl &= ~0x01;
                } else {
                    device.spanDk &= ~0x01;
                }
                if(linkOffRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanDk |= 0x02;
                    device.spanDl |= 0x02;
                } else if(linkOffRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanDk |= 0x02;
                    device.spanDl &= ~0x02;
                } else {
                    device.spanDk &= ~0x02;
                }
                if(linkOffRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanDk |= 0x04;
                    device.spanDl |= 0x04;
                } else if(linkOffRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanDk |= 0x04;
                    device.spanDl &= ~0x04;
                } else {
                    device.spanDk &= ~0x04;
                }
                if(linkOffRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanDk |= 0x08;
                    device.spanDl |= 0x08;
                } else if(linkOffRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanDk |= 0x08;
                    device.spanDl &= ~0x08;
                } else {
                    device.spanDk &= ~0x08;
                }
                if(linkOffRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanDk |= 0x10;
                    device.spanDl |= 0x10;
                } else if(linkOffRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanDk |= 0x10;
                    device.spanDl &= ~0x10;
                } else {
                    device.spanDk &= ~0x10;
                }
                // Link-off delays go to bytesDm with the same table: 1, 3, 5 and 10 for positions
                // 0 to 3, and 0 otherwise.
                switch (linkOffRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDm[0] = 1;
                        break;
                    case 1:
                        device.bytesDm[0] = 3;
                        break;
                    case 2:
                        device.bytesDm[0] = 5;
                        break;
                    case 3:
                        device.bytesDm[0] = 10;
                        break;
                    default:
                        device.bytesDm[0] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDm[1] = 1;
                        break;
                    case 1:
                        device.bytesDm[1] = 3;
                        break;
                    case 2:
                        device.bytesDm[1] = 5;
                        break;
                    case 3:
                        device.bytesDm[1] = 10;
                        break;
                    default:
                        device.bytesDm[1] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDm[2] = 1;
                        break;
                    case 1:
                        device.bytesDm[2] = 3;
                        break;
                    case 2:
                        device.bytesDm[2] = 5;
                        break;
                    case 3:
                        device.bytesDm[2] = 10;
                        break;
                    default:
                        device.bytesDm[2] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDm[3] = 1;
                        break;
                    case 1:
                        device.bytesDm[3] = 3;
                        break;
                    case 2:
                        device.bytesDm[3] = 5;
                        break;
                    case 3:
                        device.bytesDm[3] = 10;
                        break;
                    default:
                        device.bytesDm[3] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDm[4] = 1;
                        break;
                    case 1:
                        device.bytesDm[4] = 3;
                        break;
                    case 2:
                        device.bytesDm[4] = 5;
                        break;
                    case 3:
                        device.bytesDm[4] = 10;
                        break;
                    default:
                        device.bytesDm[4] = 0;
                        break;
                }
                // This break keeps sensor 1's values from also being written into sensor 2's and
                // sensor 3's fields.
                break;
            // Sensor 2 writes bit 0x02 of lcNcNoFlags and lcTriggerOnFlags. It also writes flagDb, spanDc/spanDd
            // and bytesDe for link, and flagDn, spanDo/spanDp and bytesDq for link off.
            case 2: // sensor2
                // Sensor 2's name goes to lcSensorName2. lcSensorName1 and lcSensorName3 keep what
                // the caller sent.
                device.lcSensorName2 = editName.getText().toString().trim();
                // Saving sensor 2 with the toggle checked turns lcNcNoFlags = 0x07 into 0x05,
                // because only bit 0x02 is cleared.
                if(toggleNcNo.isChecked()) {
                    device.lcNcNoFlags &= ~0x02;
                } else {
                    device.lcNcNoFlags |= 0x02;
                }
                // With lcTriggerOnFlags = 0x01 and the toggle checked, saving sensor 2 makes it
                // 0x03.
                if(toggleTriggerOn.isChecked()) {
                    device.lcTriggerOnFlags |= 0x02;
                } else {
                    device.lcTriggerOnFlags &= ~0x02;
                }
                if(toggleLinkEnable.isChecked()) {
                    device.flagDb = 1;
                } else {
                    device.flagDb = 0;
                }
                // Link spinners write spanDc and spanDd here. Spinner 4 at position 1 ORs 0x08
                // into both masks.
                if(linkRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanDc |= 0x01;
                    device.spanDd |= 0x01;
                } else if(linkRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanDc |= 0x01;
                    device.spanDd &= ~0x01;
                } else {
                    device.spanDc &= ~0x01;
                }
                if(linkRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanDc |= 0x02;
                    device.spanDd |= 0x02;
                } else if(linkRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanDc |= 0x02;
                    device.spanDd &= ~0x02;
                } else {
                    device.spanDc &= ~0x02;
                }
                if(linkRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanDc |= 0x04;
                    device.spanDd |= 0x04;
                } else if(linkRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanDc |= 0x04;
                    device.spanDd &= ~0x04;
                } else {
                    device.spanDc &= ~0x04;
                }
                if(linkRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanDc |= 0x08;
                    device.spanDd |= 0x08;
                } else if(linkRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanDc |= 0x08;
                    device.spanDd &= ~0x08;
                } else {
                    device.spanDc &= ~0x08;
                }
                if(linkRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanDc |= 0x10;
                    device.spanDd |= 0x10;
                } else if(linkRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanDc |= 0x10;
                    device.spanDd &= ~0x10;
                } else {
                    device.spanDc &= ~0x10;
                }
                // bytesDe[0] to bytesDe[4] take sensor 2's five link delays.
                switch (linkRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDe[0] = 1;
                        break;
                    case 1:
                        device.bytesDe[0] = 3;
                        break;
                    case 2:
                        device.bytesDe[0] = 5;
                        break;
                    case 3:
                        device.bytesDe[0] = 10;
                        break;
                    default:
                        device.bytesDe[0] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDe[1] = 1;
                        break;
                    case 1:
                        device.bytesDe[1] = 3;
                        break;
                    case 2:
                        device.bytesDe[1] = 5;
                        break;
                    case 3:
                        device.bytesDe[1] = 10;
                        break;
                    default:
                        device.bytesDe[1] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDe[2] = 1;
                        break;
                    case 1:
                        device.bytesDe[2] = 3;
                        break;
                    case 2:
                        device.bytesDe[2] = 5;
                        break;
                    case 3:
                        device.bytesDe[2] = 10;
                        break;
                    default:
                        device.bytesDe[2] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDe[3] = 1;
                        break;
                    case 1:
                        device.bytesDe[3] = 3;
                        break;
                    case 2:
                        device.bytesDe[3] = 5;
                        break;
                    case 3:
                        device.bytesDe[3] = 10;
                        break;
                    default:
                        device.bytesDe[3] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDe[4] = 1;
                        break;
                    case 1:
                        device.bytesDe[4] = 3;
                        break;
                    case 2:
                        device.bytesDe[4] = 5;
                        break;
                    case 3:
                        device.bytesDe[4] = 10;
                        break;
                    default:
                        device.bytesDe[4] = 0;
                        break;
                }

                // flagDn stores sensor 2's link-off toggle as 1 or 0.
                if(toggleLinkOffEnable.isChecked()) {
                    device.flagDn = 1;
                } else {
                    device.flagDn = 0;
                }
                // spanDo and spanDp take sensor 2's link-off choices. Spinner 1 at position 0
                // clears bit 0x01 of spanDo only.
                if(linkOffRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanDo |= 0x01;
                    device.spanDp |= 0x01;
                } else if(linkOffRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanDo |= 0x01;
                    device.spanDp &= ~0x01;
                } else {
                    device.spanDo &= ~0x01;
                }
                if(linkOffRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanDo |= 0x02;
                    device.spanDp |= 0x02;
                } else if(linkOffRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanDo |= 0x02;
                    device.spanDp &= ~0x02;
                } else {
                    device.spanDo &= ~0x02;
                }
                if(linkOffRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanDo |= 0x04;
                    device.spanDp |= 0x04;
                } else if(linkOffRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanDo |= 0x04;
                    device.spanDp &= ~0x04;
                } else {
                    device.spanDo &= ~0x04;
                }
                if(linkOffRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanDo |= 0x08;
                    device.spanDp |= 0x08;
                } else if(linkOffRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanDo |= 0x08;
                    device.spanDp &= ~0x08;
                } else {
                    device.spanDo &= ~0x08;
                }
                if(linkOffRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanDo |= 0x10;
                    device.spanDp |= 0x10;
                } else if(linkOffRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanDo |= 0x10;
                    device.spanDp &= ~0x10;
                } else {
                    device.spanDo &= ~0x10;
                }
                // bytesDq receives sensor 2's link-off delays; position 3 writes 10.
                switch (linkOffRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDq[0] = 1;
                        break;
                    case 1:
                        device.bytesDq[0] = 3;
                        break;
                    case 2:
                        device.bytesDq[0] = 5;
                        break;
                    case 3:
                        device.bytesDq[0] = 10;
                        break;
                    default:
                        device.bytesDq[0] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDq[1] = 1;
                        break;
                    case 1:
                        device.bytesDq[1] = 3;
                        break;
                    case 2:
                        device.bytesDq[1] = 5;
                        break;
                    case 3:
                        device.bytesDq[1] = 10;
                        break;
                    default:
                        device.bytesDq[1] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDq[2] = 1;
                        break;
                    case 1:
                        device.bytesDq[2] = 3;
                        break;
                    case 2:
                        device.bytesDq[2] = 5;
                        break;
                    case 3:
                        device.bytesDq[2] = 10;
                        break;
                    default:
                        device.bytesDq[2] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDq[3] = 1;
                        break;
                    case 1:
                        device.bytesDq[3] = 3;
                        break;
                    case 2:
                        device.bytesDq[3] = 5;
                        break;
                    case 3:
                        device.bytesDq[3] = 10;
                        break;
                    default:
                        device.bytesDq[3] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDq[4] = 1;
                        break;
                    case 1:
                        device.bytesDq[4] = 3;
                        break;
                    case 2:
                        device.bytesDq[4] = 5;
                        break;
                    case 3:
                        device.bytesDq[4] = 10;
                        break;
                    default:
                        device.bytesDq[4] = 0;
                        break;
                }
                break;
            // Sensor 3 writes bit 0x04 of lcNcNoFlags and lcTriggerOnFlags. It also writes flagDf, spanDg/spanDh
            // and bytesDi for link, and flagDr, spanDs/spanDt and bytesDu for link off.
            case 3: // sensor3
                // Sensor 3's name goes to lcSensorName3.
                device.lcSensorName3 = editName.getText().toString().trim();
                // With the toggle unchecked, saving sensor 3 turns lcNcNoFlags = 0x01 into 0x05 by
                // setting its bit 0x04.
                if(toggleNcNo.isChecked()) {
                    device.lcNcNoFlags &= ~0x04;
                } else {
                    device.lcNcNoFlags |= 0x04;
                }
                if(toggleTriggerOn.isChecked()) {
                    device.lcTriggerOnFlags |= 0x04;
                } else {
                    device.lcTriggerOnFlags &= ~0x04;
                }

                // flagDf stores sensor 3's link toggle as 1 or 0.
                if(toggleLinkEnable.isChecked()) {
                    device.flagDf = 1;
                } else {
                    device.flagDf = 0;
                }
                // spanDg and spanDh take sensor 3's link choices. Spinner 5 at position 2 sets
                // 0x10 in spanDg and clears it in spanDh.
                if(linkRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanDg |= 0x01;
                    device.spanDh |= 0x01;
                } else if(linkRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanDg |= 0x01;
                    device.spanDh &= ~0x01;
                } else {
                    device.spanDg &= ~0x01;
                }
                if(linkRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanDg |= 0x02;
                    device.spanDh |= 0x02;
                } else if(linkRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanDg |= 0x02;
                    device.spanDh &= ~0x02;
                } else {
                    device.spanDg &= ~0x02;
                }
                if(linkRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanDg |= 0x04;
                    device.spanDh |= 0x04;
                } else if(linkRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanDg |= 0x04;
                    device.spanDh &= ~0x04;
                } else {
                    device.spanDg &= ~0x04;
                }
                if(linkRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanDg |= 0x08;
                    device.spanDh |= 0x08;
                } else if(linkRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanDg |= 0x08;
                    device.spanDh &= ~0x08;
                } else {
                    device.spanDg &= ~0x08;
                }
                if(linkRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanDg |= 0x10;
                    device.spanDh |= 0x10;
                } else if(linkRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanDg |= 0x10;
                    device.spanDh &= ~0x10;
                } else {
                    device.spanDg &= ~0x10;
                }
                // bytesDi takes sensor 3's five link delays.
                switch (linkRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDi[0] = 1;
                        break;
                    case 1:
                        device.bytesDi[0] = 3;
                        break;
                    case 2:
                        device.bytesDi[0] = 5;
                        break;
                    case 3:
                        device.bytesDi[0] = 10;
                        break;
                    default:
                        device.bytesDi[0] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDi[1] = 1;
                        break;
                    case 1:
                        device.bytesDi[1] = 3;
                        break;
                    case 2:
                        device.bytesDi[1] = 5;
                        break;
                    case 3:
                        device.bytesDi[1] = 10;
                        break;
                    default:
                        device.bytesDi[1] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDi[2] = 1;
                        break;
                    case 1:
                        device.bytesDi[2] = 3;
                        break;
                    case 2:
                        device.bytesDi[2] = 5;
                        break;
                    case 3:
                        device.bytesDi[2] = 10;
                        break;
                    default:
                        device.bytesDi[2] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDi[3] = 1;
                        break;
                    case 1:
                        device.bytesDi[3] = 3;
                        break;
                    case 2:
                        device.bytesDi[3] = 5;
                        break;
                    case 3:
                        device.bytesDi[3] = 10;
                        break;
                    default:
                        device.bytesDi[3] = 0;
                        break;
                }
                switch (linkRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDi[4] = 1;
                        break;
                    case 1:
                        device.bytesDi[4] = 3;
                        break;
                    case 2:
                        device.bytesDi[4] = 5;
                        break;
                    case 3:
                        device.bytesDi[4] = 10;
                        break;
                    default:
                        device.bytesDi[4] = 0;
                        break;
                }

                // flagDr stores sensor 3's link-off toggle as 1 or 0.
                if(toggleLinkOffEnable.isChecked()) {
                    device.flagDr = 1;
                } else {
                    device.flagDr = 0;
                }
                // spanDs and spanDt take sensor 3's link-off choices by the same three-position
                // rule.
                if(linkOffRelaySpinner1.getSelectedItemPosition() == 1) {
                    device.spanDs |= 0x01;
                    device.spanDt |= 0x01;
                } else if(linkOffRelaySpinner1.getSelectedItemPosition() == 2) {
                    device.spanDs |= 0x01;
                    device.spanDt &= ~0x01;
                } else {
                    device.spanDs &= ~0x01;
                }
                if(linkOffRelaySpinner2.getSelectedItemPosition() == 1) {
                    device.spanDs |= 0x02;
                    device.spanDt |= 0x02;
                } else if(linkOffRelaySpinner2.getSelectedItemPosition() == 2) {
                    device.spanDs |= 0x02;
                    device.spanDt &= ~0x02;
                } else {
                    device.spanDs &= ~0x02;
                }
                if(linkOffRelaySpinner3.getSelectedItemPosition() == 1) {
                    device.spanDs |= 0x04;
                    device.spanDt |= 0x04;
                } else if(linkOffRelaySpinner3.getSelectedItemPosition() == 2) {
                    device.spanDs |= 0x04;
                    device.spanDt &= ~0x04;
                } else {
                    device.spanDs &= ~0x04;
                }
                if(linkOffRelaySpinner4.getSelectedItemPosition() == 1) {
                    device.spanDs |= 0x08;
                    device.spanDt |= 0x08;
                } else if(linkOffRelaySpinner4.getSelectedItemPosition() == 2) {
                    device.spanDs |= 0x08;
                    device.spanDt &= ~0x08;
                } else {
                    device.spanDs &= ~0x08;
                }
                if(linkOffRelaySpinner5.getSelectedItemPosition() == 1) {
                    device.spanDs |= 0x10;
                    device.spanDt |= 0x10;
                } else if(linkOffRelaySpinner5.getSelectedItemPosition() == 2) {
                    device.spanDs |= 0x10;
                    device.spanDt &= ~0x10;
                } else {
                    device.spanDs &= ~0x10;
                }
                // bytesDu takes sensor 3's link-off delays; position 4 writes 0.
                switch (linkOffRelayDelaySpinner1.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDu[0] = 1;
                        break;
                    case 1:
                        device.bytesDu[0] = 3;
                        break;
                    case 2:
                        device.bytesDu[0] = 5;
                        break;
                    case 3:
                        device.bytesDu[0] = 10;
                        break;
                    default:
                        device.bytesDu[0] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner2.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDu[1] = 1;
                        break;
                    case 1:
                        device.bytesDu[1] = 3;
                        break;
                    case 2:
                        device.bytesDu[1] = 5;
                        break;
                    case 3:
                        device.bytesDu[1] = 10;
                        break;
                    default:
                        device.bytesDu[1] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner3.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDu[2] = 1;
                        break;
                    case 1:
                        device.bytesDu[2] = 3;
                        break;
                    case 2:
                        device.bytesDu[2] = 5;
                        break;
                    case 3:
                        device.bytesDu[2] = 10;
                        break;
                    default:
                        device.bytesDu[2] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner4.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDu[3] = 1;
                        break;
                    case 1:
                        device.bytesDu[3] = 3;
                        break;
                    case 2:
                        device.bytesDu[3] = 5;
                        break;
                    case 3:
                        device.bytesDu[3] = 10;
                        break;
                    default:
                        device.bytesDu[3] = 0;
                        break;
                }
                switch (linkOffRelayDelaySpinner5.getSelectedItemPosition())
                {
                    case 0:
                        device.bytesDu[4] = 1;
                        break;
                    case 1:
                        device.bytesDu[4] = 3;
                        break;
                    case 2:
                        device.bytesDu[4] = 5;
                        break;
                    case 3:
                        device.bytesDu[4] = 10;
                        break;
                    default:
                        device.bytesDu[4] = 0;
                        break;
                }
                break;
        }

        // The result intent carries the whole record under DEVICE, the key onCreate read it from.
        Intent intent = new Intent();
        intent.putExtra("DEVICE", device);
        // RESULT_OK is set even when no field changed or no sensor case ran.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Records the latest orientation. The landscape, portrait and square branches take no action,
     * so nothing in the layout changes here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_SQUARE:
                    break;
            }
            lastOrientation = newConfig.orientation;
        }
    }

    /**
     * The order of steps matters. The intent extras are read before any view is filled. Both
     * adapters are attached before showDeviceSettings selects positions. The click listeners are
     * attached only after the views show the loaded record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lcbox_setting_sensor);

        // data from last Activity
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        // getIntExtra returns 0 when KIND is absent, and that 0 turns off the network client work
        // in onResume and onPause.
        kind = (int) getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // DEVICE_NO defaults to 0, which matches no sensor case in either switch.
        deviceNo = (int) getIntent().getIntExtra("DEVICE_NO", 0);

        // Without this fallback, showDeviceSettings would throw NullPointerException on the first
        // device field it reads.
        if (device == null) {
            device = new DeviceRecord();
        }

        // Every findViewById lookup here depends on setContentView above having inflated the
        // layout.
        editName = (EditTextByteLength) findViewById(R.id.editName_user_lcbox_setting_sensor);

        // UI elements
        toggleNcNo = (ToggleButton) findViewById(R.id.togglebtnNCNO_user_lcbox_setting_sensor);
        toggleTriggerOn = (ToggleButton) findViewById(R.id.togglebtnTriggleOn_user_lcbox_setting_sensor);

        linkRelayTitle = (TextView) findViewById(R.id.txtLinkRelayTitle_user_lcbox_setting_sensor);
        toggleLinkEnable = (ToggleButton) findViewById(R.id.togglebtnLinkEnable_user_lcbox_setting_sensor);
        linkRelayLayout1 = (LinearLayout) findViewById(R.id.llayoutLinkRelay1_user_lcbox_setting_sensor);
        linkRelayLayout2 = (LinearLayout) findViewById(R.id.llayoutLinkRelay2_user_lcbox_setting_sensor);
        linkRelayLayout3 = (LinearLayout) findViewById(R.id.llayoutLinkRelay3_user_lcbox_setting_sensor);
        linkRelayLayout4 = (LinearLayout) findViewById(R.id.llayoutLinkRelay4_user_lcbox_setting_sensor);
        linkRelayLayout5 = (LinearLayout) findViewById(R.id.llayoutLinkRelay5_user_lcbox_setting_sensor);
        linkRelayDelayLayout1 = (LinearLayout) findViewById(R.id.llayoutLinkRelayDelayTime1_user_lcbox_setting_sensor);
        linkRelayDelayLayout2 = (LinearLayout) findViewById(R.id.llayoutLinkRelayDelayTime2_user_lcbox_setting_sensor);
        linkRelayDelayLayout3 = (LinearLayout) findViewById(R.id.llayoutLinkRelayDelayTime3_user_lcbox_setting_sensor);
        linkRelayDelayLayout4 = (LinearLayout) findViewById(R.id.llayoutLinkRelayDelayTime4_user_lcbox_setting_sensor);
        linkRelayDelayLayout5 = (LinearLayout) findViewById(R.id.llayoutLinkRelayDelayTime5_user_lcbox_setting_sensor);
        linkRelayText1 = (TextView) findViewById(R.id.txtLinkRelay1_user_lcbox_setting_sensor);
        linkRelayText2 = (TextView) findViewById(R.id.txtLinkRelay2_user_lcbox_setting_sensor);
        linkRelayText3 = (TextView) findViewById(R.id.txtLinkRelay3_user_lcbox_setting_sensor);
        linkRelayText4 = (TextView) findViewById(R.id.txtLinkRelay4_user_lcbox_setting_sensor);
        linkRelayText5 = (TextView) findViewById(R.id.txtLinkRelay5_user_lcbox_setting_sensor);
        linkRelaySpinner1 = (Spinner) findViewById(R.id.spinLinkRelay1_user_lcbox_setting_sensor);
        linkRelaySpinner2 = (Spinner) findViewById(R.id.spinLinkRelay2_user_lcbox_setting_sensor);
        linkRelaySpinner3 = (Spinner) findViewById(R.id.spinLinkRelay3_user_lcbox_setting_sensor);
        linkRelaySpinner4 = (Spinner) findViewById(R.id.spinLinkRelay4_user_lcbox_setting_sensor);
        linkRelaySpinner5 = (Spinner) findViewById(R.id.spinLinkRelay5_user_lcbox_setting_sensor);
        linkRelayDelaySpinner1 = (Spinner) findViewById(R.id.spinLinkRelayDelayTime1_user_lcbox_setting_sensor);
        linkRelayDelaySpinner2 = (Spinner) findViewById(R.id.spinLinkRelayDelayTime2_user_lcbox_setting_sensor);
        linkRelayDelaySpinner3 = (Spinner) findViewById(R.id.spinLinkRelayDelayTime3_user_lcbox_setting_sensor);
        linkRelayDelaySpinner4 = (Spinner) findViewById(R.id.spinLinkRelayDelayTime4_user_lcbox_setting_sensor);
        linkRelayDelaySpinner5 = (Spinner) findViewById(R.id.spinLinkRelayDelayTime5_user_lcbox_setting_sensor);

        linkOffRelayTitle = (TextView) findViewById(R.id.txtLinkoffRelayTitle_user_lcbox_setting_sensor);
        toggleLinkOffEnable = (ToggleButton) findViewById(R.id.togglebtnLinkoffEnable_user_lcbox_setting_sensor);
        linkOffRelayLayout1 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelay1_user_lcbox_setting_sensor);
        linkOffRelayLayout2 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelay2_user_lcbox_setting_sensor);
        linkOffRelayLayout3 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelay3_user_lcbox_setting_sensor);
        linkOffRelayLayout4 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelay4_user_lcbox_setting_sensor);
        linkOffRelayLayout5 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelay5_user_lcbox_setting_sensor);
        linkOffRelayDelayLayout1 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelayDelayTime1_user_lcbox_setting_sensor);
        linkOffRelayDelayLayout2 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelayDelayTime2_user_lcbox_setting_sensor);
        linkOffRelayDelayLayout3 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelayDelayTime3_user_lcbox_setting_sensor);
        linkOffRelayDelayLayout4 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelayDelayTime4_user_lcbox_setting_sensor);
        linkOffRelayDelayLayout5 = (LinearLayout) findViewById(R.id.llayoutLinkoffRelayDelayTime5_user_lcbox_setting_sensor);
        linkOffRelayText1 = (TextView) findViewById(R.id.txtLinkoffRelay1_user_lcbox_setting_sensor);
        linkOffRelayText2 = (TextView) findViewById(R.id.txtLinkoffRelay2_user_lcbox_setting_sensor);
        linkOffRelayText3 = (TextView) findViewById(R.id.txtLinkoffRelay3_user_lcbox_setting_sensor);
        linkOffRelayText4 = (TextView) findViewById(R.id.txtLinkoffRelay4_user_lcbox_setting_sensor);
        linkOffRelayText5 = (TextView) findViewById(R.id.txtLinkoffRelay5_user_lcbox_setting_sensor);
        linkOffRelaySpinner1 = (Spinner) findViewById(R.id.spinLinkoffRelay1_user_lcbox_setting_sensor);
        linkOffRelaySpinner2 = (Spinner) findViewById(R.id.spinLinkoffRelay2_user_lcbox_setting_sensor);
        linkOffRelaySpinner3 = (Spinner) findViewById(R.id.spinLinkoffRelay3_user_lcbox_setting_sensor);
        linkOffRelaySpinner4 = (Spinner) findViewById(R.id.spinLinkoffRelay4_user_lcbox_setting_sensor);
        linkOffRelaySpinner5 = (Spinner) findViewById(R.id.spinLinkoffRelay5_user_lcbox_setting_sensor);
        linkOffRelayDelaySpinner1 = (Spinner) findViewById(R.id.spinLinkoffRelayDelayTime1_user_lcbox_setting_sensor);
        linkOffRelayDelaySpinner2 = (Spinner) findViewById(R.id.spinLinkoffRelayDelayTime2_user_lcbox_setting_sensor);
        linkOffRelayDelaySpinner3 = (Spinner) findViewById(R.id.spinLinkoffRelayDelayTime3_user_lcbox_setting_sensor);
        linkOffRelayDelaySpinner4 = (Spinner) findViewById(R.id.spinLinkoffRelayDelayTime4_user_lcbox_setting_sensor);
        linkOffRelayDelaySpinner5 = (Spinner) findViewById(R.id.spinLinkoffRelayDelayTime5_user_lcbox_setting_sensor);

        // The back image is kept only as a local; its clicks go to clickListener.
        ImageView btnBack = (ImageView) findViewById(R.id.imgBack_user_lcbox_setting_sensor);

        editName.setMaxByteLength(31);

        // Cleared before the first onStart, which then sets it, so only a later onStart can find
        // it set.
        pendingFinish = false;

        // The dialog helper's negative button is routed to dialogClickListener.
        settingDialogHelper = new DialogManager(ActivityUserLCBoxSettingSensor.this);
        settingDialogHelper.setNegativeListener(dialogClickListener);

        // Built here but registered only in onResume.
        foregroundReceiver = new Receive_Foreground(ActivityUserLCBoxSettingSensor.this);

        ArrayAdapter<String> adapter;
        // The three entries must stay in this order, because their positions 0, 1 and 2 are the
        // codes that showDeviceSettings selects and onBackPressed encodes into the mask pairs.
        String items[] = {"不啟用", "開", "關"};
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // One adapter instance serves all ten relay spinners, and each spinner keeps its own
        // selection.
        linkRelaySpinner1.setAdapter(adapter);
        linkRelaySpinner2.setAdapter(adapter);
        linkRelaySpinner3.setAdapter(adapter);
        linkRelaySpinner4.setAdapter(adapter);
        linkRelaySpinner5.setAdapter(adapter);
        linkOffRelaySpinner1.setAdapter(adapter);
        linkOffRelaySpinner2.setAdapter(adapter);
        linkOffRelaySpinner3.setAdapter(adapter);
        linkOffRelaySpinner4.setAdapter(adapter);
        linkOffRelaySpinner5.setAdapter(adapter);

        ArrayAdapter<String> adapter2;
        // Entries 0 to 3 are the delay values 1, 3, 5 and 10, and entry 4 comes from a string
        // resource. Inserting or reordering entries would shift every position used by both switch
        // tables.
        String items2[] = {"1", "3", "5", "10", getString(R.string.act_user_overheaddoor2_setting_reset2_0)};
        adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items2);
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // The same five-entry adapter backs all ten delay spinners.
        linkRelayDelaySpinner1.setAdapter(adapter2);
        linkRelayDelaySpinner2.setAdapter(adapter2);
        linkRelayDelaySpinner3.setAdapter(adapter2);
        linkRelayDelaySpinner4.setAdapter(adapter2);
        linkRelayDelaySpinner5.setAdapter(adapter2);
        linkOffRelayDelaySpinner1.setAdapter(adapter2);
        linkOffRelayDelaySpinner2.setAdapter(adapter2);
        linkOffRelayDelaySpinner3.setAdapter(adapter2);
        linkOffRelayDelaySpinner4.setAdapter(adapter2);
        linkOffRelayDelaySpinner5.setAdapter(adapter2);

        // Fills the views from device once both adapters are attached, so positions 0 to 4 exist
        // when setSelection runs.
        showDeviceSettings();

        // click event
        btnBack.setOnClickListener(clickListener);
        toggleLinkEnable.setOnClickListener(clickListener);
        toggleLinkOffEnable.setOnClickListener(clickListener);
    }

    /**
     * Does nothing beyond the base class. The connection and the receiver are released in onPause
     * instead.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Undoes onResume. The network client is released only when kind is nonzero, the same
     * condition under which onResume connected.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        settingDialogHelper.dismissLoading();
        if(kind != 0) {
            NetServiceClient.getInstance().release();
        }
        // This unregister mirrors the register in onResume, so each pause and resume cycle pairs
        // one of each.
        foregroundReceiver.unregister();
        settingDialogHelper.reset();
    }

    /**
     * Runs on every return to the foreground, so the receiver and the connection are set up again
     * after each onPause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        foregroundReceiver.register();
        if(kind != 0) {
            // The connect call takes an array of serials. This screen passes one, the record's
            // serialLow.
            long[] serials = new long[1];
            serials[0] = device.serialLow;
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind,
                    serials, deviceListener, null);
        }
    }

    /**
     * The first onStart after onCreate finds pendingFinish false and only sets it. A later onStart
     * with the flag still set, with no child result above -77 having cleared it, finishes with
     * -77. A caller whose onActivityResult works like this class's then ends with -77 too.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (pendingFinish) {
            setResult(-77);
            finish();
        }
        pendingFinish = true;
    }



}
