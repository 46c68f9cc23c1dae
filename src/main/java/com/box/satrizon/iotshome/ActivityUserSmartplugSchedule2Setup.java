package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

/**
 * Edits one schedule slot: the name in the 32 optionBytes, the start time in enchantByte and
 * durabilityByte, the end time in socketByte and flagsByte, and the weekday mask in gradeByte,
 * with bit 0 as Sunday.
 */
public class ActivityUserSmartplugSchedule2Setup extends Activity
{
	ChannelSettings node;
	int kind;
	DeviceRecord device;
	ItemSlot schedule;

	DialogManager dialog;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController retryTask;
	private int orientation = -1;
	private boolean finishRequested;

	TextView nameView, startHourView, startMinView, endHourView, endMinView;

	DataListener dataListener = new SetupReceiveListener(this);
	ConnectListener connectListener = new SetupConnectListener2(this);
	View.OnClickListener clickListener = new SetupClickListener(this);
	DialogInterface.OnClickListener dismissListener = new DismissDialogListener2(this);
	DialogInterface.OnClickListener exitListener = new SetupExitDialogListener(this);

	final void showNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength input = new EditTextByteLength(builder.getContext());
		// The name is stored in 32 bytes, so the limit counts encoded bytes.
		input.setMaxByteLength(31);
		input.setText(NetworkUtils.bytesToStringTrimmed(schedule.optionBytes));
		input.setSingleLine(true);
		builder.setTitle(getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton(getString(R.string.dialog_btn_ok), new NameEditDialogListener(this, input))
			.setPositiveButton(getString(R.string.dialog_btn_cancel), dismissListener)
			.show();
	}

	final void refreshTimeViews() {
		startHourView.setText(String.format(Locale.US, "%02d", schedule.enchantByte));
		startMinView.setText(String.format(Locale.US, "%02d", schedule.durabilityByte));
		endHourView.setText(String.format(Locale.US, "%02d", schedule.socketByte));
		endMinView.setText(String.format(Locale.US, "%02d", schedule.flagsByte));
	}

	@Override
	public void onBackPressed() {
		// A type byte of -1 marks a new schedule, which only the setup button adds. Back on an
		// existing one is its save path, because the setup button is hidden for it.
		if (schedule.typeByte == -1)
			super.onBackPressed();
		else {
			Intent intent = new Intent();
			intent.putExtra("DEVICE", device);
			intent.putExtra("SCHEDULE", schedule);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -77) {
			setResult(-77);
			finish();
			return;
		}
		finishRequested = false;
		if (requestCode == 42 && resultCode == Activity.RESULT_OK && data != null)
			schedule.gradeByte = data.getByteExtra("WEEKDAY", schedule.gradeByte);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_schedule2_setup);

		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		schedule = (ItemSlot) getIntent().getSerializableExtra("SCHEDULE");

		dialog = new DialogManager(this);
		dialog.setNegativeListener(exitListener);
		foregroundReceiver = new Receive_Foreground(this);

		ImageView setup = (ImageView) findViewById(R.id.imgSetup_user_smartplug_schedule2_setup);
		nameView = (TextView) findViewById(R.id.txtName_user_smartplug_schedule2_setup);
		startHourView = (TextView) findViewById(R.id.txtStartHour_user_smartplug_schedule2_setup);
		startMinView = (TextView) findViewById(R.id.txtStartMin_user_smartplug_schedule2_setup);
		endHourView = (TextView) findViewById(R.id.txtEndHour_user_smartplug_schedule2_setup);
		endMinView = (TextView) findViewById(R.id.txtEndMin_user_smartplug_schedule2_setup);

		if (schedule == null) {
			// A new schedule: enabled, every day, 00:00 to 23:59.
			schedule = new ItemSlot();
			schedule.optionBytes = Arrays.copyOf("ScheduleName".getBytes(), 32);
			schedule.indexByte = 1;
			schedule.gradeByte = 0x7F;
			schedule.socketByte = 23;
			schedule.flagsByte = 59;
		}
		else
			setup.setVisibility(View.INVISIBLE);
		nameView.setText(NetworkUtils.bytesToStringTrimmed(schedule.optionBytes));
		refreshTimeViews();

		for (int id : new int[] { R.id.imgBack_user_smartplug_schedule2_setup, R.id.imgHome_user_smartplug_schedule2_setup,
				R.id.imgSetup_user_smartplug_schedule2_setup, R.id.imgWeek_user_smartplug_schedule2_setup,
				R.id.txtName_user_smartplug_schedule2_setup, R.id.txtStartHour_user_smartplug_schedule2_setup,
				R.id.txtStartMin_user_smartplug_schedule2_setup, R.id.txtEndHour_user_smartplug_schedule2_setup,
				R.id.txtEndMin_user_smartplug_schedule2_setup })
			findViewById(id).setOnClickListener(clickListener);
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
		dialog.dismissLoading();
		if (kind != 0)
			NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		if (retryTask != null) {
			retryTask.stop();
			retryTask = null;
		}
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foregroundReceiver.register();
		if (kind != 0) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialLows, dataListener, connectListener);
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
