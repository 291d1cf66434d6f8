// Stand-in for the Amap 3D map SDK's marker Animation, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

/**
 * A marker animation: its length and the curve that maps elapsed time to progress.
 */
public abstract class Animation {
    private long mDuration = 500;
    private Interpolator mInterpolator;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public long getDuration() {
        return mDuration;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }
}
