// Stand-in for the Amap 3D map SDK's LatLngBounds, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

/**
 * A rectangle of the map given by its south-west and north-east corners.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
