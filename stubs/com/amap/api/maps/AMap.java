// Stand-in for the Amap 3D map SDK's AMap, whose SDK needs native renderer libraries that cannot load on the JVM.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: its camera, markers, polygons and the device location. Camera and
 * location callbacks arrive on the main looper.
 */
public class AMap {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final MapView mView;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Polygon> mPolygons = new ArrayList<>();
    /** The SDK starts over Beijing at zoom 10. */
    CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    MyLocationStyle mStyle = new MyLocationStyle();
    Location mMyLocation;
    private OnMyLocationChangeListener mMyLocationChangeListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    OnMapLoadedListener mMapLoadedListener;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mStyle = style;
    }

    /**
     * Starts or stops locating. Fixes come from the device's GPS and network providers: the
     * newest last known one at once, then updates at the style's interval.
     */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(mLocationListener);
        if (!enabled) {
            mMyLocation = null;
            runOnDrawFrame();
            return;
        }
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            final Location fix = last;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFix(fix);
                }
            });
        }
        for (String provider : PROVIDERS) {
            manager.requestLocationUpdates(provider, mStyle.getInterval(), 0, mLocationListener, Looper.getMainLooper());
        }
    }

    private void onFix(Location fix) {
        mMyLocation = new MyLocation(fix);
        runOnDrawFrame();
        int type = mStyle.getMyLocationType();
        if (type >= 1 && type <= 4) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(fix.getLatitude(), fix.getLongitude())));
        }
        if (mMyLocationChangeListener != null) {
            mMyLocationChangeListener.onMyLocationChange(mMyLocation);
        }
    }

    /**
     * Moves the camera at once; onCameraChange and onCameraChangeFinish follow on the main looper.
     */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition camera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        mCamera = camera;
        runOnDrawFrame();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(camera);
                    mCameraChangeListener.onCameraChangeFinish(camera);
                }
            }
        });
    }

    /**
     * Like moveCamera: the map draws no frames between the two cameras.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, mMarkers, options);
        mMarkers.add(marker);
        runOnDrawFrame();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, mPolygons, options);
        mPolygons.add(polygon);
        runOnDrawFrame();
        return polygon;
    }

    /**
     * Returns the markers whose position lies inside the map view.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        Projection projection = getProjection();
        Rect screen = new Rect(0, 0, mView.getWidth(), mView.getHeight());
        for (Marker marker : mMarkers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (screen.contains(point.x, point.y)) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Returns the polygons on the map, oldest first.
     */
    public List<Polygon> getPolygons() {
        return new ArrayList<>(mPolygons);
    }

    /**
     * Redraws the map.
     */
    public void runOnDrawFrame() {
        mView.invalidate();
    }

    /**
     * Returns where the marker's icon covers the view, placed by its anchor. A marker without an
     * icon covers a square of 24 dp.
     */
    Rect iconBounds(Marker marker, Projection projection) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = bitmapOf(marker.getOptions().getIcon());
        int size = Math.round(24 * mView.getResources().getDisplayMetrics().density);
        int width = bitmap == null ? size : bitmap.getWidth();
        int height = bitmap == null ? size : bitmap.getHeight();
        int left = point.x - Math.round(width * marker.getOptions().getAnchorU());
        int top = point.y - Math.round(height * marker.getOptions().getAnchorV());
        return new Rect(left, top, left + width, top + height);
    }

    Bitmap bitmapOf(BitmapDescriptor icon) {
        return icon == null ? null : icon.getBitmap(mView.getResources());
    }

    /**
     * A tap at a view point: the topmost marker whose icon, widened by 8 dp for the finger, covers
     * it is clicked, else the map at that point.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        int finger = Math.round(8 * mView.getResources().getDisplayMetrics().density);
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Rect bounds = iconBounds(mMarkers.get(i), projection);
            bounds.inset(-finger, -finger);
            if (bounds.contains((int) x, (int) y)) {
                Marker marker = mMarkers.get(i);
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreen(x, y));
        }
    }

    /**
     * Scrolls the map by the given pixels: the point that stood there from the centre becomes the
     * centre.
     */
    void scrollBy(float dx, float dy) {
        LatLng target = getProjection().fromScreen(mView.getWidth() / 2.0 + dx, mView.getHeight() / 2.0 + dy);
        mCamera = new CameraPosition(target, mCamera.zoom);
        runOnDrawFrame();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }

    void scrollEnd() {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    /**
     * A located fix. Its text carries the city the fix's provider put in its extras under "city",
     * as "...#city=<city>#district=...".
     */
    private static final class MyLocation extends Location {
        MyLocation(Location fix) {
            super(fix);
        }

        @Override
        public String toString() {
            Bundle extras = getExtras();
            String city = extras == null ? "" : extras.getString("city", "");
            return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#city=" + city + "#district=";
        }
    }
}
