// Stand-in for the Amap 3D map SDK's marker TranslateAnimation, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

/**
 * Moves a marker from where it stands towards a target point; progress 1 reaches the target.
 */
public class TranslateAnimation extends Animation {
    private final LatLng mTarget;

    public TranslateAnimation(LatLng target) {
        mTarget = target;
    }

    public LatLng getTarget() {
        return mTarget;
    }
}
