/*
 * Picks the freshest cached device fix for ad targeting without starting location updates. It
 * checks for a location permission, compares the network and GPS providers' last known locations
 * by time, and wraps the newer one in a GeoLocation.
 */
package com.cysario.adlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

class LocationUtils
{
    /**
     * The newest last known location of the network and GPS providers; null without a location
     * permission or a fix.
     */
    static GeoLocation getGeoLocation(Context context)
    {
        // Either coarse or fine permission is enough; null comes back here only when both are
        // missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer fix replaces the current best, so on equal times the
                // network fix, checked first, is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best == null ? null : new GeoLocation(best);
        } catch (Exception e) {
            // Exceptions from the location service, such as a SecurityException, are logged and
            // treated as no location.
            Diagnostics.e("LocationUtils", e);
            return null;
        }
    }
}
