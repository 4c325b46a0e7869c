package com.torroza.ads;

import android.location.Location;

/**
 * The user's location as the publisher gives it to the SDK.
 */
public class LocationInfo {
    private final Location location;

    public LocationInfo(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
