// Stand-in for the Amap 3D map SDK's AMapUtils, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

/**
 * Map arithmetic.
 */
public final class AMapUtils {
    private AMapUtils() {
    }

    /**
     * Returns the geodesic distance between two points in metres, on the WGS84 ellipsoid.
     */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }
}
