// Stand-in for the Amap 3D map SDK's Marker, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;

/**
 * A marker on the map. It stands at a point of the map, or, after setPositionByPixels, at a
 * point of the screen while the map moves under it.
 */
public final class Marker {
    private final AMap mMap;
    private final List<Marker> mOwner;
    private final MarkerOptions mOptions;
    private Point mPixels;
    private Animation mAnimation;

    public Marker(AMap map, List<Marker> owner, MarkerOptions options) {
        mMap = map;
        mOwner = owner;
        mOptions = options;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public LatLng getPosition() {
        if (mPixels != null) {
            return mMap.getProjection().fromScreenLocation(mPixels);
        }
        return mOptions.getPosition();
    }

    public void setPosition(LatLng position) {
        mPixels = null;
        mOptions.position(position);
        mMap.runOnDrawFrame();
    }

    /**
     * Pins the marker to a screen point of the map view.
     */
    public void setPositionByPixels(int x, int y) {
        mPixels = new Point(x, y);
        mMap.runOnDrawFrame();
    }

    public void setDraggable(boolean draggable) {
        mOptions.draggable(draggable);
    }

    public void setAnimation(Animation animation) {
        mAnimation = animation;
    }

    /**
     * Runs the animation set last on the main looper, about 60 frames a second. A pinned marker
     * stays pinned and moves on the screen.
     */
    public void startAnimation() {
        final TranslateAnimation animation = (TranslateAnimation) mAnimation;
        final LatLng from = getPosition();
        final LatLng to = animation.getTarget();
        final long start = SystemClock.uptimeMillis();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / animation.getDuration());
                float f = animation.getInterpolator() == null ? t : animation.getInterpolator().getInterpolation(t);
                LatLng at = new LatLng(from.latitude + f * (to.latitude - from.latitude),
                        from.longitude + f * (to.longitude - from.longitude));
                if (mPixels != null) {
                    Point p = mMap.getProjection().toScreenLocation(at);
                    setPositionByPixels(p.x, p.y);
                } else {
                    setPosition(at);
                }
                if (t < 1f) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public void remove() {
        mOwner.remove(this);
        mMap.runOnDrawFrame();
    }
}
