/*
 * Turns spinner choices on the settings screen into relay restore times on the activity's device.
 * Each of the five relay spinners maps its position the same way and writes only its own
 * relayNRestoreTime field. Changes made while updatingUi is set, or before a device exists, are
 * ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  SettingSpinnerListener(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    if(activity.device == null) return;
    // Selections that arrive while updatingUi is true leave the device untouched.
    if(activity.updatingUi) return;
    switch(parent.getId()) {
      case R.id.spinRelay1_user_homeguardbox_setting:
        // Positions 0 to 3 map to 1, 3, 5 and 10, and any other position stores 0, e.g. a fifth
        // entry at position 4 gives 0.
        switch(pos) {
          case 0:
            activity.device.relay1RestoreTime = 1;
            break;
          case 1:
            activity.device.relay1RestoreTime = 3;
            break;
          case 2:
            activity.device.relay1RestoreTime = 5;
            break;
          case 3:
            activity.device.relay1RestoreTime = 10;
            break;
          default:
            activity.device.relay1RestoreTime = 0;
        }
        break;
      case R.id.spinRelay2_user_homeguardbox_setting:
        switch(pos) {
          case 0:
            activity.device.relay2RestoreTime = 1;
            break;
          case 1:
            activity.device.relay2RestoreTime = 3;
            break;
          case 2:
            activity.device.relay2RestoreTime = 5;
            break;
          case 3:
            activity.device.relay2RestoreTime = 10;
            break;
          default:
            activity.device.relay2RestoreTime = 0;
        }
        break;
      case R.id.spinRelay3_user_homeguardbox_setting:
        switch(pos) {
          case 0:
            activity.device.relay3RestoreTime = 1;
            break;
          case 1:
            activity.device.relay3RestoreTime = 3;
            break;
          case 2:
            activity.device.relay3RestoreTime = 5;
            break;
          case 3:
            activity.device.relay3RestoreTime = 10;
            break;
          default:
            activity.device.relay3RestoreTime = 0;
        }
        break;
      case R.id.spinRelay4_user_homeguardbox_setting:
        switch(pos) {
          case 0:
            activity.device.relay4RestoreTime = 1;
            break;
          case 1:
            activity.device.relay4RestoreTime = 3;
            break;
          case 2:
            activity.device.relay4RestoreTime = 5;
            break;
          case 3:
            activity.device.relay4RestoreTime = 10;
            break;
          default:
            activity.device.relay4RestoreTime = 0;
        }
        break;
      case R.id.spinRelay5_user_homeguardbox_setting:
        switch(pos) {
          case 0:
            activity.device.relay5RestoreTime = 1;
            break;
          case 1:
            activity.device.relay5RestoreTime = 3;
            break;
          case 2:
            activity.device.relay5RestoreTime = 5;
            break;
          case 3:
            activity.device.relay5RestoreTime = 10;
            break;
          default:
            activity.device.relay5RestoreTime = 0;
        }
        break;
      default:
    }
  }
  
  /**
   * Clearing the selection leaves the stored restore time as it was.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
