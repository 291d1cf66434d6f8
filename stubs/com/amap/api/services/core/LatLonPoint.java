// Stand-in for the Amap search SDK's LatLonPoint; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.core;

/**
 * A point in degrees for the search services.
 */
public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
