/*
 * Latitude and longitude pair; the constructor takes latitude first, the reverse of the field
 * order.
 */
package com.torroza.interstitial.provider;

public class GeoPoint {
    public double longitude;
    public double latitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
