package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Picks the weekdays of a schedule as a 7-bit mask (bit 0 Sunday), passed in and out as the byte
 * extra "WEEKDAY". Rows 0 to 5 are Monday to Saturday, row 6 is Sunday.
 */
public class ActivityUserSmartplugSchedule2SelectWeek extends Activity
{
	ChannelSettings node;
	int connectKind;
	DeviceRecord device;
	byte weekMask;

	DialogManager dialog;
	private Receive_Foreground foregroundReceiver;
	private int orientation = -1;
	private boolean finishRequested;

	private final ImageView[] checks = new ImageView[7];

	DataListener dataListener = new SelectWeekDataListener(this);
	View.OnClickListener clickListener = new WeekSelectClickListener(this);
	DialogInterface.OnClickListener exitListener = new ExitDialogClickListener2(this);

	final void updateWeekDisplay() {
		for (int row = 0; row < 7; row++) {
			// Row 6 (Sunday) is bit 0, row 0 (Monday) bit 1.
			int bit = 1 << ((row + 1) % 7);
			checks[row].setImageResource((weekMask & bit) > 0 ? R.drawable.img_checkbox2_c : R.drawable.img_checkbox1_u);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_schedule2_selectweek);

		dialog = new DialogManager(this);
		dialog.setNegativeListener(exitListener);
		foregroundReceiver = new Receive_Foreground(this);

		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		connectKind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DATA");
		weekMask = getIntent().getByteExtra("WEEKDAY", (byte) 0);

		int[] rows = { R.id.rlayout0_user_smartplug_schedule2_selectweek, R.id.rlayout1_user_smartplug_schedule2_selectweek,
				R.id.rlayout2_user_smartplug_schedule2_selectweek, R.id.rlayout3_user_smartplug_schedule2_selectweek,
				R.id.rlayout4_user_smartplug_schedule2_selectweek, R.id.rlayout5_user_smartplug_schedule2_selectweek,
				R.id.rlayout6_user_smartplug_schedule2_selectweek };
		for (int row = 0; row < 7; row++) {
			View v = findViewById(rows[row]);
			v.setOnClickListener(clickListener);
			checks[row] = (ImageView) v.findViewWithTag("check");
		}
		findViewById(R.id.rlayoutCancel_user_smartplug_schedule2_selectweek).setOnClickListener(clickListener);
		findViewById(R.id.rlayoutOK_user_smartplug_schedule2_selectweek).setOnClickListener(clickListener);
		updateWeekDisplay();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation)
			orientation = newConfig.orientation;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (connectKind != 0)
			NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foregroundReceiver.register();
		if (connectKind != 0 && device != null) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(), node, connectKind, serialLows, dataListener, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (finishRequested) {
			setResult(-77);
			finish();
		}
		finishRequested = true;
	}
}
