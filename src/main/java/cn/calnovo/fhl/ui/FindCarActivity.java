/*
 * Shows the user's live location and the car's position on an AMap map and draws a walking route
 * between them. The car's position comes from the launching intent's "lat" and "lon" extras.
 * onCreate binds the map and registers this activity as its listener. Once the map has loaded,
 * location tracking starts, the car marker is added, and a route search follows one second later.
 * Each location update stores the position and refreshes the distance label, and tapping a marker
 * makes it the route target and searches again.
 */
package cn.calnovo.fhl.ui;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.GpsUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.T;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.math.BigDecimal;

import overlay.WalkRouteOverlay;

public class FindCarActivity extends BaseActivity
    implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
    AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

  @BindView(R.id.map) MapView mMapView;

  @BindView(R.id.tv_end) TextView mTvEnd;

  private AMap mAMap;
  /**
   * Target of the walking route. It is set in updateMarker and replaced by any tapped marker.
   */
  private Marker mCurrentMarker;

  /**
   * Car coordinates kept as the raw intent strings; they stay null until updateMarker runs.
   */
  private String mCarLat;
  private String mCarLon;

  /**
   * The single route drawn on the map; each new successful search removes the previous one first.
   */
  private WalkRouteOverlay mWalkRouteOverlay;
  /**
   * The most recent location fix. While it is null, before the first update, clickLocation and
   * route searches do nothing.
   */
  private Location mLocation;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_car);

    // The MapView needs its own onCreate call with the saved state before getMap is used.
    mMapView.onCreate(savedInstanceState);
    // Listeners and gesture settings are applied only when the map is first obtained.
    if (mAMap == null) {
      mAMap = mMapView.getMap();
      mAMap.getUiSettings().setZoomControlsEnabled(false);
      mAMap.setOnMyLocationChangeListener(this);
      mAMap.setOnMarkerClickListener(this);
      mAMap.setOnMapClickListener(this);
      mAMap.setOnCameraChangeListener(this);
      mAMap.setOnMapLoadedListener(this);

      mAMap.getUiSettings().setRotateGesturesEnabled(false);
      mAMap.getUiSettings().setTiltGesturesEnabled(false);
    }
  }

  private void updateMarker() {
    mCarLat = getIntent().getStringExtra("lat");
    mCarLon = getIntent().getStringExtra("lon");
    final MarkerOptions markerOptions = new MarkerOptions();
    // MapUtil.getDouble converts the strings for the marker, while onMyLocationChange parses the
    // same strings with Double.parseDouble.
    markerOptions.position(new LatLng(MapUtil.getDouble(mCarLat), MapUtil.getDouble(mCarLon)));
    markerOptions.draggable(false);
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
        BitmapFactory.decodeResource(FindCarActivity.this.getResources(), R.mipmap.icon_find_car)));
    markerOptions.setFlat(false);
    mCurrentMarker = mAMap.addMarker(markerOptions);

    // After the one-second delay, the search uses whatever location has arrived by then; if there
    // is none, clickNavigation returns without searching.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        clickNavigation();
      }
    }, 1000);
  }

  private void initLocate() {
    MyLocationStyle myLocationStyle;
    myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类

    myLocationStyle.myLocationType(4);
    // Location updates are requested every 2000 ms.
    myLocationStyle.interval(2000);
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));
    myLocationStyle.radiusFillColor(0x80E3E9F1);
    myLocationStyle.strokeColor(0x80E3E9F1);

    mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

    mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    // Zoom level 18 is animated once, when tracking starts.
    mAMap.animateCamera(CameraUpdateFactory.zoomTo(18));
  }

  @OnClick(R.id.iv_location) public void clickLocation() {
    // Before the first fix there is no position to center on, so the tap is ignored.
    if (mLocation == null) {
      return;
    }
    // Only the center changes; the zoom stays as the user left it.
    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(
        new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
  }

  @OnClick(R.id.tv_back) public void clickBack() {
    onBackPressed();
  }

  /**
   * The confirm button only closes the screen, the same as back.
   */
  @OnClick(R.id.btn_commit) public void commit() {
    onBackPressed();
  }

  @OnClick(R.id.iv_sound_car) public void clickSoundCar() {
    ApiService.findbike("", new ApiService.PostHttpCallback() {
      @Override public void onSuccess(Object obj) {

      }
    });
  }

  public void clickNavigation() {
    RouteSearch mRouteSearch = new RouteSearch(this);
    // A new RouteSearch and listener are created on each call; only walk results are handled.
    mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
      @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
      }

      @Override public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
      }

      @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        // Only errorCode 1000 counts as success. Any other code, a null result or an empty path
        // list shows the same no-data message.
        if (errorCode == 1000) {
          if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
          }
          if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
            if (walkRouteResult.getPaths().size() > 0) {
              // Only the first returned path is drawn.
              final WalkPath walkPath = walkRouteResult.getPaths().get(0);
              mWalkRouteOverlay = new WalkRouteOverlay(FindCarActivity.this, mAMap, walkPath,
                  walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
              mWalkRouteOverlay.removeFromMap();
              mWalkRouteOverlay.addToMap();
              mWalkRouteOverlay.zoomToSpan();
            } else {
              T.showToastShort(FindCarActivity.this, "对不起，没有搜索到相关数据！");
            }
          } else {
            T.showToastShort(FindCarActivity.this, "对不起，没有搜索到相关数据！");
          }
        } else {
          T.showToastShort(FindCarActivity.this, "对不起，没有搜索到相关数据！");
        }
      }

      @Override public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

      }
    });
    // Without a location fix no query is sent, so nothing is drawn and no message appears.
    if (mLocation == null) {
      return;
    }
    // The route runs from the current fix to the marker's position, so a tapped marker becomes the
    // destination.
    final RouteSearch.FromAndTo fromAndTo =
        new RouteSearch.FromAndTo(new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()),
            new LatLonPoint(mCurrentMarker.getPosition().latitude, mCurrentMarker.getPosition().longitude));
    final RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);

    //异步路径规划步行模式查询
    mRouteSearch.calculateWalkRouteAsyn(walkRouteQuery);
  }

  @Override protected void onDestroy() {
    // Each lifecycle call is forwarded so the MapView can create, resume, pause, save and release
    // its map.
    super.onDestroy();
    mMapView.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mMapView.onSaveInstanceState(outState);
  }

  @Override public void onMyLocationChange(Location location) {
    // The fix is stored first so clickLocation and clickNavigation use the newest position.
    mLocation = location;
    float dis = 0;
    // If the car strings are null or not numbers, parsing throws, dis stays 0 and the label reads
    // 0米后.
    try {
      dis = AMapUtils.calculateLineDistance(
          new LatLng(mLocation.getLatitude(), mLocation.getLongitude()),
          new LatLng(Double.parseDouble(mCarLat), Double.parseDouble(mCarLon)));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The distance is rounded half up to whole metres: 123.5 becomes 124 and is shown as 124米后.
    mTvEnd.setText(new BigDecimal(dis).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "米后");
  }

  @Override public void onCameraChange(CameraPosition cameraPosition) {

  }

  @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {

  }

  @Override public void onMapClick(LatLng latLng) {

  }

  @Override public boolean onMarkerClick(Marker marker) {
    // The old route is removed at once, before the new asynchronous search returns.
    if (mWalkRouteOverlay != null) {
      mWalkRouteOverlay.removeFromMap();
    }
    mCurrentMarker = marker;
    clickNavigation();
    // Returning true marks the click as handled by this listener.
    return true;
  }

  @Override public void onMapLoaded() {
    // Order matters here: tracking starts first, then updateMarker reads the car coordinates and
    // creates mCurrentMarker, which clickNavigation dereferences in its delayed run.
    initLocate();
    GpsUtil.initGPS(this);
    updateMarker();
  }
}
