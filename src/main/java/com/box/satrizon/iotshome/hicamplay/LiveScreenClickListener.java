/*
 * Handles every tap on the live screen, chosen by view id. Camera actions check activity.connected
 * first and only show a wait toast when it is false. The dot and settings taps skip that check.
 * Play, sound, HD/SD, mirror and flip toggle a flag and change its icon together. Direction and
 * lens controls act on release and pair with PtzTouchListener, which acts on press.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_PTZ_CTRL;

import java.io.File;

class LiveScreenClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	LiveScreenClickListener(ActivityUserHicameraUseLiveScreen act)
	{
		activity = act;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.btnPlay_user_hicamera_use_livescreen:{
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else if (activity.stopped == true){
					activity.playButton.setImageResource(R.drawable.img_hicam_stop_button_0);
					activity.stopped = false;
					if (activity.mCamera != null)
						activity.mCamera.ResumeLiveShow();
				}
				else {
					activity.playButton.setImageResource(R.drawable.img_hicam_play_button_0);
					activity.stopped = true;
					if (activity.mCamera != null)
						activity.mCamera.PauseLiveShow();
				}
				break;
			}
			case R.id.btnSound_user_hicamera_use_livescreen:{
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else if (activity.listening == false){
					activity.soundButton.setImageResource(R.drawable.img_hicam_sound_on_button_0);
					activity.listening = true;
					if (activity.mCamera != null)
						activity.mCamera.startListening();
				}
				else {
					activity.soundButton.setImageResource(R.drawable.img_hicam_sound_off_button_0);
					activity.listening = false;
					if (activity.mCamera != null)
						activity.mCamera.stopListening();
				}
				break;
			}
			case R.id.btnSnapshot_user_hicamera_use_livescreen:{
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
			     else {
			    	String strBasePath;	//sd card path
			    	String strSubPath;	//Screenshot path
			    	String strPath;		//File Path
			    	//Dir path
			    	strBasePath = Environment.getExternalStorageDirectory().getPath() + File.separator;
			    	strBasePath += "Satrizon" + File.separator;
			    	strSubPath = strBasePath;
			    	strSubPath += "ScreenShot" + File.separator;
			    	//Dir
			    	File bmpBaseFile = new File( strBasePath );
			    	File bmpFile = new File(strSubPath);
			    	
			    	// mkdirs also creates any missing parent, and its result is not checked. A
			    	// directory that can't be created only shows up as saveImage not returning
			    	// true, in which case no toast appears.
			    	if(!bmpBaseFile.exists()){
			    		bmpBaseFile.mkdirs();
			    	}
			    	if(!bmpFile.exists()){
			    		bmpFile.mkdirs();
			    	}
			    	
			        if (activity.mCamera != null){
			        	Bitmap bmp = activity.mCamera.getSnapshot();	//Bitmap
			        	// Names the file by the current millisecond. For example, at 123456789 ms
			        	// the file is <external storage>/Satrizon/ScreenShot/IOTCam_123456789.jpg.
			        	String szImgName = "IOTCam_" + Long.toString(System.currentTimeMillis());	//Picture name
			        	strPath = strSubPath + szImgName + ".jpg";	//Picture file path
			        	if( activity.saveImage(strPath, bmp) ){
			        		Toast.makeText(activity.getApplicationContext(), "圖片儲存於:" + strPath, Toast.LENGTH_SHORT).show();
			        	}
			        }
			     }
			     break;     
			}
			case R.id.btnPlayback_user_hicamera_use_livescreen:{
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else {
					// Opens the playback screen with request code 0, the same code the settings
					// button uses.
					Intent i = new Intent(activity, ActivityUserHicameraUsePlayback.class);
					activity.startActivityForResult(i, 0);
				}
				break;
			}
			// Only moves the pager. The dot images are recoloured by DotPageChangeListener's
			// onPageSelected.
			case R.id.imgdot01_user_hicamera_use_livescreen: {
				activity.pager.setCurrentItem(0);
				break;
			}
			case R.id.imgdot02_user_hicamera_use_livescreen: {
				activity.pager.setCurrentItem(1);
				break;
			}
			case R.id.imgdot03_user_hicamera_use_livescreen: {
				activity.pager.setCurrentItem(2);
				break;
			}
			// The mic root and the mic image share this path. Clearing stopRequested first stops
			// the touch listener's ACTION_UP and the page-scroll handler from stopping talk a
			// second time. The icon is reset even when not connected.
			case R.id.rlayoyutRoot_view_livescreen_page_mic:
			case R.id.imgMic_view_livescreen_page_mic: {
				activity.stopRequested = false;
				activity.mic.setImageResource(R.drawable.img_hicam_mic2_buttom_0);
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else {	activity.stopHicamMic();	}
				break;
			}
			// On release, sends the same PTZ command as the lens controls below, with 0 as the
			// second argument, and restores the neutral direction background. The
			// direction-specific command was sent on press by PtzTouchListener.
			case R.id.llayoutDirCU_view_livescreen_page_ptz:
			case R.id.llayoutDirLC_view_livescreen_page_ptz:
			case R.id.llayoutDirRC_view_livescreen_page_ptz:
			case R.id.llayoutDirCD_view_livescreen_page_ptz: {
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else {
					activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short)25, (short)10));
					activity.directionLayout.setBackgroundResource(R.drawable.img_hicam_direction_buttom);
				}
				break;
			}
			// Sends the same release command as the direction pads, but leaves the background
			// unchanged.
			case R.id.imgZoomAdd_view_livescreen_page_ptz:
			case R.id.imgZoomSub_view_livescreen_page_ptz:
			case R.id.imgFocusAdd_view_livescreen_page_ptz:
			case R.id.imgFocusSub_view_livescreen_page_ptz:
			case R.id.imgIrisAdd_view_livescreen_page_ptz:
			case R.id.imgIrisSub_view_livescreen_page_ptz: {
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else {
					activity.mCamera.sendIOCtrl(33025, HI_P2P_S_PTZ_CTRL.parseContent(0, 0, 0, (short)25, (short)10));
				}
				break;
			}
			case R.id.imgHDSD_view_livescreen_page_setup: {
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else {	
					// showMode toggles between 0 and 1. The new value only takes effect when the
					// session reconnects and startLiveShow is called again.
					if (activity.showMode == 0) {
						activity.hdSdButton.setImageResource(R.drawable.img_hicam_sdhd_buttom_0);
						activity.showMode = 1;
					}
					else{
						activity.hdSdButton.setImageResource(R.drawable.img_hicam_hdsd_buttom_0);
						activity.showMode = 0;
					}
					// Message 0 starts the 15 s timeout unless it is already running. Clearing
					// liveShowing makes the next state-4 callback call startLiveShow with the new
					// showMode.
					activity.handler.sendEmptyMessage(0);
					activity.liveShowing = false;
					activity.mCamera.disconnect(1);
					// Reconnects 500 ms after disconnect(1), posted on handler.
					activity.handler.postDelayed(new ReconnectRunnable(this), 500);
				}
				break;
			}
			// Works only once tempDisplay has arrived from the camera's display reply. It flips
			// u32Mirror between 0 and 1 and sends back the whole struct, so the current flip value
			// goes with it.
			case R.id.imgMirror_view_livescreen_page_setup: {
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else if (activity.tempDisplay != null){	
					if (activity.tempDisplay.u32Mirror == 0){
						activity.tempDisplay.u32Mirror = 1;
						activity.mirrorButton.setImageResource(R.drawable.img_hicam_mirror_buttom_1);
					}
					else{
						activity.tempDisplay.u32Mirror = 0;
						activity.mirrorButton.setImageResource(R.drawable.img_hicam_mirror_buttom_0);
					}
					activity.mCamera.sendIOCtrl(12550, activity.tempDisplay.parseContent());
				}
				break;
			}
			// Mirrors the mirror case. It toggles u32Flip and resends the whole struct, so the
			// mirror value is kept.
			case R.id.imgFlip_view_livescreen_page_setup: {
				if (activity.connected == false) {
					Toast.makeText(activity.getApplicationContext(), "連線尚未完成 請稍後再嘗試", Toast.LENGTH_SHORT).show();
				}
				else if (activity.tempDisplay != null){	
					if (activity.tempDisplay.u32Flip == 0){
						activity.tempDisplay.u32Flip = 1;
						activity.flipButton.setImageResource(R.drawable.img_hicam_flip_buttom_1);
					}
					else{
						activity.tempDisplay.u32Flip = 0;
						activity.flipButton.setImageResource(R.drawable.img_hicam_flip_buttom_0);
					}
					activity.mCamera.sendIOCtrl(12550, activity.tempDisplay.parseContent());
				}
				break;
			}
			case R.id.imgSetting_view_livescreen_page_setup: {
				// Copies activity.connected. The settings screen opens either way and gets the
				// state as ACCEPT_SETOPT.
				boolean connected;
				if (activity.connected == false){
					connected = false;
				}
				else {
					connected = true;
				}
				Intent intentSetting = new Intent(activity, ActivityUserHicameraUseSetting.class);
				intentSetting.putExtra("ACCEPT_SETOPT", connected);
				activity.startActivityForResult(intentSetting, 0);
				break;
			}
		}
	}
}
