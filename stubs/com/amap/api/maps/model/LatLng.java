// Stand-in for the Amap 3D map SDK's LatLng, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

/**
 * A point on the map in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
