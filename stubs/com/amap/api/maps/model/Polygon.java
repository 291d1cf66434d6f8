// Stand-in for the Amap 3D map SDK's Polygon, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

/**
 * A polygon drawn on the map until it is removed.
 */
public final class Polygon {
    private final AMap mMap;
    private final List<Polygon> mOwner;
    private final PolygonOptions mOptions;

    public Polygon(AMap map, List<Polygon> owner, PolygonOptions options) {
        mMap = map;
        mOwner = owner;
        mOptions = options;
    }

    public PolygonOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        mOwner.remove(this);
        mMap.runOnDrawFrame();
    }
}
