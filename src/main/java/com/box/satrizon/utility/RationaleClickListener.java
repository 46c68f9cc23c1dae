/*
 * Click handler for PermissionUtils.RationaleDialog. It requests ACCESS_FINE_LOCATION with the
 * request code given at construction and then clears the dialog's finishOnDismiss flag. The result
 * comes back to the activity's permission callback with that same code.
 */
package com.box.satrizon.utility;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class RationaleClickListener implements DialogInterface.OnClickListener{

    private final int requestCode;

    final PermissionUtils.RationaleDialog dialog;

    RationaleClickListener(PermissionUtils.RationaleDialog dialogfragment, int requestcode) {
        super();
        dialog = dialogfragment;
        requestCode = requestcode;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        ActivityCompat.requestPermissions(dialog.getActivity(), new String[] {
                "android.permission.ACCESS_FINE_LOCATION"
        }, requestCode);
        dialog.finishOnDismiss = false;
    }

}
