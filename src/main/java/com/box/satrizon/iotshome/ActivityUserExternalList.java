/*
 * Lists the saved external devices and sends the user to the add/edit screen or to a delete
 * confirmation. Each onStart clears the adapter's items and refills them from
 * IotDeviceDbHelper.loadExternalDevices, so changes saved on the add screen appear once it closes.
 * A long press opens a context menu whose item ids 0 and 1 choose edit or delete. Edit copies the
 * row's ConnectionConfig into intent extras. Delete stores the row index in selectedPosition and
 * asks for confirmation through DialogManager. The returned flag, shared by onStart and
 * onActivityResult, turns a restart with no child result before it into a -77 result that closes
 * this screen and, in turn, its callers.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.ConnectionConfig;
import com.box.satrizon.netservice.auth.IotDeviceDbHelper;
import com.box.satrizon.utility.Logger;

import java.util.ArrayList;

public class ActivityUserExternalList extends Activity {
	ListView listView;
	ExternalDeviceAdapter adapter;
	IotDeviceDbHelper deviceStore;
	/**
	 * Index of the row picked for deletion; it is -1 until a delete is chosen, and the confirm
	 * listener acts only when it is zero or more.
	 */
	int selectedPosition;	// 目前選取項目
	DialogManager confirmDialog;
	IconImageCache iconHelper;
	// for device orientation
	private int lastOrientation = -1;
	
	// for retur control
	private boolean returned;
	
	// Response from activity created by this activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// 若為破壞性的結果，做自我毀滅的動作
		if(resultCode <= -77)
		{
			// A result of -77 or lower is passed up unchanged and this screen closes, so a chain
			// of these screens unwinds together; any other result only clears returned, so the
			// next onStart reloads the list instead of closing.
			setResult(resultCode);
			finish();
		}
		// 否則，需清除 Return 狀態
		else
			returned = false;
			
	}	
	
	View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.imgBack_user_common_list:
				setResult(RESULT_CANCELED);
	            finish();
				break;
			// The third toolbar icon, given the add image in onCreate, opens the add screen in
			// new-device mode; onActivityResult does not check request code 0.
			case R.id.imgTool3_user_common_list:
				Intent intent = new Intent(ActivityUserExternalList.this, ActivityUserExternalAdd.class);								
	        	intent.putExtra("EDIT_MODE", false);
				startActivityForResult(intent, 0);
				break;
			}
		}
    };
    
    AdapterView.OnItemClickListener itemClickListener = new ExternalListItemClickListener(this);
	
	// for context menu of listview
	View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,	ContextMenu.ContextMenuInfo menuInfo) 
		{			
			// Item ids 0 and 1 are the values onContextItemSelected switches on, so both places
			// must change together.
			menu.add(0, 0, 0, getString(R.string.act_user_external_list_edit));		// 編輯
			menu.add(0, 1, 1, getString(R.string.act_user_external_list_delete));	// 刪除
		}
	};
	
	// context menu process
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// position is the long-pressed row's index in the adapter, and both menu actions use it to
		// index adapter.items.
		int index = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		
		switch(item.getItemId()){
		case 0:	// edit device
			{
				ConnectionConfig device = adapter.items.get(index);
				
				Intent intent = new Intent(ActivityUserExternalList.this, ActivityUserExternalAdd.class);
				// These keys are the ones ActivityUserExternalAdd reads in edit mode; a key
				// renamed on only one side falls back to that screen's default, for example PORT
				// 5170 or UID -1.
				intent.putExtra("EDIT_MODE", true);
				intent.putExtra("UID", device.uid);
				intent.putExtra("IP", device.host);
				intent.putExtra("PORT", device.port);
				intent.putExtra("NAME", device.user);
				intent.putExtra("PASSWORD", device.password);			
				intent.putExtra("ICON_NO", device.iconNo);
				intent.putExtra("AUTO_LOGIN", device.autoLogin);
				intent.putExtra("UUID", device.uuid);			
				startActivityForResult(intent, 0);
			}
			break;
		case 1:	// delete device
			{
				ConnectionConfig device = adapter.items.get(index);
				
				String mesg;
				// The index is kept for deleteDialogListener, which runs later when the user
				// confirms; both dialog listeners are set again on every delete so the shared
				// DialogManager acts for this request.
				selectedPosition = index;
	    		mesg = "將刪除" + device.user + "裝置。";
				confirmDialog.setNegativeListener(deleteDialogCancelListener);
				confirmDialog.setPositiveListener(deleteDialogListener);
				confirmDialog.showAlert(false, "刪除", mesg, "取消", "", "確定");
			}
			break;
		default:
			break;
		}
		
		return super.onContextItemSelected(item);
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
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	// For the delete device
	DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(selectedPosition >= 0){
				// A non-negative return from deleteExternalDevice counts as success, and only then
				// is the row dropped from adapter.items; on failure the list stays as it was and a
				// toast is shown.
				if(deviceStore.deleteExternalDevice(deviceStore.loadExternalDevices()[selectedPosition]) >= 0)
				{
					adapter.items.remove(selectedPosition);
					adapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(ActivityUserExternalList.this, R.string.db_delete_external_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	DialogInterface.OnClickListener deleteDialogCancelListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 不做任何處理
		}
	};
	TimeoutListener dialogListener = new ExternalListTimeoutListener(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);	
		Logger.log("ActivityUserExternalList","onCreate");
		
		deviceStore = new IotDeviceDbHelper(getApplicationContext());
		selectedPosition = -1;
		confirmDialog = new DialogManager(this);
		
		// Initiate the icon helper
		iconHelper = new IconImageCache();
		// setting return control
		returned = false;
		
		// Find UI reference
		listView = (ListView) findViewById(R.id.listviewMain_user_common_list);	
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
		imgTool2.setVisibility(View.INVISIBLE);
		imgTool3.setImageResource(R.drawable.img_add);
		
        // The adapter starts with an empty list; onStart fills it.
        adapter = new ExternalDeviceAdapter(this, getApplicationContext(), new ArrayList<ConnectionConfig>());
        // Setting the list view
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnCreateContextMenuListener(contextMenuListener);
		
        // setting listener
        imgTool3.setClickable(true);
        imgTool3.setOnClickListener(toolbarClickListener);
 		imgBack.setClickable(true);
        imgBack.setOnClickListener(toolbarClickListener);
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
	public void onPause(){	
		super.onPause();		
		
		iconHelper.clearCache();
		confirmDialog.reset();
	}	
	// 此函式在 Activity 被啟動時會呼叫
	@Override
	protected void onStart(){
		super.onStart();
		
		// Check is there is any return is activated?
		if(returned)
		{
			// -77 is the value that the callers' onActivityResult treat as the signal to close as
			// well.
			setResult(-77);
			finish();
		}
		// Enable the return sign
		else
		{
			// The flag is set here so that a later start with no child result in between closes
			// this screen; the list is then reloaded from the store.
			returned = true;
			
			// Load device list
			adapter.items.clear();
			ConnectionConfig []devices = deviceStore.loadExternalDevices();
			// A null array from the store leaves the list empty.
			if(devices != null){
				for(ConnectionConfig item:devices)
				{
					adapter.items.add(item);					
				}					
			}
			adapter.notifyDataSetChanged();
		}		
	}	
}
