// Stand-in for the Amap search SDK's WalkRouteResult; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * The answer to a walking route search: the paths found between its two ends.
 */
public class WalkRouteResult {
    private final List<WalkPath> mPaths;
    private final LatLonPoint mStartPos;
    private final LatLonPoint mTargetPos;

    WalkRouteResult(List<WalkPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        mPaths = paths;
        mStartPos = startPos;
        mTargetPos = targetPos;
    }

    public List<WalkPath> getPaths() {
        return mPaths;
    }

    public LatLonPoint getStartPos() {
        return mStartPos;
    }

    public LatLonPoint getTargetPos() {
        return mTargetPos;
    }
}
