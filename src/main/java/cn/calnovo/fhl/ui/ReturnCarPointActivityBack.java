/*
 * Shows a map where the user picks a site to return a rented bike, then submits the return. After
 * the map loads, a pin is fixed at the screen center and location tracking starts. Each time the
 * camera stops, sites around the center are fetched and drawn as markers with outlined areas. The
 * first site list that arrives with a location fix picks its first site and requests the price,
 * which leads to a move-bike fee panel, a direct resubmit in retry mode, or a bottom sheet with
 * duration, price and coupon. Tapping a site marker bounces it and draws a walking route to it.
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
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ReturnCarPointActivityBack extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.rl_car_point_not)
    RelativeLayout mRlCarPointNot;
    @BindView(R.id.tv_again_return_car)
    TextView mTvAgainReturnCar;
    @BindView(R.id.tv_move_bike_money)
    TextView mTvMoveBike;
    @BindView(R.id.tv_return_now)
    TextView mTvReturnNow;
    private AMap mAMap;
    /**
     * Latest location fix, null until the first onMyLocationChange; returnCar, showReturnCar, the
     * commit handler and clickNavigation read it without a null check.
     */
    private Location mLocation;
    private BitmapDescriptor mBitmapDescriptor;
    /**
     * Site maps from the last aroundSite response; index i matches mMarkers index i because both
     * are filled in the same loop.
     */
    private List<Map<String,Object>> mDatas = new ArrayList<>();
    private List<Marker> mMarkers = new ArrayList<>();
    private List<Polygon> mPolygons = new ArrayList<>();
    /**
     * When true, the next site response that arrives with a location fix selects its first site
     * and requests a price; goReturnCar sets it again.
     */
    private boolean isFrist;
    /**
     * Set by initLocate so that only the first location fix afterwards recenters the camera.
     */
    private boolean isLocate;
    private QMUIBottomSheet mDialogReturn;
    private List<View> viewList = new ArrayList<>();
    /**
     * Pager adapter over viewList. The mChildCount counter makes getItemPosition return
     * POSITION_NONE once for each page that existed at the last notifyDataSetChanged, so every
     * page is rebuilt; later calls fall back to the default answer.
     */
    private PagerAdapter mAdapter = new PagerAdapter() {

        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    /**
     * Stays false until either onMapLoaded or a first camera-finish event, so a camera event
     * before the map loads only flips it and fetches nothing.
     */
    private boolean isJump;
    /**
     * Center pin placed by screen pixels; screenLatLng holds the map point under it as of the last
     * camera stop.
     */
    private Marker screenMarker;
    private LatLng screenLatLng;
    /**
     * Limits the NoTipDialog to the first move-bike price response in this activity instance.
     */
    private boolean isFirstNoDialog = true;
    /**
     * Last price response, kept so onActivityResult can refill the sheet with a chosen coupon.
     */
    private Map<String, Object> mSeMap;
    private String mSeCid;
    private String mSeMoney;
    private int mIndex;
    private WalkRouteOverlay mWalkRouteOverlay;
    private Marker mCurrentMarker;
    /**
     * Set after a failed return. While true, the commit button re-requests the price and
     * showReturnCar submits the return at once instead of opening the sheet.
     */
    private boolean isRetry = false;
    /**
     * Id and name of the selected site, set from the first entry of a site response and used by
     * the price and return calls.
     */
    private String mSeSid;
    private String mSeName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_car_point);
        // MapView must receive onCreate with the saved state before getMap is used. The lifecycle
        // overrides below forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        //图标
        mBitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_marker));
        isFrist = true;
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            //设置地图控件不显示
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            //定位
            mAMap.setOnMyLocationChangeListener(this);
            //点击
            mAMap.setOnMarkerClickListener(this);
            //获取点击位置信息
            mAMap.setOnMapClickListener(this);
            //地图视角变化
            mAMap.setOnCameraChangeListener(this);
            //地图加载完毕
            mAMap.setOnMapLoadedListener(this);
            mAMap.getUiSettings().setRotateGesturesEnabled(false);
            mAMap.getUiSettings().setTiltGesturesEnabled(false);
        }
    }

    /**
     * Fetches the sites around the given point and redraws them. It also bounces the center pin
     * and clears any walking route drawn from an earlier marker tap.
     */
    private void updateMarker(double longitude, double latitude) {
        //跳动标记
        startJumpAnimation();
        //移除路线
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        //请求
        ApiService.aroundSite(String.valueOf(longitude), String.valueOf(latitude), "", new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object result) {
                //先移除原点
                for (Marker marker : mMarkers) {
                    marker.remove();
                }
                mMarkers.clear();
                //移除多边形
                for (Polygon polygon : mPolygons) {
                    polygon.remove();
                }
                mPolygons.clear();
                //添加新点
                mDatas.clear();
                // The response replaces mDatas. It is read as a list of maps with latitude,
                // longitude, id, name and area keys.
                mDatas = (List<Map<String, Object>>) result;
                for (Map<String, Object> detail : mDatas) {
                    //Marker
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(MapUtil.getDouble(detail.get("latitude")), MapUtil.getDouble(detail.get("longitude"))));
                    markerOptions.draggable(false);//Marker不可拖动
                    markerOptions.icon(mBitmapDescriptor);
                    // Marker不平贴地图
                    markerOptions.setFlat(false);
                    mMarkers.add(mAMap.addMarker(markerOptions));
                    //站点区域, 每个点为 [经度, 纬度]
                    List<LatLng> area = new ArrayList<>();
                    List<List> lists = (List<List>) detail.get("area");
                    for (List list : lists) {
                        // Each area point arrives as [longitude, latitude] BigDecimals, while
                        // LatLng takes latitude first. For example, [113.9, 22.5] becomes
                        // LatLng(22.5, 113.9).
                        LatLng latLng = new LatLng(((BigDecimal)list.get(1)).doubleValue(), ((BigDecimal)list.get(0)).doubleValue());
                        area.add(latLng);
                    }
                    // The polygon gets an orange outline 5 pixels wide and a fill with alpha 1 out
                    // of 255, so its inside stays almost fully transparent.
                    mPolygons.add(mAMap.addPolygon(new PolygonOptions().addAll(area).strokeWidth(5)
                            .strokeColor(Color.parseColor("#FFFF9317")).fillColor(Color.argb(1, 1, 1, 1))));
                }
                // Only the first response after opening or after "return again" that comes once a
                // location fix exists picks a site. If that response is empty, isFrist is still
                // cleared and no price is requested.
                if (isFrist && mLocation != null) {
                    isFrist = false;
                    //取第一个站点
                    if (!mDatas.isEmpty()) {
                        Map<String, Object> seMap = mDatas.get(0);
                        mSeSid = MapUtil.getString(seMap.get("id"));
                        mSeName = MapUtil.getString(seMap.get("name"));
                        returnCar();
                    }
                }
            }
        });
    }

    /**
     * 还车
     */
    private void returnCar() {
        // Requests the order price for mSeSid at the current fix; mSeSid and mLocation must
        // already be set. Callers are updateMarker, after its checks, and the commit button in
        // retry mode.
        ApiService.orderPrice(mSeSid, MapUtil.getString(mLocation.getLatitude()),
                MapUtil.getString(mLocation.getLongitude()),
                new ApiService.PostHttpCallback(false) {
                    @Override
                    public void onSuccess(Object result) {
                        Map<String, Object> returnCar = (Map<String, Object>) result;
                        //显示还车
                        showReturnCar(returnCar);
                    }

                    @Override
                    public void onError(String message) {
                        // The site-mismatch message is left without handling here. The
                        // order-exception message sends the user to MainActivity, and any other
                        // message is ignored.
                        if ("车辆不在站点, 请到指定站点还车".equals(message)) {

                        } else {
                            if ("订单异常".equals(message)) {
                                //跳转到主页面
                                startActivity(new Intent(ReturnCarPointActivityBack.this, MainActivity.class));
                            }
                        }

                    }
                });
    }


    /**
     * 显示还车对话框
     */
    private void showReturnCar(Map<String, Object> returnCar) {
        // Dismissing an open sheet first keeps at most one return sheet on screen when the price
        // is requested again.
        if (mDialogReturn != null && mDialogReturn.isShowing()) {
            mDialogReturn.dismiss();
        }
        //判断是否显示移车按钮
        mRlCarPointNot.setVisibility(View.GONE);
        // The coordinates are captured now, so the move-bike dialog uses the fix that the price
        // was based on, even if the location changes later.
        final String finalLat = MapUtil.getString(mLocation.getLatitude());
        final String finalLon = MapUtil.getString(mLocation.getLongitude());
        final double movebike = MapUtil.getDouble(returnCar.get("movebike"));
        // A nonzero movebike fee means the bike is outside the site. It shows the fee panel and
        // returns early, so no sheet is shown and no return is submitted.
        if (movebike != 0) {
            //显示
            mTvMoveBike.setText("(" + movebike + "元)");
            //点击移车
            mTvReturnNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoPointCarDialog.newInstance().setLatLng(finalLat, finalLon).setSid(mSeSid)
                            .setMoveBike(String.valueOf(movebike)).show(getFragmentManager(), "noPointCar");
                }
            });
            //显示移车
            mRlCarPointNot.setVisibility(View.VISIBLE);
            if (isFirstNoDialog) {
                isFirstNoDialog = false;
                //提示对话框
                NoTipDialog.newInstance().show(getFragmentManager(), "NoReturnCar");
            }
            return;
        }
        //再次还车
        if (isRetry) {
            ApiService.returnBike("0", mSeSid, mSeCid, MapUtil.getString(mLocation.getLatitude()),
                    MapUtil.getString(mLocation.getLongitude()), "", new ApiService.PostHttpCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            SoundPlayUtil.play(2);
                            // On success, the config flags are set, the stored BLE id is emptied
                            // and the BLE connection is closed before going to MainActivity.
                            SharePreUtil.getPreferences("config").putBoolean("isLock", true);
                            SharePreUtil.getPreferences("config").putBoolean("isUpdate", true);
                            SharePreUtil.getPreferences("config").putBoolean("isShare", true);
                            //清空蓝牙id
                            SharePreUtil.getPreferences("config").putString("bleId", "");
                            BleScan.mbleManager.artifClose();
                            Intent intent = new Intent(ReturnCarPointActivityBack.this, MainActivity.class);
                            startActivity(intent);
                        }

                    });
            return;
        }
        // A new sheet and view are inflated on each call. onActivityResult later reads this view
        // back through getContentView.
        mDialogReturn = new QMUIBottomSheet(this);
        final View viewDialogReturn = LayoutInflater.from(this).inflate(R.layout.dialog_return_car_two, null);
        //关闭
        ImageView ivClose = viewDialogReturn.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogReturn.dismiss();
            }
        });
        //站点名称
        TextView tvSite = viewDialogReturn.findViewById(R.id.tv_site);
        tvSite.setText(mSeName);
        //收费说明
        TextView tvTip = viewDialogReturn.findViewById(R.id.tv_tip);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReturnCarPointActivityBack.this, WebActivity.class);
                Map<String, Object> configMap = ConfigUtil.getConfigMap();
                intent.putExtra("webUrl", MapUtil.getString(configMap.get("chargeUrl")));
                startActivity(intent);
            }
        });
        //设置dialog数据
        setDialogView(returnCar, viewDialogReturn, "", "");
        //最后弹出
        mDialogReturn.setContentView(viewDialogReturn);
        mDialogReturn.show();
    }

    /**
     * 设置dialog数据
     */
    private void setDialogView(Map<String, Object> returnCar, View viewDialogReturn, String coupId, String coupMoney) {
        this.mSeMap = returnCar;
        TextView tvDate = viewDialogReturn.findViewById(R.id.tv_date);
        // The keep value is formatted by DateUtil.timeFormat for display as the ride duration.
        tvDate.setText(DateUtil.timeFormat(MapUtil.getString(returnCar.get("keep"))));
        TextView tvMoney = viewDialogReturn.findViewById(R.id.tv_money);
        String price = MapUtil.getString(returnCar.get("price"));
        tvMoney.setText("¥ " + price);
        //优惠券
        RelativeLayout relCoup = viewDialogReturn.findViewById(R.id.layout_coupon);
        TextView tvNoCoup = viewDialogReturn.findViewById(R.id.tv_no_coupon);
        TextView tvCoup = viewDialogReturn.findViewById(R.id.tv_coupon);
        if (TextUtils.isEmpty(coupId)) {
            coupId = MapUtil.getString(returnCar.get("cid"));
            coupMoney = MapUtil.getString(returnCar.get("money"), "0.00");
        }
        mSeCid = coupId;
        mSeMoney = coupMoney;
        // Coupon id "0" means no coupon. The row's click listener is cleared, and only the
        // no-coupon text is shown.
        if ("0".equals(coupId)) {
            relCoup.setOnClickListener(null);
            tvNoCoup.setVisibility(View.VISIBLE);
            tvCoup.setVisibility(View.GONE);
        } else {
            tvNoCoup.setVisibility(View.GONE);
            tvCoup.setVisibility(View.VISIBLE);
            tvCoup.setText("-¥" + coupMoney);
        }
        //实际金额
        TextView tvMoneyReal = viewDialogReturn.findViewById(R.id.tv_money_real);
        // The amount actually paid is computed by MapUtil.less from the price string and the
        // coupon money string. With no coupon, that money is "0.00" unless the server sent a
        // value.
        tvMoneyReal.setText("¥ " + MapUtil.less(price, coupMoney));
        //提交
        final TextView btnCommit = viewDialogReturn.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is acted on only when Utils.isFastClick returns true.
                if (Utils.isFastClick()) {
                    // Retrying goes back through returnCar and showReturnCar. With isRetry set and
                    // no move-bike fee, showReturnCar then submits the return directly.
                    if (isRetry) {
                        //点击重试
                        returnCar();
                        return;
                    }
                    ApiService.returnBike("0", mSeSid, mSeCid, MapUtil.getString(mLocation.getLatitude()),
                            MapUtil.getString(mLocation.getLongitude()), "", new ApiService.PostHttpCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    SoundPlayUtil.play(2);
                                    SharePreUtil.getPreferences("config").putBoolean("isLock", true);
                                    SharePreUtil.getPreferences("config").putBoolean("isUpdate", true);
                                    SharePreUtil.getPreferences("config").putBoolean("isShare", true);
                                    //清空蓝牙id
                                    SharePreUtil.getPreferences("config").putString("bleId", "");
                                    BleScan.mbleManager.artifClose();
                                    Intent intent = new Intent(ReturnCarPointActivityBack.this, MainActivity.class);
                                    startActivity(intent);
                                }

                                // Both a failure status and an error message relabel the button
                                // and set isRetry, so the next tap re-checks the price before
                                // resubmitting.
                                @Override
                                public void onFailure(int statusCode, String message) {
                                    super.onFailure(statusCode, message);
                                    //提示再次
                                    btnCommit.setText("点击重试");
                                    isRetry = true;
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    //提示再次
                                    btnCommit.setText("点击重试");
                                    isRetry = true;

                                }
                            });

                }
            }
        });
    }

    /**
     * 移动 Marker 标记
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // At t = 0 the marker is at the raised point and at t = 1 it is back at its own
                // position. The runnable reposts itself every 16 ms until t reaches 1.0.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Animates the center pin toward a point 85 dp above it on screen and back. It only logs when
     * the pin has not yet been added by onMapLoaded.
     */
    public void startJumpAnimation() {
        if (screenMarker != null) {
            //根据屏幕 marker 实时获取坐标信息
            LatLng latLng = screenMarker.getPosition();
            Point point = mAMap.getProjection().toScreenLocation(latLng);
            point.y -= DensityUtils.dp2px(this, 85);
            LatLng target = mAMap.getProjection().fromScreenLocation(point);
            //使用 TranslateAnimation, 实现动画效果
            TranslateAnimation animation = new TranslateAnimation(target);
            // The interpolator rises from 0 to 0.5 and falls back to 0, so the pin goes halfway to
            // the target and lands where it started. For example, input 0.25 gives 0.375 and input
            // 0.75 gives about 0.067.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input <= 0.5) {
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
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
     * Turns on the location dot with a style that does not move the camera on its own. Fixes
     * arrive every 2000 ms, and isLocate lets the first fix recenter once.
     */
    private void initLocate() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));
        myLocationStyle.radiusFillColor(0x80E3E9F1);
        myLocationStyle.strokeColor(0x80E3E9F1);
        //设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        mAMap.setMyLocationEnabled(true);
        // This zoom change also ends in onCameraChangeFinish, which fetches sites around the
        // center once isJump is set.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(23));
        isLocate = true;
    }

    /**
     * Places the purple pin at the screen pixel of the current camera target. setPositionByPixels
     * keeps it there while the map moves beneath it.
     */
    private void addMarkerInScreenCenter() {
        screenLatLng = mAMap.getCameraPosition().target;
        Point screenPosition = mAMap.getProjection().toScreenLocation(screenLatLng);
        screenMarker = mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        screenMarker.setDraggable(false);
    }

    @OnClick(R.id.iv_location)
    public void clickLocation() {
        // There is nothing to center on before the first fix.
        if (mLocation == null) {
            return;
        }
        // Moving the camera ends in onCameraChangeFinish, which fetches sites around the user's
        // position. After a first fix, that fetch can select a site.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
    }

    /**
     * 意见反馈
     */
    @OnClick(R.id.tv_feedback)
    public void clickFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * 重新还车
     */
    @OnClick(R.id.tv_again_return_car)
    public void goReturnCar() {
        // Resetting both flags makes the next site response select a site again and show the
        // sheet, instead of resubmitting. Without a fix, nothing is requested.
        isFrist = true;
        isRetry = false;
        if (mLocation != null) {
            updateMarker(mLocation.getLongitude(), mLocation.getLatitude());
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_back)
    public void clickBack() {
        onBackPressed();
    }

    /********************** 输出路径信息 *****************************/

    /**
     * 开始搜索路径规划方案,显示路线
     */
    public void clickNavigation() {
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                // Only errorCode 1000 with a non-empty path list draws a route, and only the first
                // path is used. Every other case shows the same toast.
                if (errorCode == 1000) {
                    // The previous overlay is removed before a new one replaces the reference,
                    // because once the reference is overwritten that route can no longer be
                    // removed.
                    if (mWalkRouteOverlay != null) {
                        mWalkRouteOverlay.removeFromMap();
                    }
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            WalkPath walkPath = result.getPaths().get(0);
                            mWalkRouteOverlay = new WalkRouteOverlay(
                                    ReturnCarPointActivityBack.this, mAMap, walkPath,
                                    result.getStartPos(),
                                    result.getTargetPos());
                            mWalkRouteOverlay.removeFromMap();
                            mWalkRouteOverlay.addToMap();
                        } else {
                            T.showToastShort(ReturnCarPointActivityBack.this, "对不起，没有搜索到相关数据！");
                        }
                    } else {
                        T.showToastShort(ReturnCarPointActivityBack.this, "对不起，没有搜索到相关数据！");
                    }
                } else {
                    T.showToastShort(ReturnCarPointActivityBack.this, "对不起，没有搜索到相关数据！");
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

            }
        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()), new LatLonPoint(mCurrentMarker.getPosition().latitude,
                mCurrentMarker.getPosition().longitude));
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(query);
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

    @Override
    public void onMyLocationChange(Location location) {
        // Every fix updates mLocation. Only the first fix after initLocate recenters the camera.
        mLocation = location;
        //初始化获取当前位置去定位点
        if (isLocate) {
            isLocate = false;
            clickLocation();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //判断是否包含Marker
        mIndex = mMarkers.indexOf(marker);
        if (mIndex == -1) {
            return true;
        }
        //移除路线
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        //跳动
        if (mAMap != null) {
            jumpPoint(marker);
        }
        //显示路线
        mCurrentMarker = marker;
        clickNavigation();
        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //请求
        if (isJump) {
            screenLatLng = cameraPosition.target;
            updateMarker(cameraPosition.target.longitude, cameraPosition.target.latitude);
        } else {
            isJump = true;
        }
    }

    @Override
    public void onMapLoaded() {
        // isJump is set before initLocate, so its zoom animation already triggers a site fetch.
        // The pin is added first, because updateMarker animates it.
        isJump = true;
        addMarkerInScreenCenter();
        //定位
        initLocate();
        //初始化gps
        GpsUtil.initGPS(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    private final static int COUPON_CODE = 2;
    private final static int VIP_CODE = 3;

    /**
     * Only RESULT_OK for COUPON_CODE is handled. It refills the sheet that is already shown with
     * the returned coupon id and money, using mSeMap from the last price response. An empty
     * returned id falls back to the server's coupon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case COUPON_CODE:
                        String cpId = data.getStringExtra("cid");
                        String cpMoney = data.getStringExtra("money");
                        //重新填充dialog
                        View viewReturn = mDialogReturn.getContentView();
                        setDialogView(mSeMap, viewReturn, cpId, cpMoney);
                        break;
                }
                break;
        }
    }
}
