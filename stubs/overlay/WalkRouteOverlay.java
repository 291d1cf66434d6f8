// Stand-in for the walking route overlay helper shipped with the Amap SDK demos, drawn with this project's map stand-in.
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a walking route on a map: a marker at each end and the line between them, kept as a
 * two-point polygon since the path is straight.
 */
public class WalkRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF537EDC;

    private final AMap mAMap;
    private final LatLng mStart;
    private final LatLng mEnd;
    private final List<Marker> mMarkers = new ArrayList<>();
    private Polygon mLine;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        mAMap = amap;
        mStart = new LatLng(start.getLatitude(), start.getLongitude());
        mEnd = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        mLine = mAMap.addPolygon(new PolygonOptions().addAll(Arrays.asList(mStart, mEnd))
                .strokeWidth(18).strokeColor(ROUTE_COLOR).fillColor(0));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart)));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd)));
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        if (mLine != null) {
            mLine.remove();
            mLine = null;
        }
    }

    /**
     * Moves the camera so that both ends show, 50 px in from the edges.
     */
    public void zoomToSpan() {
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(Math.min(mStart.latitude, mEnd.latitude), Math.min(mStart.longitude, mEnd.longitude)),
                new LatLng(Math.max(mStart.latitude, mEnd.latitude), Math.max(mStart.longitude, mEnd.longitude)));
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }
}
