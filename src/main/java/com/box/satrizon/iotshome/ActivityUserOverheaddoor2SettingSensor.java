/*
 * Edits three door sensors of a device record: for each one it holds a name, a notify toggle and
 * an action toggle. loadSettings reads bits 0x01, 0x02 and 0x04 of doorAlertFlags and
 * doorActionOffFlags for sensors 1 to 3. The action toggle shows the inverse of its bit, so a set
 * off-bit appears as unchecked. onBackPressed always writes every field back and returns the
 * record with RESULT_OK, with no check for changes. It uses the same network session and
 * resultPending handling as the relay screen, keyed on KIND.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2SettingSensor extends Activity {
	private int currentOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceRecord device;
	private Receive_Foreground receiver;
	private boolean resultPending;
	DialogManager loadingDialog;
	LinearLayout s1TitleLayout, s2TitleLayout, s3TitleLayout, s1ContentLayout, s2ContentLayout, s3ContentLayout;
	LinearLayout s2NameLayout, s3NameLayout;
	RelativeLayout s2ActionLayout, s3ActionLayout;
	EditTextByteLength s1NameEdit, s2NameEdit, s3NameEdit;
	ToggleButton s1NotifyToggle, s2NotifyToggle, s3NotifyToggle;
	ToggleButton s1ActionToggle, s2ActionToggle, s3ActionToggle;
	/**
	 * These listeners take the activity itself and are created once for each activity instance.
	 */
	DataListener deviceListener = new SettingSensorRecvListener(this);
	View.OnClickListener clickListener = new SettingSensorClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new SettingSensorExitListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_setting_sensor);
		
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		// When KIND is 0, any DEVICE extra is replaced by an empty record. When KIND is non-zero,
		// the extra must be present, because the serialCode switch below reads from it.
		if (kind == 0)
			device = new DeviceRecord();
		
		s1TitleLayout = (LinearLayout)findViewById(R.id.llayoutS1Title_user_overheaddoor_setting_sensor);
		s2TitleLayout = (LinearLayout)findViewById(R.id.llayoutS2Title_user_overheaddoor_setting_sensor);
		s3TitleLayout = (LinearLayout)findViewById(R.id.llayoutS3Title_user_overheaddoor_setting_sensor);
		s1ContentLayout = (LinearLayout)findViewById(R.id.llayoutS1Ctx_user_overheaddoor_setting_sensor);
		s2ContentLayout = (LinearLayout)findViewById(R.id.llayoutS2Ctx_user_overheaddoor_setting_sensor);
		s3ContentLayout = (LinearLayout)findViewById(R.id.llayoutS3Ctx_user_overheaddoor_setting_sensor);
		s2NameLayout = (LinearLayout)findViewById(R.id.llayoutS2Name_user_overheaddoor_setting_sensor);
		s2ActionLayout = (RelativeLayout)findViewById(R.id.rlayoutS2Action_user_overheaddoor_setting_sensor);
		s3NameLayout = (LinearLayout)findViewById(R.id.llayoutS3Name_user_overheaddoor_setting_sensor);
		s3ActionLayout = (RelativeLayout)findViewById(R.id.rlayoutS3Action_user_overheaddoor_setting_sensor);
		s1NameEdit = (EditTextByteLength)findViewById(R.id.editS1Name_user_overheaddoor_setting_sensor);
		s2NameEdit = (EditTextByteLength)findViewById(R.id.editS2Name_user_overheaddoor_setting_sensor);
		s3NameEdit = (EditTextByteLength)findViewById(R.id.editS3Name_user_overheaddoor_setting_sensor);
		s1NotifyToggle = (ToggleButton)findViewById(R.id.togglebtnS1Notify_user_overheaddoor_setting_sensor);
		s1ActionToggle = (ToggleButton)findViewById(R.id.togglebtnS1Action_user_overheaddoor_setting_sensor);
		s2NotifyToggle = (ToggleButton)findViewById(R.id.togglebtnS2Notify_user_overheaddoor_setting_sensor);
		s2ActionToggle = (ToggleButton)findViewById(R.id.togglebtnS2Action_user_overheaddoor_setting_sensor);
		s3NotifyToggle = (ToggleButton)findViewById(R.id.togglebtnS3Notify_user_overheaddoor_setting_sensor);
		s3ActionToggle = (ToggleButton)findViewById(R.id.togglebtnS3Action_user_overheaddoor_setting_sensor);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_setting_sensor);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_overheaddoor_setting_sensor);
		TextView s2Title = (TextView)findViewById(R.id.txtS2Title_user_overheaddoor_setting_sensor);
		// Codes 29 and 305 show only sensor 3's title and notify row. Code 308 hides sensor 1 and
		// sensor 2's name and action rows and retitles sensor 2. Any other code hides sensor 3's
		// name and action rows.
		switch(device.serialCode) {
		case 29:
		case 305:
			s1TitleLayout.setVisibility(View.GONE);
			s1ContentLayout.setVisibility(View.GONE);
			s2TitleLayout.setVisibility(View.GONE);
			s2ContentLayout.setVisibility(View.GONE);
			s3NameLayout.setVisibility(View.GONE);
			s3ActionLayout.setVisibility(View.GONE);
			break;
		case 308:
			s1TitleLayout.setVisibility(View.GONE);
			s1ContentLayout.setVisibility(View.GONE);
			s2NameLayout.setVisibility(View.GONE);
			s2ActionLayout.setVisibility(View.GONE);
			s3NameLayout.setVisibility(View.GONE);
			s3ActionLayout.setVisibility(View.GONE);
			// Only code 308 changes this title; every other case keeps the layout's text.
			s2Title.setText(getString(R.string.act_user_overheaddoor2_setting_sensor_s2_2));
			break;
		default:
			s3NameLayout.setVisibility(View.GONE);
			s3ActionLayout.setVisibility(View.GONE);
			break;
		}
		
		resultPending = false;
		loadingDialog = new DialogManager(this);
		loadingDialog.setNegativeListener(dialogClickListener);
		receiver = new Receive_Foreground(this);
		// The hidden rows are still loaded and saved, so fields for hidden sensors go back to the
		// caller unchanged unless edited.
		loadSettings();
		
		imgBack.setOnClickListener(clickListener);
		imgHome.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// started again without a result from a child screen: close this one too
		if (resultPending) {
			setResult(-77);
			finish();
		}
		resultPending = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A code of -77 or below closes this screen and passes the code up; any other code lets
		// the next onStart keep the screen open.
		if (resultCode<=-77) {
			setResult(resultCode);
			finish();
		}
		else
			resultPending = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		receiver.register();
		if (kind!=0) {
			long[] devList = new long[1];
			devList[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, devList, deviceListener, null);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The dialog is dismissed before the connection is released and reset after the receiver
		// is unregistered.
		loadingDialog.dismissLoading();
		if (kind!=0)
			NetServiceClient.getInstance().release();
		receiver.unregister();
		loadingDialog.reset();
	}
	
	private void loadSettings()
	{
		s1NameEdit.setText(device.doorSensorName1);
		// Bit 0x01 belongs to sensor 1, 0x02 to sensor 2 and 0x04 to sensor 3; any set bit checks
		// its notify toggle.
		if ((device.doorAlertFlags&0x01)>0)
			s1NotifyToggle.setChecked(true);
		else
			s1NotifyToggle.setChecked(false);
		// Inverted: with doorActionOffFlags at 0x05, sensors 1 and 3 show action unchecked and
		// sensor 2 shows it checked.
		if ((device.doorActionOffFlags&0x01)>0)
			s1ActionToggle.setChecked(false);
		else
			s1ActionToggle.setChecked(true);
		s2NameEdit.setText(device.doorSensorName2);
		if ((device.doorAlertFlags&0x02)>0)
			s2NotifyToggle.setChecked(true);
		else
			s2NotifyToggle.setChecked(false);
		if ((device.doorActionOffFlags&0x02)>0)
			s2ActionToggle.setChecked(false);
		else
			s2ActionToggle.setChecked(true);
		s3NameEdit.setText(device.doorSensorName3);
		if ((device.doorAlertFlags&0x04)>0)
			s3NotifyToggle.setChecked(true);
		else
			s3NotifyToggle.setChecked(false);
		if ((device.doorActionOffFlags&0x04)>0)
			s3ActionToggle.setChecked(false);
		else
			s3ActionToggle.setChecked(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (currentOrientation!=conf.orientation) {
			@SuppressWarnings("unused")
			int portraitOrientation = conf.orientation;
			currentOrientation = conf.orientation;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The names are copied as typed, with no comparison to the old values.
		device.doorSensorName1 = s1NameEdit.getText().toString();
		device.doorSensorName2 = s2NameEdit.getText().toString();
		device.doorSensorName3 = s3NameEdit.getText().toString();
		// Only bits 0x01 to 0x04 are set or cleared; any other bits in the flags keep their
		// values.
		if (s1NotifyToggle.isChecked())
			device.doorAlertFlags |= 0x01;
		else
			device.doorAlertFlags &= ~0x01;
		if (s2NotifyToggle.isChecked())
			device.doorAlertFlags |= 0x02;
		else
			device.doorAlertFlags &= ~0x02;
		if (s3NotifyToggle.isChecked())
			device.doorAlertFlags |= 0x04;
		else
			device.doorAlertFlags &= ~0x04;
		// A checked action toggle clears the off-bit. For example, if only toggle 2 is unchecked,
		// 0x02 ends up set and 0x01 and 0x04 end up cleared.
		if (s1ActionToggle.isChecked())
			device.doorActionOffFlags &= ~0x01;
		else
			device.doorActionOffFlags |= 0x01;
		if (s2ActionToggle.isChecked())
			device.doorActionOffFlags &= ~0x02;
		else
			device.doorActionOffFlags |= 0x02;
		if (s3ActionToggle.isChecked())
			device.doorActionOffFlags &= ~0x04;
		else
			device.doorActionOffFlags |= 0x04;

		Intent intent = new Intent();
		intent.putExtra("DEVICE", device);
		// RESULT_OK is returned even when nothing was edited.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
}
