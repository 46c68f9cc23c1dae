/*
 * Shows the user's devices as icons on paged nine-slot drag grids and turns taps, context-menu
 * actions and activity results into device screens and network frames. updateMyDeviceList,
 * updateExternalList and updateServerList filter node lists into three index-aligned device/node
 * list pairs, and post message 5 to uiHandler when a list changes. refreshGrid rebuilds every page
 * from those lists: each device goes to the slot id that gridManager holds for its serialLow, and
 * a BoxItem per slot is stored in gridCells. Menu and dialog handlers look up their device by the
 * clicked view's id as a gridCells index. The selected* fields carry the chosen device into
 * onActivityResult.
 */
package com.box.satrizon.iotshome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.DragCallback;
import com.box.satrizon.iotshome.widget.DragGridView;
import com.box.satrizon.iotshome.widget.DragItem;
import com.box.satrizon.iotshome.widget.DragViewPager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.OnPageSelectedListener;
import com.box.satrizon.iotshome.widget.OnPageSwapListener;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimedWorker;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.AccountLite;
import com.box.satrizon.netservice.Account;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.ConfigRecord;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.utility.CameraDatabaseHelper;
import com.box.satrizon.utility.CameraRecord;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.utility.PermissionUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityUserNoBoxMain extends Activity {
	/** DIALOG **/
	DialogManager messageDialog ;
	boolean isPaused ;
	/**
	 * True only after onResume found an active network; onPause sets it false again, and sets
	 * isPaused true.
	 */
	private boolean isResumed ;

	/** ICON VARIABLES **/
	DragViewPager viewPager ; // 拖動版面
	ImageView serverUnavailableIcon ;

	/** BOX DEVICES **/
	ArrayList ownNodes = new ArrayList() ;
	/**
	 * ownNodes and ownDevices are index-aligned: ownNodes.get(i) is a copy of the node that owned
	 * ownDevices.get(i). The external and server pairs follow the same rule, and refreshGrid pairs
	 * them by index.
	 */
	ArrayList ownDevices = new ArrayList() ;
	ArrayList externalNodes = new ArrayList() ;
	ArrayList externalDevices = new ArrayList() ;
	ArrayList serverNodes = new ArrayList() ;
	ArrayList serverDevices = new ArrayList() ;

	/** BOX GRID **/
	ArrayList gridCells = new ArrayList() ; // 存放所有取到的裝置資料
	private IconImageCache iconLoader ;
	List spareList =  new ArrayList() ;
	/**
	 * Set when refreshGrid returns early because the pager is touched or locked. Cleared as soon
	 * as a rebuild actually starts.
	 */
	boolean refreshPending = false ; 	// 執行更新動作
	/**
	 * While true, updateMyDeviceList leaves ownDevices and ownNodes unchanged even if the incoming
	 * list differs. The result handler for request 61 sets it.
	 */
	boolean reorderPending = false ; 	// 暫停更新動作

	/** DATABASE **/

	private CameraDatabaseHelper database ;
	/**
	 * Both threads are interrupted in onPause when they are non-null.
	 */
	Thread workerThread ;	// 執行背景工作
	Thread auxThread ;		// 執行背景工作

	/** SERVER SETTING **/
	private Receive_Foreground foregroundReceiver;
	/**
	 * An empty getServerName() means no server login; onStart and toggleServerLogin branch on
	 * that.
	 */
	AppSettings serverSession; // 已登入的SERVER

	/** GENERATE PAGE **/
	PageSlotStore gridManager ;
	boolean dialogShowing = false ;
	/**
	 * Created on first use in the request-61 result handler, and stopped before each new runOnce
	 * so that only the latest DelayedResetCallback is scheduled.
	 */
	private TimedWorker iconPicker ;

	/** WIDGET **/
	View contextView = null ;

	/**
	 * Reset to false by every context-menu selection, and true only after the move item (id 0) is
	 * chosen.
	 */
	volatile boolean isDragging = false ;
	/**
	 * Id of the last chosen context item, or -1. onContextMenuClosed clears contextView only when
	 * this is -1, so actions that need the view after the menu closes, such as the icon result,
	 * still have it.
	 */
	int selectedMenuId = -1 ;
	/**
	 * selectedNode, selectedKind and selectedDevice are set by showAuthDialog and
	 * openDeviceSettings; the request-59 result copies the returned device into selectedDevice.
	 */
	ChannelSettings selectedNode = null ;
	int selectedKind = -1 ;
	DeviceRecord selectedDevice = null ;
	int retryCount ;
	int pendingCount ;

	int retryAttempts = 0 ;
	long lastTimestamp = 0 ;

	/** STATIC CONST **/
	public final static short [] SUPPORTED_TYPES = {
		1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
		24, 25, 26, 27, 28, 29, 301, 302, 303, 304, 305, 306, 307, 308
	} ;


	/** HANDLER **/
	DataListener connectionListener = new NoBoxRecvListener(this) ;
	/**
	 * Both listeners are passed to NetServiceClient.connect in onResume, connectionListener first.
	 */
	ConnectListener dataListener 	= new ConnectCallback4(this) ;
	// EVENTS
	View.OnClickListener clickListener = new MainClickListener(this) ;
	View.OnCreateContextMenuListener viewPagerMenuListener = new BoxContextMenuListener2(this) ;
	View.OnCreateContextMenuListener pageMenuListener = new PageContextMenuListener(this) ;
	OnPageSwapListener pageChangeListener = new ItemSwapListener(this) ;
	DragCallback itemClickListener		  = new ItemTouchListener(this) ;
	OnPageSelectedListener pageDidChangeListener = new IndexChangeListener(this);
	TimeoutListener gridListener = new TimeoutListener4(this) ;
	// MESSAGES
	DialogInterface.OnClickListener cancelListener = new NoBoxEmptyDialogListener(this);
	DialogInterface.OnClickListener permissionDeniedListener = new NoBoxResultCancelListener(this);
	DialogInterface.OnClickListener noNetworkListener = new OpenWifiSettingsListener(this);
	// BACKGROUND JOB
	Runnable refreshRunnable = new NoBoxRefreshRunnable(this) ;
	Runnable reloadRunnable = new NoBoxScanRunnable(this) ;
	Runnable updateRunnable = new StatusPollTask(this) ;
	// HANDLER
	@SuppressLint("HandlerLeak")
	Handler uiHandler  = new MessageHandler(this) ;

	// for rename
	DeviceRecord renamingDevice = null ;

	/**
	 * Latch for resizeDragGrid: once true, the grid layout is never resized again.
	 */
	boolean gridSized = false;

	/** DIALOG **/
	// auth
	View dialogView = null ;
	int hasNamedDevice = 0 ;	// 1使用HiCamera UID, 0使用ONVIF
	/**
	 * UID sent as HICAM_UID when hasNamedDevice is 1; both values are reset each time a type-19
	 * device is opened.
	 */
	String deviceName = "" ;
	long lastUpdateTime=0 ;
	int pageIndex= 0;

	/**
	 * Synchronized so that two rebuilds cannot interleave their clearPages/addPage/addViewToPage
	 * calls on the same pager and gridCells list.
	 */
	final synchronized void refreshGrid(){
		if((this.serverDevices.size()>0) || (this.externalDevices.size()>0) || (this.ownDevices.size()>0)){
			if ( viewPager.getAdapter() == null )
				logWarning("這次作用再次更新") ;
		}

		// 移動中先不做
		if ( (viewPager != null) && (viewPager.isTouchDown() )){
			// A rebuild is not done while the pager reports a touch; refreshPending records that
			// one is still owed.
			refreshPending = true ;
			logWarning("移動中先不做" + refreshPending + viewPager.isTouchDown() );
			return ;
		}
		if (viewPager.isPagerLocked() ){
			refreshPending = true ;
			logWarning("isNowPageScrolling先不做");
			return ;
		}

		// Cleared only here, once neither the touch check nor the lock check deferred the rebuild.
		refreshPending = false ;

		// Saved before clearPages so the same page can be shown again after the rebuild.
		int curItem = viewPager.getCurrentItem();

		// 重新計算畫面
		viewPager.clearPages() ;
		// The own, external and server lists are handed to gridManager in that order; its maxId
		// then gives the highest slot id in use.
		gridManager.addBoxes(ownDevices ) ;
		gridManager.addBoxes(externalDevices) ;
		gridManager.addBoxes(serverDevices) ;

		int maxGridId = gridManager.maxId() ;
		// With nine slots per page, maxId 10 gives 10/9+1 = 2 pages and 18 cells, and maxId 8
		// gives one page.
		int pageRequired = maxGridId / 9 + 1 ;
		// maxId -1 means no slot is assigned; only the adapter is refreshed and gridCells keeps
		// its old contents.
		if (maxGridId != -1 ) {
			// 產生裝置存放區
			gridCells = new ArrayList() ;
			// An empty BoxItem is placed in every slot so that gridCells.get(id) works for unused
			// slots too. deleteCurrentPage reads .info from all nine cells of a page.
			for ( int i=0 ; i<(pageRequired*9) ; i++){
				gridCells.add( new BoxItem(this,null,null,i) ) ;
			}
			// 產生裝置頁面
			for ( int i=0 ; i<pageRequired ; i++)
				viewPager.addPage();

			// 更新裝置可選擇的清單
			ArrayList deviceList = new ArrayList() ;
			ArrayList nodeList = new ArrayList() ;

			// nodeList.add runs before deviceList.add, so if ownNodes is shorter, get throws
			// first, nothing is added, and the two lists stay aligned by index.
			for (int j=0 ; j<this.ownDevices.size() ; j++) {
				try{
					nodeList.add( (ChannelSettings) this.ownNodes.get(j) );
					deviceList.add( (DeviceRecord) this.ownDevices.get(j) );
				} catch(IndexOutOfBoundsException e){	}
			}
			for (int j=0 ; j<this.externalDevices.size() ; j++) {
				try{
					nodeList.add( (ChannelSettings) this.externalNodes.get(j) );
					deviceList.add( (DeviceRecord) this.externalDevices.get(j) );
				} catch(IndexOutOfBoundsException e){	}
			}
			for (int j=0 ; j<this.serverDevices.size() ; j++) {
				try{
					nodeList.add( (ChannelSettings) this.serverNodes.get(j) );
					deviceList.add( (DeviceRecord) this.serverDevices.get(j) );
				} catch(IndexOutOfBoundsException e){	}
			}

			// 迴圈 DEVICES
			for (int i=0; i<deviceList.size() ; i++){
				DeviceRecord device = (DeviceRecord) deviceList.get(i) ;
				if (device==null) continue ;

				// 找尋已存在的位置
				int deviceItemId = this.gridManager.getIdByName(""+device.serialLow);
				if (deviceItemId == -1) { // 尚未有位置
					// -1 means gridManager has no slot for this serialLow; the device is skipped
					// and its slot stays an empty BoxItem.
					logWarning("錯誤，不應該出現") ;
				} else { // 繪製該位置
					int tag = deviceItemId ;
					ImageView iconView = null;
					int iconId = 0;

					// A iconIndex inside the built-in table picks a resource icon. Anything else
					// tries a custom image through the icon cache, and falls back to built-in icon
					// 0 if that fails.
					if (device.iconIndex >= 0 && device.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length ){
						iconId = IconImageCache.ICON_RESOURCE_IDS[device.iconIndex];
					}
					else {
						iconView = new ImageView(this);
						if ( !this.iconLoader.loadIcon(this, iconView, device)){
							iconId = IconImageCache.ICON_RESOURCE_IDS[0];
							iconView = null;
						}
					}
					// 準備記錄icon(bitmap or resource id)
					DragItem grid = null;
					if (iconView != null){
						grid = new DragItem( iconView,  device.name );
					}
					else {
						grid = new DragItem( iconId,  device.name );
					}

					// 放上GRID
					int page = deviceItemId / 9 ;
					int index = deviceItemId % 9 ;

					viewPager.addViewToPage(page, index,grid);

					// 產生記錄
					BoxItem item = new BoxItem(this) ;
					item.node = (ChannelSettings) nodeList.get(i) ;
					item.info = (DeviceRecord) deviceList.get(i) ;
					item.kind = tag ;
					this.gridCells.set( tag , item ) ;
				}
			} // for 迴圈裝置
			viewPager.updateAdapter() ;
			viewPager.refreshAdapter() ;
			// If the pages shrank, the saved page is clamped to the last one: curItem 2 with 2
			// pages becomes 1.
			if (curItem >= viewPager.getAdapter().getCount()){curItem = viewPager.getAdapter().getCount()-1 ;}
			if (curItem>=0) {viewPager.setCurrentItem(curItem) ;	}
			if (viewPager.getAdapter().getCount() == 0){
			}
			viewPager.updatePagination();
			// While the loading dialog is up, message 7 is posted to uiHandler after each
			// successful rebuild.
			if (this.messageDialog.isLoading()){
				this.uiHandler.sendEmptyMessage(7);
			}
		} else {
			logWarning("沒有資料");
			viewPager.updateAdapter() ;
			viewPager.refreshAdapter() ;
		}
	}

	/**
	 * Packs the 64-bit id little-endian into payload bytes 0–7: id 0x0102 gives payload[0]=0x02
	 * and payload[1]=0x01, with the rest 0. The frame goes out with sequence 122 and subtype 8, on
	 * kind 2 with a new ChannelSettings.
	 */
	void sendIdPacket(long id) {
		FrameBlock frame = new FrameBlock() ;

		frame.sequence=(byte) 122 ;
		frame.subtype = (byte)0x08 ;
		frame.payload[0] = (byte)((id>>0)&0xff);
		frame.payload[1] = (byte)((id>>8)&0xff);
		frame.payload[2] = (byte)((id>>16)&0xff);
		frame.payload[3] = (byte)((id>>24)&0xff);
		frame.payload[4] = (byte)((id>>32)&0xff);
		frame.payload[5] = (byte)((id>>40)&0xff);
		frame.payload[6] = (byte)((id>>48)&0xff);
		frame.payload[7] = (byte)((id>>56)&0xff);


		ChannelSettings node = new ChannelSettings();

		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData( frame.toBytes(), node, 2 ) ;

	}

	/**
	 * Sends a 0xA2 query to the node. For a node that is neither enabled nor logging, with flagJ
	 * set and compressed clear, the id packet for its boxId is sent first.
	 */
	void sendDeviceQuery(ChannelSettings node){

		if(!node.enabled && !node.logging ){
			if(node.flagJ && !node.compressed)
			sendIdPacket(node.boxId);
		}

		FrameBlock frame = new FrameBlock() ;

		frame.sequence = (byte)0xA2 ;
		frame.subtype = 0x00 ;

		// Kind is 1 for an enabled node, 3 for a logging node, and 2 otherwise; the same mapping
		// appears in sendDeviceUpdate.
		int kind = 2 ;
		if (node.enabled) {
			kind = 1 ;
		}
		else if (node.logging) {
			kind = 3 ;
		}
		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData( frame.toBytes(), node, kind ) ;
	}

	/**
	 * Sends a 0x1B frame, subtype 19, whose payload is a Header with serialHigh set to the node's
	 * boxId, or 0 for a null node, and the other serial fields zeroed.
	 */
	void sendNodeInfoRequest(ChannelSettings node, int kind ){
		FrameBlock frame = new FrameBlock() ;

		frame.sequence = (byte)0x1B ;
		Header msg = new Header() ;
		if (node == null)
			msg.serialHigh = 0 ;
		else
			msg.serialHigh = node.boxId ;
		msg.serialLow = 0 ;
		msg.serialCode = 0 ;
		msg.serialType = 0 ;

		frame.payload = msg.toBytes() ;
		frame.subtype = 19 ;

		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData( frame.toBytes(), node, kind ) ;
	}

	/**
	 * The selection fields are stored before the dialog is built, so AuthConfirmListener can reach
	 * the node, kind and device through this activity.
	 */
	@SuppressLint("InflateParams") private void showAuthDialog(ChannelSettings node, int kind, DeviceRecord device){
		this.selectedNode = node ;
		this.selectedKind = kind ;
		this.selectedDevice = device ;

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);

		// view
		dialogView = getLayoutInflater().inflate(R.layout.dialog_onvif_auth, null);

		// The OK text sits on the negative button and the cancel text on the positive one.
		// AuthConfirmListener is attached by label, not by button role.
		builder.setTitle( this.getString(R.string.dialog_title_editBoxAuth) )
		.setIcon( android.R.drawable.ic_dialog_info )
		.setView( dialogView )
		.setNegativeButton( this.getString(R.string.dialog_btn_ok),
				new AuthConfirmListener(this))
		.setPositiveButton( this.getString(R.string.dialog_btn_cancel),
				new NoOpClickListener(this))
		.show() ;
	}

	/**
	 * Opens the screen for the device's serialCode with request code 59, passing DEVICE, NODE and
	 * KIND. A type that no case matches does nothing, though the selection fields are still
	 * updated.
	 */
	void openDeviceSettings(ChannelSettings node, DeviceRecord device){

		short type = device.serialCode ;
		logWarning("main_type="+type);
		// Kind is 1 for an enabled node, 3 for a logging node, 2 for a node with flagJ set, and 0
		// otherwise; enabled is checked first.
		int kind ;
		if (node.enabled )
			kind = 1 ;
		else if (node.logging )
			kind = 3 ;
		else if (node.flagJ )
			kind = 2 ;
		else
			kind = 0 ;



		// Stored so the request-59 result can copy the returned device back into this record.
		this.selectedNode = node ;
		this.selectedKind = kind ;
		this.selectedDevice = device ;

		Intent intent ;
		switch(type){
		case 5:
		case 8:
		case 9:
		case 304:
			intent = new Intent(this, ActivityUserSmartplugConfig.class) ;
			intent.putExtra("DEVICE",device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 7:
		case 10:
		case 26:
		case 28:
		case 204:
		case 301:
			intent = new Intent(this, ActivityUserDoorbellMedia.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 11:
			intent = new Intent(this, ActivityUserWifiCamMedia.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 12:
			intent = new Intent(this, ActivityUserOverheaddoorConfig.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 13:
		case 18:
		case 303:
			intent = new Intent(this, ActivityUserLightCtrlConfig.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 14:
			intent = new Intent(this, ActivityUserIRConfig.class);
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent,59) ;
			break;
		case 17:
		case 29:
		case 302:
		case 305:
		case 308:
			intent = new Intent(this, ActivityUserOverheaddoor2ConfigPre.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 19:
			// While the application is notifying, the device is marked cameraAvailable, which the
			// list filters use to keep type-19 cameras visible.
			if (ApplicationIOTNoGroup.getInstance().isNotifying ){
				device.cameraAvailable = true ;
			}
			hasNamedDevice = 0 ;
			deviceName = "" ;
			// Camera record looked up by the device's serialLow.
			CameraRecord result = database.findCameraByKitmac(device.serialLow) ;


			// A device UID of at least 17 characters that differs from the stored one replaces the
			// stored UID, and the record is saved before it is used below.
			if( device.hicamUid.length() >= 17 && !device.hicamUid.equals(result.hicamId) ) {
				result.hicamId = device.hicamUid ;
				database.saveCamera(result) ;
			}

			// Only a record with source 0 and a non-blank stored UID takes the HiCamera path;
			// everything else opens the ONVIF screen.
			if (result.source == 0 && !result.hicamId.trim().equals("") ){
				deviceName = result.hicamId ;
				hasNamedDevice = 1 ;
			}

			// 需要的權限未全部取得時先要求認證
			int missingAuth = (byte)(device.authRequiredFlags & device.authGrantedFlags) ^ device.authRequiredFlags ;

			// The missing bits are required XOR (required AND granted): required 0b0110 with
			// granted 0b0100 gives 0b0010, so the auth dialog opens instead of the camera screen.
			if (missingAuth != 0 ){
				this.showAuthDialog(node, kind, device) ;
				return ;
			}


			if (hasNamedDevice == 1){
				VelreViaManager.getInstance().lastActivity = device.serialLow ;

				// An empty camera user or password is sent as "admin".
				String strHicamUser = (device.cameraUser.equals("") ? "admin" : device.cameraUser) ;
				String strHicamPassword = (device.cameraPassword.equals("") ? "admin" : device.cameraPassword) ;
				intent = new Intent(this, ActivityUserHicameraUseLiveScreen.class) ;
				intent.putExtra("DEVICE",device) ;
				intent.putExtra("NODE", node) ;
				intent.putExtra("KIND", kind) ;
				intent.putExtra("HICAM_UID", deviceName );
				intent.putExtra("HICAM_USER", strHicamUser );
				intent.putExtra("HICAM_PASSWORD", strHicamPassword );
				this.startActivityForResult(intent, 59) ;
			}
			else {
				intent = new Intent(this, ActivityUserOnvifCamMedia.class) ;
				intent.putExtra("DEVICE", device) ;
				intent.putExtra("NODE", node) ;
				intent.putExtra("KIND", kind) ;
				this.startActivityForResult(intent, 59) ;
			}

			break ;
		case 24:
			intent = new Intent(this, ActivityUserJuPadMedia.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			intent.putExtra("THIEF", false) ;
			this.startActivityForResult(intent, 59) ;
			break ;
		case 25:
			intent = new Intent(this, ActivityUserJuPadConfig.class) ;
			intent.putExtra("DEVICE", device) ;
			intent.putExtra("NODE", node) ;
			intent.putExtra("KIND", kind) ;
			this.startActivityForResult(intent, 59) ;
			break ;

		case 27:
		case 306:
			String ssid = NetworkUtils.getWifiSsid(this.getApplicationContext() ) ;
			// Kind 1 on a Wi-Fi network whose SSID starts with "SK-" opens the local config
			// screen; any other combination opens the outside one.
			if ( kind == 1 && ssid.startsWith("SK-")) {
				intent = new Intent(this, ActivityUserHomeGuardBoxConfig.class) ;
				intent.putExtra("DEVICE", device) ;
				intent.putExtra("NODE", node) ;
				intent.putExtra("KIND", kind) ;
				this.startActivityForResult(intent, 59) ;
			} else {
				intent = new Intent(this, ActivityUserHomeGuardBoxConfigOutside.class) ;
				intent.putExtra("DEVICE", device) ;
				intent.putExtra("NODE", node) ;
				intent.putExtra("KIND", kind) ;
				this.startActivityForResult(intent, 59) ;
			}
			break;

		case 307:
				intent = new Intent(this, ActivityUserLCBoxConfig.class) ;
				intent.putExtra("DEVICE", device) ;
				intent.putExtra("NODE", node) ;
				intent.putExtra("KIND", kind) ;
				this.startActivityForResult(intent, 59) ;
			break;
		default:
			break ;
		}
	}

	void logInfo(String msg){
	}

	/**
	 * Writes to logcat under tag LOGO with a NOBOX_debug prefix; the lifecycle methods use it.
	 */
	void logDebug(String msg){
		Log.d("LOGO", "NOBOX_debug  " + msg );
	}

	private void logWarning(String msg){
	}

	/**
	 * Collects supported devices from nodes with retryEnabled into new lists. It replaces
	 * ownDevices and ownNodes with copies only when the content differs and no reorder is pending.
	 */
	void updateMyDeviceList(ArrayList source){
		ArrayList listDevice = new ArrayList() ;
		ArrayList listNode = new ArrayList() ;

		for (int i=0 ; i<source.size() ; i++){
			ChannelSettings node = (ChannelSettings) source.get(i);

			if (node.retryEnabled) {
				int deviceNum = node.entries.size() ;
				for(int k=0 ; k<deviceNum ; k++){
					DeviceRecord device = (DeviceRecord) node.entries.get(k) ;
					boolean isSupport = false ;
					// Linear scan of SUPPORTED_TYPES; a device whose serialCode is not in the
					// table is skipped.
					for ( short type : SUPPORTED_TYPES ){
						if (device.serialCode == type ) {
							isSupport = true ;
							break ;
						}
					}
					if (!isSupport) continue ;
					// Type 19 cameras are shown only while notifying or when the device is marked
					// cameraAvailable.
					if ( ApplicationIOTNoGroup.getInstance().isNotifying || device.serialCode!=19 || device.cameraAvailable ) {
						listDevice.add(device) ;
						listNode.add(node) ;
					}
				}
			}
		}

		// isSameDeviceList compares by position, so the same devices in a different order count as
		// a change.
		if ( ! isSameDeviceList(ownDevices, listDevice) && ! reorderPending ){
			logInfo("更新清單") ;
			ownDevices.clear();
			ownNodes.clear();
			for (int i = 0; i < listDevice.size(); i++) {
				DeviceRecord testDevice = (DeviceRecord) listDevice.get(i);
				// Copies are stored, so later edits to the stored records do not reach the source
				// node lists.
				testDevice = testDevice.copy();
				ownDevices.add(testDevice);
			}
			for (int i = 0; i < listNode.size(); i++) {
				ChannelSettings testNode = (ChannelSettings) listNode.get(i);
				testNode = testNode.copy();
				ownNodes.add(testNode);
			}
			// Message 5 is also posted after page deletion and icon changes.
			uiHandler.sendEmptyMessage(5);
			logWarning("清單改變，更新");
		}
	}

	/**
	 * Equal only when the sizes match and every pair at the same index passes matchesKind, checked
	 * with the stored record's serialCode; an empty list equals only another empty list.
	 */
	private boolean isSameDeviceList(ArrayList list, ArrayList test){
		if ( list.size() != test.size() )
			return false ;
		for ( int i=0 ; i<list.size() ; i++ ){
			DeviceRecord fix = (DeviceRecord) list.get(i) ;
			DeviceRecord after = (DeviceRecord) test.get(i) ;

			if ( ! fix.matchesKind( after , fix.serialCode ))
				return false ;
		}
		return true ;
	}

	/**
	 * Puts the name "-1" at slot totalPage*9, the first slot after the current pages. For example,
	 * maxId 10 gives totalPage 2 and slot 18, so refreshGrid counts 18/9+1 = 3 pages if maxId then
	 * reports 18. With no slots, slot 0 is used.
	 */
	private void addPage(){
		int maxGridId = gridManager.maxId() ;
		int totalPage = maxGridId / 9 + 1 ;

		if (maxGridId == -1) totalPage = 0 ;

		gridManager.putPage("-1", totalPage*9) ;

		refreshGrid() ;
	}

	/**
	 * Sends a 0x1D frame, subtype -17, holding the device as a DetailPacket with version 4. Kind 0
	 * sends nothing.
	 */
	final void sendStatusRequest (ChannelSettings node, int kind, DeviceRecord device ){
		if (kind == 0 ) return ;
		FrameBlock frame = new FrameBlock() ;

		frame.sequence = (byte)0x1D ;
		DetailPacket info = new DetailPacket() ;
		device.writeTo(info) ;
		info.version = 4 ;
		frame.payload = info.toBytes() ;
		frame.subtype = -17 ;

		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData( frame.toBytes(), node, kind ) ;
	}

	/**
	 * Writes the device into the payload type for its serialCode and sends it as a 0x1D frame. The
	 * kind follows the same node mapping as sendDeviceQuery.
	 */
	final void sendDeviceUpdate( ChannelSettings node, DeviceRecord device ){
		int kind = 2 ;
		if (node.enabled)
			kind = 1 ;
		else if(node.logging)
			kind = 3 ;
		// For kind 2 the id packet is sent first, before the type check. A type that no case
		// matches therefore still sends the id packet but no update.
		if (kind == 2) {
			sendIdPacket(node.boxId);
		}
		FrameBlock frame = new FrameBlock() ;

		frame.channel = 0 ;
		frame.sequence = 0x1D ;

		// Each group of serialCodes has its own payload class, field value and subtype. Type 19
		// uses the DetailPacket that sendStatusRequest uses, but with version 3.
		switch( device.serialCode ){
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 15:
			Account account = new Account() ;
			device.writeTo(account) ;
			account.code = 12 ;

			frame.payload = account.toBytes() ;
			frame.subtype = 88 ;
			break;

		case 5:
		case 8:
		case 9:
		case 12:
		case 13:
		case 14:
		case 16:
		case 18:
		case 303:
		case 304:
			PlayerRecord data = new PlayerRecord() ;
			device.writeTo(data) ;
			data.sessionId = 12 ;
			frame.payload = data.encode() ;
			frame.subtype = 96 ;
			break;
		case 7:
		case 10:
		case 11:
		case 26:
		case 28:
		case 204:
		case 301:
			Config configPackage = new Config() ;
			device.writeTo(configPackage) ;
			configPackage.idA = 12 ;
			frame.payload = configPackage.toBytes() ;
			frame.subtype = -80 ;
			break ;
		case 17:
		case 29:
		case 302:
		case 305:
		case 308:
			PlayerProfile data2 = new PlayerProfile() ;
			device.writeTo(data2) ;
			data2.accountIndex = 12 ;
			frame.payload = data2.toBytes() ;
			frame.subtype = -36 ;
			break;
		case 19:			// 遠端攝影機
			DetailPacket info = new DetailPacket() ;
			device.writeTo(info) ;
			info.version = 3 ;
			frame.payload = info.toBytes() ;
			frame.subtype = -17 ;
			break ;
		case 20:
		case 21:
		case 22:
			ConfigRecord configPackage3 = new ConfigRecord() ;
			device.writeTo(configPackage3) ;
			configPackage3.sessionId = 3 ;
			frame.payload = configPackage3.toBytes() ;
			frame.subtype = 113 ;
			break ;
		case 24:
		case 25:
			AccountLite account2 = new AccountLite() ;
			device.writeTo(account2) ;
			account2.code = 12 ;
			frame.payload = account2.toBytes() ;
			frame.subtype = 96 ;
			break ;
		case 27:
		case 306:
			GamePacket data5 = new GamePacket() ;
			device.writeTo(data5) ;
			data5.length = 12 ;
			frame.payload = data5.serialize() ;
			frame.subtype = -2 ;
			break ;
		case 307:
			PlayerDetailRecord playerDetailRecord = new PlayerDetailRecord() ;
			device.writeTo(playerDetailRecord) ;
			playerDetailRecord.sessionId = 12 ;
			frame.payload = playerDetailRecord.encode() ;
			frame.subtype = -66 ;
			break ;
		default:
			return ;
		}
		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData( frame.toBytes(), node, kind ) ;
	}

	private void showRenameDialog(ChannelSettings node, DeviceRecord device){
		this.renamingDevice = device ;
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);

		// Set up the input
		EditTextByteLength inputText = new EditTextByteLength( builder.getContext() );
		// Names are limited to 31 bytes, not 31 characters, so multibyte text fits fewer
		// characters.
		inputText.setMaxByteLength(31);
		inputText.setText(device.name);
		inputText.setSingleLine(true);
		builder.setTitle( this.getString(R.string.dialog_title_editName) )
		.setIcon( android.R.drawable.ic_dialog_info )
		.setView( inputText )
		.setNegativeButton( this.getString(R.string.dialog_btn_ok),
				new NameEditListener(this, inputText, node))
		.setPositiveButton( this.getString(R.string.dialog_btn_cancel),
				new CancelClickListener(this))
		.show() ;
	}

	/**
	 * Collects supported devices from externalEntries of nodes that are not enabled but have
	 * logging and verbose set. Unlike the own list, it is replaced even while a reorder is
	 * pending.
	 */
	void updateExternalList(ArrayList source){
		ArrayList listDevice = new ArrayList() ;
		ArrayList listNode = new ArrayList() ;

		for (int i=0 ; i<source.size() ; i++){
			ChannelSettings node = (ChannelSettings) source.get(i);
			if (node != null && !node.enabled &&
					node.logging && node.verbose ) {
				int deviceNum = node.externalEntries.size() ;

				for(int k=0 ; k<deviceNum ; k++){
					DeviceRecord device = (DeviceRecord) node.externalEntries.get(k) ;
					boolean isSupport = false ;
					for ( short type : SUPPORTED_TYPES ){
						if (device.serialCode == type ) {
							isSupport = true ;
							break ;
						}
					}
					if (!isSupport) continue ;
					if ( ApplicationIOTNoGroup.getInstance().isNotifying || device.serialCode!=19 || device.cameraAvailable ) {
						listDevice.add(device) ;
						listNode.add(node) ;
					}
				}
			}
		}

		if ( ! isSameDeviceList(externalDevices, listDevice) ){
			externalDevices.clear() ;
			externalNodes.clear() ;
			for (int i=0 ; i<listDevice.size() ; i++){
				DeviceRecord testDevice = (DeviceRecord)listDevice.get(i);
				testDevice = testDevice.copy() ;
				externalDevices.add(testDevice) ;
			}
			for (int i=0 ; i<listNode.size() ; i++){
				ChannelSettings testNode = (ChannelSettings)listNode.get(i);
				testNode = testNode.copy() ;
				externalNodes.add(testNode) ;
			}
			uiHandler.sendEmptyMessage(5) ;
			logWarning("Externa清單改變，更新" + externalDevices.size());
		}
	}

	/**
	 * Removes the current page only if all nine of its cells are empty and more than one page
	 * exists. Later pages each shift back by one page.
	 */
	private void deleteCurrentPage(){
		int totalPage = this.viewPager.getAdapter().getCount() ;
		int curPage = this.viewPager.getCurrentItem() ;
		logInfo("目前頁數" + curPage + "/" + totalPage ) ;
		int start = 9 * curPage ;
		// On page 1 this checks slots 9 to 17; any cell holding a device stops the deletion with a
		// toast.
		for ( int i=start ; i<(start+9) ; i++ ){
			if ( ((BoxItem)this.gridCells.get(i)).info != null ){
				Toast.makeText(getApplicationContext(), "只能刪除空頁面", Toast.LENGTH_SHORT).show() ;
				return ;
			}
		}
		if ( totalPage == 1 ){
			Toast.makeText(getApplicationContext(), "已經剩下一頁了", Toast.LENGTH_SHORT).show() ;
			return ;
		}
		// With 3 pages and the current page 1, names in slots 18 to 26 are moved to slots 9 to 17.
		// The slots of the last page, 18 to 26, are then removed.
		for ( int i=9*(curPage+1) ; i<9*totalPage ; i++ ){
			String name = gridManager.getNameById(i) ;
			if (!name.equals(""))
				gridManager.putPage( name , i-9) ;
		}
		for ( int i=9*(totalPage-1) ; i<9*totalPage ; i++ ){
			gridManager.removeById(i);
		}
		uiHandler.sendEmptyMessage(5) ;
	}

	/**
	 * Collects supported devices from serverEntries of nodes with flagJ set and neither enabled
	 * nor logging, the same nodes that get kind 2 elsewhere.
	 */
	void updateServerList(ArrayList source){
		ArrayList listDevice = new ArrayList() ;
		ArrayList listNode = new ArrayList() ;

		for (int i=0 ; i<source.size() ; i++){
			ChannelSettings node = (ChannelSettings) source.get(i);
			if (node != null && !node.enabled &&
					!node.logging && node.flagJ ) {
				int deviceNum = node.serverEntries.size() ;

				for(int k=0 ; k<deviceNum ; k++){
					DeviceRecord device = (DeviceRecord) node.serverEntries.get(k) ;
					boolean isSupport = false ;
					for ( short type : SUPPORTED_TYPES ){
						if (device.serialCode == type ) {
							isSupport = true ;
							break ;
						}
					}
					if (!isSupport) continue ;
					if ( ApplicationIOTNoGroup.getInstance().isNotifying || device.serialCode!=19 || device.cameraAvailable ) {
						listDevice.add(device) ;
						listNode.add(node) ;
					}
				}
			}
		}

		if ( ! isSameDeviceList(serverDevices, listDevice) ){
			serverDevices.clear() ;
			serverNodes.clear() ;
			for (int i=0 ; i<listDevice.size() ; i++){
				DeviceRecord testDevice = (DeviceRecord)listDevice.get(i);
				testDevice = testDevice.copy() ;
				serverDevices.add(testDevice) ;
			}
			for (int i=0 ; i<listNode.size() ; i++){
				ChannelSettings testNode = (ChannelSettings)listNode.get(i);
				testNode = testNode.copy() ;
				serverNodes.add(testNode) ;
			}
			uiHandler.sendEmptyMessage(5) ;
			logWarning("SERVER清單改變，更新" + serverDevices.size());
		}
	}

	/**
	 * Returns the first enabled node from NetServiceClient. It returns null when the Wi-Fi SSID
	 * does not start with "SK-" or when no node is enabled.
	 */
	final ChannelSettings findSkNode(){
		String ssid = NetworkUtils.getWifiSsid(getApplicationContext() ) ;
		if ( ssid.startsWith("SK-")){
			Iterator iterator = NetServiceClient.getInstance().getNodes().iterator() ;
			while (iterator.hasNext()){
				ChannelSettings node = (ChannelSettings) iterator.next() ;
				if (node.enabled )
					return node ;
			}
			return null ;
		} else {
			return null ;
		}
	}

	/**
	 * Sizes the grid layout to three item rows plus 60 px, with weight 0, once the item height is
	 * known. A height of 100 gives 360. A height of 0 leaves the layout as it is, and a later call
	 * can try again.
	 */
	final void resizeDragGrid() {
		LinearLayout gridLayout = (LinearLayout) findViewById(R.id.linearLayoutDragGrid);
		DragGridView grid = (DragGridView) findViewById(R.id.dragGridView);
		int percentageHeight = grid.getItemHeight();

		if ( percentageHeight != 0 || gridSized) {
			if (!gridSized) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(grid.getWidth(), percentageHeight*3+60);
				params.weight=0;
				gridLayout.setLayoutParams(params);
				gridSized = true;
			}
		}
	}


	/**
	 * An empty server name means logged out, so the login screen opens under request 60. Otherwise
	 * the saved login is cleared, a 0x4A frame goes out on kind 2 with a new ChannelSettings, and
	 * the icon returns to login.
	 */
	final void toggleServerLogin(){
		if ( serverSession.getServerName().equals("") ){
			Intent intent = new Intent(this, ActivityUserServerLogin.class) ;
			intent.putExtra("KIND", 2) ;
			intent.putExtra("NODE", new ChannelSettings()) ;
			this.startActivityForResult(intent, 60) ;
		}
		else {
			serverSession.saveLogin("", "", true) ;
			NetServiceClient client = NetServiceClient.getInstance();
			FrameBlock frame = new FrameBlock() ;
			frame.sequence=(byte) 0x4A ;
			frame.subtype = (byte)0x00;
			client.sendData( frame.toBytes(), new ChannelSettings(), 2 ) ;
			client.sendKindMessage(2);

			ImageView icon = (ImageView) findViewById(R.id.imgServerLogin_user_main) ;
			icon.setImageResource(R.drawable.img_server_login) ;
		}
	}

	/**
	 * The broadcast is limited to this app's own package.
	 */
	private void sendWidgetUpdate(){
		Intent intent = new Intent();
		intent.setPackage(getApplicationContext().getPackageName());
		intent.setAction("com.box.satrizon.WIDGET.RSHUTTER.UPDATE");
		this.sendBroadcast(intent);
	}

	/**
	 * Asks for the six permissions together under request code 66 when any one of them is missing;
	 * the answer arrives in onRequestPermissionsResult.
	 */
	private void requestPermissions(){
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
		) {
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.RECORD_AUDIO,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					},
					66);
		}
	}
	/**
	 * Handles the results of requests 59 (device screens), 60 (server login) and 61 (icon picker).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data) ;
		// Cleared on any result, so later onResume calls stop posting message 6.
		firstLaunch = false ;
		// Result code -78 is passed on to this activity's caller and ends it, whatever the request
		// code.
		if ( resultCode == -78 ){
			setResult(resultCode) ;
			this.finish() ;
			return ;
		}
		switch (requestCode) {
		case 59: {
			if (resultCode == -1) {
				if (data != null ){
					Bundle bundle = data.getExtras() ;
					DeviceRecord returnDevice = (DeviceRecord) bundle.getSerializable("DEVICE") ;
					// The returned device is copied into the existing record rather than replacing
					// it, so the lists holding that record see the change.
					if ( this.selectedDevice != null && returnDevice != null ){
						this.selectedDevice.copyFrom(returnDevice) ;
					}
				}
			}
			break  ;
		}
		case 60: {
			if (resultCode == -1 ){
				ImageView icon = (ImageView) findViewById(R.id.imgServerLogin_user_main) ;
				icon.setImageResource(R.drawable.img_server_logout) ;
			}
			break ;
		}
		case 61: {	// on result for icon
			// contextView is still set because the icon menu item left selectedMenuId
			// non-negative; its id is the gridCells slot index.
			int index = contextView.getId() ;

			BoxItem item = (BoxItem) gridCells.get(index) ;

			if (resultCode == -1 ) {
				int pos = data.getExtras().getInt("POS", -1) ;
				// The handler breaks without sending when pos is below the table length and is
				// either negative or equal to the current iconIndex; for example, pos -1 or an
				// unchanged pick sends nothing.
				if ( ( pos < 0 || item.info.iconIndex == pos ) && pos < IconImageCache.ICON_RESOURCE_IDS.length ){
					break ;
				}
				item.info.iconIndex = pos ;
				logInfo("set NEW ICON => " + item.info.name + " = " + item.info.iconIndex) ;
				// The new icon index is sent to the device, and the grid is rebuilt through
				// message 5 after 1200 ms.
				this.sendDeviceUpdate(item.node, item.info);
				this.uiHandler.sendEmptyMessageDelayed(5, 1200);
			}
			this.selectedMenuId = -1 ;
			this.contextView = null ;
			// reorderPending stays true until something clears it, so updateMyDeviceList keeps the
			// current own list meanwhile; DelayedResetCallback is run once on iconPicker.
			reorderPending = true ;
			if ( iconPicker == null ){
				iconPicker = new TimedWorker() ;
			}
			iconPicker.stop() ;
			iconPicker.runOnce( new DelayedResetCallback(this) ) ;
			break ;
		}
		}
	}

	/**
	 * contextView is the grid item the menu was opened on, and its id is the gridCells index for
	 * items 1 to 4.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		this.selectedMenuId = item.getItemId() ;
		isDragging = false ;

		int index ;
		BoxItem box ;
		Intent intent ;

		switch(item.getItemId()){
		case 0: // 移動
			// Move mode lets only contextView be dragged; the drag limit target and the selected
			// item are both set to that view.
			isDragging = true ;
			viewPager.setEnableDrag(true) ;
			viewPager.setFreeDragMode(true) ;
			viewPager.setDragLimitTarget( contextView ) ;
			viewPager.setItemSelect( contextView ) ;
			Toast.makeText(getApplicationContext(), "請點選項目進行移動", Toast.LENGTH_SHORT).show() ;
			break ;
		case 1: // 重新命名
			index = contextView.getId() ;
			box = (BoxItem) gridCells.get(index) ;
			this.showRenameDialog(box.node, box.info) ;
			break ;
		case 2:
			index = contextView.getId() ;
			box = (BoxItem) gridCells.get(index) ;

			intent = new Intent(this, ActivitySetupSelectIcon.class );
			intent.putExtra("MAC", box.info.serialLow) ;
			intent.putExtra("DEVICE_TYPE", box.info.serialCode) ;
			intent.putExtra("NEEDRECEIVE", true) ;
			intent.putExtra("NODE", box.node);
			intent.putExtra("KIND",1);
			this.startActivityForResult(intent, 61) ;
			// select icon
			break ;
		case 3:
			index = contextView.getId() ;
			box = (BoxItem) gridCells.get(index) ;
			// Kind for the media screen: 1 for an enabled node, 3 for logging, 0 without flagJ,
			// else 2.
			int option = 2 ;
			if (box.node.enabled )
				option = 1 ;
			else if (box.node.logging )
				option = 3 ;
			else if (!box.node.flagJ )
				option = 0 ;
			intent = new Intent(this, ActivityUserJuPadMedia.class) ;
			intent.putExtra("DEVICE",box.info) ;
			intent.putExtra("NODE", box.node) ;
			intent.putExtra("KIND", option) ;
			intent.putExtra("THIEF", true) ;
			this.startActivityForResult(intent, 0) ;
			break ;
		case 4: // 觀看影像
			index = contextView.getId() ;
			box = (BoxItem) gridCells.get(index) ;
			option = 2 ;
			if (box.node.enabled )
				option = 1 ;
			else if (box.node.logging )
				option = 3 ;
			else if (!box.node.flagJ )
				option = 0 ;
			// Same missing-bit test as openDeviceSettings: the auth dialog opens when any required
			// bit is not granted.
			int missingAuth = (byte)(box.info.authRequiredFlags & box.info.authGrantedFlags) ^ box.info.authRequiredFlags ;

			if (missingAuth != 0 ){
				showAuthDialog(box.node, option, box.info) ;
			}
			else {
				intent = new Intent(this, ActivityUserOnvifCamMedia.class) ;
				intent.putExtra("DEVICE",box.info) ;
				intent.putExtra("NODE", box.node) ;
				intent.putExtra("KIND", option) ;
				this.startActivityForResult(intent, 0) ;
			}
			break ;
		case 5: // 新增頁面
			this.addPage() ;
			// Page actions reset selectedMenuId, so onContextMenuClosed drops contextView right
			// away.
			this.selectedMenuId = -1 ;
			break ;
		case 6: // 刪除頁面
			this.deleteCurrentPage() ;
			this.selectedMenuId = -1 ;
			break;
		default:
			break ;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * contextView is kept after the menu closes only if an item that still needs it was chosen.
	 */
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		if (this.selectedMenuId == -1 ){
			this.contextView = null ;
		}
	}

	/**
	 * Sets up helpers and the pager, then does a first refreshGrid before any device list has
	 * arrived. The network service is started last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logDebug("----------onCreate----------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_nobox_main) ;

		requestPermissions() ;
		messageDialog = new DialogManager(this) ;
		foregroundReceiver = new Receive_Foreground( this ) ;
		iconLoader = new IconImageCache() ;
		database = new CameraDatabaseHelper(this) ;
		serverSession = new AppSettings( this.getApplicationContext() ) ;
		serverSession.setServerFlags(3, true);
		// gridManager must exist before refreshGrid and addPage, which read slot ids from it.
		gridManager = new PageSlotStore(this);
		firstLaunch = true;
		auxThread = null;

		ImageView imgAbout 			= (ImageView) findViewById(R.id.imgAbout_user_main) ;
		ImageView imgRefresh 		= (ImageView) findViewById(R.id.imgRefresh_user_main) ;
		ImageView imgExternalBtn 	= (ImageView) findViewById(R.id.imgExteralList_user_main) ;
		ImageView imgLogin 			= (ImageView) findViewById(R.id.imgServerLogin_user_main) ;
		ImageView imgAdd 			= (ImageView) findViewById(R.id.imgSetup_user_main) ;
		Button btnPageMenu			= (Button) findViewById(R.id.btnPageMenu_user_main) ;
		this.serverUnavailableIcon 	= (ImageView) findViewById(R.id.imgServerNoAvailable_user_main);

		this.viewPager = (DragViewPager) findViewById(R.id.viewpager);
		this.viewPager.init(this);
		this.viewPager.setEnableDrag(false);

		// load event
		this.viewPager.setOnChanageListener(pageChangeListener);
		this.viewPager.setOnItemClickListener(itemClickListener);
		this.viewPager.setOnPageDidChangeListener(pageDidChangeListener);
		this.viewPager.setOnCreateContextMenuListener(viewPagerMenuListener);

		// apply setting
		this.viewPager.updateAdapter();

		LinearLayout layout = ( LinearLayout ) findViewById( R.id.linearLayout_Pagination );
		this.viewPager.getPagination().setContainer( layout );

		refreshGrid();

		imgExternalBtn	.setClickable(true);
		imgAbout	 	.setClickable(true);
		imgRefresh 		.setClickable(true);
		imgLogin	 	.setClickable(true);
		this.serverUnavailableIcon.setClickable(true);
		imgAdd 			.setClickable(true);
		btnPageMenu		.setClickable(true);

		imgExternalBtn	.setOnClickListener(clickListener);
		imgAbout		.setOnClickListener(clickListener);
		imgRefresh		.setOnClickListener(clickListener);
		imgLogin		.setOnClickListener(clickListener);
		this.serverUnavailableIcon.setOnClickListener(clickListener);
		imgAdd			.setOnClickListener(clickListener);
		btnPageMenu		.setOnClickListener(clickListener);

		btnPageMenu.setOnCreateContextMenuListener(pageMenuListener) ;

		// Only starts the service; the connection and the listeners are set up in onResume.
		NetServiceClient.startService( getApplicationContext() ) ;

		logDebug("onCreate OK");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Clears the saved login unless auto login is on, releases the icon cache, settings and
	 * database, and restarts the network client.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy() ;
		logDebug("onDestroy ");
		this.sendWidgetUpdate(); // WIDGET
		if ( serverSession != null ){
			if ( ! serverSession.isAutoLogin() ){
				serverSession.saveLogin("", "", true) ;
			}
		}

		this.iconLoader.clearCache() ;
		this.iconLoader.recycleDefaultBitmap() ;

		if (serverSession != null)
			serverSession.close() ;
		if ( database != null )
			database.close() ;

		NetServiceClient.getInstance().restartNet();
		NetServiceClient.getInstance().resumeNet() ;
		logDebug("onDestroy OK");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Releases the client, unregisters the receiver, clears cached icons and interrupts any
	 * background threads. onResume redoes the registration and the connection.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		logDebug("onPause ");
		NetServiceClient.getInstance().release();

		isResumed = false ;
		this.foregroundReceiver.unregister();
		this.iconLoader.clearCache();
		this.messageDialog.reset() ;
		this.isPaused = true ;

		if ( this.workerThread != null ){
			this.workerThread.interrupt();
		}

		if ( this.auxThread != null ){
			this.auxThread.interrupt();
		}
		logDebug("onPause OK");
	}

	/**
	 * For request 66, any denied camera, location or storage permission shows an alert whose
	 * negative button uses permissionDeniedListener.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 66: {
			boolean cameraDenied = false, locationFineDenied= false, locationCoarseDenied= false, readDenied= false, writeDenied= false ;
			if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) {
				cameraDenied = true ;
			}
			if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
				locationFineDenied = true ;
			}
			if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				locationCoarseDenied = true ;
			}
			if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				readDenied = true ;
			}
			if (!PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				writeDenied = true ;
			}

			if ( cameraDenied || locationFineDenied || locationCoarseDenied || readDenied || writeDenied){
				messageDialog.setNegativeListener(permissionDeniedListener);
				messageDialog.showAlert(true, this.getString(R.string.dialog_title_message)
						, "請開啟相應需要的權限後再使用本程式");
			}
			break;
		}
		}
	}

	/**
	 * Without an active network it only shows the no-network alert, and isResumed stays false.
	 * Otherwise it registers the receiver, connects with a new ChannelSettings on kind 0 and
	 * requests a sync.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		logDebug("onResume ");
		if (NetworkUtils.getActiveNetworkTypes(this) > 0 == false) {
			messageDialog.setNegativeListener(noNetworkListener);
			messageDialog.showAlert(true, this.getString(R.string.dialog_title_message)
					, this.getString(R.string.dialog_content_noNetwork) );
		} else {
			isResumed = true ;
			NetServiceClient client = NetServiceClient.getInstance() ;
			this.foregroundReceiver.register();
			ChannelSettings mNode = new ChannelSettings() ;
			client.connect(this.getApplicationContext(), mNode, 0, this.connectionListener, this.dataListener);
			client.requestSync() ;
			// Message 6 is posted only until the first activity result clears firstLaunch.
			if ( firstLaunch )
				this.uiHandler.sendEmptyMessage(6) ;
			logDebug("onResume OK");
		}
	}

	/**
	 * The login icon follows the saved server name: the login image when it is empty, the logout
	 * image otherwise.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		logDebug("onStart ");
		String serverName = serverSession.getServerName() ;

		ImageView icon = (ImageView) findViewById(R.id.imgServerLogin_user_main) ;
		if (serverName.equals("") ){
			icon.setImageResource(R.drawable.img_server_login) ;
		} else {
			icon.setImageResource(R.drawable.img_server_logout) ;
		}
		logDebug("onStart OK");

	}
	/**
	 * True from onCreate until the first onActivityResult. While it stays true, each successful
	 * onResume posts message 6.
	 */
	private boolean firstLaunch;

}
