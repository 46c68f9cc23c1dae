/*
 * Handles taps on the playback screen. It returns to live view, picks a date, saves a snapshot, or
 * switches the time bar's unit while keeping the selected minute. The unit switch reads the minute
 * in the old mode, changes the mode, and leaves BarLayoutListener to restore the minute once the
 * bar has laid out again.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;

import java.io.File;
import java.util.Calendar;

class PlaybackClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUsePlayback playback;
	
	PlaybackClickListener(ActivityUserHicameraUsePlayback act){
		playback = act;
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.imgLive_user_hicamera_use_playback: {
				playback.onBackPressed();
				break;
			}
			case R.id.imgCalendar_user_hicamera_use_playback: {
				// Starts the picker at the date already held in playback.calendar. Calendar.MONTH
				// is zero-based, as the picker expects. The chosen date goes to
				// PlaybackDateSetListener.
				int year = playback.calendar.get(Calendar.YEAR);
				int month = playback.calendar.get(Calendar.MONTH);
				int day = playback.calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dateDialog = new DatePickerDialog(playback, new PlaybackDateSetListener(this), year, month, day);
				dateDialog.show();
				break;
			}
			case R.id.imgSnapshot_user_hicamera_use_playback: {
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
					
				// Same directory and file naming as the live-screen snapshot. The directories are
				// created even when there is no camera to take a picture.
				if(!bmpBaseFile.exists()){
					bmpBaseFile.mkdirs();
				}
				if(!bmpFile.exists()){
					bmpFile.mkdirs();
				}
				    	
				if (playback.camera != null){
				    Bitmap bmp = playback.camera.getSnapshot();	//Bitmap
				    String szImgName = "IOTCam_" + Long.toString(System.currentTimeMillis());	//Picture name
				    strPath = strSubPath + szImgName + ".jpg";	//Picture file path
				    if( playback.saveImage(strPath, bmp) ){
				 		Toast.makeText(playback.getApplicationContext(), "圖片儲存於:" + strPath, Toast.LENGTH_SHORT).show();
				 	}
				}
				break;     
			}
			case R.id.togglebtnBarTimeUnit_user_hicamera_use_playback: {	
				// The minute must be read with the bar's current mode before setBarMode changes
				// it. Reading it afterwards would interpret the position in the new unit.
				playback.currentMinute = playback.getTimeMinute(playback.playbackBar.getBarMode());
				if(playback.timeUnitToggle.isChecked()) {
					playback.playbackBar.setBarMode(1);
				} else {
					playback.playbackBar.setBarMode(0);
				}
				// setTimeMinute is deferred until the bar lays out in the new mode. The listener
				// removes itself after one run.
				playback.playbackBar.getViewTreeObserver().addOnGlobalLayoutListener( new BarLayoutListener(this) );
				break;
			}
		}
	}
}
