/*
 * Handles each button of the midway setup screen by view id, acting on the ActivityUserMidwaySetup
 * it holds. The next button is the main path. For kind 0 it leaves at once. Otherwise it rejects a
 * box password with leading or trailing whitespace and leaves when any of four config objects is
 * missing. It then calls validateAndSave and, from the returned code, rewires the three buttons of
 * the shared loadingDialog before showing an alert. The other buttons launch the Wi-Fi list or the
 * server login screen for a result, open the connect-mode warning dialog, or show a version toast.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

import java.io.Serializable;

class MidwaySetupClickListener
		implements View.OnClickListener {
	final ActivityUserMidwaySetup activity;
	
	MidwaySetupClickListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_user_midway_setup:
			activity.onBackPressed();
			break;
			
		case R.id.imgNext_user_midway_setup:
			if (activity.kind == 0) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.onBackPressed();
			} else {
				boolean validSpace = true; 
				int validationResult;

				String checkStr = activity.boxPasswordInput.getText().toString();
	            // Comparing with a trimmed copy only catches whitespace at the ends. "abc " fails
	            // because it differs from "abc", while "a b" passes.
	            if (!checkStr.equals(checkStr.trim())) validSpace = false;
				if (validSpace) {
					// All four objects must be non-null before validateAndSave runs; any null
					// cancels the result and goes back.
					if (activity.wifiConfig == null || 
							activity.wirelessConfig == null || 
							activity.serverInfo==null ||
							activity.boxConfig==null) {
						// Something is missing
						activity.setResult(Activity.RESULT_CANCELED);
						activity.onBackPressed();
					} else {
						validationResult = activity.validateAndSave();
						
						// Result 0 wires confirm, retry and skip. Results -1 and -2 show the Wi-Fi
						// and Wi-Fi password warnings. Any other code reuses the confirm text but
						// puts cancelListener on the positive button.
						if (validationResult == 0) {
							//Show normal confirmation dialog
							activity.loadingDialog.setPositiveListener(activity.confirmListener);
							activity.loadingDialog.setNeutralListener(activity.retryListener);
							activity.loadingDialog.setNegativeListener(activity.skipListener);
							activity.loadingDialog.showAlert(
									false, 
									activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.dialog_content_midway_confirm));
						} else if (validationResult == -1) {
							// In both warning cases the positive button skips and the negative one
							// retries. The neutral listener is set to null so no wiring from an
							// earlier alert stays on it.
							activity.loadingDialog.setPositiveListener(activity.skipListener);
							activity.loadingDialog.setNeutralListener(null);
							activity.loadingDialog.setNegativeListener(activity.retryListener);
							activity.loadingDialog.showAlert(
									false, 
									activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.dialog_content_midway_warning_wifi));
						} else if (validationResult == -2) {
							activity.loadingDialog.setPositiveListener(activity.skipListener);
							activity.loadingDialog.setNeutralListener(null);
							activity.loadingDialog.setNegativeListener(activity.retryListener);
							activity.loadingDialog.showAlert(
									false, 
									activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.dialog_content_midway_warning_wifi_password));
						} else {
							// Same text as the result-0 case, but the positive button is bound to
							// cancelListener instead of confirmListener.
							activity.loadingDialog.setPositiveListener(activity.cancelListener);
							activity.loadingDialog.setNeutralListener(activity.retryListener);
							activity.loadingDialog.setNegativeListener(activity.skipListener);
							activity.loadingDialog.showAlert(
									false, 
									activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.dialog_content_midway_confirm));
						}
					}
				} else {
					//Hinting not to use spaces
					activity.loadingDialog.setPositiveListener(activity.skipListener);
					// Only the positive button is wired, to skip; the neutral and negative
					// listeners are both set to null.
					activity.loadingDialog.setNeutralListener(null);
					activity.loadingDialog.setNegativeListener(null);
					activity.loadingDialog.showAlert(
							false, 
							activity.getString(R.string.dialog_title_message), 
							activity.getString(R.string.dialog_content_noSpace));
				}
			}
			break;
			
		case R.id.btnWiFiName_user_midway_setup:
			Intent intentWiFi = new Intent(activity, ActivitySetupAPList.class); 
			intentWiFi.putExtra("NODE",activity.node);
			intentWiFi.putExtra("KIND", activity.kind);
			
			// When scanning is allowed, the list opens in work mode 1 without skipping. Otherwise
			// a scan starts here first and the list gets work mode 0 with SKIPFIRST true.
			if (activity.scanAllowed) {
				intentWiFi.putExtra("WORKMODE", (byte)0x01);
				intentWiFi.putExtra("SKIPFIRST", false);
			} else {
				activity.scanWifi();
				intentWiFi.putExtra("WORKMODE", (byte)0x00);
				intentWiFi.putExtra("SKIPFIRST", true);
			}
						
			// Access points go as a count plus one extra each. With 3 entries, APNUM is 3 and the
			// keys are AP-0, AP-1 and AP-2. Each element must implement Serializable or the cast
			// throws ClassCastException.
			intentWiFi.putExtra("APNUM", activity.apList.size());
			for (int index = 0; index < activity.apList.size(); index++) {
				intentWiFi.putExtra(
						"AP-" + index, 
						(Serializable) activity.apList.get(index));
			}
			// Request code 40 is used here; the three login buttons below all use 41.
			activity.startActivityForResult(
					intentWiFi, 
					40);
			break;
			
		case R.id.btnConnectMode_user_midway_setup:
			// The activity is passed both as the setup owner and as the dialog Context.
			ChangeConnectModeWarningDialog changeConnectModeWarningDialog = new ChangeConnectModeWarningDialog(activity, activity);
			changeConnectModeWarningDialog.show();
			break;
			
		case R.id.imgInfo_user_midway_setup:
			String toastMessage = 
				activity.getString(R.string.act_setup_set_mode_software_version) + "_S2IOT010601";
			
			// The firmware line is appended only when deviceInfo is set; its payload bytes become
			// text through NetworkUtils.bytesToStringTrimmed.
			if (activity.deviceInfo != null) {
				toastMessage += "\n" +
					activity.getString(R.string.act_setup_set_mode_firmware_version) + NetworkUtils.bytesToStringTrimmed(activity.deviceInfo.payload);
			}
			
            Toast.makeText(
            		activity.getApplicationContext(), 
            		toastMessage, 
            		Toast.LENGTH_SHORT).show();
            break;
            
		case R.id.btnLogNew_user_midway_setup:
			Intent intentNew = new Intent(activity, ActivityUserMidwayServerLogin.class); 
			intentNew.putExtra("NODE",activity.node);
			intentNew.putExtra("KIND", activity.kind);
			// The three login buttons open the same screen with the same extras except MODE: 2
			// here, 1 for modify and 0 for login.
			intentNew.putExtra("MODE", 2);
			intentNew.putExtra("SERVER", activity.serverInfo);
			activity.startActivityForResult(
					intentNew, 
					41);
			break;
			
		case R.id.btnLogModify_user_midway_setup:
			Intent intentModify = new Intent(activity, ActivityUserMidwayServerLogin.class); 
			intentModify.putExtra("NODE",activity.node);
			intentModify.putExtra("KIND", activity.kind);
			intentModify.putExtra("MODE", 1);
			intentModify.putExtra("SERVER", activity.serverInfo);
			activity.startActivityForResult(
					intentModify, 
					41);
			break;
			
		case R.id.btnLogin_user_midway_setup:
			Intent intentLogin = new Intent(activity, ActivityUserMidwayServerLogin.class); 
			intentLogin.putExtra("NODE",activity.node);
			intentLogin.putExtra("KIND", activity.kind);
			intentLogin.putExtra("MODE", 0);
			intentLogin.putExtra("SERVER", activity.serverInfo);
			activity.startActivityForResult(
					intentLogin, 
					41);
			break;
		}	
	}
}
