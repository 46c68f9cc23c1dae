/*
 * Handles the set-SSID screen's buttons. Back goes back, help shows a toast, refresh shows a
 * 1-second loading dialog, and next checks the entered SSID and password, writes them into the
 * setting pack and moves on. Next leads to the end screen when the pack's last target kind is 0
 * and to the set-device screen otherwise. Both screens get the node, kind and pack as extras with
 * request code 0.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.Arrays;

class SetSSIDClickListener implements View.OnClickListener {
	final ActivitySetupSetSSID activity ;
	
	SetSSIDClickListener( ActivitySetupSetSSID activity ) { this.activity = activity ; }
	
	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.imgBack_setup_set_ssid :
			activity.onBackPressed();
			break ;
		case R.id.imgHelp_setup_set_ssid :
			Toast.makeText( activity.getApplicationContext(), "請參閱操作手冊", Toast.LENGTH_SHORT ).show() ;
			break ;	
		case R.id.imgRefresh_setup_set_ssid :
			activity.loadingDialog.showForDuration( 1000 ) ;
			break ;	
		case R.id.imgNext_setup_set_ssid :
			final String ssid = activity.ssidEdit.getText().toString().trim() ;
			final String password = activity.passwordEdit.getText().toString() ;
			// The SSID is trimmed before the empty check, but the password is used exactly as
			// typed, spaces included.
			if( ssid.equals( "" ) ) {
				activity.loadingDialog.setPositiveListener( activity.confirmListener ) ;
				activity.loadingDialog.showAlert( false, activity.getString( R.string.dialog_title_message ), activity.getString( R.string.dialog_content_emptyNameSSID ) 	) ;
				break ;
			}
			// Passwords shorter than 8 characters are refused. No upper limit is checked here, and
			// a longer password is cut to 26 bytes when it is copied.
			if( password.length() < 8 ) {
				activity.loadingDialog.setPositiveListener( activity.confirmListener ) ;
				activity.loadingDialog.showAlert( false, activity.getString( R.string.dialog_title_message ), activity.getString( R.string.dialog_content_notEnoughLengthSSIDPassword ) 	) ;				
				break ;
			}
			// Entering home gives SK-home. getBytes uses the platform default charset, and
			// Arrays.copyOf then pads with zero bytes or truncates to exactly 32. Here that is 7
			// bytes of text followed by 25 zeros.
			final String tempSSID = "SK-" + ssid ;
			activity.settingPack.primaryStream.ssid = Arrays.copyOf( tempSSID.getBytes() ,  32 ) ;
			activity.settingPack.primaryStream.password = Arrays.copyOf( password.getBytes(), 26 ) ;
			// Kind 0 skips the set-device step and goes straight to the end screen.
			if( activity.settingPack.lastTarget.kind == 0 ) {
				// 無需Set Device
				final Intent intent = new Intent( activity, ActivitySetupEnd.class ) ;
				intent.putExtra( "NODE", activity.node ) ;
				intent.putExtra( "KIND", activity.kind ) ;
				intent.putExtra( "SETTINGPACK", activity.settingPack ) ;
				activity.startActivityForResult( intent, 0 )  ;
			}
			else {
				final Intent intent = new Intent( activity, ActivitySetupSetDevice.class ) ;
				intent.putExtra( "NODE", activity.node ) ;
				intent.putExtra( "KIND", activity.kind ) ;
				intent.putExtra( "SETTINGPACK", activity.settingPack ) ;
				activity.startActivityForResult( intent, 0 )  ;
			}
			break ;
		}
	}
}
