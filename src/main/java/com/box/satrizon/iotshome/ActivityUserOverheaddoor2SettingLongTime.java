/*
 * Edits the long-time settings of a DeviceRecord passed in the intent: an enable toggle stored in
 * modeAw and a duration of 1 to 1440 stored in spanAx, alongside start and end date and time
 * fields shown from other record fields. On back press the typed duration is validated, both
 * values are written into the record, and the record is returned under DEVICE with RESULT_OK, the
 * form ActivityUserOverheaddoor2Setting reads for request 44. An invalid entry shows a toast and
 * keeps the screen open. When kind is non-zero, onResume connects NetServiceClient for the
 * device's serialLow and onPause releases it, and the same -77 restart and pass-through rule as
 * the main settings screen applies.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.Locale;

public class ActivityUserOverheaddoor2SettingLongTime extends Activity {
    DataListener deviceListener;

    ToggleButton enableToggle;
    EditText lastTimeEdit;
    TextView startLabel, startDate, startTime, endLabel, endDate, endTime;
    DeviceRecord device;
    int kind;
    DialogManager dialogHelper;
    private Receive_Foreground foregroundReceiver;
    /**
     * True after onStart and cleared when a child result above -77 comes back. If it is still set
     * at the next onStart, the activity ends with -77.
     */
    private boolean returned;
    private int orientation = -1;
    ChannelSettings node;
    View.OnClickListener clickListener;
    DialogInterface.OnClickListener dialogListener;

    public ActivityUserOverheaddoor2SettingLongTime() {
        super();
        // Each helper is given this activity so it can reach its fields.
        deviceListener = new LongTimeSettingReceiver(this);
        clickListener = new LongTimeSettingClickListener(this);
        dialogListener = new LongTimeSettingExitDialogListener(this);
    }

    /**
     * Set all the values of the view text.
     */
    private void loadValuesToViews() {
        // Any positive modeAw counts as enabled.
        enableToggle.setChecked(device.modeAw > 0);

        short lastTime = device.spanAx;
        // A stored value outside 1 to 1440 is shown as 1, the same clamp onCreate applies to
        // spanAx.
        if (lastTime <= 0 || lastTime > 1440) {
            lastTime = 1;
        }
        lastTimeEdit.setText(Short.toString(lastTime));

        updateStartDate();
        updateStartTime();
        updateEndDate();
        updateEndTime();
    }

    /**
     * Helper to refresh the "Start Date" text view.
     */
    final void updateStartDate() {
        // The date is written as year/month/day with zero padding. The date view is hidden in
        // onCreate but is still filled.
        String year = String.format(Locale.US, "%04d", device.spanAy);
        String month = String.format(Locale.US, "%02d", device.modeAz);
        String day = String.format(Locale.US, "%02d", device.statusA);

        StringBuilder dateBuilder = new StringBuilder(year);
        dateBuilder.append("/");
        dateBuilder.append(month);
        dateBuilder.append("/");
        dateBuilder.append(day);

        startDate.setText(dateBuilder.toString());
    }

    /**
     * Helper to refresh the "Start Time" text view.
     */
    final void updateStartTime() {
        // Hour and minute come from statusB and statusC and are padded to two digits; for example,
        // 7 and 5 show as 07:05.
        String hour = String.format(Locale.US, "%02d", device.statusB);
        String minute = String.format(Locale.US, "%02d", device.statusC);

        StringBuilder timeBuilder = new StringBuilder(hour);
        timeBuilder.append(":");
        timeBuilder.append(minute);

        startTime.setText(timeBuilder.toString());
    }

    /**
     * Helper to refresh the "End Date" text view.
     */
    final void updateEndDate() {
        // The end date uses codeE, levelAf and levelAg in the same padded year/month/day form as
        // the start date.
        String year = String.format(Locale.US, "%04d", device.codeE);
        String month = String.format(Locale.US, "%02d", device.levelAf);
        String day = String.format(Locale.US, "%02d", device.levelAg);

        StringBuilder dateBuilder = new StringBuilder(year);
        dateBuilder.append("/");
        dateBuilder.append(month);
        dateBuilder.append("/");
        dateBuilder.append(day);

        endDate.setText(dateBuilder.toString());
    }

    /**
     * Helper to refresh the "End Time" text view.
     */
    final void updateEndTime() {
        // The end time uses levelAh and levelAi, formatted like the start time.
        String hour = String.format(Locale.US, "%02d", device.levelAh);
        String minute = String.format(Locale.US, "%02d", device.levelAi);

        StringBuilder timeBuilder = new StringBuilder(hour);
        timeBuilder.append(":");
        timeBuilder.append(minute);

        endTime.setText(timeBuilder.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A code of -77 or lower is passed on and closes this screen too. Any other result clears
        // the flag, so the next onStart does not count as a restart.
        if (resultCode <= -77) {
            this.setResult(resultCode);
            finish();
        } else {
            returned = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts at 0 so that text which fails to parse falls outside the allowed range below.
        Short lastTime = 0;

        try {
            // Text outside the short range throws NumberFormatException. For example, 40000 leaves
            // lastTime at 0 and shows the toast, while 1441 parses but then fails the range check.
            lastTime = Short.parseShort(lastTimeEdit.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        boolean inRange = (lastTime > 0 && lastTime <= 1440);

        if (!inRange) {
            // On invalid input the screen stays open and the record is not changed.
            Toast.makeText(this.getApplicationContext(), "請合法輸入數值範圍1-1440", Toast.LENGTH_SHORT).show();
        } else {
            // This method writes only modeAw and spanAx; every other field goes back as the record
            // currently holds it.
            device.modeAw = (byte) (enableToggle.isChecked() ? 1 : 0);
            device.spanAx = lastTime;

            Intent data = new Intent();
            // The whole record is returned under DEVICE, which the main settings screen reads for
            // request 44 to replace its record.
            data.putExtra("DEVICE", device);
            this.setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overheaddoor2_setting_longtime);

        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);

        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        if (device == null) {
            device = new DeviceRecord();
        }

        // Clamps spanAx before the views load, so the edit box never starts outside 1 to 1440.
        if (device.spanAx <= 0 || device.spanAx > 1440) {
            device.spanAx = 1;
        }

        enableToggle = (ToggleButton) this.findViewById(R.id.tbtnEnable_user_overheaddoor_setting_longtime);
        lastTimeEdit = (EditText) this.findViewById(R.id.editLastTime_user_overheaddoor_setting_longtime);
        startLabel = (TextView) this.findViewById(R.id.txtStartTime_user_overheaddoor_setting_longtime);
        startDate = (TextView) this.findViewById(R.id.txtStartTimed_user_overheaddoor_setting_longtime);
        startTime = (TextView) this.findViewById(R.id.txtStartTimet_user_overheaddoor_setting_longtime);
        endLabel = (TextView) this.findViewById(R.id.txtEndTime_user_overheaddoor_setting_longtime);
        endDate = (TextView) this.findViewById(R.id.txtEndTimed_user_overheaddoor_setting_longtime);
        endTime = (TextView) this.findViewById(R.id.txtEndTimet_user_overheaddoor_setting_longtime);

        ImageView imageView = (ImageView) this.findViewById(R.id.imgBack_user_overheaddoor_setting_longtime);

        // The start and end date views are hidden; the time views and labels stay visible and
        // clickable.
        startDate.setVisibility(View.GONE);
        endDate.setVisibility(View.GONE);

        // The switch has only a default branch, so this setup runs for every serialCode. onPause
        // and onResume depend on dialogHelper and foregroundReceiver being created here.
        switch (device.serialCode) {
            default: {
                returned = false;
                dialogHelper = new DialogManager(this);
                dialogHelper.setNegativeListener(dialogListener);
                foregroundReceiver = new Receive_Foreground(this);

                loadValuesToViews();

                imageView.setOnClickListener(clickListener);

                startLabel.setClickable(true);
                startLabel.setOnClickListener(clickListener);

                startTime.setClickable(true);
                startTime.setOnClickListener(clickListener);

                endLabel.setClickable(true);
                endLabel.setOnClickListener(clickListener);

                endTime.setClickable(true);
                endTime.setOnClickListener(clickListener);

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        dialogHelper.dismissLoading();

        // This is paired with onResume: the connection is released only when kind is non-zero.
        if (kind != 0) {
            NetServiceClient.getInstance().release();
        }

        foregroundReceiver.unregister();
        dialogHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foregroundReceiver.register();

        if (kind != 0) {
            long[] serials = new long[1];
            serials[0] = device.serialLow;
            NetServiceClient.getInstance().connect(this.getApplicationContext(), node, kind, serials, deviceListener,
                    null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A second onStart without a child result clearing the flag ends the screen with -77.
        if (returned) {
            this.setResult(-77);
            finish();
        }

        returned = true;
    }
}
