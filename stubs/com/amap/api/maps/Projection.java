// Stand-in for the Amap 3D map SDK's Projection, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts between map points and pixels of the map view with the Web Mercator projection: the
 * world is 256 * 2^zoom pixels wide and the camera target sits at the centre of the view.
 */
public class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    /** The longitude as a fraction of the world's width from its west edge. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** The latitude as a fraction of the world's height from its north edge. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return 256 * Math.pow(2, mCamera.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        double scale = scale();
        double x = (worldX(point.longitude) - worldX(mCamera.target.longitude)) * scale + mWidth / 2.0;
        double y = (worldY(point.latitude) - worldY(mCamera.target.latitude)) * scale + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double scale = scale();
        double wx = worldX(mCamera.target.longitude) + (x - mWidth / 2.0) / scale;
        double wy = worldY(mCamera.target.latitude) + (y - mHeight / 2.0) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
    }
}
