/*
 * Receives Android location callbacks for a GpsLocator and writes straight into its
 * package-private fields. A new fix overwrites the owner's latitude and longitude. Losing the
 * provider zeroes both, unregisters the owner's listener and clears active, so a later
 * GpsLocator.start can register again. The other two callbacks only log.
 */
package com.box.satrizon.netservice.auth;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.box.satrizon.utility.Logger;

class GpsListener implements LocationListener {
      final GpsLocator owner;

      GpsListener(GpsLocator g) {
            owner = g;
      }

      @Override
      public void onLocationChanged(Location loc) {
            owner.latitude = loc.getLatitude();
            owner.longitude = loc.getLongitude();
            Logger.log("GPSPositionDevice", "GPS onLocationChanged:(" + owner.longitude + "," +
                        owner.latitude + ")");
      }

      @Override
      public void onProviderDisabled(String provider) {
            owner.latitude = 0.0;
            owner.longitude = 0.0;
            // The null check covers a locator on which neither start nor updatePosition has
            // fetched the LocationManager.
            if (owner.locationManager != null)
                  owner.locationManager.removeUpdates(owner.listener);
            owner.active = false;
            Logger.log("GPSPositionDevice", "GPS onProviderDisabled");
      }

      @Override
      public void onProviderEnabled(String provider) {
            Logger.log("GPSPositionDevice", "GPS onProviderEnabled");
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.log("GPSPositionDevice", "GPS onStatusChanged");
      }
}
