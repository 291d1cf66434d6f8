/*
 * Shows an AMap map of the sites where a rented vehicle can be returned, reloads the sites around
 * the map centre whenever the camera stops, and walks the user through returning the vehicle.
 * onMapLoaded pins a marker to the screen centre and starts location tracking. Each camera stop
 * goes through onCameraChangeFinish to updateMarker, which redraws site markers and area polygons.
 * The first site answer that arrives once a location fix exists calls returnCar for a price.
 * showReturnCar then shows either an out-of-area strip with a move fee or a bottom sheet with
 * price, coupon and a commit button that calls returnBike. A failed commit sets isRetry, so the
 * next commit repeats the price query and returns the vehicle without showing the sheet again.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.common.BleScan;
import cn.calnovo.fhl.dialog.NoPointCarDialog;
import cn.calnovo.fhl.dialog.NoTipDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.DateUtil;
import cn.calnovo.fhl.util.DensityUtils;
import cn.calnovo.fhl.util.GpsUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.SoundPlayUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.Utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import overlay.WalkRouteOverlay;

/**
 * 还车网点
 */

public class ReturnCarPointActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    @BindView(R.id.map)
    MapView mMapView;

    @BindView(R.id.tv_again_return_car)
    TextView mTvAgainReturnCar;

    @BindView(R.id.rl_car_point_not)
    RelativeLayout mRlCarPointNot;

    @BindView(R.id.tv_move_bike_money)
    TextView mTvMoveBike;

    @BindView(R.id.tv_return_now)
    TextView mTvReturnNow;

    //底部弹窗
    private QMUIBottomSheet mDialogReturn;


    /**
     * Created once in onCreate from mMapView; every map call in this class goes through it.
     */
    private AMap mAMap;
    /**
     * Latest location fix from onMyLocationChange, null until the first fix arrives; returnCar,
     * showReturnCar, the commit button and clickNavigation all read its coordinates.
     */
    private Location mLocation;

    /**
     * Site list from the last site query that was not overtaken; each entry supplies latitude,
     * longitude, an "area" ring, and the id and name used for the default site.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    //用作网点优惠券选择网点查询
    private Map<String, Object> mSeMap;
    //网点查询
    private String mSeSid;
    /**
     * Id of the chosen site, taken from the first entry of a site answer and sent with the price
     * query and with returnBike.
     */
    private String mSeName;
    /**
     * Coupon id and coupon money shown in the sheet; setDialogView fills both, and returnBike
     * sends mSeCid.
     */
    private String mSeCid;
    private String mSeMoney;

    //站点数据
    private BitmapDescriptor mBitmapDescriptor;
    private List<Marker> mMarkers = new ArrayList<>();
    private List<Polygon> mPolygons = new ArrayList<>();

    /**
     * Raised by each updateMarker call and captured by its callback, so only the newest query may
     * redraw the map.
     */
    private int mSiteQuery;//最新一次站点查询
    /**
     * Set by initLocate so that the first location fix after it centres the camera once;
     * onMyLocationChange clears it.
     */
    private boolean isLocate;
    /**
     * Starts false, so a camera stop reported before onMapLoaded is skipped and only sets it; once
     * it is true every camera stop reloads sites.
     */
    private boolean isJump;
    /**
     * When true, the next site answer that arrives with a location fix present picks a default
     * site and asks for a price; set in onCreate and by the again button.
     */
    private boolean isFrist;

    //导航路线
    private Marker mCurrentMarker;
    private WalkRouteOverlay mWalkRouteOverlay;
    /**
     * Position of the tapped marker in mMarkers; -1 when the tap hit a marker that is not a site.
     */
    private int mIndex;

    private LatLng screenLatLng;//地图的中心点，为了跳动用
    private Marker screenMarker = null;

    /**
     * Makes the out-of-area tip dialog appear only the first time a move fee is reported while
     * this activity lives.
     */
    private boolean isFirstNoDialog = true;
    /**
     * Set when a commit fails; from then on a commit re-runs the price query, and showReturnCar
     * returns the vehicle at once instead of opening the sheet.
     */
    private boolean isRetry = false;

    private static final int VIP_CODE = 3;//VIP升级
    private static final int COUPON_CODE = 2;//优惠券

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_car_point);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // Decoded once here and shared by every site marker that updateMarker adds.
        mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_marker));
        isFrist = true;
        // mAMap is still null on this first pass, so the listeners and gesture settings are always
        // installed here; mMapView.onCreate has to run before getMap.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setOnMyLocationChangeListener(this);
            mAMap.setOnMarkerClickListener(this);
            mAMap.setOnMapClickListener(this);
            mAMap.setOnCameraChangeListener(this);
            mAMap.setOnMapLoadedListener(this);
            mAMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转
            mAMap.getUiSettings().setTiltGesturesEnabled(false);//禁止倾斜
        }
    }

    /**
     * 更新地图上站点
     */
    private void updateMarker(final double lng, final double lat) {
        // Bounces the centre pin on every reload; before onMapLoaded adds it, screenMarker is null
        // and only a log line is written.
        startJumpAnimation();
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        // Example: two quick camera stops give queries 4 and 5; if answer 4 lands after answer 5,
        // the check below drops it because mSiteQuery is already 5.
        final int query = ++mSiteQuery;
        ApiService.aroundSite(String.valueOf(lng), String.valueOf(lat), "", new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object data) {
                // Answers can land out of order; one to a query since overtaken would hide the newer.
                if (query != mSiteQuery) {
                    return;
                }
                // Old markers and polygons are removed from the map before their lists are
                // cleared; clearing the lists alone would leave them drawn.
                for (Marker marker : mMarkers) {
                    marker.remove();
                }
                mMarkers.clear();

                for (Polygon polygon : mPolygons) {
                    polygon.remove();
                }
                mPolygons.clear();
                mDatas.clear();
                // The answer is cast straight to a list of maps, so each entry must hold the keys
                // read below.
                mDatas = (List<Map<String, Object>>) data;
                for (Map<String, Object> detail : mDatas) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    // LatLng takes latitude first, so the site's latitude field goes first here.
                    markerOptions.position(new LatLng(MapUtil.getDouble(detail.get("latitude")), MapUtil.getDouble(detail.get("longitude"))));
                    markerOptions.draggable(false);//不可拖动
                    markerOptions.icon(mBitmapDescriptor);
                    markerOptions.setFlat(false);
                    Marker marker = mAMap.addMarker(markerOptions);
                    mMarkers.add(marker);

                    List<LatLng> areas = new ArrayList<>();

                    for (List<BigDecimal> area : (List<List<BigDecimal>>) detail.get("area")) {
                        // Each area point is a two-number pair stored as [longitude, latitude], so
                        // index 1 becomes the latitude and index 0 the longitude.
                        areas.add(new LatLng(area.get(1).doubleValue(), area.get(0).doubleValue()));
                    }
                    // Alpha 1 out of 255 leaves the fill almost invisible while the orange outline
                    // marks where parking is allowed.
                    Polygon polygon1 = mAMap.addPolygon(new PolygonOptions().addAll(areas)
                            .strokeWidth(5)
                            .strokeColor(Color.parseColor("#FFFF9317"))
                            .fillColor(Color.argb(1, 1, 1, 1)));//透明度在0-255
                    mPolygons.add(polygon1);
                }
                // Only the first site list after creation, or after the again button, that comes
                // once a location fix exists starts a price query. Later camera moves just redraw
                // markers and areas.
                if (isFrist && mLocation != null) {
                    isFrist = false;
                    if (mDatas.isEmpty()) {
                        returnCar();
                    } else {
                        //默认取第一个 站点
                        Map<String, Object> detail = mDatas.get(0);
                        mSeSid = MapUtil.getString(detail.get("id"));
                        mSeName = MapUtil.getString(detail.get("name"));
                        returnCar();
                    }
                }
            }
        });

    }

    /**
     * Asks the server for the price of returning at the current location and hands a successful
     * answer to showReturnCar.
     */
    private void returnCar() {
        // Reads mLocation, so it runs only once a location fix has arrived.
        ApiService.orderPrice(mSeSid, MapUtil.getString(mLocation.getLatitude()),
                MapUtil.getString(mLocation.getLongitude()), new ApiService.PostHttpCallback(false) {
                    @Override
                    public void onSuccess(Object data) {
                        Map<String, Object> detail = (Map<String, Object>) data;
                        showReturnCar(detail);
                    }

                    @Override
                    public void onError(String error) {
                        // The "车辆不在站点" (vehicle not at site) error is matched and ignored; only
                        // the order error message leaves for MainActivity.
                        if ("车辆不在站点".equals(error)) {

                        } else if ("订单异常".equals(error)) {
                            startActivity(new Intent(ReturnCarPointActivity.this, MainActivity.class));
                        }
                    }
                });
    }

    /**
     * Chooses among three outcomes from one price answer: a non-zero movebike shows the
     * out-of-area strip, isRetry returns the vehicle at once, and otherwise the bottom sheet
     * opens.
     */
    private void showReturnCar(final Map<String, Object> detail) {
        //如果正在显示就关闭
        if (mDialogReturn != null) {
            if (mDialogReturn.isShowing()) {
                mDialogReturn.dismiss();
            }
        }
        //如果显示了超过免费停车区就不显示了
        mRlCarPointNot.setVisibility(View.GONE);
        // Captured as final strings because the click listener below runs later and needs the
        // coordinates of this answer.
        final String finalLat = MapUtil.getString(mLocation.getLatitude());
        final String finalLon = MapUtil.getString(mLocation.getLongitude());
        final double movebike = MapUtil.getDouble(detail.get("movebike"));
        // Example: movebike 5.0 shows "(5.0元)", and the return-now button opens NoPointCarDialog
        // with this location, site id and fee; the method stops here without a sheet.
        if (movebike != 0) {
            mTvMoveBike.setText("(" + movebike + "元)");
            mTvReturnNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoPointCarDialog.newInstance().setLatLng(finalLat, finalLon).setSid(mSeSid)
                            .setMoveBike(String.valueOf(movebike))
                            .show(getFragmentManager(), "noPointCar");
                }
            });
            mRlCarPointNot.setVisibility(View.VISIBLE);
            // The tip dialog is shown only once; later out-of-area answers just show the strip
            // again.
            if (isFirstNoDialog) {
                isFirstNoDialog = false;
                NoTipDialog.newInstance()
                        .show(getFragmentManager(), "NoReturnCar");
            }
            return;
        }

        // Reached only after a failed commit, when returnCar came from the commit button; the
        // vehicle is returned directly with the coupon id already chosen.
        if (isRetry) {
            //还车
            ApiService.returnBike("0"
                    , mSeSid
                    , mSeCid
                    , MapUtil.getString(mLocation.getLatitude())
                    , MapUtil.getString(mLocation.getLongitude())
                    , ""
                    , new ApiService.PostHttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            SoundPlayUtil.play(2);
                            SharePreUtil.getPreferences("config").putBoolean("isLock", true);
                            SharePreUtil.getPreferences("config").putBoolean("isUpdate", true);
                            SharePreUtil.getPreferences("config").putBoolean("isShare", true);
                            SharePreUtil.getPreferences("config").putString("bleId", "");
                            BleScan.mbleManager.artifClose();
                            Intent intent = new Intent(ReturnCarPointActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
            return;
        }
        //显示在停车区
        mDialogReturn = new QMUIBottomSheet(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_return_car_two, null);
        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogReturn.dismiss();
            }
        });
        //站点
        TextView tvSite = inflate.findViewById(R.id.tv_site);
        tvSite.setText(MapUtil.getString(detail.get("rname")));
        //充值
        TextView tvTag = inflate.findViewById(R.id.tv_tip);
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReturnCarPointActivity.this, WebActivity.class);
                intent.putExtra("webUrl", MapUtil.getString(ConfigUtil.getConfigMap().get("chargeUrl")));
                startActivity(intent);
            }
        });

        setDialogView(detail, inflate, "", "");
        mDialogReturn.setContentView(inflate);
        mDialogReturn.show();
    }

    /**
     * Fills the sheet with the keep time, the price, the coupon and the amount to pay, and stores
     * detail, cid and money in fields so a coupon choice can redraw the same view.
     */
    private void setDialogView(final Map<String, Object> detail, View contentView, String cid, String money) {
        mSeMap = detail;
        //时间
        TextView tvTime = contentView.findViewById(R.id.tv_date);
        tvTime.setText(DateUtil.timeFormat(MapUtil.getString(detail.get("keep"))));
        //金额
        TextView tvMoney = contentView.findViewById(R.id.tv_money);
        final String finalCutMoney = MapUtil.getString(detail.get("price"));
        tvMoney.setText("¥ " + finalCutMoney);
        //优惠券
        RelativeLayout layoutCoupon = contentView.findViewById(R.id.layout_coupon);
        TextView tvNotCoupon = contentView.findViewById(R.id.tv_no_coupon);
        TextView tvCoupon = contentView.findViewById(R.id.tv_coupon);
        // An empty cid means no coupon was picked yet, so the server's suggested cid is used with
        // money defaulting to "0.00"; a cid from CouponActivity overrides the server values.
        if (TextUtils.isEmpty(cid)) {
            cid = MapUtil.getString(detail.get("cid"));
            money = MapUtil.getString(detail.get("money"), "0.00");
        }
        mSeCid = cid;
        mSeMoney = money;
        //优惠券
        if ("0".equals(cid)) {
            layoutCoupon.setOnClickListener(null);
            tvNotCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setVisibility(View.GONE);
        } else {
            final String finalCid = cid;
            layoutCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReturnCarPointActivity.this, CouponActivity.class);
                    intent.putExtra("vipMoney", finalCutMoney);
                    intent.putExtra("cid", finalCid);
                    startActivityForResult(intent, COUPON_CODE);
                }
            });
            tvNotCoupon.setVisibility(View.GONE);
            tvCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText("-¥" + money);
        }
        //实际支付金额
        TextView moneyReal = contentView.findViewById(R.id.tv_money_real);
        // The amount to pay is computed by MapUtil.less from the price and the coupon money.
        moneyReal.setText("¥ " + MapUtil.less(finalCutMoney, money));
        final TextView btnCommit = contentView.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return request is sent only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    // After a failure the button repeats the price query first, so the return goes
                    // out with the location and site current at that moment.
                    if (isRetry) {
                        returnCar();
                        return;
                    }
                    // On success the stored config flags are set, bleId is emptied, the BLE
                    // connection is closed and MainActivity opens.
                    ApiService.returnBike("0", mSeSid, mSeCid, MapUtil.getString(mLocation.getLatitude()), MapUtil.getString(mLocation.getLongitude()), "", new ApiService.PostHttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            SoundPlayUtil.play(2);
                            SharePreUtil.getPreferences("config").putBoolean("isLock", true);
                            SharePreUtil.getPreferences("config").putBoolean("isUpdate", true);
                            SharePreUtil.getPreferences("config").putBoolean("isShare", true);
                            SharePreUtil.getPreferences("config").putString("bleId", "");
                            BleScan.mbleManager.artifClose();
                            Intent intent = new Intent(ReturnCarPointActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            // Both failure paths relabel the button and set isRetry, which changes
                            // what the next tap does.
                            btnCommit.setText("点击重试");
                            isRetry = true;
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            btnCommit.setText("点击重试");
                            isRetry = true;
                            if ("车辆不在站点".equals(error)) {

                            } else if ("订单异常".equals(error)) {
                                startActivity(new Intent(ReturnCarPointActivity.this, MainActivity.class));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bounces a tapped site marker from a point 50 pixels above its position back down onto it
     * over 1500 ms, one frame every 16 ms, on a Handler.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // Screen y grows downward, so a -50 offset puts the start point above the marker.
        markerPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is divided by 1500 ms, so after 750 ms the interpolator receives
                // 0.5.
                float t = interpolator.getInterpolation((float) elapsed
                        / 1500);
                // Linear blend between start and final position: t of 0 leaves the marker at
                // startLatLng, t of 1 puts it back on markerLatlng.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Frames keep being posted until the interpolated value reaches 1.0.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 设置一个小小的动画，模拟Marker向上略为移动的效果。
     */
    public void startJumpAnimation() {
        // The target lies 85 dp above the pin on screen; the interpolator rises from 0 at the
        // start to 0.5 at the midpoint and falls back to 0 at the end, so the pin climbs about 42
        // dp and lands where it started.
        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            Point point = mAMap.getProjection().toScreenLocation(latLng);
            point.y -= DensityUtils.dp2px(this, 85);
            LatLng target = mAMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // Examples: input 0 gives 0.5 - 2 * 0.25 = 0, input 0.5 gives 0.5, and
                        // input 1 gives 0.5 - sqrt(0.5 * 0.5) = 0.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();

        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * Turns on continuous location and zooms in; isLocate makes the first fix after this centre
     * the map.
     */
    private void initLocate() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位，定位点依照设备方向旋转，不将视角移动到地图中心点
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));//设置定位蓝点的Style
        myLocationStyle.radiusFillColor(0x80E3E9F1);
        myLocationStyle.strokeColor(0x80E3E9F1);
        mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // The zoom animation moves the camera, so it also ends in onCameraChangeFinish and a site
        // reload around the current centre.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(23));
        isLocate = true;
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // The current camera target is kept as the first centre value.
        screenLatLng = mAMap.getCameraPosition().target;
        Point screenPosition = mAMap.getProjection().toScreenLocation(screenLatLng);
        screenMarker = mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        screenMarker.setDraggable(false);
    }


    /**
     * Recenters on the latest fix; before any fix it does nothing.
     */
    @OnClick(R.id.iv_location)
    public void clickLocation() {
        if (mLocation == null) {
            return;
        }
        // The camera move ends in onCameraChangeFinish, which reloads sites around the user.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
    }

    /**
     * 客服
     */
    @OnClick(R.id.tv_feedback)
    public void clickFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    @OnClick(R.id.tv_again_return_car)
    public void goReturnCar() {
        // Lets the next site answer pick a default site and ask for a price again; the reload uses
        // the user's location, not the map centre.
        isFrist = true;
        if (mLocation != null) {
            updateMarker(mLocation.getLongitude(), mLocation.getLatitude());
        }
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * 点击导航
     */
    public void clickNavigation() {
        // Plans a walking route from the current fix to mCurrentMarker and draws the first path
        // found; both must be non-null when this runs, which onMarkerClick ensures for the marker.
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                // Only result code 1000 with at least one path draws a route; every other case
                // shows the same no-data toast.
                if (rCode == 1000) {
                    if (mWalkRouteOverlay != null) {
                        mWalkRouteOverlay.removeFromMap();
                    }
                    if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                        if (walkRouteResult.getPaths().size() > 0) {
                            WalkPath walkPath = walkRouteResult.getPaths().get(0);
                            mWalkRouteOverlay = new WalkRouteOverlay(ReturnCarPointActivity.this, mAMap, walkPath,
                                    walkRouteResult.getStartPos(),
                                    walkRouteResult.getTargetPos());
                            // removeFromMap runs on the new overlay before addToMap, so addToMap
                            // starts from an empty overlay.
                            mWalkRouteOverlay.removeFromMap();
                            mWalkRouteOverlay.addToMap();
                        } else {
                            T.showToastShort(ReturnCarPointActivity.this, "对不起，没有搜索到相关数据！");
                        }
                    } else {
                        T.showToastShort(ReturnCarPointActivity.this, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    T.showToastShort(ReturnCarPointActivity.this, "对不起，没有搜索到相关数据！");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        // Start is the user's fix and end is the tapped site, both given latitude first.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()),
                new LatLonPoint(mCurrentMarker.getPosition().latitude, mCurrentMarker.getPosition().longitude));
        RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(walkRouteQuery);//开始算路
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Every fix replaces mLocation; only the first fix after initLocate recentres the map.
     */
    @Override
    public void onMyLocationChange(Location location) {
        mLocation = location;
        if (isLocate) {
            isLocate = false;
            clickLocation();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on markers that are not sites, such as the centre pin or route markers, give -1 and
        // are consumed without action.
        mIndex = mMarkers.indexOf(marker);
        if (mIndex == -1) {
            return true;
        }
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        if (mAMap != null) {
            jumpPoint(marker);
        }
        mCurrentMarker = marker;
        clickNavigation();
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Before onMapLoaded the first camera stop is skipped; after that every stop stores the
        // new centre and reloads sites there.
        if (isJump) {
            screenLatLng = cameraPosition.target;
            updateMarker(cameraPosition.target.longitude, cameraPosition.target.latitude);
        } else {
            isJump = true;
        }
    }

    @Override
    public void onMapLoaded() {
        // Set here as well, so camera stops after load always reload sites even if no stop was
        // skipped before.
        isJump = true;
        addMarkerInScreenCenter();
        initLocate();
        GpsUtil.initGPS(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a coupon result with RESULT_OK is handled; the chosen cid and money are written
        // into the sheet that is already open.
        if (resultCode == RESULT_OK && requestCode == COUPON_CODE) {
            String cid = data.getStringExtra("cid");
            String money = data.getStringExtra("money");
            // Reuses the view of the last sheet and the detail map stored by setDialogView, so a
            // price answer must have opened a sheet before this runs.
            View contentView = mDialogReturn.getContentView();
            setDialogView(mSeMap, contentView, cid, money);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }
}
