/*
 * Shows and edits the names and reset values of a device's two relays, taken from the DEVICE
 * extra, with NODE and KIND setting up a network session. loadSettings turns modeAu and modeAv
 * into spinner positions, and onBackPressed turns the positions back into values. onBackPressed
 * returns the updated record with RESULT_OK only when a name or value differs, and RESULT_CANCELED
 * otherwise. serialCode chooses which layout rows stay visible. While the screen is resumed and
 * KIND is non-zero, it holds a NetServiceClient connection for the device's serialLow and releases
 * it in onPause.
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

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2SettingRelay extends Activity {
	private int currentOrientation = -1;
	ChannelSettings node;
	/**
	 * Zero means no network session: onResume skips connect and onPause skips release.
	 */
	int kind;
	DeviceRecord device;
	private Receive_Foreground receiver;
	/**
	 * Set on every onStart and cleared by onActivityResult when a child returns a code above -77;
	 * if it is still set at the next onStart, the screen closes with -77.
	 */
	private boolean resultPending;
	DialogManager loadingDialog;
	Spinner relay1ResetSpinner, relay2ResetSpinner;
	EditTextByteLength relay1NameEdit, relay2NameEdit;
	DataListener deviceListener = new RelaySettingReceiver(this);
	View.OnClickListener clickListener = new RelaySettingClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new RelaySettingExitDialogListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_setting_relay);
		
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		// A missing DEVICE extra falls back to an empty record, so the serialCode switch and
		// loadSettings still have fields to read.
		if(device==null)
			device = new DeviceRecord();
		
		relay1ResetSpinner = (Spinner)findViewById(R.id.spinnerR1Reset_user_overheaddoor_setting_relay);
		relay2ResetSpinner = (Spinner)findViewById(R.id.spinnerR2Reset_user_overheaddoor_setting_relay);
		relay1NameEdit = (EditTextByteLength)findViewById(R.id.editR1Name_user_overheaddoor_setting_relay);
		relay2NameEdit = (EditTextByteLength)findViewById(R.id.editR2Name_user_overheaddoor_setting_relay);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor_setting_relay);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_overheaddoor_setting_relay);
		LinearLayout s2TitleLayout = (LinearLayout)findViewById(R.id.llayoutR2Title_user_overheaddoor_setting_relay);
		LinearLayout s2BodyLayout = (LinearLayout)findViewById(R.id.llayoutR2Ctx_user_overheaddoor_setting_relay);
		LinearLayout s1NameLayout = (LinearLayout)findViewById(R.id.llayoutR1Name_user_overheaddoor_setting_relay);
		// Codes 29 and 305 hide relay 2 and relay 1's name row, 308 hides only relay 2, and any
		// other code shows every row.
		switch(device.serialCode) {
		case 29:
		case 305:
			s2TitleLayout.setVisibility(View.GONE);
			s2BodyLayout.setVisibility(View.GONE);
			s1NameLayout.setVisibility(View.GONE);
			break;
		case 308:
			s2TitleLayout.setVisibility(View.GONE);
			s2BodyLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		resultPending = false;
		loadingDialog = new DialogManager(this);
		loadingDialog.setNegativeListener(dialogClickListener);
		receiver = new Receive_Foreground(this);
		
		// Positions 0 to 3 stand for the values 1, 3, 5 and 10, and position 4 for the last
		// string; loadSettings and onBackPressed both depend on this order.
		String[] resetPool = new String[] {"1", "3", "5", "10", getString(R.string.act_user_overheaddoor2_setting_reset_0)};
		ArrayAdapter<String> resetAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, resetPool);
		resetAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		relay1ResetSpinner.setAdapter(resetAdapter);
		// Both spinners share one adapter, so they offer the same five choices.
		relay2ResetSpinner.setAdapter(resetAdapter);
		// Runs after the adapters are attached, because setSelection needs the items in place.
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
		// A code of -77 or below is passed on to this screen's caller and closes this screen too,
		// so a chain of screens unwinds together; any other code clears resultPending.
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
		// The device list holds only this record's serialLow.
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
		
		// Any open loading dialog is dismissed before the connection is released.
		loadingDialog.dismissLoading();
		if (kind!=0)
			NetServiceClient.getInstance().release();
		receiver.unregister();
		loadingDialog.reset();
	}
	
	private void loadSettings()
	{
		relay1NameEdit.setText(device.doorRelayName1);
		// Any value other than 1, 3, 5 or 10, including 0, selects position 4.
		switch (device.modeAu) {
		case 1:
			relay1ResetSpinner.setSelection(0);
			break;
		case 3:
			relay1ResetSpinner.setSelection(1);
			break;
		case 5:
			relay1ResetSpinner.setSelection(2);
			break;
		case 10:
			relay1ResetSpinner.setSelection(3);
			break;
		default:
			relay1ResetSpinner.setSelection(4);
			break;
		}
		relay2NameEdit.setText(device.doorRelayName2);
		switch (device.modeAv) {
		case 1:
			relay2ResetSpinner.setSelection(0);
			break;
		case 3:
			relay2ResetSpinner.setSelection(1);
			break;
		case 5:
			relay2ResetSpinner.setSelection(2);
			break;
		case 10:
			relay2ResetSpinner.setSelection(3);
			break;
		default:
			relay2ResetSpinner.setSelection(4);
			break;
		}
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
		int changed = 0;
		// Position 4 leaves the value at 0; for example, a modeAu of 7 loads as position 4, comes
		// back as 0, differs from 7 and counts as a change.
		int newReset1 = 0, newReset2 = 0;
		String newName1 = relay1NameEdit.getText().toString(), newName2 = relay2NameEdit.getText().toString();
		switch (relay1ResetSpinner.getSelectedItemPosition()) {
		case 0:
			newReset1 = 1;
			break;
		case 1:
			newReset1 = 3;
			break;
		case 2:
			newReset1 = 5;
			break;
		case 3:
			newReset1 = 10;
			break;
		}
		switch (relay2ResetSpinner.getSelectedItemPosition()) {
		case 0:
			newReset2 = 1;
			break;
		case 1:
			newReset2 = 3;
			break;
		case 2:
			newReset2 = 5;
			break;
		case 3:
			newReset2 = 10;
			break;
		}
		// Compared against the record as it was passed in, so editing a field and then restoring
		// it counts as no change.
		if (!newName1.equals(device.doorRelayName1) ||
			!newName2.equals(device.doorRelayName2) ||
			newReset1 != device.modeAu ||
			newReset2 != device.modeAv)
			changed = 1;
		if (changed>0) {
			device.doorRelayName1 = newName1;
			device.doorRelayName2 = newName2;
			// Values from 0 to 10 are unchanged by the byte cast.
			device.modeAu = (byte)newReset1;
			device.modeAv = (byte)newReset2;

			Intent intent = new Intent();
			intent.putExtra("DEVICE", device);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else {
			// The caller gets no data when nothing differs.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
}
