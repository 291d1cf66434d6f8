// Stand-in for the Amap 3D map SDK's UiSettings, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

/**
 * Switches for the map's controls and gestures. This map draws no zoom buttons and knows no
 * rotate or tilt gesture, so the switches are only kept.
 */
public class UiSettings {
    private boolean mZoomControlsEnabled = true;
    private boolean mRotateGesturesEnabled = true;
    private boolean mTiltGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGesturesEnabled = enabled;
    }
}
