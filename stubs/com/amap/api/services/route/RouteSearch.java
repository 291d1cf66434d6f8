// Stand-in for the Amap search SDK's RouteSearch; the SDK's answers come from Amap's servers with an app key.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

/**
 * Route planning. A walking search answers, on the main looper, with one straight path between
 * the two ends: its geodesic length, walked at 1.2 m/s.
 */
public class RouteSearch {
    /** The search service's success code. */
    private static final int CODE_SUCCESS = 1000;
    private static final double WALK_SPEED = 1.2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final LatLonPoint from = query.mFromAndTo.mFrom;
        final LatLonPoint to = query.mFromAndTo.mTo;
        float[] distance = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), distance);
        final WalkPath path = new WalkPath(distance[0], Math.round(distance[0] / WALK_SPEED));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(path), from, to), CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * The two ends of a route.
     */
    public static class FromAndTo {
        private final LatLonPoint mFrom;
        private final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    /**
     * A walking route search between two ends.
     */
    public static class WalkRouteQuery {
        private final FromAndTo mFromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            mFromAndTo = fromAndTo;
        }
    }
}
