// Stand-in for the Amap 3D map SDK's MyLocationStyle, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

/**
 * How the map shows and follows the device location. Types 1 to 4 keep the view centred on each
 * fix; type 5 only shows the fix.
 */
public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private int mType = 4;
    private long mInterval = 2000;
    private BitmapDescriptor mIcon;
    private int mRadiusFillColor;
    private int mStrokeColor;

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public int getMyLocationType() {
        return mType;
    }

    public long getInterval() {
        return mInterval;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return mIcon;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
