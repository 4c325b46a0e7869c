package com.cysario.adlib;

import android.location.Location;

/**
 * A device location as ad requests send it: latitude and longitude as text.
 */
class GeoLocation
{
    private final Location location;

    GeoLocation(Location location)
    {
        this.location = location;
    }

    Location getLocation()
    {
        return location;
    }

    String getLatitude()
    {
        return String.valueOf(location.getLatitude());
    }

    String getLongitude()
    {
        return String.valueOf(location.getLongitude());
    }

    @Override
    public String toString()
    {
        return getLatitude() + "," + getLongitude();
    }
}
