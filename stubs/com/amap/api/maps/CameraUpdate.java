// Stand-in for the Amap 3D map SDK's CameraUpdate, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * A change of the camera: a new centre, a new zoom, or a rectangle to fit in the view.
 */
public final class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * Returns the camera after this change in a view of the given size. Zoom stays within 3 to 20.
     */
    CameraPosition apply(CameraPosition camera, int width, int height) {
        LatLng target = mTarget != null ? mTarget : camera.target;
        float zoom = Float.isNaN(mZoom) ? camera.zoom : mZoom;
        if (mBounds != null) {
            LatLng sw = mBounds.southwest;
            LatLng ne = mBounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double scale = Math.min((width - 2 * mPadding) / (Projection.worldX(ne.longitude) - Projection.worldX(sw.longitude)),
                    (height - 2 * mPadding) / (Projection.worldY(sw.latitude) - Projection.worldY(ne.latitude)));
            zoom = (float) (Math.log(scale / 256) / Math.log(2));
        }
        return new CameraPosition(target, Math.max(3f, Math.min(20f, zoom)));
    }
}
