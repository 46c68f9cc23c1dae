/*
 * Finishes the outside config activity on a dialog click after setting result -77. This is the
 * same result the home button sets, so the caller sees one code for both exits.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class OutsideExitDialogListener implements DialogInterface.OnClickListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideExitDialogListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {

        activity.setResult(-77);

        activity.finish();
    }
}
