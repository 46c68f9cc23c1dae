/*
 * Lets the user review and edit one door controller's settings, held in a DeviceRecord passed in
 * the launching intent, and returns a result code to the screen that opened it. onCreate keeps a
 * copy of the record, picks which setting rows to show from serialCode, and fills the toggles and
 * spinners from bit flags and byte codes through loadSettingsToViews. onBackPressed writes the
 * views back into the record and compares it field by field with the copy. When kind is non-zero,
 * onResume connects NetServiceClient for the device's serialLow with deviceListener and onPause
 * releases it, and back press also checks a stored status flag before asking the user to confirm.
 * Child screens can replace the record or its coordinates through onActivityResult, and a result
 * of -77 or lower makes this screen finish and pass the same code on.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserOverheaddoor2Setting extends Activity {
    DataListener deviceListener;

    ToggleButton alertToggle, nearToggle;
    AppSettings deviceStore;
    /**
     * device is the record being edited, while originalDevice is the snapshot taken in onCreate.
     * onBackPressed compares the two to decide whether to ask before leaving.
     */
    DeviceRecord device, originalDevice;
    /**
     * Stored status for the device, whose bit 0x01 of extraFlag backs the near toggle. It is an
     * empty BoxInfo when kind is 0.
     */
    BoxInfo deviceStatus;
    DialogManager dialogHelper;
    /**
     * Read from the KIND extra and 0 when absent. A value of 0 skips the network connection and
     * the unsaved-change check on back press.
     */
    int kind;
    private Receive_Foreground foregroundReceiver;
    Spinner onLinkSpinner, onLinkDelaySpinner, offLinkSpinner, offLinkDelaySpinner, sensor2OnLinkSpinner;
    /**
     * Declared volatile so values written on the UI thread in onPause and onResume are visible to
     * other threads without locking.
     */
    volatile boolean paused;
    ChannelSettings node;
    Thread workerThread;
    TextView versionText, macText;
    // Last known orientation, -1 until the first configuration change
    private int orientation = -1;
    /**
     * Both are set by onBackPressed. nearChanged is set when the near toggle differs from the
     * stored flag, and settingsChanged when the record differs from originalDevice.
     */
    boolean nearChanged, settingsChanged;
    DialogInterface.OnClickListener confirmListener, positiveListener, negativeListener, neutralListener;
    /**
     * True after the first onStart and cleared when a child activity returns a result above -77.
     * If it is still set at the next onStart, the activity finishes with -77.
     */
    private boolean started;
    TextView near2Text;
    LinearLayout near2Layout;
    TimeoutListener dialogCallback;
    int lastResult, lastStatus;
    Runnable refreshTask;
    View.OnClickListener clickListener;

    public ActivityUserOverheaddoor2Setting() {
        super();
        // Each helper is given this activity so it can read and change its fields. All of them are
        // built once per instance, before onCreate runs.
        deviceListener = new OverheaddoorSettingReceiver(this);
        clickListener = new OverheaddoorSettingClickListener(this);
        confirmListener = new OverheaddoorSettingExitDialogListener(this);
        positiveListener = new OverheaddoorSettingApplyDialogListener(this);
        negativeListener = new OverheaddoorSettingCancelDialogListener(this);
        neutralListener = new OverheaddoorSettingNoopDialogListener(this);
        dialogCallback = new OverheaddoorSettingTimeoutListener(this);
        refreshTask = new OverheaddoorSettingPollThread(this);
    }

    /**
     * Refresh the coordinates display.
     */
    private void updateLocationText() {
        double longitude = device.longitude;
        double latitude = device.latitude;

        // A record at exactly 0,0 counts as never located, so those coordinates show the "not yet
        // located" text rather than numbers.
        if (longitude == 0 && latitude == 0) {
            near2Text.setText("尚未定位");
        } else {
            String xString = Double.toString(longitude);
            String yString = Double.toString(latitude);
            // For example, longitude 121.5 and latitude 25.0 display as "25.0°N 121.5°E".
            String locationText = yString + "°N " + xString + "°E";
            near2Text.setText(locationText);
        }
    }

    /**
     * Load settings from the device record to the views.
     */
    void loadSettingsToViews() {
        // Bit 0x80 of doorAlertFlags holds the alert setting. onBackPressed sets or clears the same bit
        // and leaves the other bits alone.
        if ((device.doorAlertFlags & 0x80) > 0) {
            alertToggle.setChecked(true);
        } else {
            alertToggle.setChecked(false);
        }

        // The near toggle is driven by bit 0x01 of the stored extraFlag, not by a field of device,
        // so its state comes from the status store rather than the record passed in.
        if ((deviceStatus.extraFlag & 0x01) > 0) {
            nearToggle.setChecked(true);
        } else {
            nearToggle.setChecked(false);
        }

        // Only serialCode 308 has its link and delay spinners loaded here; for any other code they
        // stay at whatever they already show. This matches onCreate, which makes those rows
        // visible only for 308.
        switch (device.serialCode) {
            case 308: {
                // Sensor 2 positions work as follows. Position 0 is used when codeAP is not
                // positive or neither bit is set, position 1 when bit 0x04 of codeQ is set, and
                // position 2 when only 0x08 is set. Because 0x04 is checked first, a codeQ of 0x0C
                // loads as 1.
                if (device.codeAP > 0) {
                    if ((device.codeQ & 0x04) > 0) {
                        sensor2OnLinkSpinner.setSelection(1);
                    } else if ((device.codeQ & 0x08) > 0) {
                        sensor2OnLinkSpinner.setSelection(2);
                    } else {
                        sensor2OnLinkSpinner.setSelection(0);
                    }
                } else {
                    sensor2OnLinkSpinner.setSelection(0);
                }

                // The on-link choice needs codeAT to be positive and bit 0x01 of codeU to be set.
                // Bit 0x01 of codeV then picks position 1 (on) over position 2 (off). For example,
                // codeAT 1, codeU 0x01 and codeV 0x00 select 2.
                if (device.codeAT > 0) {
                    if ((device.codeU & 0x01) > 0) {
                        if ((device.codeV & 0x01) > 0) {
                            onLinkSpinner.setSelection(1);
                        } else {
                            onLinkSpinner.setSelection(2);
                        }
                    } else {
                        onLinkSpinner.setSelection(0);
                    }
                } else {
                    onLinkSpinner.setSelection(0);
                }

                // Uses the same rule as the on-link spinner, with codeBf, spanBg and spanBh. When
                // codeBf is not positive there is no else branch, so the spinner keeps its current
                // selection.
                if (device.codeBf > 0) {
                    if ((device.spanBg & 0x01) > 0) {
                        if ((device.spanBh & 0x01) > 0) {
                            offLinkSpinner.setSelection(1);
                        } else {
                            offLinkSpinner.setSelection(2);
                        }
                    } else {
                        offLinkSpinner.setSelection(0);
                    }
                }

                // Delay bytes map to positions by seconds: 0x01, 0x03, 0x05 and 0x0A match the 1,
                // 3, 5 and 10 second entries of the shared delay adapter. Any other value,
                // including 0x00, selects the last entry. onBackPressed writes that last position
                // back as 0x00, so an unlisted byte such as 0x07 becomes 0x00 once saved.
                switch (device.bytesAW[0]) {
                    case 0x01:
                        onLinkDelaySpinner.setSelection(0);
                        break;
                    case 0x03:
                        onLinkDelaySpinner.setSelection(1);
                        break;
                    case 0x05:
                        onLinkDelaySpinner.setSelection(2);
                        break;
                    case 0x0A:
                        onLinkDelaySpinner.setSelection(3);
                        break;
                    default:
                        onLinkDelaySpinner.setSelection(4);
                        break;
                }

                // Applies the same mapping as bytesAW to the off-link delay byte bytesBi[0].
                switch (device.bytesBi[0]) {
                    case 0x01:
                        offLinkDelaySpinner.setSelection(0);
                        break;
                    case 0x03:
                        offLinkDelaySpinner.setSelection(1);
                        break;
                    case 0x05:
                        offLinkDelaySpinner.setSelection(2);
                        break;
                    case 0x0A:
                        offLinkDelaySpinner.setSelection(3);
                        break;
                    default:
                        offLinkDelaySpinner.setSelection(4);
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A code of -77 or lower is passed on unchanged and this screen closes as well, so one
        // such result unwinds every screen that follows this rule.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            finish();
        } else {
            // Coming back from a child with an ordinary result must not count as a restart, so the
            // flag that onStart checks is cleared here.
            started = false;

            switch (requestCode) {
                case 44: {
                    // Request 44 replaces the whole record with the one the child returns under
                    // DEVICE. originalDevice is left alone, so edits made in the child still count
                    // as changes on back press. The views are not reloaded here.
                    if (intent != null && resultCode == RESULT_OK) {
                        device = (DeviceRecord) intent.getExtras().getSerializable("DEVICE");
                    }
                    break;
                }
                case 45: {
                    if (intent != null && resultCode == RESULT_OK) {
                        // Missing extras default to 0, and a 0,0 pair is then shown as not located
                        // by updateLocationText.
                        double latitude = intent.getExtras().getDouble("Latitude", 0);
                        double longitude = intent.getExtras().getDouble("Longitude", 0);
                        device.latitude = latitude;
                        device.longitude = longitude;
                        updateLocationText();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With kind 0 the screen closes without writing the views back or checking for changes.
        if (kind == 0) {
            super.onBackPressed();
        } else {
            if (device != null) {
                // Turning the alert on sets bit 0x80. Turning it off masks with 0x7F, which keeps
                // only the low seven bits.
                if (alertToggle.isChecked()) {
                    device.doorAlertFlags |= 0x80;
                } else {
                    device.doorAlertFlags &= 0x7F;
                }

                // The spinners are written back only for serialCode 308, the one code whose
                // spinners are shown and loaded.
                switch (device.serialCode) {
                    case 308: {
                        // Positions 1 and 2 both set codeAT and bit 0x01 of codeU; position 1 then
                        // sets the on bit in codeV and position 2 clears it. Position 0 clears
                        // codeAT and that bit of codeU but leaves codeV as it was.
                        if (onLinkSpinner.getSelectedItemPosition() == 1) {
                            device.codeAT = 0x01;
                            device.codeU |= 0x01;
                            device.codeV |= 0x01;
                        } else if (onLinkSpinner.getSelectedItemPosition() == 2) {
                            device.codeAT = 0x01;
                            device.codeU |= 0x01;
                            device.codeV &= ~0x01;
                        } else {
                            device.codeAT = 0x00;
                            device.codeU &= ~0x01;
                        }

                        // Uses the same encoding as the on-link spinner, with codeBf, spanBg and
                        // spanBh.
                        if (offLinkSpinner.getSelectedItemPosition() == 1) {
                            device.codeBf = 0x01;
                            device.spanBg |= 0x01;
                            device.spanBh |= 0x01;
                        } else if (offLinkSpinner.getSelectedItemPosition() == 2) {
                            device.codeBf = 0x01;
                            device.spanBg |= 0x01;
                            device.spanBh &= ~0x01;
                        } else {
                            device.codeBf = 0x00;
                            device.spanBg &= ~0x01;
                        }

                        // Position 0 clears codeAP and all three of bits 0x04, 0x08 and 0x10 in
                        // codeQ. Any other position sets codeAP to 0x01 and leaves exactly one of
                        // those bits set. Other bits of codeQ are kept.
                        if (sensor2OnLinkSpinner.getSelectedItemPosition() == 0) {
                            device.codeAP = 0x00;
                            device.codeQ &= ~0x04;
                            device.codeQ &= ~0x08;
                            device.codeQ &= ~0x10;
                        } else if (sensor2OnLinkSpinner.getSelectedItemPosition() == 1) {
                            device.codeAP = 0x01;
                            device.codeQ |= 0x04;
                            device.codeQ &= ~0x08;
                            device.codeQ &= ~0x10;
                        } else if (sensor2OnLinkSpinner.getSelectedItemPosition() == 2) {
                            device.codeAP = 0x01;
                            device.codeQ |= 0x08;
                            device.codeQ &= ~0x04;
                            device.codeQ &= ~0x10;
                        } else {
                            device.codeAP = 0x01;
                            device.codeQ |= 0x10;
                            device.codeQ &= ~0x04;
                            device.codeQ &= ~0x08;
                        }

                        // This is the inverse of the load mapping. Positions 0 to 3 store the
                        // delay in seconds (0x01, 0x03, 0x05, 0x0A), and the last entry stores
                        // 0x00.
                        switch (onLinkDelaySpinner.getSelectedItemPosition()) {
                            case 0: {
                                device.bytesAW[0] = 0x01;
                                break;
                            }
                            case 1: {
                                device.bytesAW[0] = 0x03;
                                break;
                            }
                            case 2: {
                                device.bytesAW[0] = 0x05;
                                break;
                            }
                            case 3: {
                                device.bytesAW[0] = 0x0A;
                                break;
                            }
                            default: {
                                device.bytesAW[0] = 0x00;
                                break;
                            }
                        }

                        // Applies the same encoding to the off-link delay byte.
                        switch (offLinkDelaySpinner.getSelectedItemPosition()) {
                            case 0: {
                                device.bytesBi[0] = 0x01;
                                break;
                            }
                            case 1: {
                                device.bytesBi[0] = 0x03;
                                break;
                            }
                            case 2: {
                                device.bytesBi[0] = 0x05;
                                break;
                            }
                            case 3: {
                                device.bytesBi[0] = 0x0A;
                                break;
                            }
                            default: {
                                device.bytesBi[0] = 0x00;
                                break;
                            }
                        }
                    }
                }

                // Compares the edited record with the snapshot from onCreate over the listed
                // fields only, so a field missing from this list never triggers the confirmation.
                // Only indices 0 and 1 of each byte array are checked. Coordinates are compared
                // with ==, so any change from the location screen counts.
                if (device.doorAlertFlags == originalDevice.doorAlertFlags &&
                        device.doorActionOffFlags == originalDevice.doorActionOffFlags &&
                        device.doorRelayName1.equals(originalDevice.doorRelayName1) &&
                        device.doorRelayName2.equals(originalDevice.doorRelayName2) &&
                        device.doorSensorName1.equals(originalDevice.doorSensorName1) &&
                        device.doorSensorName2.equals(originalDevice.doorSensorName2) &&
                        device.doorSensorName3.equals(originalDevice.doorSensorName3) &&
                        device.modeAu == originalDevice.modeAu &&
                        device.modeAv == originalDevice.modeAv &&
                        device.modeAw == originalDevice.modeAw &&
                        device.spanAx == originalDevice.spanAx &&
                        device.spanAy == originalDevice.spanAy &&
                        device.modeAz == originalDevice.modeAz &&
                        device.statusA == originalDevice.statusA &&
                        device.statusB == originalDevice.statusB &&
                        device.statusC == originalDevice.statusC &&
                        device.statusD == originalDevice.statusD &&
                        device.codeE == originalDevice.codeE &&
                        device.levelAf == originalDevice.levelAf &&
                        device.levelAg == originalDevice.levelAg &&
                        device.levelAh == originalDevice.levelAh &&
                        device.levelAi == originalDevice.levelAi &&
                        device.levelAj == originalDevice.levelAj &&
                        device.codeM == originalDevice.codeM &&
                        device.codeAL == originalDevice.codeAL &&
                        device.codeQ == originalDevice.codeQ &&
                        device.codeAP == originalDevice.codeAP &&
                        device.codeU == originalDevice.codeU &&
                        device.codeAT == originalDevice.codeAT &&
                        device.codeN2 == originalDevice.codeN2 &&
                        device.codeR == originalDevice.codeR &&
                        device.codeV == originalDevice.codeV &&
                        device.bytesAO[0] == originalDevice.bytesAO[0] &&
                        device.bytesAO[1] == originalDevice.bytesAO[1] &&
                        device.bytesAS[0] == originalDevice.bytesAS[0] &&
                        device.bytesAS[1] == originalDevice.bytesAS[1] &&
                        device.bytesAW[0] == originalDevice.bytesAW[0] &&
                        device.bytesAW[1] == originalDevice.bytesAW[1] &&
                        device.codeY == originalDevice.codeY &&
                        device.codeAX == originalDevice.codeAX &&
                        device.spanBc == originalDevice.spanBc &&
                        device.codeBb == originalDevice.codeBb &&
                        device.spanBg == originalDevice.spanBg &&
                        device.codeBf == originalDevice.codeBf &&
                        device.codeZ == originalDevice.codeZ &&
                        device.spanBd == originalDevice.spanBd &&
                        device.spanBh == originalDevice.spanBh &&
                        device.bytesBa[0] == originalDevice.bytesBa[0] &&
                        device.bytesBa[1] == originalDevice.bytesBa[1] &&
                        device.bytesBe[0] == originalDevice.bytesBe[0] &&
                        device.bytesBe[1] == originalDevice.bytesBe[1] &&
                        device.bytesBi[0] == originalDevice.bytesBi[0] &&
                        device.bytesBi[1] == originalDevice.bytesBi[1] &&
                        device.longitude == originalDevice.longitude &&
                        device.latitude == originalDevice.latitude) {
                    settingsChanged = false;
                } else {
                    settingsChanged = true;
                }

                // The near toggle has no field in the record, so it is compared with bit 0x01 of
                // the stored extraFlag instead.
                boolean existingNear = (deviceStatus.extraFlag & 0x01) > 0;
                if (nearToggle.isChecked() == existingNear) {
                    nearChanged = false;
                } else {
                    nearChanged = true;
                }

                // If anything differs, a confirmation dialog is shown and the screen stays open.
                // positiveListener goes to the negative button and negativeListener to the
                // positive button, replacing the confirmListener set in onCreate.
                if (nearChanged || settingsChanged) {
                    dialogHelper.setNegativeListener(positiveListener);
                    dialogHelper.setPositiveListener(negativeListener);
                    dialogHelper.showAlert(false, this.getString(R.string.dialog_title_message), this
                            .getString(R.string.dialog_content_changeDevice));
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only records the new orientation; nothing in the layout is rebuilt here.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setting);

        Logger.log("ActivityUserOverheaddoor2Setting", "onCreate");

        // NODE and KIND are used only for the network connection in onResume and the kind checks;
        // KIND defaults to 0 when absent.
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);

        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        // A missing DEVICE extra gives a fresh record, so the code below can read its fields
        // directly.
        if (device == null) {
            device = new DeviceRecord();
        }
        // This snapshot is taken before any edit, and onBackPressed compares against it. It has to
        // be a separate object from device; if it were the same object, every comparison would
        // match.
        originalDevice = device.copy();
        nearChanged = false;
        settingsChanged = false;
        started = false;
        // The dialog's negative button starts out wired to confirmListener. onBackPressed rewires
        // both buttons before showing its own dialog.
        dialogHelper = new DialogManager(this);
        dialogHelper.setNegativeListener(confirmListener);
        foregroundReceiver = new Receive_Foreground(this);

        deviceStore = new AppSettings(this.getApplicationContext());
        // With kind 0, an empty BoxInfo is used, so the near toggle loads from its default
        // extraFlag. Otherwise the stored status is looked up in AppSettings by serialHigh and
        // serialLow.
        if (kind == 0) {
            deviceStatus = new BoxInfo();
        } else {
            deviceStatus = deviceStore.getDevice(originalDevice.serialHigh, originalDevice.serialLow);
        }

        ImageView imgBack = (ImageView) this.findViewById(R.id.imgBack_user_overheaddoor_setting);
        ImageView imgHome = (ImageView) this.findViewById(R.id.imgHome_user_overheaddoor_setting);

        TextView txtUpdate = (TextView) this.findViewById(R.id.txtUpdate_user_overheaddoor_setting);

        Button btnSetRelay = (Button) this.findViewById(R.id.btnSetRelay_user_overheaddoor_setting);
        Button btnSetSensor = (Button) this.findViewById(R.id.btnSetSensor_user_overheaddoor_setting);
        Button btnSetLink = (Button) this.findViewById(R.id.btnSetLink_user_overheaddoor_setting);
        Button btnSetLongTime = (Button) this.findViewById(R.id.btnSetLongTime_user_overheaddoor_setting);

        LinearLayout llayoutSetRelay = (LinearLayout) this.findViewById(R.id
                .llayoutSetRelay_user_overheaddoor_setting);
        LinearLayout llayoutSetLink = (LinearLayout) this.findViewById(R.id.llayoutSetLink_user_overheaddoor_setting);

        versionText = (TextView) this.findViewById(R.id.txtVersion_user_overheaddoor_setting);
        macText = (TextView) this.findViewById(R.id.txtVersionMac_user_overheaddoor_setting);
        alertToggle = (ToggleButton) this.findViewById(R.id.togglebtnAlert_user_overheaddoor_setting);
        nearToggle = (ToggleButton) this.findViewById(R.id.togglebtnNear_user_overheaddoor_setting);
        LinearLayout llayoutS1RSensor3OnLink = (LinearLayout) this.findViewById(R.id
                .llayoutS1RSensor3OnLink_user_overheaddoor_setting);
        LinearLayout llayoutS1RSensor3OffLink = (LinearLayout) this.findViewById(R.id
                .llayoutS1RSensor3OffLink_user_overheaddoor_setting);
        LinearLayout llayoutS1RSensor2OnLink = (LinearLayout) this.findViewById(R.id
                .llayoutS1RSensor2OnLink_user_overheaddoor_setting);
        onLinkSpinner = (Spinner) this.findViewById(R.id.spinS1RSensor3OnLink_user_overheaddoor_setting);
        onLinkDelaySpinner = (Spinner) this.findViewById(R.id.spinS1RSensor3OnLinkDelay_user_overheaddoor_setting);
        offLinkSpinner = (Spinner) this.findViewById(R.id.spinS1RSensor3OffLink_user_overheaddoor_setting);
        offLinkDelaySpinner = (Spinner) this.findViewById(R.id.spinS1RSensor3OffLinkDelay_user_overheaddoor_setting);
        sensor2OnLinkSpinner = (Spinner) this.findViewById(R.id.spinS1RSensor2OnLink_user_overheaddoor_setting);
        near2Layout = (LinearLayout) this.findViewById(R.id.llayoutNear2_user_overheaddoor_setting);

        Button btnNear2 = (Button) this.findViewById(R.id.btnNear2_user_overheaddoor_setting);
        near2Text = (TextView) this.findViewById(R.id.txtNear2_user_overheaddoor_setting);

        LinearLayout llayoutNear2 = (LinearLayout) this.findViewById(R.id.llayoutNear2_user_overheaddoor_setting);
        LinearLayout llayoutSetLongTime = (LinearLayout) this.findViewById(R.id
                .llayoutSetLongTime_user_overheaddoor_setting);
        // The coordinates row and the long-time row both start hidden, whatever the serialCode.
        llayoutNear2.setVisibility(View.GONE);
        llayoutSetLongTime.setVisibility(View.GONE);

        // Setup device version string
        StringBuilder versionBuilder = new StringBuilder(this.getString(R.string.act_user_version_ver));
        // The version text is the version label followed by the rawDate bytes, turned into a
        // trimmed string by NetworkUtils.
        String versionString = NetworkUtils.bytesToStringTrimmed(device.rawDate);
        versionBuilder.append(versionString);

        versionText.setText(versionBuilder.toString());

        // Setup device Mac string
        StringBuilder macBuilder = new StringBuilder(this.getString(R.string.act_user_version_mac));

        // serialLow is shown in decimal after the act_user_version_mac label; for example, 1234 is
        // appended as "1234".
        String macString = Long.toString(device.serialLow);
        macBuilder.append(macString);

        macText.setText(macBuilder.toString());

        // Setup on link and off link spinners
        String[] on = {"不啟用", "開", "關"};
        // One adapter backs both the on-link and off-link spinners, so positions 0, 1 and 2 (not
        // enabled, on, off) mean the same in both. These positions match the codes read and
        // written for them.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, on);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        onLinkSpinner.setAdapter(spinnerAdapter);
        offLinkSpinner.setAdapter(spinnerAdapter);

        // Setup sensor 2 on link spinner
        String[] AP = {"不啟用", "捲門向上", "捲門停止"};
        // The positions are 0 not enabled, 1 door up and 2 door stop. They line up with bits 0x04
        // and 0x08 of codeQ.
        ArrayAdapter<String> spinnerAdapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AP);
        spinnerAdapter3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sensor2OnLinkSpinner.setAdapter(spinnerAdapter3);

        // Setup on link delay spinner
        String[] delay = {"延遲1秒", "延遲3秒", "延遲5秒", "延遲10秒", this.getString(R.string
                .act_user_overheaddoor2_setting_reset2_0)};
        // Both delay spinners share this adapter. Its five positions must stay in step with the
        // byte codes used in loadSettingsToViews and onBackPressed.
        ArrayAdapter<String> spinnerAdapter4 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, delay);
        spinnerAdapter4.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        onLinkDelaySpinner.setAdapter(spinnerAdapter4);

        // Setup off link delay spinner
        offLinkDelaySpinner.setAdapter(spinnerAdapter4);

        // Row visibility depends on serialCode. Only 308 shows the three sensor-link rows, the
        // same code loadSettingsToViews and onBackPressed handle. Code 305 also hides the relay
        // row, and unlisted codes show the link button instead.
        switch (device.serialCode) {
            case 29: {
                llayoutSetLink.setVisibility(View.GONE);
                llayoutS1RSensor3OnLink.setVisibility(View.GONE);
                llayoutS1RSensor3OffLink.setVisibility(View.GONE);
                llayoutS1RSensor2OnLink.setVisibility(View.GONE);
                break;
            }
            case 308: {
                llayoutSetLink.setVisibility(View.GONE);
                llayoutS1RSensor3OnLink.setVisibility(View.VISIBLE);
                llayoutS1RSensor3OffLink.setVisibility(View.VISIBLE);
                llayoutS1RSensor2OnLink.setVisibility(View.VISIBLE);
                break;
            }
            case 305: {
                llayoutSetLink.setVisibility(View.GONE);
                llayoutSetRelay.setVisibility(View.GONE);
                llayoutS1RSensor3OnLink.setVisibility(View.GONE);
                llayoutS1RSensor3OffLink.setVisibility(View.GONE);
                llayoutS1RSensor2OnLink.setVisibility(View.GONE);
                break;
            }
            default: {
                llayoutSetLink.setVisibility(View.VISIBLE);
                llayoutS1RSensor3OnLink.setVisibility(View.GONE);
                llayoutS1RSensor3OffLink.setVisibility(View.GONE);
                llayoutS1RSensor2OnLink.setVisibility(View.GONE);
                break;
            }
        }

        // This runs after the adapters are attached, so the spinner positions it selects already
        // exist.
        loadSettingsToViews();
        updateLocationText();

        // Every clickable view set up here shares the single clickListener.
        imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);

        imgHome.setClickable(true);
        imgHome.setOnClickListener(clickListener);

        btnSetRelay.setOnClickListener(clickListener);
        btnSetSensor.setOnClickListener(clickListener);
        btnSetLink.setOnClickListener(clickListener);
        btnSetLongTime.setOnClickListener(clickListener);

        txtUpdate.setClickable(true);
        txtUpdate.setOnClickListener(clickListener);

        alertToggle.setClickable(true);
        alertToggle.setOnClickListener(clickListener);
        nearToggle.setClickable(true);
        nearToggle.setOnClickListener(clickListener);

        btnNear2.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // deviceStore is opened in onCreate and closed here.
        if (deviceStore != null) {
            deviceStore.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        dialogHelper.dismissLoading();
        paused = true;

        // interrupt only signals workerThread; it does not wait for the thread to end.
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.interrupt();
        }

        // This mirrors onResume: the connection is released only when kind is non-zero, the same
        // condition that opened it.
        if (kind != 0) {
            NetServiceClient.getInstance().release();
        }

        // The receiver is unregistered here and registered again in onResume, which keeps the two
        // calls paired.
        foregroundReceiver.unregister();
        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        foregroundReceiver.register();

        if (kind != 0) {
            // Connects for a single-element array holding only this device's serialLow.
            long[] serials = new long[1];
            serials[0] = device.serialLow;
            NetServiceClient.getInstance().connect(this.getApplicationContext(), node, kind, serials, deviceListener,
                    null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A second onStart with the flag still set, because no child result cleared it, ends the
        // screen with -77. The onActivityResult here passes that code on when a child returns it.
        if (started) {
            this.setResult(-77);
            finish();
        }

        started = true;
    }
}
