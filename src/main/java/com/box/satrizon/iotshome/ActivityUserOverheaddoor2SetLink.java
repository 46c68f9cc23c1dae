/*
 * Lets the user edit link settings held in a DeviceRecord and return them to the calling screen.
 * There are three "on" sets and three "Off" sets, and each set has an enable checkbox, two relay
 * spinners, a door spinner and two delay spinners. onCreate reads the NODE, KIND and DEVICE
 * extras, builds the spinner adapters, and calls restoreSettings to decode the record's bit masks
 * and bytes into the widgets. A back press runs the reverse encoding into the same record and
 * returns it with RESULT_OK. While KIND is nonzero, onResume opens a NetServiceClient connection
 * and onPause releases it, and finishRequested works with onStart and onActivityResult to close
 * the screen through result -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Every widget field is bound once in onCreate and is read only by restoreSettings and
 * onBackPressed. Those two methods are exact mirrors, so adding a set or an option means changing
 * both the same way.
 */
public class ActivityUserOverheaddoor2SetLink extends Activity {

    /**
     * Starts at -1, which no Configuration orientation constant uses, so the first
     * onConfigurationChanged call always records the new orientation.
     */
    private int lastOrientation = -1;

    private Receive_Foreground receiver;
    /**
     * onPause stops this and sets it to null, so a later pause sees null and skips the stop.
     */
    private ConnectRetryController backgroundTask;
    /**
     * onStart sets this true each time it runs, and onActivityResult clears it on any result above
     * -77. If it is still true when onStart runs again, the screen closes itself with result -77.
     */
    private boolean finishRequested;

    /**
     * Connection settings from the NODE extra, handed unchanged to NetServiceClient.connect in
     * onResume.
     */
    ChannelSettings node;
    /**
     * KIND extra, 0 when absent. Zero means no connection is opened or released, and the incoming
     * DEVICE extra is replaced by a new record.
     */
    int kind;
    DialogManager dialog;
    /**
     * The single record that restoreSettings decodes from and onBackPressed writes into; it is
     * returned under the DEVICE key.
     */
    DeviceRecord device;

    /**
     * Each box saves to one flag as 1 or 0: codeAL, codeAP and codeAT for the on sets, and codeAX,
     * codeBb and codeBf for the Off sets.
     */
    CheckBox s1EnableBox, s2EnableBox, s3EnableBox;
    /**
     * Containers that restoreSettings shows or hides to match their boxes; toggling after load is
     * left to checkListener.
     */
    LinearLayout s1Context, s2Context, s3Context;
    /**
     * Relay spinners use positions 0, 1 and 2 for unused, on and off. Door spinners use position 0
     * for none and positions 1 to 3 for door bits 0x04, 0x08 and 0x10.
     */
    Spinner s1Relay1, s1Relay2, s1RsDoor;
    Spinner s2Relay1, s2Relay2, s2RsDoor;
    Spinner s3Relay1, s3Relay2, s3RsDoor;
    /**
     * Delay spinners use positions 0 to 3 for stored values 1, 3, 5 and 10, and position 4 for
     * every other value, which is saved back as 0.
     */
    Spinner s1Relay1Delay, s1Relay2Delay;
    Spinner s2Relay1Delay, s2Relay2Delay;
    Spinner s3Relay1Delay, s3Relay2Delay;
    /**
     * The Off sets mirror the on sets but use codeY/codeZ, spanBc/spanBd and spanBg/spanBh as
     * mask/state pairs, and bytesBa, bytesBe and bytesBi for delays.
     */
    CheckBox s1OffEnableBox, s2OffEnableBox, s3OffEnableBox;
    LinearLayout s1OffContext, s2OffContext, s3OffContext;
    Spinner s1OffRelay1, s1OffRelay2, s1OffRsDoor;
    Spinner s2OffRelay1, s2OffRelay2, s2OffRsDoor;
    Spinner s3OffRelay1, s3OffRelay2, s3OffRsDoor;
    Spinner s1OffRelay1Delay, s1OffRelay2Delay;
    Spinner s2OffRelay1Delay, s2OffRelay2Delay;
    Spinner s3OffRelay1Delay, s3OffRelay2Delay;

    /**
     * Needs every widget bound and every adapter attached first, because the setSelection indices
     * refer to adapter entries. That is why onCreate calls this only after building all three
     * adapters.
     */
    private void restoreSettings() {
        // Any positive flag counts as enabled; zero or a negative value unchecks the box and hides
        // the container with GONE, so it takes no layout space.
        if ( device.codeAL > 0 ) { s1EnableBox.setChecked(true); s1Context.setVisibility(View.VISIBLE); }
        else { s1EnableBox.setChecked(false); s1Context.setVisibility(View.GONE); }
        if ( device.codeAP > 0 ) { s2EnableBox.setChecked(true); s2Context.setVisibility(View.VISIBLE); }
        else { s2EnableBox.setChecked(false); s2Context.setVisibility(View.GONE); }
        if ( device.codeAT > 0 ) { s3EnableBox.setChecked(true); s3Context.setVisibility(View.VISIBLE); }
        else { s3EnableBox.setChecked(false); s3Context.setVisibility(View.GONE); }
        // The Off sets' enables follow the same test, using codeAX, codeBb and codeBf.
        if ( device.codeAX > 0 ) { s1OffEnableBox.setChecked(true); s1OffContext.setVisibility(View.VISIBLE); }
        else { s1OffEnableBox.setChecked(false); s1OffContext.setVisibility(View.GONE); }
        if ( device.codeBb > 0 ) { s2OffEnableBox.setChecked(true); s2OffContext.setVisibility(View.VISIBLE); }
        else { s2OffEnableBox.setChecked(false); s2OffContext.setVisibility(View.GONE); }
        if ( device.codeBf > 0 ) { s3OffEnableBox.setChecked(true); s3OffContext.setVisibility(View.VISIBLE); }
        else { s3OffEnableBox.setChecked(false); s3OffContext.setVisibility(View.GONE); }
        // mask bits 0x01/0x02: relay 1/2 used (state bit set = on); bits 0x04/0x08/0x10: door up/stop/down
        if ( (device.codeM & 0x01) > 0 ) { if ( (device.codeN2 & 0x01) > 0 ) s1Relay1.setSelection(1);  else s1Relay1.setSelection(2); }
        else s1Relay1.setSelection(0);
        // Relay 2 reads bit 0x02 of the same mask and state. For example, codeM=0x03 with
        // codeN2=0x01 gives relay 1 position 1 and relay 2 position 2.
        if ( (device.codeM & 0x02) > 0 ) { if ( (device.codeN2 & 0x02) > 0 ) s1Relay2.setSelection(1);  else s1Relay2.setSelection(2); }
        else s1Relay2.setSelection(0);
        // The door bits are tested in the order 0x04, 0x08, 0x10, so when several are set the
        // lowest bit wins. For example, codeM=0x18 shows position 2.
        if ( (device.codeM & 0x04) > 0 ) s1RsDoor.setSelection(1);
        else if ( (device.codeM & 0x08) > 0 ) s1RsDoor.setSelection(2);
        else if ( (device.codeM & 0x10) > 0 ) s1RsDoor.setSelection(3);
        else s1RsDoor.setSelection(0);
        // Set 2 uses codeQ as the mask and codeR as the state, with the same bit layout as set 1.
        if ( (device.codeQ & 0x01) > 0 ) { if ( (device.codeR & 0x01) > 0 ) s2Relay1.setSelection(1);  else s2Relay1.setSelection(2); }
        else s2Relay1.setSelection(0);
        if ( (device.codeQ & 0x02) > 0 ) { if ( (device.codeR & 0x02) > 0 ) s2Relay2.setSelection(1);  else s2Relay2.setSelection(2); }
        else s2Relay2.setSelection(0);
        if ( (device.codeQ & 0x04) > 0 ) s2RsDoor.setSelection(1);
        else if ( (device.codeQ & 0x08) > 0 ) s2RsDoor.setSelection(2);
        else if ( (device.codeQ & 0x10) > 0 ) s2RsDoor.setSelection(3);
        else s2RsDoor.setSelection(0);
        // Set 3 uses codeU as the mask and codeV as the state.
        if ( (device.codeU & 0x01) > 0 ) { if ( (device.codeV & 0x01) > 0 ) s3Relay1.setSelection(1);  else s3Relay1.setSelection(2); }
        else s3Relay1.setSelection(0);
        if ( (device.codeU & 0x02) > 0 ) { if ( (device.codeV & 0x02) > 0 ) s3Relay2.setSelection(1);  else s3Relay2.setSelection(2); }
        else s3Relay2.setSelection(0);
        if ( (device.codeU & 0x04) > 0 ) s3RsDoor.setSelection(1);
        else if ( (device.codeU & 0x08) > 0 ) s3RsDoor.setSelection(2);
        else if ( (device.codeU & 0x10) > 0 ) s3RsDoor.setSelection(3);
        else s3RsDoor.setSelection(0);
        // The first Off set reads codeY as the mask and codeZ as the state.
        if ( (device.codeY & 0x01) > 0 ) { if ( (device.codeZ & 0x01) > 0 ) s1OffRelay1.setSelection(1);  else s1OffRelay1.setSelection(2); }
        else s1OffRelay1.setSelection(0);
        if ( (device.codeY & 0x02) > 0 ) { if ( (device.codeZ & 0x02) > 0 ) s1OffRelay2.setSelection(1);  else s1OffRelay2.setSelection(2); }
        else s1OffRelay2.setSelection(0);
        if ( (device.codeY & 0x04) > 0 ) s1OffRsDoor.setSelection(1);
        else if ( (device.codeY & 0x08) > 0 ) s1OffRsDoor.setSelection(2);
        else if ( (device.codeY & 0x10) > 0 ) s1OffRsDoor.setSelection(3);
        else s1OffRsDoor.setSelection(0);
        // The second Off set reads spanBc as the mask and spanBd as the state.
        if ( (device.spanBc & 0x01) > 0 ) { if ( (device.spanBd & 0x01) > 0 ) s2OffRelay1.setSelection(1);  else s2OffRelay1.setSelection(2); }
        else s2OffRelay1.setSelection(0);
        if ( (device.spanBc & 0x02) > 0 ) { if ( (device.spanBd & 0x02) > 0 ) s2OffRelay2.setSelection(1);  else s2OffRelay2.setSelection(2); }
        else s2OffRelay2.setSelection(0);
        if ( (device.spanBc & 0x04) > 0 ) s2OffRsDoor.setSelection(1);
        else if ( (device.spanBc & 0x08) > 0 ) s2OffRsDoor.setSelection(2);
        else if ( (device.spanBc & 0x10) > 0 ) s2OffRsDoor.setSelection(3);
        else s2OffRsDoor.setSelection(0);
        // The third Off set reads spanBg as the mask and spanBh as the state.
        if ( (device.spanBg & 0x01) > 0 ) { if ( (device.spanBh & 0x01) > 0 ) s3OffRelay1.setSelection(1);  else s3OffRelay1.setSelection(2); }
        else s3OffRelay1.setSelection(0);
        if ( (device.spanBg & 0x02) > 0 ) { if ( (device.spanBh & 0x02) > 0 ) s3OffRelay2.setSelection(1);  else s3OffRelay2.setSelection(2); }
        else s3OffRelay2.setSelection(0);
        if ( (device.spanBg & 0x04) > 0 ) s3OffRsDoor.setSelection(1);
        else if ( (device.spanBg & 0x08) > 0 ) s3OffRsDoor.setSelection(2);
        else if ( (device.spanBg & 0x10) > 0 ) s3OffRsDoor.setSelection(3);
        else s3OffRsDoor.setSelection(0);
        // Only the exact values 1, 3, 5 and 10 select positions 0 to 3; any other value, including
        // 0, lands on position 4. For example, bytesAO[0]=5 selects position 2.
        switch ( device.bytesAO[0] ) {
            case 1: s1Relay1Delay.setSelection(0); break;
            case 3: s1Relay1Delay.setSelection(1); break;
            case 5: s1Relay1Delay.setSelection(2); break;
            case 10: s1Relay1Delay.setSelection(3); break;
            default: s1Relay1Delay.setSelection(4); break;
        }
        // Index 1 of each delay array belongs to relay 2 of the same set. Each array therefore
        // needs at least two elements, or this line throws ArrayIndexOutOfBoundsException.
        switch ( device.bytesAO[1] ) {
            case 1: s1Relay2Delay.setSelection(0); break;
            case 3: s1Relay2Delay.setSelection(1); break;
            case 5: s1Relay2Delay.setSelection(2); break;
            case 10: s1Relay2Delay.setSelection(3); break;
            default: s1Relay2Delay.setSelection(4); break;
        }
        // Set 2's delays come from bytesAS, decoded the same way.
        switch ( device.bytesAS[0] ) {
            case 1: s2Relay1Delay.setSelection(0); break;
            case 3: s2Relay1Delay.setSelection(1); break;
            case 5: s2Relay1Delay.setSelection(2); break;
            case 10: s2Relay1Delay.setSelection(3); break;
            default: s2Relay1Delay.setSelection(4); break;
        }
        switch ( device.bytesAS[1] ) {
            case 1: s2Relay2Delay.setSelection(0); break;
            case 3: s2Relay2Delay.setSelection(1); break;
            case 5: s2Relay2Delay.setSelection(2); break;
            case 10: s2Relay2Delay.setSelection(3); break;
            default: s2Relay2Delay.setSelection(4); break;
        }
        // Set 3's delays come from bytesAW.
        switch ( device.bytesAW[0] ) {
            case 1: s3Relay1Delay.setSelection(0); break;
            case 3: s3Relay1Delay.setSelection(1); break;
            case 5: s3Relay1Delay.setSelection(2); break;
            case 10: s3Relay1Delay.setSelection(3); break;
            default: s3Relay1Delay.setSelection(4); break;
        }
        switch ( device.bytesAW[1] ) {
            case 1: s3Relay2Delay.setSelection(0); break;
            case 3: s3Relay2Delay.setSelection(1); break;
            case 5: s3Relay2Delay.setSelection(2); break;
            case 10: s3Relay2Delay.setSelection(3); break;
            default: s3Relay2Delay.setSelection(4); break;
        }
        // The Off sets' delays come from bytesBa, bytesBe and bytesBi, in set order.
        switch ( device.bytesBa[0] ) {
            case 1: s1OffRelay1Delay.setSelection(0); break;
            case 3: s1OffRelay1Delay.setSelection(1); break;
            case 5: s1OffRelay1Delay.setSelection(2); break;
            case 10: s1OffRelay1Delay.setSelection(3); break;
            default: s1OffRelay1Delay.setSelection(4); break;
        }
        switch ( device.bytesBa[1] ) {
            case 1: s1OffRelay2Delay.setSelection(0); break;
            case 3: s1OffRelay2Delay.setSelection(1); break;
            case 5: s1OffRelay2Delay.setSelection(2); break;
            case 10: s1OffRelay2Delay.setSelection(3); break;
            default: s1OffRelay2Delay.setSelection(4); break;
        }
        switch ( device.bytesBe[0] ) {
            case 1: s2OffRelay1Delay.setSelection(0); break;
            case 3: s2OffRelay1Delay.setSelection(1); break;
            case 5: s2OffRelay1Delay.setSelection(2); break;
            case 10: s2OffRelay1Delay.setSelection(3); break;
            default: s2OffRelay1Delay.setSelection(4); break;
        }
        switch ( device.bytesBe[1] ) {
            case 1: s2OffRelay2Delay.setSelection(0); break;
            case 3: s2OffRelay2Delay.setSelection(1); break;
            case 5: s2OffRelay2Delay.setSelection(2); break;
            case 10: s2OffRelay2Delay.setSelection(3); break;
            default: s2OffRelay2Delay.setSelection(4); break;
        }
        switch ( device.bytesBi[0] ) {
            case 1: s3OffRelay1Delay.setSelection(0); break;
            case 3: s3OffRelay1Delay.setSelection(1); break;
            case 5: s3OffRelay1Delay.setSelection(2); break;
            case 10: s3OffRelay1Delay.setSelection(3); break;
            default: s3OffRelay1Delay.setSelection(4); break;
        }
        switch ( device.bytesBi[1] ) {
            case 1: s3OffRelay2Delay.setSelection(0); break;
            case 3: s3OffRelay2Delay.setSelection(1); break;
            case 5: s3OffRelay2Delay.setSelection(2); break;
            case 10: s3OffRelay2Delay.setSelection(3); break;
            default: s3OffRelay2Delay.setSelection(4); break;
        }
    }

    /**
     * Results of -77 or lower are passed up unchanged and close this screen too, so a stack of
     * screens can unwind in one go. Any other result clears finishRequested, the flag onStart
     * checks before closing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode <= -77 ) { setResult(resultCode); finish(); }
        else finishRequested = false;
    }

    /**
     * Back is the only save path. It encodes every widget into device and always returns
     * RESULT_OK, whether or not anything changed.
     */
    @Override
    public void onBackPressed() {
        // The enable flags are normalised, so a stored flag of 5 that showed as checked is written
        // back as 1.
        if ( s1EnableBox.isChecked() ) device.codeAL = 1; else device.codeAL = 0;
        if ( s2EnableBox.isChecked() ) device.codeAP = 1; else device.codeAP = 0;
        if ( s3EnableBox.isChecked() ) device.codeAT = 1; else device.codeAT = 0;
        if ( s1OffEnableBox.isChecked() ) device.codeAX = 1; else device.codeAX = 0;
        if ( s2OffEnableBox.isChecked() ) device.codeBb = 1; else device.codeBb = 0;
        if ( s3OffEnableBox.isChecked() ) device.codeBf = 1; else device.codeBf = 0;
        // Position 1 sets both the mask bit and the state bit, and position 2 sets the mask bit
        // and clears the state bit. Position 0 clears only the mask bit and leaves the state bit
        // as it was, for example codeM=0x01 with codeN2=0x01 becomes codeM=0x00 with codeN2 still
        // 0x01.
        if ( s1Relay1.getSelectedItemPosition() == 1 ) { device.codeM |= 0x01; device.codeN2 |= 0x01; }
        else if ( s1Relay1.getSelectedItemPosition() == 2 ) { device.codeM |= 0x01; device.codeN2 &= ~0x01; }
        else device.codeM &= ~0x01;
        if ( s1Relay2.getSelectedItemPosition() == 1 ) { device.codeM |= 0x02; device.codeN2 |= 0x02; }
        else if ( s1Relay2.getSelectedItemPosition() == 2 ) { device.codeM |= 0x02; device.codeN2 &= ~0x02; }
        else device.codeM &= ~0x02;
        // Each door position sets at most one of 0x04, 0x08 and 0x10 and clears the other two,
        // leaving the relay bits and any higher bits untouched. For example, codeM=0x1B at
        // position 1 becomes 0x1F, then 0x17, then 0x07.
        if ( s1RsDoor.getSelectedItemPosition() == 0 ) {
            device.codeM &= ~0x04; device.codeM &= ~0x08; device.codeM &= ~0x10;
        } else if ( s1RsDoor.getSelectedItemPosition() == 1 ) {
            device.codeM |= 0x04; device.codeM &= ~0x08; device.codeM &= ~0x10;
        } else if ( s1RsDoor.getSelectedItemPosition() == 2 ) {
            device.codeM |= 0x08; device.codeM &= ~0x04; device.codeM &= ~0x10;
        } else {
            // The else branch covers position 3, the last entry of the door adapter.
            device.codeM |= 0x10; device.codeM &= ~0x04; device.codeM &= ~0x08;
        }
        // Set 2 writes to codeQ and codeR, with the same steps as set 1.
        if ( s2Relay1.getSelectedItemPosition() == 1 ) { device.codeQ |= 0x01; device.codeR |= 0x01; }
        else if ( s2Relay1.getSelectedItemPosition() == 2 ) { device.codeQ |= 0x01; device.codeR &= ~0x01; }
        else device.codeQ &= ~0x01;
        if ( s2Relay2.getSelectedItemPosition() == 1 ) { device.codeQ |= 0x02; device.codeR |= 0x02; }
        else if ( s2Relay2.getSelectedItemPosition() == 2 ) { device.codeQ |= 0x02; device.codeR &= ~0x02; }
        else device.codeQ &= ~0x02;
        if ( s2RsDoor.getSelectedItemPosition() == 0 ) {
            device.codeQ &= ~0x04; device.codeQ &= ~0x08; device.codeQ &= ~0x10;
        } else if ( s2RsDoor.getSelectedItemPosition() == 1 ) {
            device.codeQ |= 0x04; device.codeQ &= ~0x08; device.codeQ &= ~0x10;
        } else if ( s2RsDoor.getSelectedItemPosition() == 2 ) {
            device.codeQ |= 0x08; device.codeQ &= ~0x04; device.codeQ &= ~0x10;
        } else {
            device.codeQ |= 0x10; device.codeQ &= ~0x04; device.codeQ &= ~0x08;
        }
        // Set 3 writes to codeU and codeV.
        if ( s3Relay1.getSelectedItemPosition() == 1 ) { device.codeU |= 0x01; device.codeV |= 0x01; }
        else if ( s3Relay1.getSelectedItemPosition() == 2 ) { device.codeU |= 0x01; device.codeV &= ~0x01; }
        else device.codeU &= ~0x01;
        if ( s3Relay2.getSelectedItemPosition() == 1 ) { device.codeU |= 0x02; device.codeV |= 0x02; }
        else if ( s3Relay2.getSelectedItemPosition() == 2 ) { device.codeU |= 0x02; device.codeV &= ~0x02; }
        else device.codeU &= ~0x02;
        if ( s3RsDoor.getSelectedItemPosition() == 0 ) {
            device.codeU &= ~0x04; device.codeU &= ~0x08; device.codeU &= ~0x10;
        } else if ( s3RsDoor.getSelectedItemPosition() == 1 ) {
            device.codeU |= 0x04; device.codeU &= ~0x08; device.codeU &= ~0x10;
        } else if ( s3RsDoor.getSelectedItemPosition() == 2 ) {
            device.codeU |= 0x08; device.codeU &= ~0x04; device.codeU &= ~0x10;
        } else {
            device.codeU |= 0x10; device.codeU &= ~0x04; device.codeU &= ~0x08;
        }
        // The first Off set writes to codeY and codeZ.
        if ( s1OffRelay1.getSelectedItemPosition() == 1 ) { device.codeY |= 0x01; device.codeZ |= 0x01; }
        else if ( s1OffRelay1.getSelectedItemPosition() == 2 ) { device.codeY |= 0x01; device.codeZ &= ~0x01; }
        else device.codeY &= ~0x01;
        if ( s1OffRelay2.getSelectedItemPosition() == 1 ) { device.codeY |= 0x02; device.codeZ |= 0x02; }
        else if ( s1OffRelay2.getSelectedItemPosition() == 2 ) { device.codeY |= 0x02; device.codeZ &= ~0x02; }
        else device.codeY &= ~0x02;
        if ( s1OffRsDoor.getSelectedItemPosition() == 0 ) {
            device.codeY &= ~0x04; device.codeY &= ~0x08; device.codeY &= ~0x10;
        } else if ( s1OffRsDoor.getSelectedItemPosition() == 1 ) {
            device.codeY |= 0x04; device.codeY &= ~0x08; device.codeY &= ~0x10;
        } else if ( s1OffRsDoor.getSelectedItemPosition() == 2 ) {
            device.codeY |= 0x08; device.codeY &= ~0x04; device.codeY &= ~0x10;
        } else {
            device.codeY |= 0x10; device.codeY &= ~0x04; device.codeY &= ~0x08;
        }
        // The second Off set writes to spanBc and spanBd.
        if ( s2OffRelay1.getSelectedItemPosition() == 1 ) { device.spanBc |= 0x01; device.spanBd |= 0x01; }
        else if ( s2OffRelay1.getSelectedItemPosition() == 2 ) { device.spanBc |= 0x01; device.spanBd &= ~0x01; }
        else device.spanBc &= ~0x01;
        if ( s2OffRelay2.getSelectedItemPosition() == 1 ) { device.spanBc |= 0x02; device.spanBd |= 0x02; }
        else if ( s2OffRelay2.getSelectedItemPosition() == 2 ) { device.spanBc |= 0x02; device.spanBd &= ~0x02; }
        else device.spanBc &= ~0x02;
        if ( s2OffRsDoor.getSelectedItemPosition() == 0 ) {
            device.spanBc &= ~0x04; device.spanBc &= ~0x08; device.spanBc &= ~0x10;
        } else if ( s2OffRsDoor.getSelectedItemPosition() == 1 ) {
            device.spanBc |= 0x04; device.spanBc &= ~0x08; device.spanBc &= ~0x10;
        } else if ( s2OffRsDoor.getSelectedItemPosition() == 2 ) {
            device.spanBc |= 0x08; device.spanBc &= ~0x04; device.spanBc &= ~0x10;
        } else {
            device.spanBc |= 0x10; device.spanBc &= ~0x04; device.spanBc &= ~0x08;
        }
        // The third Off set writes to spanBg and spanBh.
        if ( s3OffRelay1.getSelectedItemPosition() == 1 ) { device.spanBg |= 0x01; device.spanBh |= 0x01; }
        else if ( s3OffRelay1.getSelectedItemPosition() == 2 ) { device.spanBg |= 0x01; device.spanBh &= ~0x01; }
        else device.spanBg &= ~0x01;
        if ( s3OffRelay2.getSelectedItemPosition() == 1 ) { device.spanBg |= 0x02; device.spanBh |= 0x02; }
        else if ( s3OffRelay2.getSelectedItemPosition() == 2 ) { device.spanBg |= 0x02; device.spanBh &= ~0x02; }
        else device.spanBg &= ~0x02;
        if ( s3OffRsDoor.getSelectedItemPosition() == 0 ) {
            device.spanBg &= ~0x04; device.spanBg &= ~0x08; device.spanBg &= ~0x10;
        } else if ( s3OffRsDoor.getSelectedItemPosition() == 1 ) {
            device.spanBg |= 0x04; device.spanBg &= ~0x08; device.spanBg &= ~0x10;
        } else if ( s3OffRsDoor.getSelectedItemPosition() == 2 ) {
            device.spanBg |= 0x08; device.spanBg &= ~0x04; device.spanBg &= ~0x10;
        } else {
            device.spanBg |= 0x10; device.spanBg &= ~0x04; device.spanBg &= ~0x08;
        }
        // Positions 0 to 3 write 1, 3, 5 and 10, and position 4 writes 0. A stored value outside
        // those four, such as 7, shows as position 4 and comes back as 0 after a back press.
        switch ( s1Relay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAO[0] = 1; break;
            case 1: device.bytesAO[0] = 3; break;
            case 2: device.bytesAO[0] = 5; break;
            case 3: device.bytesAO[0] = 10; break;
            default: device.bytesAO[0] = 0; break;
        }
        switch ( s1Relay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAO[1] = 1; break;
            case 1: device.bytesAO[1] = 3; break;
            case 2: device.bytesAO[1] = 5; break;
            case 3: device.bytesAO[1] = 10; break;
            default: device.bytesAO[1] = 0; break;
        }
        switch ( s2Relay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAS[0] = 1; break;
            case 1: device.bytesAS[0] = 3; break;
            case 2: device.bytesAS[0] = 5; break;
            case 3: device.bytesAS[0] = 10; break;
            default: device.bytesAS[0] = 0; break;
        }
        switch ( s2Relay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAS[1] = 1; break;
            case 1: device.bytesAS[1] = 3; break;
            case 2: device.bytesAS[1] = 5; break;
            case 3: device.bytesAS[1] = 10; break;
            default: device.bytesAS[1] = 0; break;
        }
        // Set 3's delays are written to bytesAW, index 0 for relay 1 and index 1 for relay 2.
        switch ( s3Relay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAW[0] = 1; break;
            case 1: device.bytesAW[0] = 3; break;
            case 2: device.bytesAW[0] = 5; break;
            case 3: device.bytesAW[0] = 10; break;
            default: device.bytesAW[0] = 0; break;
        }
        switch ( s3Relay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesAW[1] = 1; break;
            case 1: device.bytesAW[1] = 3; break;
            case 2: device.bytesAW[1] = 5; break;
            case 3: device.bytesAW[1] = 10; break;
            default: device.bytesAW[1] = 0; break;
        }
        // The Off sets' delays are written to bytesBa, bytesBe and bytesBi in the same index
        // order.
        switch ( s1OffRelay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBa[0] = 1; break;
            case 1: device.bytesBa[0] = 3; break;
            case 2: device.bytesBa[0] = 5; break;
            case 3: device.bytesBa[0] = 10; break;
            default: device.bytesBa[0] = 0; break;
        }
        switch ( s1OffRelay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBa[1] = 1; break;
            case 1: device.bytesBa[1] = 3; break;
            case 2: device.bytesBa[1] = 5; break;
            case 3: device.bytesBa[1] = 10; break;
            default: device.bytesBa[1] = 0; break;
        }
        switch ( s2OffRelay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBe[0] = 1; break;
            case 1: device.bytesBe[0] = 3; break;
            case 2: device.bytesBe[0] = 5; break;
            case 3: device.bytesBe[0] = 10; break;
            default: device.bytesBe[0] = 0; break;
        }
        switch ( s2OffRelay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBe[1] = 1; break;
            case 1: device.bytesBe[1] = 3; break;
            case 2: device.bytesBe[1] = 5; break;
            case 3: device.bytesBe[1] = 10; break;
            default: device.bytesBe[1] = 0; break;
        }
        switch ( s3OffRelay1Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBi[0] = 1; break;
            case 1: device.bytesBi[0] = 3; break;
            case 2: device.bytesBi[0] = 5; break;
            case 3: device.bytesBi[0] = 10; break;
            default: device.bytesBi[0] = 0; break;
        }
        switch ( s3OffRelay2Delay.getSelectedItemPosition() ) {
            case 0: device.bytesBi[1] = 1; break;
            case 1: device.bytesBi[1] = 3; break;
            case 2: device.bytesBi[1] = 5; break;
            case 3: device.bytesBi[1] = 10; break;
            default: device.bytesBi[1] = 0; break;
        }
        // The edited record goes back under DEVICE, the same key onCreate reads, so the caller can
        // hand it to this screen again.
        Intent intent = new Intent();
        intent.putExtra("DEVICE", device);
        // setResult is called before finish so the result is set when the screen closes.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a changed orientation updates lastOrientation; widget selections and layout are
        // left as they are.
        if ( lastOrientation != newConfig.orientation ) {
            int orientation = newConfig.orientation;
            lastOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setlink);
        // Both extras are read as Serializable, so the caller must put NODE and DEVICE as
        // Serializable values of these types or the casts throw.
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // When KIND is 0, the DEVICE extra is discarded and restoreSettings shows whatever a new
        // DeviceRecord holds.
        if ( kind == 0 ) device = new DeviceRecord();
        // Every id must exist in the layout; findViewById returns null for a missing one, and the
        // first use in restoreSettings would then throw NullPointerException.
        s1EnableBox = (CheckBox) findViewById(R.id.chkS1Enable_user_overheaddoor_setlink);
        s2EnableBox = (CheckBox) findViewById(R.id.chkS2Enable_user_overheaddoor_setlink);
        s3EnableBox = (CheckBox) findViewById(R.id.chkS3Enable_user_overheaddoor_setlink);
        s1Context = (LinearLayout) findViewById(R.id.llayoutS1Ctx_user_overheaddoor_setlink);
        s2Context = (LinearLayout) findViewById(R.id.llayoutS2Ctx_user_overheaddoor_setlink);
        s3Context = (LinearLayout) findViewById(R.id.llayoutS3Ctx_user_overheaddoor_setlink);
        s1Relay1 = (Spinner) findViewById(R.id.spinnerS1Relay1_user_overheaddoor_setlink);
        s1Relay2 = (Spinner) findViewById(R.id.spinnerS1Relay2_user_overheaddoor_setlink);
        s1RsDoor = (Spinner) findViewById(R.id.spinnerS1RSDoor_user_overheaddoor_setlink);
        s2Relay1 = (Spinner) findViewById(R.id.spinnerS2Relay1_user_overheaddoor_setlink);
        s2Relay2 = (Spinner) findViewById(R.id.spinnerS2Relay2_user_overheaddoor_setlink);
        s2RsDoor = (Spinner) findViewById(R.id.spinnerS2RSDoor_user_overheaddoor_setlink);
        s3Relay1 = (Spinner) findViewById(R.id.spinnerS3Relay1_user_overheaddoor_setlink);
        s3Relay2 = (Spinner) findViewById(R.id.spinnerS3Relay2_user_overheaddoor_setlink);
        s3RsDoor = (Spinner) findViewById(R.id.spinnerS3RSDoor_user_overheaddoor_setlink);
        s1Relay1Delay = (Spinner) findViewById(R.id.spinnerS1Relay1Delaytime_user_overheaddoor_setlink);
        s1Relay2Delay = (Spinner) findViewById(R.id.spinnerS1Relay2Delaytime_user_overheaddoor_setlink);
        s2Relay1Delay = (Spinner) findViewById(R.id.spinnerS2Relay1Delaytime_user_overheaddoor_setlink);
        s2Relay2Delay = (Spinner) findViewById(R.id.spinnerS2Relay2Delaytime_user_overheaddoor_setlink);
        s3Relay1Delay = (Spinner) findViewById(R.id.spinnerS3Relay1Delaytime_user_overheaddoor_setlink);
        s3Relay2Delay = (Spinner) findViewById(R.id.spinnerS3Relay2Delaytime_user_overheaddoor_setlink);
        s1OffEnableBox = (CheckBox) findViewById(R.id.chkS1offEnable_user_overheaddoor_setlink);
        s2OffEnableBox = (CheckBox) findViewById(R.id.chkS2offEnable_user_overheaddoor_setlink);
        s3OffEnableBox = (CheckBox) findViewById(R.id.chkS3offEnable_user_overheaddoor_setlink);
        s1OffContext = (LinearLayout) findViewById(R.id.llayoutS1offCtx_user_overheaddoor_setlink);
        s2OffContext = (LinearLayout) findViewById(R.id.llayoutS2offCtx_user_overheaddoor_setlink);
        s3OffContext = (LinearLayout) findViewById(R.id.llayoutS3offCtx_user_overheaddoor_setlink);
        s1OffRelay1 = (Spinner) findViewById(R.id.spinnerS1offRelay1_user_overheaddoor_setlink);
        s1OffRelay2 = (Spinner) findViewById(R.id.spinnerS1offRelay2_user_overheaddoor_setlink);
        s1OffRsDoor = (Spinner) findViewById(R.id.spinnerS1offRSDoor_user_overheaddoor_setlink);
        s2OffRelay1 = (Spinner) findViewById(R.id.spinnerS2offRelay1_user_overheaddoor_setlink);
        s2OffRelay2 = (Spinner) findViewById(R.id.spinnerS2offRelay2_user_overheaddoor_setlink);
        s2OffRsDoor = (Spinner) findViewById(R.id.spinnerS2offRSDoor_user_overheaddoor_setlink);
        s3OffRelay1 = (Spinner) findViewById(R.id.spinnerS3offRelay1_user_overheaddoor_setlink);
        s3OffRelay2 = (Spinner) findViewById(R.id.spinnerS3offRelay2_user_overheaddoor_setlink);
        s3OffRsDoor = (Spinner) findViewById(R.id.spinnerS3offRSDoor_user_overheaddoor_setlink);
        s1OffRelay1Delay = (Spinner) findViewById(R.id.spinnerS1offRelay1Delaytime_user_overheaddoor_setlink);
        s1OffRelay2Delay = (Spinner) findViewById(R.id.spinnerS1offRelay2Delaytime_user_overheaddoor_setlink);
        s2OffRelay1Delay = (Spinner) findViewById(R.id.spinnerS2offRelay1Delaytime_user_overheaddoor_setlink);
        s2OffRelay2Delay = (Spinner) findViewById(R.id.spinnerS2offRelay2Delaytime_user_overheaddoor_setlink);
        s3OffRelay1Delay = (Spinner) findViewById(R.id.spinnerS3offRelay1Delaytime_user_overheaddoor_setlink);
        s3OffRelay2Delay = (Spinner) findViewById(R.id.spinnerS3offRelay2Delaytime_user_overheaddoor_setlink);
        ImageView backView = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_setlink);
        ImageView homeView = (ImageView) findViewById(R.id.imgHome_user_overheaddoor_setlink);
        // Reset here; onStart, which runs after onCreate, sets it to true.
        finishRequested = false;
        // Field initialisers run before onCreate, so dialogListener is already constructed when it
        // is attached as the negative-button listener.
        dialog = new DialogManager(this);
        dialog.setNegativeListener(dialogListener);
        // The receiver is only constructed here; onResume registers it and onPause unregisters it.
        receiver = new Receive_Foreground(this);
        // The order of these entries must match the relay encoding: position 0 unused, position 1
        // with the state bit set, position 2 with it clear.
        String[] item = {
            "不啟用",
            "開",
            "關",
        };
        ArrayAdapter adp;
        // One adapter serves all twelve relay spinners; each spinner still keeps its own selected
        // position.
        adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item);
        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        s1Relay1.setAdapter(adp);
        s1Relay2.setAdapter(adp);
        s2Relay1.setAdapter(adp);
        s2Relay2.setAdapter(adp);
        s3Relay1.setAdapter(adp);
        s3Relay2.setAdapter(adp);
        s1OffRelay1.setAdapter(adp);
        s1OffRelay2.setAdapter(adp);
        s2OffRelay1.setAdapter(adp);
        s2OffRelay2.setAdapter(adp);
        s3OffRelay1.setAdapter(adp);
        s3OffRelay2.setAdapter(adp);
        // Four entries at positions 0 to 3 that match no door bit, then 0x04, 0x08 and 0x10.
        item = new String[] { "無", "上", "停", "下" };
        adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item);
        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        s1RsDoor.setAdapter(adp);
        s2RsDoor.setAdapter(adp);
        s3RsDoor.setAdapter(adp);
        s1OffRsDoor.setAdapter(adp);
        s2OffRsDoor.setAdapter(adp);
        s3OffRsDoor.setAdapter(adp);
        // The resource string sits at position 4, the catch-all that decodes any value other than
        // 1, 3, 5 or 10 and saves as 0.
        item = new String[] {
            "1", "3", "5", "10",
                getString(R.string.act_user_overheaddoor2_setting_reset2_0),
        };
        adp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, item);
        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        s1Relay1Delay.setAdapter(adp);
        s1Relay2Delay.setAdapter(adp);
        s2Relay1Delay.setAdapter(adp);
        s2Relay2Delay.setAdapter(adp);
        s3Relay1Delay.setAdapter(adp);
        s3Relay2Delay.setAdapter(adp);
        s1OffRelay1Delay.setAdapter(adp);
        s1OffRelay2Delay.setAdapter(adp);
        s2OffRelay1Delay.setAdapter(adp);
        s2OffRelay2Delay.setAdapter(adp);
        s3OffRelay1Delay.setAdapter(adp);
        s3OffRelay2Delay.setAdapter(adp);
        // Runs after all adapters exist and before any checkbox listener is attached, so its
        // setChecked calls never reach checkListener.
        restoreSettings();
        // Back and home taps go to clickListener.
        backView.setOnClickListener(clickListener);
        homeView.setOnClickListener(clickListener);
        s1EnableBox.setOnCheckedChangeListener(checkListener);
        s2EnableBox.setOnCheckedChangeListener(checkListener);
        s3EnableBox.setOnCheckedChangeListener(checkListener);
        s1OffEnableBox.setOnCheckedChangeListener(checkListener);
        s2OffEnableBox.setOnCheckedChangeListener(checkListener);
        s3OffEnableBox.setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is dismissed first, while the connection and receiver it may relate
        // to are still active.
        dialog.dismissLoading();
        // The same kind test as in onResume, so each connect is paired with exactly one release.
        if ( kind != 0 ) NetServiceClient.getInstance().release();
        receiver.unregister();
        // The task is nulled after stopping so a second pause without a new task does nothing.
        if ( backgroundTask != null ) { backgroundTask.stop(); backgroundTask = null; }
        dialog.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiver.register();
        // The serial list holds one entry, device.serialLow. For KIND 0 this branch is skipped, so
        // the replacement record's serial is never used.
        if ( kind != 0 ) {
            long[] sn = { device.serialLow };
            // Incoming data goes to dataListener; the final argument is passed as null.
            NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, sn, dataListener, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // coming back to this screen a second time without a result closes it
        if ( finishRequested ) { setResult(-77); finish(); }
        // Set after the check so the first start passes. Only onActivityResult clears it, so the
        // next onStart closes the screen unless a child result arrives in between.
        finishRequested = true;
    }

    /**
     * The four listeners are built at construction time with this activity, so they exist before
     * onCreate attaches them to the views and the dialog.
     */
    DataListener dataListener = new SetLinkReceiveCallback(this);
    View.OnClickListener clickListener = new SetLinkClickListener(this);
    CompoundButton.OnCheckedChangeListener checkListener = new SetLinkCheckedListener(this);
    DialogInterface.OnClickListener dialogListener = new SetLinkExitDialogListener(this);
}
