package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.netservice.auth.ConnectionConfig;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.utility.Logger;

import java.util.UUID;

/**
 * Screen for adding or editing one external device. ConnectionConfig's uid, iconNo, autoLogin and
 * uuid hold the intent extras "UID", "ICON_NO", "AUTO_LOGIN" and "UUID".
 */
public class ActivityUserExternalAdd extends Activity {
	EditText nameInput;
	EditText ipInput;
	EditText passwordInput;
	CheckBox showPasswordCheck;
	ImageView deviceIcon;
	// for check the edit mode
	private boolean editMode;	// 是否為編輯模式
	ConnectionConfig device;   // 畫面上所編輯的裝置
	private IconImageCache iconHelper;
	IotDeviceDbHelper deviceStore;
	// for device orientation
	private int lastOrientation = -1;
	
	// for retur control
	private boolean returned;
	
	
	// Folds the bytes of a random UUID string into a 64-bit value
	private long generateUuid()
	{
		// Byte i is XORed in at bit offset 8*(i mod 8). A UUID string is 36 ASCII characters, so
		// bytes 0, 8, 16, 24 and 32 all land in the lowest byte. Every character is below 0x80, so
		// the long cast never sign-extends.
		byte []data = UUID.randomUUID().toString().getBytes();
		long code = 0,n=0;
		for(int i=0;i<data.length;++i)
		{			
			code ^= ((long)data[i])<<n;
			n+=8;
			if(n>=64)
				n=0;
		}
		return code;
	}
	
	// Response from activity created by this activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 若為破壞性的結果，做自我毀滅的動作
		if(resultCode <= -77)
		{
			// A result at or below -77 is passed up unchanged, so every screen in the chain closes
			// in turn.
			this.setResult(resultCode);
			finish();
		}
		
		// 清除 Return 狀態
		returned = false;		
		
		int iconNo;
		// 取得選擇圖示的結果
		if(requestCode==41 && resultCode==RESULT_OK)
		{
			if(data==null)  
				return;
			
			// "POS" is the picked index, or -1 when it is absent. A negative value is not
			// range-checked here and falls into the custom-icon branch below.
			iconNo = data.getExtras().getInt("POS", -1);
			device.iconNo = iconNo;
			if(iconNo >= 0)
				device.iconNo = (short) iconNo;
			
			// Check if it is under active icon list range? 表示為內建的圖示
			if(device.iconNo >= 0 && device.iconNo < IconImageCache.ICON_RESOURCE_IDS.length)
			{
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconNo]);
			}
			// 若找不到就很可能是自訂的圖示
			else
			{
				// The record only serves as the icon key: uuid with serialCode 0 and the
				// "_external" suffix.
				DeviceRecord ci = new DeviceRecord();
				ci.serialLow = device.uuid;
				ci.serialCode = 0;
				if(!iconHelper.loadIcon(this, deviceIcon, ci, "_external"))
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(lastOrientation != newConfig.orientation)
		{
			int screenOrientation = newConfig.orientation;			
			lastOrientation = newConfig.orientation;
		}
	}
	
	//當Activity產生時，會先執行onCreate函式，在這個函示裡面設定畫面配置等，是必定會執行的。   
	@SuppressWarnings("unused")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_external_add);	
		Logger.log("ActivityUserExternalAdd","onCreate");
		// 取得即將編輯的裝置資訊
		device = new ConnectionConfig(); 
		// In edit mode these values come from the list screen's edit action, so the keys must
		// match it. PORT defaults to 5170 and UID to -1. A new device gets a fresh uuid
		// here, and that value also keys its custom icon.
		editMode = this.getIntent().getBooleanExtra("EDIT_MODE", false);		
		if(editMode)
		{
			device.uid = this.getIntent().getIntExtra("UID", -1);			
			device.host = this.getIntent().getStringExtra("IP");
			device.port = this.getIntent().getIntExtra("PORT", 5170);
			device.user = this.getIntent().getStringExtra("NAME");
			device.password = this.getIntent().getStringExtra("PASSWORD");
			device.iconNo = this.getIntent().getIntExtra("ICON_NO", 0);
			device.autoLogin = this.getIntent().getIntExtra("AUTO_LOGIN", 0);
			device.uuid = this.getIntent().getLongExtra("UUID", 0);
		}
		else
			device.uuid = generateUuid();
		
		iconHelper = new IconImageCache();
		deviceStore = new IotDeviceDbHelper(getApplicationContext());
		// setting return control
		returned = false;
		
		// Find UI reference
		nameInput = (EditText) findViewById(R.id.editName_user_external_add);
		ipInput = (EditText) findViewById(R.id.editIP_user_external_add);
		passwordInput = (EditText) findViewById(R.id.editPassword_user_external_add);
		showPasswordCheck = (CheckBox) findViewById(R.id.chkShowPass_user_external_add);
		deviceIcon = (ImageView) findViewById(R.id.imgDeviceIcon_user_external_add);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_external_add);
		ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_external_add);
		
		// Show the device settings
		if(editMode)
		{
			nameInput.setText(device.user);
			ipInput.setText(device.host);
			passwordInput.setText(device.password);
			// Check if it is under active icon list range? 表示為內建的圖示
			if(device.iconNo >= 0 && device.iconNo < IconImageCache.ICON_RESOURCE_IDS.length)
			{
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconNo]);
			}
			// 若找不到就很可能是自訂的圖示
			else
			{
				DeviceRecord ci = new DeviceRecord();
				ci.serialLow = device.uuid;
				ci.serialCode = 0;
				if(!iconHelper.loadIcon(this, deviceIcon, ci, "_external"))
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}
		
		// setting listener
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(clickListener);
		deviceIcon.setClickable(true);
		deviceIcon.setOnClickListener(clickListener);		
		showPasswordCheck.setOnCheckedChangeListener(checkedChangeListener);	
	}	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// Close database
		if(deviceStore != null)
			deviceStore.close();
		
		// release memory hunger image
		iconHelper.clearCache();
		iconHelper.recycleDefaultBitmap();
	}
	@Override
	protected void onPause(){	
		super.onPause();		
		// Cached bitmaps are dropped on every pause. onDestroy also recycles the default bitmap.
		iconHelper.clearCache();
	}	
	// 此函式在 Activity 被啟動時會呼叫
	@Override
	protected void onStart(){
		super.onStart();		
		if(returned)
		{
			setResult(-77);
			finish();
		}
		returned = true;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Back to parent
            case R.id.imgBack_user_external_add:
            	setResult(RESULT_CANCELED);
            	finish();
            	break;  
            // Check the device settings
            case R.id.imgSure_user_external_add:
            {
            	// Only name, host and password come from the inputs. Port, icon, UID and the other
            	// fields keep their earlier values.
            	device.user = nameInput.getText().toString();
            	device.host = ipInput.getText().toString();
            	device.password = passwordInput.getText().toString();
            	
            	if(!editMode)
            	{
            		// A negative return means the write failed. The screen stays open so the user
            		// can retry.
            		if(deviceStore.saveExternalDevice(device) < 0)
            		{
            			Toast.makeText(ActivityUserExternalAdd.this, R.string.db_add_external_fail, Toast.LENGTH_SHORT).show();
            			break;
            		}
            	}
            	else
            	{
            		if(deviceStore.saveExternalDevice(device) < 0)
            		{
            			Toast.makeText(ActivityUserExternalAdd.this, R.string.db_update_common_fail, Toast.LENGTH_SHORT).show();
            			break;
            		}
            	}        		
        		setResult(RESULT_OK);
        		finish();
        		break;
            }
            // Launch to choose icon activity
            case R.id.imgDeviceIcon_user_external_add:
            			Intent iconIntent = new Intent(ActivityUserExternalAdd.this, ActivitySetupSelectIcon.class); 
            			// Request code 41 is the one onActivityResult treats as an icon pick.
            			startActivityForResult(iconIntent, 41);
            		break;
            }
        }
    };
    // Show password check event
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	if(isChecked) 
            {
            	// show password
            	passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);   
            } 
            else 
            {
            	// hide password
            	passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);   
            }   
        }
    };
    
}
