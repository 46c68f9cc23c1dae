/*
 * Reacts to four checkboxes of the midway setup screen by their view id. Three of them switch one
 * of the activity's password fields between input type 145 when checked and 129 when unchecked.
 * The fourth turns the Wi-Fi settings on or off, both in the activity's wifiConfig and on screen.
 * Other ids are ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.CompoundButton;

class UserMidwaySetupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupCheckedChangeListener(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.chkSSIDShowPass_user_midway_setup:
        if (isChecked) {
          // The caret position is read before setInputType and restored after it, so switching the
          // type leaves the cursor where the user had it. The same three steps repeat for each
          // field and state.
          int selectionStart1 = activity.ssidPasswordInput.getSelectionEnd();
          activity.ssidPasswordInput.setInputType(145);
          activity.ssidPasswordInput.setSelection(selectionStart1);
        } else {
          int selectionStart1 = activity.ssidPasswordInput.getSelectionEnd();
          activity.ssidPasswordInput.setInputType(129);
          activity.ssidPasswordInput.setSelection(selectionStart1);
        }
        break;
      case R.id.chkWiFiShowPass_user_midway_setup:
        if (isChecked) {
          int selectionStart2 = activity.wifiPasswordInput.getSelectionEnd();
          activity.wifiPasswordInput.setInputType(145);
          activity.wifiPasswordInput.setSelection(selectionStart2);
        } else {
          int selectionStart2 = activity.wifiPasswordInput.getSelectionEnd();
          activity.wifiPasswordInput.setInputType(129);
          activity.wifiPasswordInput.setSelection(selectionStart2);
        }
        break;
      case R.id.chkBoxShowPass_user_midway_setup:
        if (isChecked) {
          int selectionStart3 = activity.boxPasswordInput.getSelectionEnd();
          activity.boxPasswordInput.setInputType(145);
          activity.boxPasswordInput.setSelection(selectionStart3);
        } else {
          int selectionStart3 = activity.boxPasswordInput.getSelectionEnd();
          activity.boxPasswordInput.setInputType(129);
          activity.boxPasswordInput.setSelection(selectionStart3);
        }
        break;
      // While wifiConfig is still null, before the box's Wi-Fi reply has been read, only the
      // layout visibility changes and the checkbox state is stored nowhere.
      case R.id.chkWiFi_user_midway_setup:
        if (isChecked) {
          if (activity.wifiConfig != null) {
            activity.wifiConfig.enabled = 1;
          }
          activity.wifiLayout.setVisibility(View.VISIBLE);
        } else {
          if (activity.wifiConfig != null) {
            activity.wifiConfig.enabled = 0;
          }
          activity.wifiLayout.setVisibility(View.GONE);
        }
        break;
      default:
        break;
    }
  }
}
