// Stand-in for the Amap 3D map SDK's CameraPosition, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

/**
 * Where the map looks: the centre point and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
