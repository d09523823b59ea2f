/*
 * Answers two questions from the system LocationManager: whether the GPS or network provider is
 * on, and the locality name of a cached last known location, found through the Geocoder.
 */
package com.quamefen.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Tells whether a location provider is on, and the locality of the last known location.
 */
public class GPSTracker {
    LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when either provider is enabled; it says nothing about whether a fix exists yet.
     */
    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public String getLocality(Context context) {
        try {
            // Only enabled providers are tried, in the manager's order. A provider with no cached
            // location, or one whose location geocodes to no address, passes the turn to the next
            // provider.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        // The locality of the single requested address can itself be null.
                        return addresses.get(0).getLocality();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no provider yields a geocoded address or when any call throws, so those
        // cases read as an empty string.
        return "";
    }
}
