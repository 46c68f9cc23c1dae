/*
 * Tracks the device position through Android's LocationManager and exposes the latest latitude and
 * longitude. start checks permissions, picks a provider, seeds the position from the last known
 * fix and registers a GpsListener that keeps the fields current; stop unregisters it.
 * updatePosition only refreshes from the last known fix and registers nothing. The coordinates
 * stay 0.0 until a fix arrives and go back to 0.0 when the provider is disabled.
 */
package com.box.satrizon.netservice.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

public class GpsLocator {
      private Context        context;
      LocationManager        locationManager;
      /**
       * One listener instance lives as long as the locator, so the object passed to removeUpdates
       * is the same one that was registered.
       */
      LocationListener       listener = new GpsListener(this);
      private Criteria       criteria;
      private String         provider;
      double                 latitude;
      double                 longitude;
      /**
       * True while updates are registered; start checks it to avoid registering twice, and both
       * stop and the listener's provider-disabled callback clear it.
       */
      boolean                active;

      public GpsLocator(Context ctx) {
            context = ctx;
            locationManager = null;
            provider = "gps";
            latitude = 0.0;
            longitude = 0.0;
            active = false;
      }

      // Plain Euclidean distance between two coordinate pairs.
      public static double getDistance(double a, double b, double c, double d) {
            // Treats (a, b) and (c, d) as flat coordinates with no correction for the earth's
            // curvature; from (0, 0) to (3, 4) it returns 5.
            return Math.sqrt(Math.pow(c - a, 2.0) + Math.pow(d - b, 2.0));
      }

      public double getLatitude() {
            return latitude;
      }

      public double getLongitude() {
            return longitude;
      }

      /**
       * getX and getY return latitude and longitude respectively, the same values as the named
       * getters.
       */
      public double getX() {
            return latitude;
      }

      public double getY() {
            return longitude;
      }

      /**
       * Returns without registering if already active, if either the fine or the coarse location
       * permission is missing, or if no enabled provider matches; active stays false in each of
       * these cases.
       */
      public void start() {
            if (active)
                  return;
            if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                  return;
            if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                  return;

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            provider = locationManager.getBestProvider(criteria, true);
            criteria.setAccuracy(2);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(3);
            // The second getBestProvider call uses the configured criteria and its result replaces
            // the first; passing true limits the choice to enabled providers, so null here means
            // none qualified.
            provider = locationManager.getBestProvider(criteria, true);

            if (locationManager != null && provider != null) {
                  Location loc = locationManager.getLastKnownLocation(provider);
                  // A cached fix gives the position at once; without one, the updates give the
                  // first fix.
                  if (loc != null) {
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                  }
                  // Asks for updates at most every 1000 ms and only after at least 1 metre of
                  // movement, delivered through the main looper so the listener runs on the main
                  // thread.
                  locationManager.requestLocationUpdates(provider, 1000L, 1.0F,
                              listener, Looper.getMainLooper());
                  active = true;
            }
      }

      /**
       * Acts only after a successful start; once the provider is disabled the listener has already
       * unregistered and cleared active, so stop then does nothing.
       */
      public void stop() {
            if (active) {
                  locationManager.removeUpdates(listener);
                  active = false;
            }
      }

      /**
       * Unlike start, this neither checks permissions nor registers for updates; it only copies
       * the last known fix, and when there is none the previous coordinates stay as they were.
       */
      public void updatePosition() {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            provider = locationManager.getBestProvider(criteria, true);
            criteria.setAccuracy(2);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(3);
            provider = locationManager.getBestProvider(criteria, true);

            if (locationManager != null && provider != null) {
                  Location loc = locationManager.getLastKnownLocation(provider);
                  if (loc != null) {
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                  }
            }
      }
}
