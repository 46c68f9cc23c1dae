/*
 * Holds a map screen's OK and Cancel buttons and the outcome of a location permission request.
 * Both buttons use a click listener built with this activity. The permission callback sets
 * locationPermissionDenied when fine location was not granted.
 */
package com.box.satrizon.iotshome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.box.satrizon.utility.PermissionUtils;

public class ActivityUserGoogleMap extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean locationPermissionDenied = false;
    double latitude = 25.033671;
	double longitude = 121.564427;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_googlemap);
        
        Button btnOK = (Button) findViewById(R.id.btnOK_googlemap);
        Button btnCancel = (Button) findViewById(R.id.btnCancel_googlemap);
        btnOK.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }
    /**
     * Field initialisers run before onCreate, so this listener exists when onCreate registers it
     * on both buttons.
     */
    View.OnClickListener clickListener = new GoogleMapClickListener(this);
    
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (!PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The flag is only ever set to true here; no code in this class resets it.
            locationPermissionDenied = true;
        }
    }
}
