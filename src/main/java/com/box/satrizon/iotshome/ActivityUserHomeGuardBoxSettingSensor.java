/*
 * Edits the settings of one of three guard sensors stored in a DeviceRecord passed in the
 * launching Intent, then returns the changed record as the activity result. onCreate reads the
 * extras, binds the views, builds the list of up to eight cameras that can be linked, and calls
 * populateViews to copy the sensor's name, contact and trigger bits, relay actions, delays and
 * enable flags into the widgets. onBackPressed reverses that mapping field by field and finishes
 * with RESULT_OK and the record under "DEVICE". onResume and onPause pair a receiver registration
 * and, for a nonzero kind, a NetServiceClient connection. onStart and onActivityResult share
 * finishPending so that this screen can close itself with a negative result code.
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

import java.util.ArrayList;

/**
 * Most view and state fields have package access, so classes in this package, such as
 * SensorClickListener, SensorRecvListener and SensorExitListener, which receive this instance, can
 * use them. The private fields are touched only by code in this class.
 */
public class ActivityUserHomeGuardBoxSettingSensor extends Activity
{
	/**
	 * Holds the sensor name. onCreate gives it a 31-byte limit, and onBackPressed stores its
	 * trimmed text in the guardSensorName field chosen by deviceNo.
	 */
	EditTextByteLength nameEdit;
	/**
	 * Shown inverted from the stored bit: a set bit in device.ncNoFlags leaves this toggle
	 * unchecked, and saving an unchecked toggle sets the bit again.
	 */
	ToggleButton ncNoToggle;
	/**
	 * Mirrors the sensor's bit in device.triggerOnFlags directly, so a set bit means checked.
	 */
	ToggleButton triggerOnToggle;
	
	/**
	 * Views of the link section. The title, five relay rows and five delay rows are shown only
	 * while linkEnableToggle is checked. Each relay spinner offers positions 0 to 2 and each delay
	 * spinner positions 0 to 4.
	 */
	TextView linkRelayTitle;
	ToggleButton linkEnableToggle;
	LinearLayout linkRelay1Layout;
	LinearLayout linkRelay2Layout;
	LinearLayout linkRelay3Layout;
	LinearLayout linkRelay4Layout;
	LinearLayout linkRelay5Layout;
	LinearLayout linkRelayDelayTime1Layout;
	LinearLayout linkRelayDelayTime2Layout;
	LinearLayout linkRelayDelayTime3Layout;
	LinearLayout linkRelayDelayTime4Layout;
	LinearLayout linkRelayDelayTime5Layout;
	TextView linkRelay1Text;
	TextView linkRelay2Text;
	TextView linkRelay3Text;
	TextView linkRelay4Text;
	TextView linkRelay5Text;
	Spinner linkRelay1Spinner;
	Spinner linkRelay2Spinner;
	Spinner linkRelay3Spinner;
	Spinner linkRelay4Spinner;
	Spinner linkRelay5Spinner;
	Spinner linkRelayDelayTime1Spinner;
	Spinner linkRelayDelayTime2Spinner;
	Spinner linkRelayDelayTime3Spinner;
	Spinner linkRelayDelayTime4Spinner;
	Spinner linkRelayDelayTime5Spinner;
	
	/**
	 * Same structure as the link section, but backed by the linkoff fields of the record. It is
	 * shown or hidden on its own through linkoffEnableToggle.
	 */
	TextView linkoffRelayTitle;
	ToggleButton linkoffEnableToggle;
	LinearLayout linkoffRelay1Layout;
	LinearLayout linkoffRelay2Layout;
	LinearLayout linkoffRelay3Layout;
	LinearLayout linkoffRelay4Layout;
	LinearLayout linkoffRelay5Layout;
	LinearLayout linkoffRelayDelayTime1Layout;
	LinearLayout linkoffRelayDelayTime2Layout;
	LinearLayout linkoffRelayDelayTime3Layout;
	LinearLayout linkoffRelayDelayTime4Layout;
	LinearLayout linkoffRelayDelayTime5Layout;
	TextView linkoffRelay1Text;
	TextView linkoffRelay2Text;
	TextView linkoffRelay3Text;
	TextView linkoffRelay4Text;
	TextView linkoffRelay5Text;
	Spinner linkoffRelay1Spinner;
	Spinner linkoffRelay2Spinner;
	Spinner linkoffRelay3Spinner;
	Spinner linkoffRelay4Spinner;
	Spinner linkoffRelay5Spinner;
	Spinner linkoffRelayDelayTime1Spinner;
	Spinner linkoffRelayDelayTime2Spinner;
	Spinner linkoffRelayDelayTime3Spinner;
	Spinner linkoffRelayDelayTime4Spinner;
	Spinner linkoffRelayDelayTime5Spinner;
	
	/**
	 * Camera row views. onCreate gives the arrays eight slots, one per camera row, and
	 * updateCameraList reveals only the first cameraCount of them.
	 */
	TextView linkCameraTitle;
	LinearLayout linkCameraLayouts[];
	TextView linkCameraTexts[];
	CheckBox linkCameraCheckBoxes[];
	
	/**
	 * Connection settings taken from the "NODE" extra. They supply the camera lists for kinds 1 to
	 * 3 and are passed to NetServiceClient.connect. A null value sends onCreate down the fixed
	 * eight-camera branch.
	 */
	ChannelSettings node;
	/**
	 * Value of the "KIND" extra, 0 when absent. Zero skips the network connection in onResume and
	 * onPause and selects the fixed camera list; 1, 2 and 3 pick entries, serverEntries or
	 * externalEntries of node.
	 */
	int deviceKind;
	
	/**
	 * The record being edited, from the "DEVICE" extra or a fresh DeviceRecord when that extra is
	 * absent. Every save writes into this object, and onBackPressed returns it.
	 */
	DeviceRecord device;
	/**
	 * Selects which sensor of the record is edited, from "DEVICE_NO", 0 when absent. Only 1, 2 and
	 * 3 have cases: 1 uses bit 0 and the fields ending in 1, 2 uses bit 1 and the fields ending in
	 * 2, 3 uses bit 2 and the fields ending in 3. Any other value leaves the widgets at their
	 * layout defaults and saves nothing.
	 */
	private int deviceNo;

	/**
	 * Parallel arrays: slot i holds the id and the display name of camera row i. Only the first
	 * cameraCount slots are filled and read.
	 */
	long cameraIds[];
	private String cameraNames[];
	private int cameraCount;
	
	/**
	 * Id of the linked camera, loaded from the linkCameraId field for deviceNo. A value of 0 means
	 * none and leaves every checkbox clear. onBackPressed writes it to both the link and the
	 * linkoff camera id fields.
	 */
	long selectedCameraId;
	
	/**
	 * Dialog helper whose negative button goes to dialogClickListener. onPause dismisses its
	 * loading state and resets it.
	 */
	DialogManager cameraPicker;

	/**
	 * Registered in onResume and unregistered in onPause, so each registration is matched by one
	 * unregistration.
	 */
	private Receive_Foreground receiver;
	
	/**
	 * Set by every onStart and cleared by onActivityResult for result codes above -77. If a later
	 * onStart still finds it set, the activity finishes with -77.
	 */
	private boolean finishPending;
	
	/**
	 * -1 matches none of the Configuration orientation constants, so the first configuration
	 * change always records a new value.
	 */
	private int lastOrientation = -1;

	/**
	 * Handed to NetServiceClient.connect in onResume as the data listener of the connection. It is
	 * constructed with this activity.
	 */
	DataListener deviceDataListener = new SensorRecvListener(this);
	
	/**
	 * One instance is shared by the back image, both enable toggles and every camera row's layout,
	 * text and checkbox. It is constructed with this activity.
	 */
	View.OnClickListener clickListener = new SensorClickListener(this);
	
	/**
	 * Attached in onCreate as the negative-button listener of cameraPicker.
	 */
	DialogInterface.OnClickListener dialogClickListener = new SensorExitListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_homeguardbox_setting_sensor);

		// The extras are read before any view is set up because the camera list and populateViews
		// below depend on all four. A missing int extra falls back to 0, which routes to the fixed
		// camera list.
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		deviceKind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		deviceNo = getIntent().getIntExtra("DEVICE_NO", 0);

		// Replacing a missing record with a blank one means the field reads in populateViews and
		// onBackPressed always have an object, and the blank record's values then drive the
		// widgets.
		if (device == null)
			device = new DeviceRecord();

		// The arrays have to exist before the findViewById calls below fill them by index 0 to 7.
		linkCameraLayouts = new LinearLayout[8];
		linkCameraTexts = new TextView[8];
		linkCameraCheckBoxes = new CheckBox[8];
		
		{
			// Each view is looked up by id in the layout set above. The casts require the layout
			// to declare these ids with these view types; otherwise they throw ClassCastException.
			nameEdit = (EditTextByteLength)findViewById(R.id.editName_user_homeguardbox_setting_sensor);
			ncNoToggle = (ToggleButton)findViewById(R.id.togglebtnNCNO_user_homeguardbox_setting_sensor);
			triggerOnToggle = (ToggleButton)findViewById(R.id.togglebtnTriggleOn_user_homeguardbox_setting_sensor);

			linkRelayTitle = (TextView)findViewById(R.id.txtLinkRelayTitle_user_homeguardbox_setting_sensor);
			linkEnableToggle = (ToggleButton)findViewById(R.id.togglebtnLinkEnable_user_homeguardbox_setting_sensor);
			linkRelay1Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelay1_user_homeguardbox_setting_sensor);
			linkRelay2Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelay2_user_homeguardbox_setting_sensor);
			linkRelay3Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelay3_user_homeguardbox_setting_sensor);
			linkRelay4Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelay4_user_homeguardbox_setting_sensor);
			linkRelay5Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelay5_user_homeguardbox_setting_sensor);
			linkRelayDelayTime1Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime1_user_homeguardbox_setting_sensor);
			linkRelayDelayTime2Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime2_user_homeguardbox_setting_sensor);
			linkRelayDelayTime3Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime3_user_homeguardbox_setting_sensor);
			linkRelayDelayTime4Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime4_user_homeguardbox_setting_sensor);
			linkRelayDelayTime5Layout = (LinearLayout)findViewById(R.id.llayoutLinkRelayDelayTime5_user_homeguardbox_setting_sensor);
			linkRelay1Text = (TextView)findViewById(R.id.txtLinkRelay1_user_homeguardbox_setting_sensor);
			linkRelay2Text = (TextView)findViewById(R.id.txtLinkRelay2_user_homeguardbox_setting_sensor);
			linkRelay3Text = (TextView)findViewById(R.id.txtLinkRelay3_user_homeguardbox_setting_sensor);
			linkRelay4Text = (TextView)findViewById(R.id.txtLinkRelay4_user_homeguardbox_setting_sensor);
			linkRelay5Text = (TextView)findViewById(R.id.txtLinkRelay5_user_homeguardbox_setting_sensor);
			linkRelay1Spinner = (Spinner)findViewById(R.id.spinLinkRelay1_user_homeguardbox_setting_sensor);
			linkRelay2Spinner = (Spinner)findViewById(R.id.spinLinkRelay2_user_homeguardbox_setting_sensor);
			linkRelay3Spinner = (Spinner)findViewById(R.id.spinLinkRelay3_user_homeguardbox_setting_sensor);
			linkRelay4Spinner = (Spinner)findViewById(R.id.spinLinkRelay4_user_homeguardbox_setting_sensor);
			linkRelay5Spinner = (Spinner)findViewById(R.id.spinLinkRelay5_user_homeguardbox_setting_sensor);
			linkRelayDelayTime1Spinner = (Spinner)findViewById(R.id.spinLinkRelayDelayTime1_user_homeguardbox_setting_sensor);
			linkRelayDelayTime2Spinner = (Spinner)findViewById(R.id.spinLinkRelayDelayTime2_user_homeguardbox_setting_sensor);
			linkRelayDelayTime3Spinner = (Spinner)findViewById(R.id.spinLinkRelayDelayTime3_user_homeguardbox_setting_sensor);
			linkRelayDelayTime4Spinner = (Spinner)findViewById(R.id.spinLinkRelayDelayTime4_user_homeguardbox_setting_sensor);
			linkRelayDelayTime5Spinner = (Spinner)findViewById(R.id.spinLinkRelayDelayTime5_user_homeguardbox_setting_sensor);
			
			// The linkoff views are bound with the same id pattern as the link views, with Linkoff
			// in place of Link in each id.
			linkoffRelayTitle = (TextView)findViewById(R.id.txtLinkoffRelayTitle_user_homeguardbox_setting_sensor);
			linkoffEnableToggle = (ToggleButton)findViewById(R.id.togglebtnLinkoffEnable_user_homeguardbox_setting_sensor);
			linkoffRelay1Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay1_user_homeguardbox_setting_sensor);
			linkoffRelay2Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay2_user_homeguardbox_setting_sensor);
			linkoffRelay3Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay3_user_homeguardbox_setting_sensor);
			linkoffRelay4Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay4_user_homeguardbox_setting_sensor);
			linkoffRelay5Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelay5_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime1Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime1_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime2Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime2_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime3Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime3_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime4Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime4_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime5Layout = (LinearLayout)findViewById(R.id.llayoutLinkoffRelayDelayTime5_user_homeguardbox_setting_sensor);
			linkoffRelay1Text = (TextView)findViewById(R.id.txtLinkoffRelay1_user_homeguardbox_setting_sensor);
			linkoffRelay2Text = (TextView)findViewById(R.id.txtLinkoffRelay2_user_homeguardbox_setting_sensor);
			linkoffRelay3Text = (TextView)findViewById(R.id.txtLinkoffRelay3_user_homeguardbox_setting_sensor);
			linkoffRelay4Text = (TextView)findViewById(R.id.txtLinkoffRelay4_user_homeguardbox_setting_sensor);
			linkoffRelay5Text = (TextView)findViewById(R.id.txtLinkoffRelay5_user_homeguardbox_setting_sensor);
			linkoffRelay1Spinner = (Spinner)findViewById(R.id.spinLinkoffRelay1_user_homeguardbox_setting_sensor);
			linkoffRelay2Spinner = (Spinner)findViewById(R.id.spinLinkoffRelay2_user_homeguardbox_setting_sensor);
			linkoffRelay3Spinner = (Spinner)findViewById(R.id.spinLinkoffRelay3_user_homeguardbox_setting_sensor);
			linkoffRelay4Spinner = (Spinner)findViewById(R.id.spinLinkoffRelay4_user_homeguardbox_setting_sensor);
			linkoffRelay5Spinner = (Spinner)findViewById(R.id.spinLinkoffRelay5_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime1Spinner = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime1_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime2Spinner = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime2_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime3Spinner = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime3_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime4Spinner = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime4_user_homeguardbox_setting_sensor);
			linkoffRelayDelayTime5Spinner = (Spinner)findViewById(R.id.spinLinkoffRelayDelayTime5_user_homeguardbox_setting_sensor);
			
			// Camera views go into the arrays by index, and index i lines up with slot i of
			// cameraIds and cameraNames.
			linkCameraTitle = (TextView)findViewById(R.id.txtLinkCameraTitle_user_homeguardbox_setting_sensor);
			linkCameraLayouts[0] = (LinearLayout)findViewById(R.id.llayoutLinkCamera1_user_homeguardbox_setting_sensor);
			linkCameraLayouts[1] = (LinearLayout)findViewById(R.id.llayoutLinkCamera2_user_homeguardbox_setting_sensor);
			linkCameraLayouts[2] = (LinearLayout)findViewById(R.id.llayoutLinkCamera3_user_homeguardbox_setting_sensor);
			linkCameraLayouts[3] = (LinearLayout)findViewById(R.id.llayoutLinkCamera4_user_homeguardbox_setting_sensor);
			linkCameraLayouts[4] = (LinearLayout)findViewById(R.id.llayoutLinkCamera5_user_homeguardbox_setting_sensor);
			linkCameraLayouts[5] = (LinearLayout)findViewById(R.id.llayoutLinkCamera6_user_homeguardbox_setting_sensor);
			linkCameraLayouts[6] = (LinearLayout)findViewById(R.id.llayoutLinkCamera7_user_homeguardbox_setting_sensor);
			linkCameraLayouts[7] = (LinearLayout)findViewById(R.id.llayoutLinkCamera8_user_homeguardbox_setting_sensor);
			linkCameraTexts[0] = (TextView)findViewById(R.id.txtLinkCamera1_user_homeguardbox_setting_sensor);
			linkCameraTexts[1] = (TextView)findViewById(R.id.txtLinkCamera2_user_homeguardbox_setting_sensor);
			linkCameraTexts[2] = (TextView)findViewById(R.id.txtLinkCamera3_user_homeguardbox_setting_sensor);
			linkCameraTexts[3] = (TextView)findViewById(R.id.txtLinkCamera4_user_homeguardbox_setting_sensor);
			linkCameraTexts[4] = (TextView)findViewById(R.id.txtLinkCamera5_user_homeguardbox_setting_sensor);
			linkCameraTexts[5] = (TextView)findViewById(R.id.txtLinkCamera6_user_homeguardbox_setting_sensor);
			linkCameraTexts[6] = (TextView)findViewById(R.id.txtLinkCamera7_user_homeguardbox_setting_sensor);
			linkCameraTexts[7] = (TextView)findViewById(R.id.txtLinkCamera8_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[0] = (CheckBox)findViewById(R.id.chkLinkCamera1_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[1] = (CheckBox)findViewById(R.id.chkLinkCamera2_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[2] = (CheckBox)findViewById(R.id.chkLinkCamera3_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[3] = (CheckBox)findViewById(R.id.chkLinkCamera4_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[4] = (CheckBox)findViewById(R.id.chkLinkCamera5_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[5] = (CheckBox)findViewById(R.id.chkLinkCamera6_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[6] = (CheckBox)findViewById(R.id.chkLinkCamera7_user_homeguardbox_setting_sensor);
			linkCameraCheckBoxes[7] = (CheckBox)findViewById(R.id.chkLinkCamera8_user_homeguardbox_setting_sensor);
			
			// A local variable is enough here because only the click listener needs the back image
			// after setup.
			ImageView backView = (ImageView)findViewById(R.id.imgBack_user_homeguardbox_setting_sensor);

			nameEdit.setMaxByteLength(31);
			
			// Starts the onStart handshake from a clear flag, so the first onStart only arms it.
			finishPending = false;

			// Eight slots match the eight camera rows in the layout and the eight ids in
			// device.cameraIds.
			cameraIds = new long[8];
			cameraNames = new String[8];
			cameraCount = 0;

			// The dialog helper is created with this activity before its listener is attached.
			cameraPicker = new DialogManager(this);
			cameraPicker.setNegativeListener(dialogClickListener);
			
			// Created here, but registered only in onResume.
			receiver = new Receive_Foreground(this);
			
			// Fallback branch: with kind 0, no node or deviceNo 0, the list is filled with eight
			// fixed entries instead of being looked up. For i = 0 the row gets id 1 and the name
			// "LinkCamera0", and for i = 7 it gets id 8 and "LinkCamera7". Ids therefore run from
			// 1 to 8 while the name suffixes run from 0 to 7.
			if (deviceKind == 0 || node == null || deviceNo == 0)
			{
				cameraCount = 8;
				
				for (int i = 0; i < 8; i++)
				{
					cameraIds[i] = (i + 1);
					cameraNames[i] = "LinkCamera" + Integer.toString(i);
				}
				
				// Reset to none. With deviceNo 0 no case below matches, so every checkbox starts
				// clear.
				selectedCameraId = 0;
				
				if (device != null)
				{
					// Each sensor number reads its own link camera field. Numbers outside 1 to 3
					// keep 0.
					switch (deviceNo)
					{
					case 1:
						selectedCameraId = device.linkCameraId1;
						break;
					case 2:
						selectedCameraId = device.linkCameraId2;
						break;
					case 3:
						selectedCameraId = device.linkCameraId3;
						break;
					}
				}
			}
			else
			{
				// 取得已擁有攝影機
				cameraCount = 0;
				selectedCameraId = 0;
				// Stays null unless deviceKind is 1, 2 or 3.
				ArrayList<DeviceRecord> devices = null;
				
				// Kinds 1, 2 and 3 read entries, serverEntries and externalEntries. Any other kind leaves
				// devices null, so no camera is listed and the camera title stays hidden.
				switch (deviceKind)
				{
				case 1:
					devices = node.entries;
					break;
				case 2:
					devices = node.serverEntries;
					break;
				case 3:
					devices = node.externalEntries;
					break;
				}

				// The selected id comes from the record whether or not the matching camera is
				// found below. If it is not in the list, no checkbox is checked, but onBackPressed
				// still writes the id back unless it changed in the meantime.
				switch (deviceNo)
				{// 取得Link設備ID
				case 1:
					selectedCameraId = device.linkCameraId1;
					break;
				case 2:
					selectedCameraId = device.linkCameraId2;
					break;
				case 3:
					selectedCameraId = device.linkCameraId3;
					break;
				}
				
				// Builds the list in the order of device.cameraIds, not the order of devices. Zero
				// slots are skipped, and ids with no matching serialLow in devices are dropped, so
				// the rows are packed. With cameraIds {12, 0, 40, 0, ...} and only 40 present in
				// devices, row 0 shows the entry for 40 and cameraCount ends at 1.
				if (devices != null)
				{
					for(int i = 0; i < 8; i++)
					{
						// Reads eight entries, so device.cameraIds needs at least eight elements.
						long cameraId = device.cameraIds[i];
						
						if (cameraId == 0)
							continue;
						
						// Linear search that stops at the first record with that serial. At most
						// one row is added per slot, so cameraCount never exceeds eight. The same
						// id stored in two slots yields two rows.
						for (DeviceRecord d:devices)
						{
							// Matches on serialLow only. The row then takes that record's name as
							// its label.
							if (d.serialLow == cameraId)
							{
								// 取得設備別名
								cameraIds[cameraCount] = d.serialLow;
								cameraNames[cameraCount] = d.name;
								
								cameraCount++;
								break;
							}
						}
					}
				}
			}
			
			// Relay action choices, as populateViews and onBackPressed map them. Position 0 leaves
			// the relay's mask bit clear. Position 1 sets both the mask bit and the state bit.
			// Position 2 sets the mask bit and clears the state bit.
			String[] items = {"\u4e0d\u555f\u7528", "\u958b", "\u95dc"};
			ArrayAdapter<String> adapter = null;
			
			// 選單成員
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			
			linkRelay1Spinner.setAdapter(adapter);
			linkRelay2Spinner.setAdapter(adapter);
			linkRelay3Spinner.setAdapter(adapter);
			linkRelay4Spinner.setAdapter(adapter);
			linkRelay5Spinner.setAdapter(adapter);
			linkoffRelay1Spinner.setAdapter(adapter);
			linkoffRelay2Spinner.setAdapter(adapter);
			linkoffRelay3Spinner.setAdapter(adapter);
			linkoffRelay4Spinner.setAdapter(adapter);
			linkoffRelay5Spinner.setAdapter(adapter);
			
			// Delay choices at positions 0 to 4. The first four map to the stored values 1, 3, 5
			// and 10. The resource string at position 4 stands for every other stored value and is
			// saved as 0.
			items = new String[]{"1", "3", "5", "10", getString(R.string.act_user_overheaddoor2_setting_reset2_0)};
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			
			// A second shared adapter serves the ten delay spinners of both sections.
			linkRelayDelayTime1Spinner.setAdapter(adapter);
			linkRelayDelayTime2Spinner.setAdapter(adapter);
			linkRelayDelayTime3Spinner.setAdapter(adapter);
			linkRelayDelayTime4Spinner.setAdapter(adapter);
			linkRelayDelayTime5Spinner.setAdapter(adapter);
			linkoffRelayDelayTime1Spinner.setAdapter(adapter);
			linkoffRelayDelayTime2Spinner.setAdapter(adapter);
			linkoffRelayDelayTime3Spinner.setAdapter(adapter);
			linkoffRelayDelayTime4Spinner.setAdapter(adapter);
			linkoffRelayDelayTime5Spinner.setAdapter(adapter);
			
			// Runs after both adapters are set because its setSelection calls index into their
			// items. It ends by calling updateLinkVisibility, so both sections start shown or
			// hidden to match the loaded enable flags.
			populateViews();

			// Runs after the camera arrays above are filled, since it reads cameraCount,
			// cameraNames, cameraIds and selectedCameraId.
			updateCameraList();
			
			// Listeners are attached only after the widgets hold the loaded values. The
			// programmatic setChecked and setSelection calls above do not fire click listeners
			// anyway.
			backView.setOnClickListener(clickListener);
			linkEnableToggle.setOnClickListener(clickListener);
			linkoffEnableToggle.setOnClickListener(clickListener);
			
			// All eight rows get the listener even when hidden. A row set to GONE by
			// updateCameraList receives no touches, so only the first cameraCount rows respond.
			for (int i = 0; i < 8; i++)
			{
				linkCameraLayouts[i].setOnClickListener(clickListener);
				linkCameraTexts[i].setOnClickListener(clickListener);
				linkCameraCheckBoxes[i].setOnClickListener(clickListener);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Nothing is released here, because onPause, which Android runs before this method,
		// already releases the network client and unregisters the receiver.
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Tears down in the reverse order of onResume's setup: the receiver was registered before
		// the connection was made, and it is unregistered after the connection is released.
		super.onPause();

		// Closes any loading indicator before the screen leaves the foreground.
		cameraPicker.dismissLoading();

		// Uses the same condition as the connect call in onResume, so each release pairs with a
		// connect.
		if (deviceKind != 0)
		{
			NetServiceClient.getInstance().release();
		}
		
		// Matches the register call in onResume.
		receiver.unregister();
		
		// The dialog helper is reset only after its loading state has been dismissed above.
		cameraPicker.reset();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Registered on every resume and unregistered on every pause, which keeps the pair
		// balanced across repeated pause and resume cycles.
		receiver.register();

		// Kind 0 works without a network connection. Other kinds connect with a one-element serial
		// array holding this record's serialLow and deliver incoming data to deviceDataListener.
		if (deviceKind != 0)
		{
			long[] serials = new long[1];
			serials[0] = device.serialLow;
			
			NetServiceClient.getInstance().connect(getApplicationContext(), node, deviceKind, serials, deviceDataListener, null);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Started again without a result in between: close with -77
		if (finishPending)
		{
			setResult(-77);
			finish();
		}

		// Arms the flag on every start. Only onActivityResult with a code above -77 disarms it, so
		// two starts with no such result in between end this screen.
		finishPending = true;
	}

	/**
	 * Copies one sensor's stored settings into the widgets, with deviceNo choosing the field set
	 * and the bit index deviceNo − 1. The relay names come from the shared relayName1 to
	 * relayName5 for every sensor, so both sections label their rows the same way.
	 */
	private void populateViews()
	{
		switch (deviceNo)
		{
		case 1:
			nameEdit.setText(device.guardSensorName1);
			
			// The ncNo toggle is inverted: bit 0 set unchecks it. With ncNoFlags = 6 (bits 1 and 2
			// set), sensor 1's toggle is checked, while sensors 2 and 3 would show unchecked.
			if ((device.ncNoFlags & (1 << 0)) > 0)
				ncNoToggle.setChecked(false);
			else
				ncNoToggle.setChecked(true);
			
			// Unlike ncNo, the trigger bit maps straight to the checked state.
			if ((device.triggerOnFlags & (1 << 0)) > 0)
				triggerOnToggle.setChecked(true);
			else
				triggerOnToggle.setChecked(false);
			
			// Any positive linkEnable1 counts as enabled; zero or a negative value disables.
			if (device.linkEnable1 > 0)
				linkEnableToggle.setChecked(true);
			else
				linkEnableToggle.setChecked(false);

			linkRelay1Text.setText(device.relayName1);
			linkRelay2Text.setText(device.relayName2);
			linkRelay3Text.setText(device.relayName3);
			linkRelay4Text.setText(device.relayName4);
			linkRelay5Text.setText(device.relayName5);
			
			// Three-way mapping per relay: a clear mask bit gives position 0; otherwise the state
			// bit picks 1 (set) or 2 (clear). With linkRelayMask1 = 5 and linkRelayState1 = 1,
			// relay 1 gets position 1, relay 3 gets position 2, and relays 2, 4 and 5 get position
			// 0. State bits under a clear mask bit are ignored.
			if ((device.linkRelayMask1 & (1 << 0)) > 0)
			{
				if ((device.linkRelayState1 & (1 << 0)) > 0)
					linkRelay1Spinner.setSelection(1);
				else
					linkRelay1Spinner.setSelection(2);
			}
			else
				linkRelay1Spinner.setSelection(0);
			
			// Relay 2 is tested on bit 1, value 2, in both the mask and the state.
			if ((device.linkRelayMask1 & (1 << 1)) > 0)
			{
				if ((device.linkRelayState1 & (1 << 1)) > 0)
					linkRelay2Spinner.setSelection(1);
				else
					linkRelay2Spinner.setSelection(2);
			}
			else
				linkRelay2Spinner.setSelection(0);
			
			if ((device.linkRelayMask1 & (1 << 2)) > 0)
			{
				if ((device.linkRelayState1 & (1 << 2)) > 0)
					linkRelay3Spinner.setSelection(1);
				else
					linkRelay3Spinner.setSelection(2);
			}
			else
				linkRelay3Spinner.setSelection(0);
			
			if ((device.linkRelayMask1 & (1 << 3)) > 0)
			{
				if ((device.linkRelayState1 & (1 << 3)) > 0)
					linkRelay4Spinner.setSelection(1);
				else
					linkRelay4Spinner.setSelection(2);
			}
			else
				linkRelay4Spinner.setSelection(0);
			
			if ((device.linkRelayMask1 & (1 << 4)) > 0)
			{
				if ((device.linkRelayState1 & (1 << 4)) > 0)
					linkRelay5Spinner.setSelection(1);
				else
					linkRelay5Spinner.setSelection(2);
			}
			else
				linkRelay5Spinner.setSelection(0);
			
			// Stored delays map to positions by lookup: 1→0, 3→1, 5→2, 10→3. Any other value,
			// including 0, selects position 4. linkDelay1 needs at least five entries, one per
			// relay.
			switch (device.linkDelay1[0])
			{
			case 1:
				linkRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay1[1])
			{
			case 1:
				linkRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay1[2])
			{
			case 1:
				linkRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay1[3])
			{
			case 1:
				linkRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay1[4])
			{
			case 1:
				linkRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			// The linkoff section repeats the link mapping with its own enable flag, masks, states
			// and delays, but labels its rows with the same relay names.
			if (device.linkoffEnable1 > 0)
				linkoffEnableToggle.setChecked(true);
			else
				linkoffEnableToggle.setChecked(false);
			
			linkoffRelay1Text.setText(device.relayName1);
			linkoffRelay2Text.setText(device.relayName2);
			linkoffRelay3Text.setText(device.relayName3);
			linkoffRelay4Text.setText(device.relayName4);
			linkoffRelay5Text.setText(device.relayName5);

			// Same three-way mapping over linkoffRelayMask1 and linkoffRelayState1. A linkoff
			// state bit is read only where its mask bit is set.
			if ((device.linkoffRelayMask1 & (1 << 0)) > 0)
			{
				if ((device.linkoffRelayState1 & (1 << 0)) > 0)
					linkoffRelay1Spinner.setSelection(1);
				else
					linkoffRelay1Spinner.setSelection(2);
			}
			else
				linkoffRelay1Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask1 & (1 << 1)) > 0)
			{
				if ((device.linkoffRelayState1 & (1 << 1)) > 0)
					linkoffRelay2Spinner.setSelection(1);
				else
					linkoffRelay2Spinner.setSelection(2);
			}
			else
				linkoffRelay2Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask1 & (1 << 2)) > 0)
			{
				if ((device.linkoffRelayState1 & (1 << 2)) > 0)
					linkoffRelay3Spinner.setSelection(1);
				else
					linkoffRelay3Spinner.setSelection(2);
			}
			else
				linkoffRelay3Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask1 & (1 << 3)) > 0)
			{
				if ((device.linkoffRelayState1 & (1 << 3)) > 0)
					linkoffRelay4Spinner.setSelection(1);
				else
					linkoffRelay4Spinner.setSelection(2);
			}
			else
				linkoffRelay4Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask1 & (1 << 4)) > 0)
			{
				if ((device.linkoffRelayState1 & (1 << 4)) > 0)
					linkoffRelay5Spinner.setSelection(1);
				else
					linkoffRelay5Spinner.setSelection(2);
			}
			else
				linkoffRelay5Spinner.setSelection(0);
			
			// linkoffDelay1 uses the same value-to-position lookup as linkDelay1 and also needs
			// five entries.
			switch (device.linkoffDelay1[0])
			{
			case 1:
				linkoffRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay1[1])
			{
			case 1:
				linkoffRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay1[2])
			{
			case 1:
				linkoffRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay1[3])
			{
			case 1:
				linkoffRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay1[4])
			{
			case 1:
				linkoffRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			break;
			
		// Sensor 2 uses bit 1 of ncNoFlags and triggerOnFlags and the fields ending in 2.
		// Otherwise the mapping is the same as for sensor 1.
		case 2:
			nameEdit.setText(device.guardSensorName2);
			
			// Example: ncNoFlags = 2 unchecks the toggle here because bit 1 is set.
			if ((device.ncNoFlags & (1 << 1)) > 0)
				ncNoToggle.setChecked(false);
			else
				ncNoToggle.setChecked(true);
			
			if ((device.triggerOnFlags & (1 << 1)) > 0)
				triggerOnToggle.setChecked(true);
			else
				triggerOnToggle.setChecked(false);
			
			if (device.linkEnable2 > 0)
				linkEnableToggle.setChecked(true);
			else
				linkEnableToggle.setChecked(false);

			linkRelay1Text.setText(device.relayName1);
			linkRelay2Text.setText(device.relayName2);
			linkRelay3Text.setText(device.relayName3);
			linkRelay4Text.setText(device.relayName4);
			linkRelay5Text.setText(device.relayName5);
			
			// linkRelayMask2 and linkRelayState2 hold sensor 2's relay actions. Relay n is bit n −
			// 1 for every sensor.
			if ((device.linkRelayMask2 & (1 << 0)) > 0)
			{
				if ((device.linkRelayState2 & (1 << 0)) > 0)
					linkRelay1Spinner.setSelection(1);
				else
					linkRelay1Spinner.setSelection(2);
			}
			else
				linkRelay1Spinner.setSelection(0);
			
			if ((device.linkRelayMask2 & (1 << 1)) > 0)
			{
				if ((device.linkRelayState2 & (1 << 1)) > 0)
					linkRelay2Spinner.setSelection(1);
				else
					linkRelay2Spinner.setSelection(2);
			}
			else
				linkRelay2Spinner.setSelection(0);
			
			if ((device.linkRelayMask2 & (1 << 2)) > 0)
			{
				if ((device.linkRelayState2 & (1 << 2)) > 0)
					linkRelay3Spinner.setSelection(1);
				else
					linkRelay3Spinner.setSelection(2);
			}
			else
				linkRelay3Spinner.setSelection(0);
			
			if ((device.linkRelayMask2 & (1 << 3)) > 0)
			{
				if ((device.linkRelayState2 & (1 << 3)) > 0)
					linkRelay4Spinner.setSelection(1);
				else
					linkRelay4Spinner.setSelection(2);
			}
			else
				linkRelay4Spinner.setSelection(0);
			
			if ((device.linkRelayMask2 & (1 << 4)) > 0)
			{
				if ((device.linkRelayState2 & (1 << 4)) > 0)
					linkRelay5Spinner.setSelection(1);
				else
					linkRelay5Spinner.setSelection(2);
			}
			else
				linkRelay5Spinner.setSelection(0);
			
			// Same delay lookup, over linkDelay2.
			switch (device.linkDelay2[0])
			{
			case 1:
				linkRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay2[1])
			{
			case 1:
				linkRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay2[2])
			{
			case 1:
				linkRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay2[3])
			{
			case 1:
				linkRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay2[4])
			{
			case 1:
				linkRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			// Sensor 2's linkoff values fill the same linkoff widgets that sensor 1 uses, because
			// one activity instance shows one sensor.
			if (device.linkoffEnable2 > 0)
				linkoffEnableToggle.setChecked(true);
			else
				linkoffEnableToggle.setChecked(false);
			
			linkoffRelay1Text.setText(device.relayName1);
			linkoffRelay2Text.setText(device.relayName2);
			linkoffRelay3Text.setText(device.relayName3);
			linkoffRelay4Text.setText(device.relayName4);
			linkoffRelay5Text.setText(device.relayName5);

			// Sensor 2's linkoff relays: mask and state bits 0 to 4 map to linkoff rows 1 to 5.
			if ((device.linkoffRelayMask2 & (1 << 0)) > 0)
			{
				if ((device.linkoffRelayState2 & (1 << 0)) > 0)
					linkoffRelay1Spinner.setSelection(1);
				else
					linkoffRelay1Spinner.setSelection(2);
			}
			else
				linkoffRelay1Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask2 & (1 << 1)) > 0)
			{
				if ((device.linkoffRelayState2 & (1 << 1)) > 0)
					linkoffRelay2Spinner.setSelection(1);
				else
					linkoffRelay2Spinner.setSelection(2);
			}
			else
				linkoffRelay2Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask2 & (1 << 2)) > 0)
			{
				if ((device.linkoffRelayState2 & (1 << 2)) > 0)
					linkoffRelay3Spinner.setSelection(1);
				else
					linkoffRelay3Spinner.setSelection(2);
			}
			else
				linkoffRelay3Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask2 & (1 << 3)) > 0)
			{
				if ((device.linkoffRelayState2 & (1 << 3)) > 0)
					linkoffRelay4Spinner.setSelection(1);
				else
					linkoffRelay4Spinner.setSelection(2);
			}
			else
				linkoffRelay4Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask2 & (1 << 4)) > 0)
			{
				if ((device.linkoffRelayState2 & (1 << 4)) > 0)
					linkoffRelay5Spinner.setSelection(1);
				else
					linkoffRelay5Spinner.setSelection(2);
			}
			else
				linkoffRelay5Spinner.setSelection(0);
			
			// linkoffDelay2 entries 0 to 4 map to linkoff delay rows 1 to 5.
			switch (device.linkoffDelay2[0])
			{
			case 1:
				linkoffRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay2[1])
			{
			case 1:
				linkoffRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay2[2])
			{
			case 1:
				linkoffRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay2[3])
			{
			case 1:
				linkoffRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay2[4])
			{
			case 1:
				linkoffRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			break;

		// Sensor 3 reads bit 2 of the flag words and the fields ending in 3.
		case 3:
			nameEdit.setText(device.guardSensorName3);
			
			if ((device.ncNoFlags & (1 << 2)) > 0)
				ncNoToggle.setChecked(false);
			else
				ncNoToggle.setChecked(true);
			
			if ((device.triggerOnFlags & (1 << 2)) > 0)
				triggerOnToggle.setChecked(true);
			else
				triggerOnToggle.setChecked(false);
			
			if (device.linkEnable3 > 0)
				linkEnableToggle.setChecked(true);
			else
				linkEnableToggle.setChecked(false);

			linkRelay1Text.setText(device.relayName1);
			linkRelay2Text.setText(device.relayName2);
			linkRelay3Text.setText(device.relayName3);
			linkRelay4Text.setText(device.relayName4);
			linkRelay5Text.setText(device.relayName5);
			
			// With mask 31 (all five bits set) and state 0, all five link relays show position 2.
			if ((device.linkRelayMask3 & (1 << 0)) > 0)
			{
				if ((device.linkRelayState3 & (1 << 0)) > 0)
					linkRelay1Spinner.setSelection(1);
				else
					linkRelay1Spinner.setSelection(2);
			}
			else
				linkRelay1Spinner.setSelection(0);
			
			if ((device.linkRelayMask3 & (1 << 1)) > 0)
			{
				if ((device.linkRelayState3 & (1 << 1)) > 0)
					linkRelay2Spinner.setSelection(1);
				else
					linkRelay2Spinner.setSelection(2);
			}
			else
				linkRelay2Spinner.setSelection(0);
			
			if ((device.linkRelayMask3 & (1 << 2)) > 0)
			{
				if ((device.linkRelayState3 & (1 << 2)) > 0)
					linkRelay3Spinner.setSelection(1);
				else
					linkRelay3Spinner.setSelection(2);
			}
			else
				linkRelay3Spinner.setSelection(0);
			
			if ((device.linkRelayMask3 & (1 << 3)) > 0)
			{
				if ((device.linkRelayState3 & (1 << 3)) > 0)
					linkRelay4Spinner.setSelection(1);
				else
					linkRelay4Spinner.setSelection(2);
			}
			else
				linkRelay4Spinner.setSelection(0);
			
			if ((device.linkRelayMask3 & (1 << 4)) > 0)
			{
				if ((device.linkRelayState3 & (1 << 4)) > 0)
					linkRelay5Spinner.setSelection(1);
				else
					linkRelay5Spinner.setSelection(2);
			}
			else
				linkRelay5Spinner.setSelection(0);
			
			// Stored delays of 1, 3, 5 and 10 round-trip unchanged. A stored 7 selects position 4
			// and, unless it is changed, onBackPressed saves it back as 0.
			switch (device.linkDelay3[0])
			{
			case 1:
				linkRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay3[1])
			{
			case 1:
				linkRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay3[2])
			{
			case 1:
				linkRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay3[3])
			{
			case 1:
				linkRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkDelay3[4])
			{
			case 1:
				linkRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			// Sensor 3's linkoff enable flag follows the same rule: any positive value checks the
			// toggle.
			if (device.linkoffEnable3 > 0)
				linkoffEnableToggle.setChecked(true);
			else
				linkoffEnableToggle.setChecked(false);
			
			linkoffRelay1Text.setText(device.relayName1);
			linkoffRelay2Text.setText(device.relayName2);
			linkoffRelay3Text.setText(device.relayName3);
			linkoffRelay4Text.setText(device.relayName4);
			linkoffRelay5Text.setText(device.relayName5);

			// Same per-relay mapping over linkoffRelayMask3 and linkoffRelayState3.
			if ((device.linkoffRelayMask3 & (1 << 0)) > 0)
			{
				if ((device.linkoffRelayState3 & (1 << 0)) > 0)
					linkoffRelay1Spinner.setSelection(1);
				else
					linkoffRelay1Spinner.setSelection(2);
			}
			else
				linkoffRelay1Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask3 & (1 << 1)) > 0)
			{
				if ((device.linkoffRelayState3 & (1 << 1)) > 0)
					linkoffRelay2Spinner.setSelection(1);
				else
					linkoffRelay2Spinner.setSelection(2);
			}
			else
				linkoffRelay2Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask3 & (1 << 2)) > 0)
			{
				if ((device.linkoffRelayState3 & (1 << 2)) > 0)
					linkoffRelay3Spinner.setSelection(1);
				else
					linkoffRelay3Spinner.setSelection(2);
			}
			else
				linkoffRelay3Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask3 & (1 << 3)) > 0)
			{
				if ((device.linkoffRelayState3 & (1 << 3)) > 0)
					linkoffRelay4Spinner.setSelection(1);
				else
					linkoffRelay4Spinner.setSelection(2);
			}
			else
				linkoffRelay4Spinner.setSelection(0);
			
			if ((device.linkoffRelayMask3 & (1 << 4)) > 0)
			{
				if ((device.linkoffRelayState3 & (1 << 4)) > 0)
					linkoffRelay5Spinner.setSelection(1);
				else
					linkoffRelay5Spinner.setSelection(2);
			}
			else
				linkoffRelay5Spinner.setSelection(0);
			
			// linkoffDelay3 uses the same lookup as every other delay array.
			switch (device.linkoffDelay3[0])
			{
			case 1:
				linkoffRelayDelayTime1Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime1Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime1Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime1Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime1Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay3[1])
			{
			case 1:
				linkoffRelayDelayTime2Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime2Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime2Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime2Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime2Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay3[2])
			{
			case 1:
				linkoffRelayDelayTime3Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime3Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime3Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime3Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime3Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay3[3])
			{
			case 1:
				linkoffRelayDelayTime4Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime4Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime4Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime4Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime4Spinner.setSelection(4);
				break;
			}
			
			switch (device.linkoffDelay3[4])
			{
			case 1:
				linkoffRelayDelayTime5Spinner.setSelection(0);
				break;
			case 3:
				linkoffRelayDelayTime5Spinner.setSelection(1);
				break;
			case 5:
				linkoffRelayDelayTime5Spinner.setSelection(2);
				break;
			case 10:
				linkoffRelayDelayTime5Spinner.setSelection(3);
				break;
			default:
				linkoffRelayDelayTime5Spinner.setSelection(4);
				break;
			}
			
			break;
		}
		
		// Runs after every case, including an unmatched deviceNo, so section visibility always
		// follows the enable toggles. When no case ran, the toggles keep their layout defaults.
		updateLinkVisibility();
	}
	
	/**
	 * Shows or hides the whole link and linkoff blocks from the two enable toggles. It is not
	 * private, unlike populateViews, so other classes in this package can call it.
	 */
	final void updateLinkVisibility()
	{
		if (linkEnableToggle.isChecked())
		{
			linkRelayTitle.setVisibility(View.VISIBLE);
			linkRelay1Layout.setVisibility(View.VISIBLE);
			linkRelay2Layout.setVisibility(View.VISIBLE);
			linkRelay3Layout.setVisibility(View.VISIBLE);
			linkRelay4Layout.setVisibility(View.VISIBLE);
			linkRelay5Layout.setVisibility(View.VISIBLE);
			linkRelayDelayTime1Layout.setVisibility(View.VISIBLE);
			linkRelayDelayTime2Layout.setVisibility(View.VISIBLE);
			linkRelayDelayTime3Layout.setVisibility(View.VISIBLE);
			linkRelayDelayTime4Layout.setVisibility(View.VISIBLE);
			linkRelayDelayTime5Layout.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE collapses the rows so the content below moves up. Hiding does not reset the
			// selections, and onBackPressed still reads and saves the hidden spinners.
			linkRelayTitle.setVisibility(View.GONE);
			linkRelay1Layout.setVisibility(View.GONE);
			linkRelay2Layout.setVisibility(View.GONE);
			linkRelay3Layout.setVisibility(View.GONE);
			linkRelay4Layout.setVisibility(View.GONE);
			linkRelay5Layout.setVisibility(View.GONE);
			linkRelayDelayTime1Layout.setVisibility(View.GONE);
			linkRelayDelayTime2Layout.setVisibility(View.GONE);
			linkRelayDelayTime3Layout.setVisibility(View.GONE);
			linkRelayDelayTime4Layout.setVisibility(View.GONE);
			linkRelayDelayTime5Layout.setVisibility(View.GONE);
		}
		
		// The linkoff block is decided independently of the link block.
		if (linkoffEnableToggle.isChecked())
		{
			linkoffRelayTitle.setVisibility(View.VISIBLE);
			linkoffRelay1Layout.setVisibility(View.VISIBLE);
			linkoffRelay2Layout.setVisibility(View.VISIBLE);
			linkoffRelay3Layout.setVisibility(View.VISIBLE);
			linkoffRelay4Layout.setVisibility(View.VISIBLE);
			linkoffRelay5Layout.setVisibility(View.VISIBLE);
			linkoffRelayDelayTime1Layout.setVisibility(View.VISIBLE);
			linkoffRelayDelayTime2Layout.setVisibility(View.VISIBLE);
			linkoffRelayDelayTime3Layout.setVisibility(View.VISIBLE);
			linkoffRelayDelayTime4Layout.setVisibility(View.VISIBLE);
			linkoffRelayDelayTime5Layout.setVisibility(View.VISIBLE);
		}
		else
		{
			linkoffRelayTitle.setVisibility(View.GONE);
			linkoffRelay1Layout.setVisibility(View.GONE);
			linkoffRelay2Layout.setVisibility(View.GONE);
			linkoffRelay3Layout.setVisibility(View.GONE);
			linkoffRelay4Layout.setVisibility(View.GONE);
			linkoffRelay5Layout.setVisibility(View.GONE);
			linkoffRelayDelayTime1Layout.setVisibility(View.GONE);
			linkoffRelayDelayTime2Layout.setVisibility(View.GONE);
			linkoffRelayDelayTime3Layout.setVisibility(View.GONE);
			linkoffRelayDelayTime4Layout.setVisibility(View.GONE);
			linkoffRelayDelayTime5Layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds camera row visibility and check marks from cameraCount, cameraNames, cameraIds and
	 * selectedCameraId. It never reads the checkboxes, so the selection lives only in
	 * selectedCameraId.
	 */
	private void updateCameraList()
	{
		// Everything is hidden first, so rows beyond cameraCount stay hidden even when a previous
		// call showed more of them.
		linkCameraTitle.setVisibility(View.GONE);
		linkCameraLayouts[0].setVisibility(View.GONE);
		linkCameraLayouts[1].setVisibility(View.GONE);
		linkCameraLayouts[2].setVisibility(View.GONE);
		linkCameraLayouts[3].setVisibility(View.GONE);
		linkCameraLayouts[4].setVisibility(View.GONE);
		linkCameraLayouts[5].setVisibility(View.GONE);
		linkCameraLayouts[6].setVisibility(View.GONE);
		linkCameraLayouts[7].setVisibility(View.GONE);

		// With no cameras, the title also stays hidden.
		if (cameraCount > 0)
		{
			linkCameraTitle.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < cameraCount; i++)
			{
				// Rows are filled by position, so row i shows cameraNames[i]. cameraCount never
				// exceeds 8, which keeps i inside the arrays.
				linkCameraLayouts[i].setVisibility(View.VISIBLE);
				
				linkCameraTexts[i].setText(cameraNames[i]);
				
				// Only rows whose id equals selectedCameraId are checked. Example: with the fixed
				// ids 1 to 8 and selectedCameraId 3, row 2, labelled "LinkCamera2", is checked. A
				// zero selection clears every row, and an id absent from the list also leaves all
				// rows clear.
				if (selectedCameraId == 0)
					linkCameraCheckBoxes[i].setChecked(false);
				else if (selectedCameraId == cameraIds[i])
					linkCameraCheckBoxes[i].setChecked(true);
				else
					linkCameraCheckBoxes[i].setChecked(false);
			}
		}
	}
	
	/**
	 * Handles results from activities started from this one. Any code of -77 or lower, such as -77
	 * or -90, closes this screen too. Any higher code, such as RESULT_OK (-1) or RESULT_CANCELED
	 * (0), only disarms finishPending, so the next onStart keeps the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode <= -77)
		{
			// Passes the code on unchanged to this activity's caller, with no data Intent.
			setResult(resultCode);
			finish();
		}
		else
		{
			finishPending = false;
		}
	}
	
	/**
	 * Back commits the edits: the widgets are written into device for the current sensor, and the
	 * record is returned with RESULT_OK. super.onBackPressed is not called; finish() ends the
	 * activity instead. With a deviceNo outside 1 to 3 no field is written, but the record is
	 * still returned.
	 */
	@Override
	public void onBackPressed()
	{
		switch (deviceNo)
		{
		case 1:
			// Leading and trailing whitespace is trimmed before storage, so a name made only of
			// spaces is saved as an empty string.
			device.guardSensorName1 = nameEdit.getText().toString().trim();

			// Inverse of populateViews: a checked toggle clears the bit and an unchecked one sets
			// it, so loading and saving agree.
			if (ncNoToggle.isChecked())
				device.ncNoFlags &= ~(1 << 0);
			else
				device.ncNoFlags |= (1 << 0);
			
			// Only bit 0 changes, and the masked update keeps the bits of sensors 2 and 3 in the
			// same int.
			if (triggerOnToggle.isChecked())
				device.triggerOnFlags |= (1 << 0);
			else
				device.triggerOnFlags &= ~(1 << 0);
			
			// The enable flag is normalized to 1 or 0, so a stored value such as 2 becomes 1 after
			// saving.
			if (linkEnableToggle.isChecked())
				device.linkEnable1 = 1;
			else
				device.linkEnable1 = 0;
			
			// Each relay spinner updates only its own bit. Position 0 clears just the mask bit and
			// leaves the old state bit in place. Example: relay 3 at position 2, with
			// linkRelayMask1 = 1 and linkRelayState1 = 5, gives mask 5 and state 1.
			if (linkRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask1 |= (1 << 0);
				device.linkRelayState1 |= (1 << 0);
			}
			else if (linkRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask1 |= (1 << 0);
				device.linkRelayState1 &= ~(1 << 0);
			}
			else
				device.linkRelayMask1 &= ~(1 << 0);
			
			if (linkRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask1 |= (1 << 1);
				device.linkRelayState1 |= (1 << 1);
			}
			else if (linkRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask1 |= (1 << 1);
				device.linkRelayState1 &= ~(1 << 1);
			}
			else
				device.linkRelayMask1 &= ~(1 << 1);
			
			if (linkRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask1 |= (1 << 2);
				device.linkRelayState1 |= (1 << 2);
			}
			else if (linkRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask1 |= (1 << 2);
				device.linkRelayState1 &= ~(1 << 2);
			}
			else
				device.linkRelayMask1 &= ~(1 << 2);
			
			if (linkRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask1 |= (1 << 3);
				device.linkRelayState1 |= (1 << 3);
			}
			else if (linkRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask1 |= (1 << 3);
				device.linkRelayState1 &= ~(1 << 3);
			}
			else
				device.linkRelayMask1 &= ~(1 << 3);
			
			if (linkRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask1 |= (1 << 4);
				device.linkRelayState1 |= (1 << 4);
			}
			else if (linkRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask1 |= (1 << 4);
				device.linkRelayState1 &= ~(1 << 4);
			}
			else
				device.linkRelayMask1 &= ~(1 << 4);
			
			// Positions 0 to 3 store 1, 3, 5 and 10. Position 4, or -1 when nothing is selected,
			// stores 0.
			switch (linkRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay1[0] = 1;
				break;
			case 1:
				device.linkDelay1[0] = 3;
				break;
			case 2:
				device.linkDelay1[0] = 5;
				break;
			case 3:
				device.linkDelay1[0] = 10;
				break;
			default:
				device.linkDelay1[0] = 0;
				break;
			}
			
			switch (linkRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay1[1] = 1;
				break;
			case 1:
				device.linkDelay1[1] = 3;
				break;
			case 2:
				device.linkDelay1[1] = 5;
				break;
			case 3:
				device.linkDelay1[1] = 10;
				break;
			default:
				device.linkDelay1[1] = 0;
				break;
			}
			
			switch (linkRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay1[2] = 1;
				break;
			case 1:
				device.linkDelay1[2] = 3;
				break;
			case 2:
				device.linkDelay1[2] = 5;
				break;
			case 3:
				device.linkDelay1[2] = 10;
				break;
			default:
				device.linkDelay1[2] = 0;
				break;
			}
			
			switch (linkRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay1[3] = 1;
				break;
			case 1:
				device.linkDelay1[3] = 3;
				break;
			case 2:
				device.linkDelay1[3] = 5;
				break;
			case 3:
				device.linkDelay1[3] = 10;
				break;
			default:
				device.linkDelay1[3] = 0;
				break;
			}
			
			switch (linkRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay1[4] = 1;
				break;
			case 1:
				device.linkDelay1[4] = 3;
				break;
			case 2:
				device.linkDelay1[4] = 5;
				break;
			case 3:
				device.linkDelay1[4] = 10;
				break;
			default:
				device.linkDelay1[4] = 0;
				break;
			}
			
			// The linkoff fields are written with the same rules as the link fields.
			if (linkoffEnableToggle.isChecked())
				device.linkoffEnable1 = 1;
			else
				device.linkoffEnable1 = 0;
			
			if (linkoffRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask1 |= (1 << 0);
				device.linkoffRelayState1 |= (1 << 0);
			}
			else if (linkoffRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask1 |= (1 << 0);
				device.linkoffRelayState1 &= ~(1 << 0);
			}
			else
				device.linkoffRelayMask1 &= ~(1 << 0);
			
			if (linkoffRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask1 |= (1 << 1);
				device.linkoffRelayState1 |= (1 << 1);
			}
			else if (linkoffRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask1 |= (1 << 1);
				device.linkoffRelayState1 &= ~(1 << 1);
			}
			else
				device.linkoffRelayMask1 &= ~(1 << 1);
			
			if (linkoffRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask1 |= (1 << 2);
				device.linkoffRelayState1 |= (1 << 2);
			}
			else if (linkoffRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask1 |= (1 << 2);
				device.linkoffRelayState1 &= ~(1 << 2);
			}
			else
				device.linkoffRelayMask1 &= ~(1 << 2);
			
			if (linkoffRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask1 |= (1 << 3);
				device.linkoffRelayState1 |= (1 << 3);
			}
			else if (linkoffRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask1 |= (1 << 3);
				device.linkoffRelayState1 &= ~(1 << 3);
			}
			else
				device.linkoffRelayMask1 &= ~(1 << 3);
			
			if (linkoffRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask1 |= (1 << 4);
				device.linkoffRelayState1 |= (1 << 4);
			}
			else if (linkoffRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask1 |= (1 << 4);
				device.linkoffRelayState1 &= ~(1 << 4);
			}
			else
				device.linkoffRelayMask1 &= ~(1 << 4);
			
			// Linkoff delays use the same position-to-value table: 0→1, 1→3, 2→5, 3→10, otherwise
			// 0.
			switch (linkoffRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay1[0] = 1;
				break;
			case 1:
				device.linkoffDelay1[0] = 3;
				break;
			case 2:
				device.linkoffDelay1[0] = 5;
				break;
			case 3:
				device.linkoffDelay1[0] = 10;
				break;
			default:
				device.linkoffDelay1[0] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay1[1] = 1;
				break;
			case 1:
				device.linkoffDelay1[1] = 3;
				break;
			case 2:
				device.linkoffDelay1[1] = 5;
				break;
			case 3:
				device.linkoffDelay1[1] = 10;
				break;
			default:
				device.linkoffDelay1[1] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay1[2] = 1;
				break;
			case 1:
				device.linkoffDelay1[2] = 3;
				break;
			case 2:
				device.linkoffDelay1[2] = 5;
				break;
			case 3:
				device.linkoffDelay1[2] = 10;
				break;
			default:
				device.linkoffDelay1[2] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay1[3] = 1;
				break;
			case 1:
				device.linkoffDelay1[3] = 3;
				break;
			case 2:
				device.linkoffDelay1[3] = 5;
				break;
			case 3:
				device.linkoffDelay1[3] = 10;
				break;
			default:
				device.linkoffDelay1[3] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay1[4] = 1;
				break;
			case 1:
				device.linkoffDelay1[4] = 3;
				break;
			case 2:
				device.linkoffDelay1[4] = 5;
				break;
			case 3:
				device.linkoffDelay1[4] = 10;
				break;
			default:
				device.linkoffDelay1[4] = 0;
				break;
			}
			
			// The one selected camera is stored as both the link and the linkoff camera, so the
			// two sections cannot name different cameras from this screen.
			device.linkCameraId1 = selectedCameraId;
			device.linkoffCameraId1 = selectedCameraId;
			
			break;
		// Sensor 2 writes bit 1 of the flag words and the fields ending in 2.
		case 2:
			device.guardSensorName2 = nameEdit.getText().toString().trim();

			// Example: ncNoFlags = 7 with the toggle checked becomes 5, clearing bit 1 only.
			if (ncNoToggle.isChecked())
				device.ncNoFlags &= ~(1 << 1);
			else
				device.ncNoFlags |= (1 << 1);
			
			if (triggerOnToggle.isChecked())
				device.triggerOnFlags |= (1 << 1);
			else
				device.triggerOnFlags &= ~(1 << 1);
			
			if (linkEnableToggle.isChecked())
				device.linkEnable2 = 1;
			else
				device.linkEnable2 = 0;
			
			// Same relay rules over linkRelayMask2 and linkRelayState2. Relay 1 is bit 0, value 1.
			if (linkRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask2 |= (1 << 0);
				device.linkRelayState2 |= (1 << 0);
			}
			else if (linkRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask2 |= (1 << 0);
				device.linkRelayState2 &= ~(1 << 0);
			}
			else
				device.linkRelayMask2 &= ~(1 << 0);
			
			if (linkRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask2 |= (1 << 1);
				device.linkRelayState2 |= (1 << 1);
			}
			else if (linkRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask2 |= (1 << 1);
				device.linkRelayState2 &= ~(1 << 1);
			}
			else
				device.linkRelayMask2 &= ~(1 << 1);
			
			if (linkRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask2 |= (1 << 2);
				device.linkRelayState2 |= (1 << 2);
			}
			else if (linkRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask2 |= (1 << 2);
				device.linkRelayState2 &= ~(1 << 2);
			}
			else
				device.linkRelayMask2 &= ~(1 << 2);
			
			if (linkRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask2 |= (1 << 3);
				device.linkRelayState2 |= (1 << 3);
			}
			else if (linkRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask2 |= (1 << 3);
				device.linkRelayState2 &= ~(1 << 3);
			}
			else
				device.linkRelayMask2 &= ~(1 << 3);
			
			if (linkRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask2 |= (1 << 4);
				device.linkRelayState2 |= (1 << 4);
			}
			else if (linkRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask2 |= (1 << 4);
				device.linkRelayState2 &= ~(1 << 4);
			}
			else
				device.linkRelayMask2 &= ~(1 << 4);
			
			// linkDelay2 entries 0 to 4 are filled from delay rows 1 to 5.
			switch (linkRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay2[0] = 1;
				break;
			case 1:
				device.linkDelay2[0] = 3;
				break;
			case 2:
				device.linkDelay2[0] = 5;
				break;
			case 3:
				device.linkDelay2[0] = 10;
				break;
			default:
				device.linkDelay2[0] = 0;
				break;
			}
			
			switch (linkRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay2[1] = 1;
				break;
			case 1:
				device.linkDelay2[1] = 3;
				break;
			case 2:
				device.linkDelay2[1] = 5;
				break;
			case 3:
				device.linkDelay2[1] = 10;
				break;
			default:
				device.linkDelay2[1] = 0;
				break;
			}
			
			switch (linkRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay2[2] = 1;
				break;
			case 1:
				device.linkDelay2[2] = 3;
				break;
			case 2:
				device.linkDelay2[2] = 5;
				break;
			case 3:
				device.linkDelay2[2] = 10;
				break;
			default:
				device.linkDelay2[2] = 0;
				break;
			}
			
			switch (linkRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay2[3] = 1;
				break;
			case 1:
				device.linkDelay2[3] = 3;
				break;
			case 2:
				device.linkDelay2[3] = 5;
				break;
			case 3:
				device.linkDelay2[3] = 10;
				break;
			default:
				device.linkDelay2[3] = 0;
				break;
			}
			
			switch (linkRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay2[4] = 1;
				break;
			case 1:
				device.linkDelay2[4] = 3;
				break;
			case 2:
				device.linkDelay2[4] = 5;
				break;
			case 3:
				device.linkDelay2[4] = 10;
				break;
			default:
				device.linkDelay2[4] = 0;
				break;
			}
			
			// Normalized to 1 or 0, like the link flag above.
			if (linkoffEnableToggle.isChecked())
				device.linkoffEnable2 = 1;
			else
				device.linkoffEnable2 = 0;
			
			// Linkoff relay rules match the link rules, applied to linkoffRelayMask2 and
			// linkoffRelayState2.
			if (linkoffRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask2 |= (1 << 0);
				device.linkoffRelayState2 |= (1 << 0);
			}
			else if (linkoffRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask2 |= (1 << 0);
				device.linkoffRelayState2 &= ~(1 << 0);
			}
			else
				device.linkoffRelayMask2 &= ~(1 << 0);
			
			if (linkoffRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask2 |= (1 << 1);
				device.linkoffRelayState2 |= (1 << 1);
			}
			else if (linkoffRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask2 |= (1 << 1);
				device.linkoffRelayState2 &= ~(1 << 1);
			}
			else
				device.linkoffRelayMask2 &= ~(1 << 1);
			
			if (linkoffRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask2 |= (1 << 2);
				device.linkoffRelayState2 |= (1 << 2);
			}
			else if (linkoffRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask2 |= (1 << 2);
				device.linkoffRelayState2 &= ~(1 << 2);
			}
			else
				device.linkoffRelayMask2 &= ~(1 << 2);
			
			if (linkoffRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask2 |= (1 << 3);
				device.linkoffRelayState2 |= (1 << 3);
			}
			else if (linkoffRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask2 |= (1 << 3);
				device.linkoffRelayState2 &= ~(1 << 3);
			}
			else
				device.linkoffRelayMask2 &= ~(1 << 3);
			
			if (linkoffRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask2 |= (1 << 4);
				device.linkoffRelayState2 |= (1 << 4);
			}
			else if (linkoffRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask2 |= (1 << 4);
				device.linkoffRelayState2 &= ~(1 << 4);
			}
			else
				device.linkoffRelayMask2 &= ~(1 << 4);
			
			// Same position-to-value table, written into linkoffDelay2.
			switch (linkoffRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay2[0] = 1;
				break;
			case 1:
				device.linkoffDelay2[0] = 3;
				break;
			case 2:
				device.linkoffDelay2[0] = 5;
				break;
			case 3:
				device.linkoffDelay2[0] = 10;
				break;
			default:
				device.linkoffDelay2[0] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay2[1] = 1;
				break;
			case 1:
				device.linkoffDelay2[1] = 3;
				break;
			case 2:
				device.linkoffDelay2[1] = 5;
				break;
			case 3:
				device.linkoffDelay2[1] = 10;
				break;
			default:
				device.linkoffDelay2[1] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay2[2] = 1;
				break;
			case 1:
				device.linkoffDelay2[2] = 3;
				break;
			case 2:
				device.linkoffDelay2[2] = 5;
				break;
			case 3:
				device.linkoffDelay2[2] = 10;
				break;
			default:
				device.linkoffDelay2[2] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay2[3] = 1;
				break;
			case 1:
				device.linkoffDelay2[3] = 3;
				break;
			case 2:
				device.linkoffDelay2[3] = 5;
				break;
			case 3:
				device.linkoffDelay2[3] = 10;
				break;
			default:
				device.linkoffDelay2[3] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay2[4] = 1;
				break;
			case 1:
				device.linkoffDelay2[4] = 3;
				break;
			case 2:
				device.linkoffDelay2[4] = 5;
				break;
			case 3:
				device.linkoffDelay2[4] = 10;
				break;
			default:
				device.linkoffDelay2[4] = 0;
				break;
			}
			
			// As for sensor 1, one camera id feeds both camera fields.
			device.linkCameraId2 = selectedCameraId;
			device.linkoffCameraId2 = selectedCameraId;
			
			break;
		// Sensor 3 writes bit 2 of the flag words and the fields ending in 3.
		case 3:
			device.guardSensorName3 = nameEdit.getText().toString().trim();

			if (ncNoToggle.isChecked())
				device.ncNoFlags &= ~(1 << 2);
			else
				device.ncNoFlags |= (1 << 2);
			
			// Example: triggerOnFlags = 1 with the toggle checked becomes 5.
			if (triggerOnToggle.isChecked())
				device.triggerOnFlags |= (1 << 2);
			else
				device.triggerOnFlags &= ~(1 << 2);
			
			if (linkEnableToggle.isChecked())
				device.linkEnable3 = 1;
			else
				device.linkEnable3 = 0;
			
			if (linkRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask3 |= (1 << 0);
				device.linkRelayState3 |= (1 << 0);
			}
			else if (linkRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask3 |= (1 << 0);
				device.linkRelayState3 &= ~(1 << 0);
			}
			else
				device.linkRelayMask3 &= ~(1 << 0);
			
			if (linkRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask3 |= (1 << 1);
				device.linkRelayState3 |= (1 << 1);
			}
			else if (linkRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask3 |= (1 << 1);
				device.linkRelayState3 &= ~(1 << 1);
			}
			else
				device.linkRelayMask3 &= ~(1 << 1);
			
			if (linkRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask3 |= (1 << 2);
				device.linkRelayState3 |= (1 << 2);
			}
			else if (linkRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask3 |= (1 << 2);
				device.linkRelayState3 &= ~(1 << 2);
			}
			else
				device.linkRelayMask3 &= ~(1 << 2);
			
			if (linkRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask3 |= (1 << 3);
				device.linkRelayState3 |= (1 << 3);
			}
			else if (linkRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask3 |= (1 << 3);
				device.linkRelayState3 &= ~(1 << 3);
			}
			else
				device.linkRelayMask3 &= ~(1 << 3);
			
			// Relay 5 is bit 4, value 16. Position 1 adds 16 to both linkRelayMask3 and
			// linkRelayState3 when those bits were clear.
			if (linkRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkRelayMask3 |= (1 << 4);
				device.linkRelayState3 |= (1 << 4);
			}
			else if (linkRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkRelayMask3 |= (1 << 4);
				device.linkRelayState3 &= ~(1 << 4);
			}
			else
				device.linkRelayMask3 &= ~(1 << 4);
			
			switch (linkRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay3[0] = 1;
				break;
			case 1:
				device.linkDelay3[0] = 3;
				break;
			case 2:
				device.linkDelay3[0] = 5;
				break;
			case 3:
				device.linkDelay3[0] = 10;
				break;
			default:
				device.linkDelay3[0] = 0;
				break;
			}
			
			switch (linkRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay3[1] = 1;
				break;
			case 1:
				device.linkDelay3[1] = 3;
				break;
			case 2:
				device.linkDelay3[1] = 5;
				break;
			case 3:
				device.linkDelay3[1] = 10;
				break;
			default:
				device.linkDelay3[1] = 0;
				break;
			}
			
			switch (linkRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay3[2] = 1;
				break;
			case 1:
				device.linkDelay3[2] = 3;
				break;
			case 2:
				device.linkDelay3[2] = 5;
				break;
			case 3:
				device.linkDelay3[2] = 10;
				break;
			default:
				device.linkDelay3[2] = 0;
				break;
			}
			
			switch (linkRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay3[3] = 1;
				break;
			case 1:
				device.linkDelay3[3] = 3;
				break;
			case 2:
				device.linkDelay3[3] = 5;
				break;
			case 3:
				device.linkDelay3[3] = 10;
				break;
			default:
				device.linkDelay3[3] = 0;
				break;
			}
			
			// linkDelay3 gets 0 for position 4, so the fifth option is saved as 0, not as a fifth
			// number.
			switch (linkRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkDelay3[4] = 1;
				break;
			case 1:
				device.linkDelay3[4] = 3;
				break;
			case 2:
				device.linkDelay3[4] = 5;
				break;
			case 3:
				device.linkDelay3[4] = 10;
				break;
			default:
				device.linkDelay3[4] = 0;
				break;
			}
			
			if (linkoffEnableToggle.isChecked())
				device.linkoffEnable3 = 1;
			else
				device.linkoffEnable3 = 0;
			
			// Linkoff relays of sensor 3 follow the same three-way rule over linkoffRelayMask3 and
			// linkoffRelayState3.
			if (linkoffRelay1Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask3 |= (1 << 0);
				device.linkoffRelayState3 |= (1 << 0);
			}
			else if (linkoffRelay1Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask3 |= (1 << 0);
				device.linkoffRelayState3 &= ~(1 << 0);
			}
			else
				device.linkoffRelayMask3 &= ~(1 << 0);
			
			if (linkoffRelay2Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask3 |= (1 << 1);
				device.linkoffRelayState3 |= (1 << 1);
			}
			else if (linkoffRelay2Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask3 |= (1 << 1);
				device.linkoffRelayState3 &= ~(1 << 1);
			}
			else
				device.linkoffRelayMask3 &= ~(1 << 1);
			
			if (linkoffRelay3Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask3 |= (1 << 2);
				device.linkoffRelayState3 |= (1 << 2);
			}
			else if (linkoffRelay3Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask3 |= (1 << 2);
				device.linkoffRelayState3 &= ~(1 << 2);
			}
			else
				device.linkoffRelayMask3 &= ~(1 << 2);
			
			if (linkoffRelay4Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask3 |= (1 << 3);
				device.linkoffRelayState3 |= (1 << 3);
			}
			else if (linkoffRelay4Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask3 |= (1 << 3);
				device.linkoffRelayState3 &= ~(1 << 3);
			}
			else
				device.linkoffRelayMask3 &= ~(1 << 3);
			
			if (linkoffRelay5Spinner.getSelectedItemPosition() == 1)
			{// 開
				device.linkoffRelayMask3 |= (1 << 4);
				device.linkoffRelayState3 |= (1 << 4);
			}
			else if (linkoffRelay5Spinner.getSelectedItemPosition() == 2)
			{// 關
				device.linkoffRelayMask3 |= (1 << 4);
				device.linkoffRelayState3 &= ~(1 << 4);
			}
			else
				device.linkoffRelayMask3 &= ~(1 << 4);
			
			// Same position-to-value table, written into linkoffDelay3.
			switch (linkoffRelayDelayTime1Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay3[0] = 1;
				break;
			case 1:
				device.linkoffDelay3[0] = 3;
				break;
			case 2:
				device.linkoffDelay3[0] = 5;
				break;
			case 3:
				device.linkoffDelay3[0] = 10;
				break;
			default:
				device.linkoffDelay3[0] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime2Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay3[1] = 1;
				break;
			case 1:
				device.linkoffDelay3[1] = 3;
				break;
			case 2:
				device.linkoffDelay3[1] = 5;
				break;
			case 3:
				device.linkoffDelay3[1] = 10;
				break;
			default:
				device.linkoffDelay3[1] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime3Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay3[2] = 1;
				break;
			case 1:
				device.linkoffDelay3[2] = 3;
				break;
			case 2:
				device.linkoffDelay3[2] = 5;
				break;
			case 3:
				device.linkoffDelay3[2] = 10;
				break;
			default:
				device.linkoffDelay3[2] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime4Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay3[3] = 1;
				break;
			case 1:
				device.linkoffDelay3[3] = 3;
				break;
			case 2:
				device.linkoffDelay3[3] = 5;
				break;
			case 3:
				device.linkoffDelay3[3] = 10;
				break;
			default:
				device.linkoffDelay3[3] = 0;
				break;
			}
			
			switch (linkoffRelayDelayTime5Spinner.getSelectedItemPosition())
			{
			case 0:
				device.linkoffDelay3[4] = 1;
				break;
			case 1:
				device.linkoffDelay3[4] = 3;
				break;
			case 2:
				device.linkoffDelay3[4] = 5;
				break;
			case 3:
				device.linkoffDelay3[4] = 10;
				break;
			default:
				device.linkoffDelay3[4] = 0;
				break;
			}
			
			// As for sensors 1 and 2, one camera id feeds both camera fields.
			device.linkCameraId3 = selectedCameraId;
			device.linkoffCameraId3 = selectedCameraId;
			
			break;
		}
		
		// A new Intent carries the record back, so the caller finds it under the same "DEVICE" key
		// that this activity read it from.
		Intent intent = new Intent();
		
		intent.putExtra("DEVICE", device);
		
		// RESULT_OK marks a saved edit. It differs from the -77 and lower codes set elsewhere in
		// this class, which return no data.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Android calls this instead of recreating the activity only for changes that the manifest
	 * declares as handled. The method keeps lastOrientation current and leaves the views
	 * untouched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Updates the field only when the orientation actually changes.
		if (lastOrientation != newConfig.orientation)
		{
			int orientation = newConfig.orientation;
			lastOrientation = newConfig.orientation;
		}
	}
}
