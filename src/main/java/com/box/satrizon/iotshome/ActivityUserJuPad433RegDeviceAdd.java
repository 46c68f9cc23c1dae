/*
 * Edits one sensor record in a form: icon, name, sensor type, NC/NO toggle, and either a 433
 * wireless ID or a wired channel from 1 to 5. onCreate reads NODE, KIND, EDIT_MODE, DEVICE and
 * DEVICE_MASTER, fills the spinners, then calls populateFields and updateLanVisibility in that
 * order. Clicks, spinner changes, timeouts, dialog buttons and a Runnable poll task go to listener
 * classes that share this activity's fields. Request 41 returns a chosen icon. When kind is
 * non-zero, onResume connects NetServiceClient and onPause releases it.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserJuPad433RegDeviceAdd extends Activity {
	private int orientation=-1;
	
	
	DeviceRecord device;
	/**
	 * Read only in onCreate, to give a new record its serialHigh and serialLow.
	 */
	private DeviceRecord deviceMaster;
	ChannelSettings node;
	ImageView iconView;
	EditTextByteLength nameEdit;
	Spinner typeSpinner;
	ToggleButton ncNoToggle;
	Spinner lanSpinner;
	LinearLayout deviceIdLayout;
	EditTextByteLength deviceIdEdit;
	RelativeLayout deviceId2Layout;
	Spinner deviceId2Spinner;
	DialogManager waitDialog;
	
	private IconImageCache iconHelper;
	
	
	/**
	 * When true, the type, link, NC/NO and both ID inputs are disabled, so only the icon and name
	 * can change.
	 */
	boolean editMode;
	int kind;
	Thread worker;
	int state;
	/**
	 * volatile so that the write in onPause is seen by the poll task's thread. onPause sets it to
	 * true.
	 */
	volatile boolean running;
	
	DataListener deviceListener=new RegDeviceAddRecvListener(this);
	ConnectListener sessionListener=new RegDeviceAddConnectListener(this);
	View.OnClickListener clickListener=new RegDeviceAddClickListener(this);
	TimeoutListener statusListener=new RegDeviceAddTimeoutListener(this);
	DialogInterface.OnClickListener positiveListener=new RegDeviceAddDismissListener(this);
	DialogInterface.OnClickListener negativeListener=new RegDeviceAddCancelListener(this);	
	Runnable updateTask = new RegDeviceAddPollTask(this);
	
	
	/**
	 * Copies the record into the widgets. Type spinner: serialCode 102 selects position 1, 103
	 * selects position 2, and anything else selects 0. A normallyOpen of 0 unchecks the toggle,
	 * and any other value checks it. device.name must not be null, because equals is called on it.
	 */
	private void populateFields(){
		int idx=device.iconIndex;
		// Indexes outside the built-in icons go to loadIcon; if that fails, icon 0 is shown.
		if(idx>=0&&idx<IconImageCache.ICON_RESOURCE_IDS.length){
			iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);
		}
		else{
			if(!iconHelper.loadIcon(ActivityUserJuPad433RegDeviceAdd.this, iconView, device)) {
				iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}
		String tmp=device.name;
		// An empty name leaves nameEdit as it is.
		if(!tmp.equals("")){
			nameEdit.setText(tmp);
		}
		switch(device.serialCode){
		case 102:
			typeSpinner.setSelection(1);
			break;
		case 103:
			typeSpinner.setSelection(2);
			break;
		default:
			typeSpinner.setSelection(0);
			break;
		}
		
		if(device.normallyOpen==0){
			ncNoToggle.setChecked(false);
		}
		else{
			ncNoToggle.setChecked(true);
		}
		
		// A positive wireless433 selects position 0 and shows the free-text ID. A sensorNumber of 0 leaves
		// that field empty.
		if(device.wireless433>0){
			lanSpinner.setSelection(0);
			if(device.sensorNumber!=0){
				tmp=Integer.toString(device.sensorNumber);
				deviceIdEdit.setText(tmp);
			}
		}
		else{
			lanSpinner.setSelection(1);
			// sensorNumber 1 to 5 maps to positions 0 to 4; other values leave the spinner unchanged.
			switch(device.sensorNumber){
			case 1:
				deviceId2Spinner.setSelection(0);
				break;
			case 2:
				deviceId2Spinner.setSelection(1);
				break;
			case 3:
				deviceId2Spinner.setSelection(2);
				break;
			case 4:
				deviceId2Spinner.setSelection(3);
				break;
			case 5:
				deviceId2Spinner.setSelection(4);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Position 0 (433 wireless) shows the free-text ID row and hides the channel spinner. Position
	 * 1 (wired) does the reverse. Any other position changes nothing.
	 */
	final void updateLanVisibility(){
		switch(lanSpinner.getSelectedItemPosition()){
		case 0:
			deviceIdLayout.setVisibility(LinearLayout.VISIBLE);
			deviceId2Layout.setVisibility(RelativeLayout.GONE);
			break;
		case 1:
			deviceIdLayout.setVisibility(LinearLayout.GONE);
			deviceId2Layout.setVisibility(RelativeLayout.VISIBLE);
			break;
		}
	}
	
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Results of -77 or lower are passed up to the caller and the form closes.
    	if(resultCode<=-77){
    		setResult(resultCode);
    		finish();
    	}
    	else{
	    	switch(requestCode){
	    	// Request 41 is the icon picker. Its POS extra replaces device.iconIndex, and the icon
	    	// is redrawn from that.
	    	case 41:
	    		if(resultCode==RESULT_OK){
	    			if(data!=null){
	    				Bundle bundle=data.getExtras();
	    				int idx=bundle.getInt("POS", -1);
	    				// iconIndex is set even when POS is missing (-1); that value then takes the
	    				// loadIcon path.
	    				device.iconIndex=idx;
	
	    				if(device.iconIndex>=0&&device.iconIndex<IconImageCache.ICON_RESOURCE_IDS.length){
	    					iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);
	    				}
	    				else{
	    					if(!iconHelper.loadIcon(ActivityUserJuPad433RegDeviceAdd.this, iconView, device)) {
	    						iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
	    					}
	    				}
	    			}
	    		}
	    		break;
	    		
	    	}
    	}
    }
    
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(orientation!=newConfig.orientation){
			orientation=newConfig.orientation;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jupad_433_reg_deviceadd);
		
        waitDialog=new DialogManager(this); 
        iconHelper = new IconImageCache();
        
        
		node=(ChannelSettings)(getIntent().getSerializableExtra("NODE"));
		kind=getIntent().getIntExtra("KIND", 0);
		deviceMaster=(DeviceRecord)(getIntent().getSerializableExtra("DEVICE_MASTER"));
		editMode=getIntent().getBooleanExtra("EDIT_MODE", false);
		device=(DeviceRecord)(getIntent().getSerializableExtra("DEVICE"));
		// With no DEVICE extra the form starts from an empty record.
		if(device==null)
			device=new  DeviceRecord();
		
		iconView=(ImageView)findViewById(R.id.imgDeviceIcon_user_433_deviceadd);
		nameEdit=(EditTextByteLength)findViewById(R.id.editDeviceName_user_433_deviceadd);
		typeSpinner=(Spinner)findViewById(R.id.spinnerDeviceType_user_433_deviceadd);
		ncNoToggle=(ToggleButton)findViewById(R.id.tbtnNCNO_user_433_deviceadd);
		lanSpinner=(Spinner)findViewById(R.id.spinnerLan_user_433_deviceadd);
		deviceIdLayout=(LinearLayout)findViewById(R.id.llayoutDeviceID_user_433_deviceadd);
		deviceIdEdit=(EditTextByteLength)findViewById(R.id.editDeviceID_user_433_devicead);
		deviceId2Layout=(RelativeLayout)findViewById(R.id.rlayoutDeviceID2_user_433_deviceadd);
		deviceId2Spinner=(Spinner)findViewById(R.id.spinnerDeviceID2_user_433_deviceadd);
		ImageView imgBack=(ImageView)findViewById(R.id.imgBack_user_433_deviceadd);
		ImageView imgSure=(ImageView)findViewById(R.id.imgSure_user_433_deviceadd);
		
		// Byte limits: 31 for the name and 9 for the free-text device ID.
		nameEdit.setMaxByteLength(31);
		deviceIdEdit.setMaxByteLength(9);
		
		// The three type entries are in the same order as the positions 0, 1 and 2 used in
		// populateFields.
		String[] spinner1=new String[]{"門磁感應器","紅外線動態偵測器","煙霧偵測器"};
        ArrayAdapter<String> spinner1Adapter=new ArrayAdapter<String>(ActivityUserJuPad433RegDeviceAdd.this,android.R.layout.simple_spinner_item,spinner1);
        spinner1Adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        typeSpinner.setAdapter(spinner1Adapter);
        
        spinner1=new String[]{"433無線","有線"};
        spinner1Adapter=new ArrayAdapter<String>(ActivityUserJuPad433RegDeviceAdd.this,android.R.layout.simple_spinner_item,spinner1);
        spinner1Adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        lanSpinner.setAdapter(spinner1Adapter);
        
        spinner1=new String[]{"1","2","3","4","5"};
        spinner1Adapter=new ArrayAdapter<String>(ActivityUserJuPad433RegDeviceAdd.this,android.R.layout.simple_spinner_item,spinner1);
        spinner1Adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        deviceId2Spinner.setAdapter(spinner1Adapter);
        
		// Edit mode keeps the record's own serial pair and link type. Only the add path below
		// overwrites them.
		if(editMode==true){
			typeSpinner.setEnabled(false);
			lanSpinner.setEnabled(false);
			ncNoToggle.setEnabled(false);
			deviceIdEdit.setEnabled(false);
			deviceId2Spinner.setEnabled(false);
		}
		else{
			// A new record takes its serial pair from DEVICE_MASTER, which must be present when
			// not in edit mode. wireless433=1 makes populateFields select position 0.
			device.serialHigh=deviceMaster.serialHigh;
			device.serialLow=deviceMaster.serialLow;
			device.wireless433=1;
		}
		// Runs after all three adapters are set, so the setSelection positions refer to their
		// entries. updateLanVisibility must follow it so the visible ID input matches the selected
		// link type.
		this.populateFields();
		
		this.updateLanVisibility();
		
		
		
        imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		
		imgSure.setClickable(true);
		imgSure.setOnClickListener(clickListener);
		
		iconView.setClickable(true);
		iconView.setOnClickListener(clickListener);
		
		// Attached after the first visibility update, so later link-type changes keep the rows in
		// step with the spinner.
		lanSpinner.setOnItemSelectedListener(new RegDeviceAddSpinnerListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		iconHelper.clearCache();
        iconHelper.recycleDefaultBitmap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The poll task stops sending; confirm starts a new one.
		running = true;
		if(kind!=0){
			NetServiceClient.getInstance().release();
		}
		
		iconHelper.clearCache();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if(kind!=0){
			// Connects with the fixed kind 1 rather than the kind field, which only decides
			// whether to connect at all.
			NetServiceClient.getInstance().connect(getApplicationContext(),node, 1, deviceListener, sessionListener);
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
}
