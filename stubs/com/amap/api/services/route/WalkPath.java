// Stand-in for the Amap search SDK's WalkPath; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

/**
 * One walking path: its length in metres and its time in seconds.
 */
public class WalkPath {
    private final float mDistance;
    private final long mDuration;

    WalkPath(float distance, long duration) {
        mDistance = distance;
        mDuration = duration;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }
}
