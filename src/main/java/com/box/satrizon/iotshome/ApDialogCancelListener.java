package com.box.satrizon.iotshome;

import android.content.DialogInterface;

// AP list dialog listener, closes the activity
class ApDialogCancelListener implements android.content.DialogInterface.OnClickListener
{
    final ActivitySetupAPList activity;    // Parent
    
    ApDialogCancelListener(ActivitySetupAPList parent) { activity = parent; }    // Constructor
    @Override public void onClick(DialogInterface dialog, int which) {    // On cancel dialog
        // Reports -78 to the caller, then closes the AP list activity.
        activity.setResult(-78);
        activity.finish();
    }
}
