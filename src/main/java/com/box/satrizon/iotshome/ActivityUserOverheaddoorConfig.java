package com.box.satrizon.iotshome;

import android.app.Activity;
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
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

/**
 * Screen for one device record. When KIND is 0 it never connects, sends nothing and returns no
 * result on back.
 */
public class ActivityUserOverheaddoorConfig extends Activity {
	public ActivityUserOverheaddoorConfig() {
		statusListener = new ConfigRecvListener2(this);
		dataListener = new ConfigConnectListener2(this);
		clickListener = new ConfigClickListener2(this);
		dialogListener = new ConfigDialogCloseListener(this);
	}
	
	ChannelSettings node;
	
	DeviceRecord device;
	DeviceRecord deviceOrigin;
	
	ConnectRetryController pollingTask;
	
	private int orientation = -1;
	private boolean startedOnce;
	
	int kind;
	DialogManager foregroundHelper;
	private Receive_Foreground receiver;
	private IconImageCache iconManager;
	
	ImageView upButton;
	ImageView pauseButton;
	ImageView downButton;
	ImageView iconImage;
	TextView nameText;
	
	DataListener statusListener;
	ConnectListener dataListener;
	View.OnClickListener clickListener;
	DialogInterface.OnClickListener dialogListener;
	
	/**
	 * Does nothing when kind is 0 or subject is null. Otherwise it sends the subject's record with
	 * sessionId 2 and cmd as luck, framed as sequence 0x1d, subtype 96, to this node and kind.
	 */
	final void sendCommand(DeviceRecord subject, byte cmd) {
		if (kind == 0 || null == subject) return;
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1d;
		PlayerRecord record = new PlayerRecord();
		subject.writeTo(record);
		record.sessionId = 2;
		record.luck = cmd;
		fb.payload = record.encode();		
		fb.subtype = 96;		
		NetServiceClient.getInstance().sendData(fb.toBytes(), node, kind);
	}	
	
	/**
	 * Writes id little-endian into payload bytes 0..7. For example, id 0x0102 gives
	 * payload[0]=0x02, payload[1]=0x01 and the rest 0. It assumes a new FrameBlock's payload holds
	 * at least 8 bytes.
	 */
	final void sendIdRequest(long id) {
		FrameBlock fb = new FrameBlock();		
		fb.sequence = 0x7a;
		fb.subtype = 8;
		fb.payload[0] = (byte)(id & 0xff);
		fb.payload[1] = (byte)((id>>8) & 0xff);
		fb.payload[2] = (byte)((id>>16) & 0xff);
		fb.payload[3] = (byte)((id>>24) & 0xff);
		fb.payload[4] = (byte)((id>>32) & 0xff);
		fb.payload[5] = (byte)((id>>40) & 0xff);
		fb.payload[6] = (byte)((id>>48) & 0xff);
		fb.payload[7] = (byte)((id>>56) & 0xff);		
		ChannelSettings node = new ChannelSettings();
		// Sent over a fresh ChannelSettings with kind 2, not through this screen's node and kind.
		NetServiceClient.getInstance().sendData(fb.toBytes(), node, 2);
	}
	
    
    /**
     * A iconIndex inside the built-in icon table picks that icon. Any other value lets iconManager
     * try a custom icon, and index 0 is the fallback. device must be non-null.
     */
    final void refreshView() {
    	nameText.setText(device.name);
		int len = IconImageCache.ICON_RESOURCE_IDS.length;
		if(device.iconIndex >= 0 && device.iconIndex < len)
			iconImage.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);
		else if( !iconManager.loadIcon(this, iconImage, device))
			iconImage.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
    }
	
	@Override
	public void onBackPressed() {
		// Without a network kind or a device pair, back gives the default behaviour and sets no
		// result.
		if(kind == 0) {
			super.onBackPressed();
			return;
		}
		if(null == this.device || null == this.deviceOrigin) {
			super.onBackPressed();
			return;
		}		

		// Always RESULT_OK with the current device, even when it still equals deviceOrigin.
		int result = RESULT_OK;
		
        Intent intent = new Intent();
    	intent.putExtra("DEVICE", this.device);
    	this.setResult(result, intent);
    	this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Codes of -77 and below come from a child that was restarted; pass them up and finish
	    // too. Any other result clears startedOnce so the next onStart is not taken as a restart.
	    if(resultCode <= -77) {
	    	this.setResult(resultCode);
	    	this.finish();
	    } else
	    	this.startedOnce = false;	    	
	    return;
	}	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);		
		if( this.orientation == newConfig.orientation ) return;
		this.orientation = newConfig.orientation;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor_config);
		
		this.foregroundHelper = new DialogManager(this);
		this.receiver = new Receive_Foreground(this);
		this.iconManager = new IconImageCache();

		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		this.device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// DEVICE must be present for every kind, because copy() is called on it unconditionally.
		this.deviceOrigin = device.copy();
		
		this.startedOnce = false;
		
		ImageView 	imgBack 	= (ImageView) findViewById(R.id.imgBack_user_overheaddoor_config),
					imgHome 	= (ImageView) findViewById(R.id.imgHome_user_overheaddoor_config),
					imgSetup 	= (ImageView) findViewById(R.id.imgSetup_user_overheaddoor_config);
		
		this.upButton = (ImageView) findViewById(R.id.imgUp_user_overheaddoor_config);
		this.pauseButton = (ImageView) findViewById(R.id.imgPause_user_overheaddoor_config);
		this.downButton = (ImageView) findViewById(R.id.imgDown_user_overheaddoor_config);
		
		this.iconImage = (ImageView) findViewById(R.id.imgIcon_user_overheaddoor_config);
		this.nameText = (TextView) findViewById(R.id.txtName_user_overheaddoor_config);
		// Kind 0 shows a fixed name and skips refreshView.
		if(this.kind == 0) {
			this.nameText.setText("鐵捲門1號");
		} else {
			this.refreshView();			
		}
		
        imgBack.setClickable(true);
        imgBack.setOnClickListener(this.clickListener);
        imgHome.setClickable(true);
        imgHome.setOnClickListener(this.clickListener);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(this.clickListener);
    	this.upButton.setClickable(true);
    	this.upButton.setOnClickListener(this.clickListener);
    	this.pauseButton.setClickable(true);
    	this.pauseButton.setOnClickListener(this.clickListener);
    	this.downButton.setClickable(true);
    	this.downButton.setOnClickListener(this.clickListener);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//prepared for release
		this.iconManager.clearCache();
		this.iconManager.recycleDefaultBitmap();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		this.foregroundHelper.dismissLoading();
	    // Only released when onResume connected, which is kind != 0.
	    if(kind != 0) {
	    	NetServiceClient.getInstance().release();
	    }
	    this.receiver.unregister();
	    this.iconManager.clearCache();
	    // Stopped and cleared so the next resume does not find an old task.
	    if(this.pollingTask != null) {
	    	this.pollingTask.stop();
	    	this.pollingTask = null;
	    }
		this.foregroundHelper.reset();
	}
	@Override
	protected void onResume() {
		super.onResume();
	    this.receiver.register();
	    if(kind != 0) {
	    	// The id list holds only this device's serialLow.
	    	long ary[] = new long[1];
	    	ary[0] = device.serialLow;
	    	NetServiceClient.getInstance().connect(this.getApplicationContext(), node, this.kind, ary, statusListener, dataListener);
	    }
	}
	@Override
	protected void onStart() {
		super.onStart();		
		// A second start with no onActivityResult in between finishes with -77. Parents then
		// finish in turn through their own onActivityResult.
		if(this.startedOnce) {
			this.setResult(-77);
			this.finish();
		}
		this.startedOnce = true;
	}
	
}
