// Stand-in for the Amap 3D map SDK's MapView, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

/**
 * The map view. It draws the polygons, the device location and the markers of its AMap over a
 * plain ground, pans with a drag and sends a tap to the marker under it or else to the map.
 * onMapLoaded comes once, after the view is first attached and laid out.
 */
public class MapView extends FrameLayout {
    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private boolean mLoaded;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * Restores the camera that onSaveInstanceState kept.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
            mMap.mCamera = new CameraPosition(new LatLng(savedInstanceState.getDouble("amap_lat"),
                    savedInstanceState.getDouble("amap_lng")), savedInstanceState.getFloat("amap_zoom"));
        }
    }

    /**
     * Nothing renders between frames here, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing renders between frames here, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * Stops locating and drops the camera and location callbacks not yet delivered.
     */
    public void onDestroy() {
        mMap.setMyLocationEnabled(false);
        mMap.mHandler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap_lat", mMap.mCamera.target.latitude);
        outState.putDouble("amap_lng", mMap.mCamera.target.longitude);
        outState.putFloat("amap_zoom", mMap.mCamera.zoom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted from the first layout pass, so it runs once the view has its size.
        mMap.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mLoaded && mMap.mMapLoadedListener != null) {
                    mLoaded = true;
                    mMap.mMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mMap.scrollBy(mLastX - x, mLastY - y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mMap.scrollEnd();
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /**
     * Taps the map where the last touch was lifted.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        mMap.tap(mLastX, mLastY);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F3EF);
        Projection projection = mMap.getProjection();
        for (Polygon polygon : mMap.mPolygons) {
            PolygonOptions options = polygon.getOptions();
            Path path = new Path();
            for (int i = 0; i < options.getPoints().size(); i++) {
                Point point = projection.toScreenLocation(options.getPoints().get(i));
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            path.close();
            drawPath(canvas, path, options.getFillColor(), options.getStrokeColor(), options.getStrokeWidth());
        }
        Location location = mMap.mMyLocation;
        if (location != null) {
            LatLng at = new LatLng(location.getLatitude(), location.getLongitude());
            Point point = projection.toScreenLocation(at);
            // The accuracy circle: one degree of latitude is about 111,320 m.
            Point edge = projection.toScreenLocation(new LatLng(at.latitude + location.getAccuracy() / 111320.0, at.longitude));
            Path circle = new Path();
            circle.addCircle(point.x, point.y, point.y - edge.y, Path.Direction.CW);
            drawPath(canvas, circle, mMap.mStyle.getRadiusFillColor(), mMap.mStyle.getStrokeColor(), 1);
            Bitmap icon = mMap.bitmapOf(mMap.mStyle.getMyLocationIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight() / 2f, null);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF3F7FE8);
        for (Marker marker : mMap.mMarkers) {
            Rect bounds = mMap.iconBounds(marker, projection);
            Bitmap icon = mMap.bitmapOf(marker.getOptions().getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, null, bounds, null);
            } else {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mPaint);
            }
        }
    }

    private void drawPath(Canvas canvas, Path path, int fillColor, int strokeColor, float strokeWidth) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, mPaint);
    }
}
