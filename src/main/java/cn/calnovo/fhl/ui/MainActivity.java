/*
 * Runs the home map screen of a vehicle rental client: an AMap view with a pin fixed at the screen
 * centre, around which it loads either nearby vehicles plus a shaded use area, or nearby sites
 * with their own areas and a looping card pager. getUserstate asks the server whether the user has
 * an open order and switches the layout between browsing mode and in-use mode. In in-use mode,
 * orderInfo feeds the trip timer, the vehicle position and a Bluetooth scan. Map callbacks, tab
 * and refresh clicks all end in updateMarker, which clears every overlay before querying again.
 * Start and stop commands go over Bluetooth when bleScan reports state 3, and otherwise go through
 * the server.
 */
package cn.calnovo.fhl.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.AppManager;
import cn.calnovo.fhl.R;
import cn.calnovo.fhl.adapter.DrawerAdapter;
import cn.calnovo.fhl.adapter.DrawerMenu;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.common.BleScan;
import cn.calnovo.fhl.common.BleService;
import cn.calnovo.fhl.dialog.ActionSheetDialog;
import cn.calnovo.fhl.dialog.AlertDialog;
import cn.calnovo.fhl.dialog.GetCouponDialog;
import cn.calnovo.fhl.dialog.MainFaultDialog;
import cn.calnovo.fhl.dialog.ShareRedDialog;
import cn.calnovo.fhl.dialog.TelDialog;
import cn.calnovo.fhl.dialog.TipDialog;
import cn.calnovo.fhl.event.UserEvent;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.AppUtil;
import cn.calnovo.fhl.util.BitmapUtil;
import cn.calnovo.fhl.util.CameraHelper;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.DateUtil;
import cn.calnovo.fhl.util.DensityUtils;
import cn.calnovo.fhl.util.FileStorage;
import cn.calnovo.fhl.util.GpsUtil;
import cn.calnovo.fhl.util.LogUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.NotificationsUtils;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.SoundPlayUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.UserUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import overlay.WalkRouteOverlay;

import rx.functions.Action1;

/**
 * Registers itself in onCreate as the map's location, marker, click, camera and load listener.
 * Those callbacks, the ButterKnife click handlers, bus events and the Bluetooth receiver all read
 * and write the same fields below without any locking.
 */
public class MainActivity extends BaseActivity implements AMap.OnMyLocationChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.tv_car_id)
    TextView mTvCarId;
    @BindView(R.id.tv_car_plate)
    TextView mTvCarPlate;
    @BindView(R.id.tv_car_mileage)
    TextView mTvCarMileage;
    @BindView(R.id.tv_car_distance)
    TextView mTvCarDistance;
    @BindView(R.id.tv_find_car)
    TextView mTvFindCar;
    @BindView(R.id.layout_car_info)
    RelativeLayout mLayoutCarInfo;
    @BindView(R.id.btn_sign)
    TextView mBtnSign;
    @BindView(R.id.tv_sign)
    TextView mTvSign;
    @BindView(R.id.layout_sign)
    RelativeLayout mLayoutSign;
    @BindView(R.id.tv_tab_car)
    CheckBox mCbTabCar;
    @BindView(R.id.tv_tab_park)
    CheckBox mCbTabPark;
    @BindView(R.id.layout_tab)
    RelativeLayout mLayoutTab;
    @BindView(R.id.iv_location)
    ImageView mIvLocation;
    @BindView(R.id.iv_refresh)
    ImageView mIvRefresh;
    @BindView(R.id.iv_fault)
    ImageView mIvFault;
    @BindView(R.id.btn_into_point)
    LinearLayout mBtnIntoPoint;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigationView)
    RecyclerView mNavigationView;
    @BindView(R.id.tvAppTitle)
    TextView mTvAppTitle;
    @BindView(R.id.ivAppLogo)
    ImageView mIvAppLogo;
    @BindView(R.id.tvCarMileage)
    TextView mTvUseCarMileage;
    @BindView(R.id.tvCarTime)
    TextView mTvUseCarTime;
    @BindView(R.id.layoutCarUse)
    RelativeLayout mLayoutCarUse;
    @BindView(R.id.tvBleState)
    TextView mTvBleStatus;
    @BindView(R.id.btn_return_car)
    TextView mBtnReturnCar;
    @BindView(R.id.tvCarStart)
    TextView mTvCarStart;
    @BindView(R.id.tvCarStop)
    TextView mTvCarStop;
    @BindView(R.id.ivMainUp)
    ImageView mIvMainUp;
    @BindView(R.id.tvNetNotShowBleTip)
    TextView mTvNetNotShowBleTip;
    @BindView(R.id.iv_post)
    ImageView mIvPost;
    @BindView(R.id.tv_car_tip)
    TextView mTvCarTip;
    @BindView(R.id.iv_red_dot)
    ImageView mIvRedDot;

    /**
     * Pin created in addMarkerInScreenCenter and fixed to screen pixels, so it stays at the centre
     * while the map pans; startJumpAnimation bounces it on every reload. It is null until the map
     * has loaded.
     */
    private Marker screenMarker;
    /**
     * Request code for ScanActivity, matched again in onActivityResult.
     */
    private static final int SCAN_RETURN_CODE = 6;
    /**
     * Picks which query updateMarker runs and how onMarkerClick reads the tapped entry; only the
     * two tab handlers change it.
     */
    private int mSelectType = 0;//0车  1桩
    private AMap mAMap;
    /**
     * Last fix from onMyLocationChange. It stays null until the first fix, so clickLocation and
     * clickNavigation return early, and the distance step in onMarkerClick falls back to 0.
     */
    private Location mLocation;
    /**
     * Centre of the last marker query. onCameraChangeFinish measures new camera targets against
     * it. It is null before onMapLoaded, which is why every caller of updateMarker checks it
     * first.
     */
    private LatLng screenLatLng;
    /**
     * Decoded once in onCreate; used as the icon of every site marker.
     */
    private BitmapDescriptor mBitmapDescriptor;
    private BitmapDescriptor mCarBitmapDescriptor;
    /**
     * Opened from the avatar action sheet; onActivityResult forwards every result to it first.
     */
    private CameraHelper mCameraHelper;
    public static Map<String, Object> mSMap;
    /**
     * Location tip popup, created only by showTip; location() dismisses it if it is showing.
     */
    private PopupWindow mPopupWindow;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Kept parallel to mDatas: mMarkers[i] is built from mDatas[i]. onMarkerClick finds the data
     * through indexOf, and pager page i+1 shows mDatas[i].
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * One polygon per site in site mode. mUsePolygons holds the single use-area polygon of vehicle
     * mode. updateMarker removes both sets from the map on every reload.
     */
    private List<Polygon> mPolygons = new ArrayList<>();
    private List<Polygon> mUsePolygons = new ArrayList<>();
    //站点卡片视图集合
    private List<View> viewList = new ArrayList<>();
    /**
     * Position of the vehicle in the open order, taken from orderInfo and passed as strings to
     * FindCarActivity.
     */
    private String mCarLat;
    private String mCarLon;
    /**
     * Last tapped site marker. It is the destination of clickNavigation and the camera target when
     * the walking search fails.
     */
    private Marker mCurrentMarker;
    /**
     * Current walking route. Any marker tap and every reload remove it.
     */
    private WalkRouteOverlay mWalkRouteOverlay;
    /**
     * mSid holds the tapped site's id; mSearchPlace holds the city part cut out of the location
     * string.
     */
    private String mSid, mSearchPlace;
    /**
     * Pages are the prebuilt views in viewList, added to and removed from the container directly.
     * The page object is the view itself, so isViewFromObject only compares identity.
     */
    private PagerAdapter mPointAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, the next getCount() lookups answer POSITION_NONE. This
            // forces ViewPager to drop and re-instantiate pages that are already attached, which
            // the base adapter would otherwise keep. With 5 views, the counter starts at 5 and
            // falls by one per lookup until it reaches 0.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // Snapshot taken before super, so getItemPosition knows how many pages to invalidate
            // during the refresh that super triggers.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches whichever view currently sits at this position in viewList; views are never
            // rebuilt here, only detached and re-added.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view and returns that same view as the page key, which is what the
            // identity check in isViewFromObject expects.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Creates the scanner and drops any connection held by the shared manager, so this screen
        // starts unconnected.
        bleScan = new BleScan(this);
        BleScan.mbleManager.disconnect();
        SoundPlayUtil.init(this);
        // Shows the cached rule right away; it is shown again once fresh config arrives below.
        showChargeRule();
        // The app config (charge rule, manual, phone numbers, points) is fetched at each start;
        // ConfigUtil serves it to every screen from then on.
        ApiService.appconfig(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                ConfigUtil.save((Map<String, Object>) o);
                showChargeRule();
            }
        });
        // The tip dialog is shown on every create, not only once.
        TipDialog.newInstance().show(getFragmentManager(), "main tip");
        // MapView lifecycle must be forwarded: onCreate here, then onResume, onPause,
        // onSaveInstanceState and onDestroy below. getMap is called only after this point.
        mMapView.onCreate(savedInstanceState);
        mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_marker));
        mCarBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_marker_car));
        mViewPager.setAdapter(mPointAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int tar = position;
                // 首尾各有一页占位，滑到占位页时跳回对应的真实页
                if (viewList.size() > 1) {
                    // Example with 3 sites (pages 0 to 4): landing on page 0 jumps to page 3, the
                    // real last card; landing on page 4 jumps to page 1. Jumps pass false, so they
                    // are not animated.
                    if (tar < 1) {
                        tar = mDatas.size();
                        mViewPager.setCurrentItem(tar, false);
                    } else {
                        if (tar > mDatas.size()) {
                            mViewPager.setCurrentItem(1, false);
                            tar = 1;
                        }
                    }
                }
                //选中对应的标记
                if (mMarkers != null && !mMarkers.isEmpty()) {
                    // tar is now 1-based over the real pages, so page k selects mMarkers[k-1]. In
                    // site mode, onMarkerClick then sets the same page again and starts a walking
                    // route to that site.
                    onMarkerClick(mMarkers.get(tar - 1));
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts on page 1, the first real card, not the leading copy.
        mViewPager.setCurrentItem(1);
        // The map is set up only once. Only pan and pinch zoom remain: zoom buttons, rotation and
        // tilt are turned off.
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
        // Bus events are forwarded to passerUserEvent, which moves them onto the UI thread.
        regist(UserEvent.class, new Action1<UserEvent>() {
            @Override
            public void call(UserEvent userEvent) {
                passerUserEvent(userEvent);
            }
        });
        // Only Bluetooth on/off changes are received. STATE_ON starts a fresh scan; the receiver
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        // Asks Bugly's Beta module for an upgrade check on every create.
        Beta.checkUpgrade(false, false);
        initNavigationView();
        // Condensed font from assets, applied to the two numeric fields of the vehicle card.
        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "font/Condensed.ttf");
        mTvCarDistance.setTypeface(mTypeFace);
        mTvCarMileage.setTypeface(mTypeFace);

        mCameraHelper = new CameraHelper(this);
        // Cropping is on; the final image arrives as a Uri in onBackBitmapUri.
        mCameraHelper.setCrop(true);
        mCameraHelper.setCameraListen(new CameraHelper.CameraListen() {
            @Override
            public void onBackBitmapUri(Uri bitmapUri) {
                // Re-encodes the chosen image as JPEG at quality 100 into a new icon file, uploads
                // it, then sets the returned path as the avatar. The file is deleted only after
                // setIcon succeeds, and getUserstate reloads the drawer header so the new picture
                // shows.
                final File file = new FileStorage().createIconFile();
                // A failed decode or write is toasted and nothing is uploaded.
                try {
                    Bitmap bitmap = BitmapUtil.getBitmapFormUri(MainActivity.this, bitmapUri);
                    FileOutputStream fs = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showToastShort(MainActivity.this, "图片处理失败，请重新选择");
                    return;
                }
                ApiService.uploadImg("icon", file, new ApiService.PostHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String iconPath = MapUtil.getString(o);
                        ApiService.setIcon(iconPath, new ApiService.PostHttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                getUserstate();
                                file.delete();
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Hides the tip when the config has no chargerule, but never makes it visible; visibility
     * otherwise follows getUserstate and the tip/post toggles. setText runs even for an empty
     * rule.
     */
    private void showChargeRule() {
        String chargerule = MapUtil.getString(ConfigUtil.getConfigMap().get("chargerule"));
        if (TextUtils.isEmpty(chargerule)) {
            mTvCarTip.setVisibility(View.GONE);
        }
        mTvCarTip.setText(chargerule);
    }

    /**
     * Builds the drawer: a header with avatar, phone and score, then seven menu rows. The order of
     * the menus added here must stay in step with the position switch in onItemClick below.
     */
    private void initNavigationView() {
        mDrawerAdapter = new DrawerAdapter();
        ArrayList<DrawerMenu> menus = new ArrayList<>();
        menus.add(new DrawerMenu(R.mipmap.icon_menu_wallet, "我的钱包"));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_coupon, "我的卡券"));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_stroke, "我的行程"));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_message, "我的消息", true));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_service, "联系我们"));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_safe, "安全中心"));
        menus.add(new DrawerMenu(R.mipmap.icon_menu_setting, "设置"));
        mNavigationView.setAdapter(mDrawerAdapter);
        mNavigationView.setLayoutManager(new LinearLayoutManager(this));
        // Inflated against the list for its layout params but not attached; the adapter shows it
        // as its header. getUserstate later fetches it back to fill in avatar, score, phone and
        // totals.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_menu_header, mNavigationView, false);
        final ImageView ivHead = headView.findViewById(R.id.ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices go through mCameraHelper and end in the CameraListen set up in
                // onCreate.
                ActionSheetDialog.newInstance()
                        .addSheetItem("拍照", new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick() {
                                mCameraHelper.openCamera();
                            }
                        }).addSheetItem("从相册选择", new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick() {
                        mCameraHelper.openGallery();
                    }
                }).show(getFragmentManager(), "setIcon");
            }
        });

        TextView tvTel = headView.findViewById(R.id.tvTel);
        // Filled from the cached user right away; getUserstate replaces it with the phone from the
        // server response.
        tvTel.setText(UserUtil.getTel());
        TextView tvPoint = headView.findViewById(R.id.tvPoint);
        tvPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击积分进入积分页面
                Intent intent = new Intent(MainActivity.this, MyPointActivity.class);
                startActivity(intent);

            }
        });
        mDrawerAdapter.setHeaderView(headView);
        mDrawerAdapter.addDatas(menus);
        mDrawerAdapter.setOnItemClickListener(new DrawerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        //跳转我的钱包
                        startActivity(new Intent(MainActivity.this, MyWalletActivity.class));
                        break;
                    case 1:
                        //跳转我的卡券界面
                        startActivity(new Intent(MainActivity.this, CouponActivity.class));
                        break;
                    case 2:
                        //我的行程
                        startActivity(new Intent(MainActivity.this, StrokeActivity.class));
                        break;
                    case 3:
                        //我的消息
                        startActivity(new Intent(MainActivity.this, MessageActivity.class));
                        break;
                    case 4:
                        //联系我们
                        TelDialog.newInstance().show(getFragmentManager(), "TelDialog");
                        break;
                    case 5:
                        //跳转安全中心
                        startActivity(new Intent(MainActivity.this, SafeCenterActivity.class));
                        break;
                    case 6:
                        //设置
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                }
            }
        });
        // Locked closed, so an edge swipe cannot open it; only clickUserinfo opens it, and only
        // when logged in. The listener unlocks it while it is open so it can be swiped shut, and
        // locks it again on close.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private DrawerAdapter mDrawerAdapter;
    private BleScan bleScan;
    /**
     * Set by every onActivityResult; the next getUserstate consumes it and returns without a
     * query. Because onActivityResult runs before onResume, a scan result with RESULT_OK skips its
     * own getUserstate call, and the one in onResume does the refresh. Any other result skips the
     * onResume refresh instead.
     */
    private boolean isResult = false;

    /**
     * With a login, fetches the user state, caches it through UserUtil and lays out in-use or
     * browsing mode. It then fills the drawer header from the same response. Without a login, it
     * applies the browsing layout directly and makes no request.
     */
    private void getUserstate() {
        if (isResult) {
            isResult = false;
            return;
        }
        if (UserUtil.isLogin()) {
            ApiService.userstate(new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    Map<String, Object> smap = (Map<String, Object>) o;
                    UserUtil.save(smap);
                    // An order counts as open only when hasorder is the string "0". Any other
                    // value, including a missing key, means browsing mode.
                    mHasOrder = "0".equals(MapUtil.getString(smap.get("hasorder")));
                    //更新UI
                    mLayoutCarInfo.setVisibility(View.GONE);
                    if (mHasOrder) {
                        mLayoutCarUse.setVisibility(View.VISIBLE);
                        mBtnIntoPoint.setVisibility(View.GONE);
                        mLayoutTab.setVisibility(View.GONE);
                        mIvPost.setVisibility(View.GONE);
                        mTvCarTip.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        mBtnReturnCar.setVisibility(View.VISIBLE);
                        mTvCarStart.setVisibility(View.VISIBLE);
                        mTvCarStop.setVisibility(View.VISIBLE);
                        mIvMainUp.setVisibility(View.VISIBLE);
                        // Tag "up" means the usage panel is expanded; clickUp reads and flips it.
                        mIvMainUp.setTag("up");
                        // The order details store the bleid under bleId in the config preferences
                        // and restart the timer from ctime. They also put the device id in the
                        // title and its tag (read by clickReturnCar) and keep the vehicle position
                        // for FindCarActivity.
                        ApiService.orderInfo(new ApiService.PostHttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Map<String, Object> smap = (Map<String, Object>) o;
                                String deviceId = MapUtil.getString(smap.get("deviceid"));
                                SharePreUtil.getPreferences("config").putString("bleId", MapUtil.getString(smap.get("bleid")));
                                starTime(MapUtil.getString(smap.get("ctime")));
                                mTvAppTitle.setText("ID:" + deviceId);
                                mTvAppTitle.setTag(deviceId);
                                mIvAppLogo.setVisibility(View.GONE);
                                mTvAppTitle.setVisibility(View.VISIBLE);
                                mTvUseCarMileage.setText(MapUtil.getStringInt(smap.get("last_mileage")));
                                mCarLat = MapUtil.getString(smap.get("lat"));
                                mCarLon = MapUtil.getString(smap.get("lon"));
                                // setUibyState is the only writer of isLock; calling it with the
                                // stored value re-derives isStart after a restart without changing
                                // the preference.
                                if (SharePreUtil.getPreferences("config").getBoolean("isLock")) {
                                    setUibyState(false, false);
                                } else {
                                    setUibyState(false, true);
                                }
                                // Same rule as onResume: a new scan starts unless bleScan reports
                                // state 3 or 100.
                                if (bleScan.getBleState() != 3 && bleScan.getBleState() != 100) {
                                    BleScan.mbleManager.disconnect();
                                    bleScan.scanLeDevice(true);
                                }
                            }
                        });
                        // With an order open, updateMarker takes its site branch whatever the tab,
                        // so the map switches to nearby sites. It reloads on every call here, not
                        // just for the first data.
                        if (screenLatLng != null) {
                            updateMarker(screenLatLng.longitude, screenLatLng.latitude);
                        }
                    } else {
                        mTvAppTitle.setText(R.string.app_name);
                        mIvAppLogo.setVisibility(View.VISIBLE);
                        mTvAppTitle.setVisibility(View.GONE);
                        mLayoutCarUse.setVisibility(View.GONE);
                        mLayoutTab.setVisibility(View.VISIBLE);
                        // Brings the tip back only if both the tip and its collapsed icon are
                        // hidden, so a tip the user collapsed to iv_post stays collapsed. The
                        // into-point button is treated the same way with respect to the pager.
                        if (mTvCarTip.getVisibility() == View.GONE && mIvPost.getVisibility() == View.GONE) {
                            mTvCarTip.setVisibility(View.VISIBLE);
                        }
                        if (mViewPager.getVisibility() == View.GONE && mBtnIntoPoint.getVisibility() == View.GONE) {
                            mBtnIntoPoint.setVisibility(View.VISIBLE);
                        }
                        mBtnReturnCar.setVisibility(View.GONE);
                        mTvCarStart.setVisibility(View.GONE);
                        mTvCarStop.setVisibility(View.GONE);
                        mIvMainUp.setVisibility(View.GONE);
                        // Markers load here only while isFirstData is still true; after the first
                        // updateMarker, reloads in browsing mode come only from camera moves and
                        // the tabs.
                        if (screenLatLng != null && isFirstData) {
                            updateMarker(screenLatLng.longitude, screenLatLng.latitude);
                        }
                    }
                    /* 设置头像*/
                    View headerView = mDrawerAdapter.getHeaderView();
                    final ImageView ivHead = headerView.findViewById(R.id.ivHead);
                    String icon = MapUtil.getString(smap.get("icon"));
                    if (!TextUtils.isEmpty(icon)) {
                        // Loads the avatar, crops it to the centre and wraps it in a circular
                        // RoundedBitmapDrawable; the default head covers loading and errors. When
                        // icon is empty the view keeps whatever image it already has.
                        Glide.with(MainActivity.this)
                                .load(ApiService.URI + icon)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.mipmap.icon_user_head)
                                .error(R.mipmap.icon_user_head)
                                .into(new BitmapImageViewTarget(ivHead) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        ivHead.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                    TextView tvPoint = headerView.findViewById(R.id.tvPoint);
                    tvPoint.setText("信用分：" + MapUtil.getString(smap.get("point")));
                    // The score is also stored as the view's tag, next to the labelled text.
                    tvPoint.setTag(MapUtil.getString(smap.get("point")));
                    TextView tvTel = headerView.findViewById(R.id.tvTel);
                    // Replaces the phone cached in initNavigationView with the value from this
                    // response.
                    tvTel.setText(MapUtil.getPhone(smap.get("tel")));
                    TextView tvTotalKeep = headerView.findViewById(R.id.tv_totalkeep);
                    tvTotalKeep.setText(MapUtil.getString(smap.get("totalkeep")));
                    TextView tvSaveM = headerView.findViewById(R.id.tv_savem);
                    tvSaveM.setText(MapUtil.getString(smap.get("savem")));
                    TextView tvSavec = headerView.findViewById(R.id.tv_savec);
                    tvSavec.setText(MapUtil.getString(smap.get("savec")));
                }
            });
        } else {
            // Logged-out layout; it matches the no-order branch above.
            mTvAppTitle.setText(R.string.app_name);
            mIvAppLogo.setVisibility(View.VISIBLE);
            mTvAppTitle.setVisibility(View.GONE);
            mLayoutCarUse.setVisibility(View.GONE);
            mLayoutTab.setVisibility(View.VISIBLE);
            if (mTvCarTip.getVisibility() == View.GONE && mIvPost.getVisibility() == View.GONE) {
                mTvCarTip.setVisibility(View.VISIBLE);
            }
            if (mViewPager.getVisibility() == View.GONE && mBtnIntoPoint.getVisibility() == View.GONE) {
                mBtnIntoPoint.setVisibility(View.VISIBLE);
            }
            mBtnReturnCar.setVisibility(View.GONE);
            mTvCarStart.setVisibility(View.GONE);
            mTvCarStop.setVisibility(View.GONE);
            mIvMainUp.setVisibility(View.GONE);
            if (screenLatLng != null && isFirstData) {
                updateMarker(screenLatLng.longitude, screenLatLng.latitude);
            }
        }
    }

    /**
     * Changes views, so it runs on the UI thread. Code 12 records a start, 177 carries a status
     * string, and 1 and 2 report connection changes. Codes 3 and 4 trigger BleService register and
     * login.
     */
    private void passerUserEvent(UserEvent userEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (userEvent.msg) {
                    case 12:
                        setUibyState(false, true);
                        break;
                    case 177:
                        //车辆状态监听
                        String value = userEvent.value;
                        // Reads the status by character: index 0 becomes isOpen and index 3
                        // becomes isStart, each true only for '1'. For example, "1001" gives open
                        // and started, and "0000" gives neither. The string must have at least
                        // four characters.
                        boolean isOpen = value.charAt(0) == '1';
                        boolean isStart = value.charAt(3) == '1';
                        setUibyState(isOpen, isStart);
                        break;
                    case 1:
                        // On connect, asks for the state and sets the manager to 3, the value
                        // clickStart and clickStop test to send commands over Bluetooth. It also
                        // hides the tip that a failed network command showed.
                        BleService.getState();
                        BleScan.mbleManager.connectstate.set(3);
                        //蓝牙已连接
                        Drawable mDraw = getResources().getDrawable(R.mipmap.icon_ble_yes);
                        mDraw.setBounds(0, 0, mDraw.getMinimumWidth(), mDraw.getMinimumHeight());
                        mTvBleStatus.setText("蓝牙已连接");
                        mTvBleStatus.setCompoundDrawables(null, mDraw, null, null);
                        mTvNetNotShowBleTip.setVisibility(View.GONE);
                        break;
                    case 2:
                        //蓝牙未连接
                        Drawable mDraw2 = getResources().getDrawable(R.mipmap.icon_ble_no);
                        mDraw2.setBounds(0, 0, mDraw2.getMinimumWidth(), mDraw2.getMinimumHeight());
                        mTvBleStatus.setText("蓝牙未连接");
                        mTvBleStatus.setCompoundDrawables(null, mDraw2, null, null);
                        break;
                    case 3:
                        BleService.register();
                        break;
                    case 4:
                        BleService.login();
                        break;
                }
            }
        });
    }

    /**
     * Called from onMapLoaded. The combined request emits one Boolean, true only when all three
     * permissions are granted. Only then does it start the location layer, run GpsUtil and check
     * whether notifications are on.
     */
    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            T.showToastShort(MainActivity.this, "Insufficient permissions");
                        } else {
                            initLocate();
                            GpsUtil.initGPS(MainActivity.this);
                            if (!NotificationsUtils.isNotificationEnabled(MainActivity.this)) {
                                AlertDialog.newInstance().setMessage("通知未打开,是否打开设置界面")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("设置", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Opens this package's app details page in system
                                                // settings, where notifications can be switched on.
                                                Intent intent = new Intent();
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivity(intent);
                                            }
                                        }).show(getFragmentManager(), "noti");
                            }
                        }
                    }
                });
    }

    /**
     * Entries from the last aroundBike or aroundSite response, in the same order as mMarkers.
     * mUseDatas holds the [longitude, latitude] points of the vehicle-mode use area.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    private List<List<BigDecimal>> mUseDatas = new ArrayList<>();
    private List<Map<String, Object>> mPointDatas = new ArrayList<Map<String, Object>>();
    /**
     * Cleared by the first updateMarker; getUserstate loads markers in browsing mode only while
     * this is still true.
     */
    private boolean isFirstData = true;

    /**
     * true shows the site pager and hides the location, refresh and fault buttons along with the
     * into-point button. false reverses this, but shows into-point only when no order is open.
     */
    private void showDialog(boolean isPoint) {
        if (isPoint) {
            mViewPager.setVisibility(View.VISIBLE);
            mBtnIntoPoint.setVisibility(View.GONE);
            mIvLocation.setVisibility(View.GONE);
            mIvRefresh.setVisibility(View.GONE);
            mIvFault.setVisibility(View.GONE);
        } else {
            mViewPager.setVisibility(View.GONE);
            mIvLocation.setVisibility(View.VISIBLE);
            mIvRefresh.setVisibility(View.VISIBLE);
            mIvFault.setVisibility(View.VISIBLE);
            if (!mHasOrder) {
                mBtnIntoPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Guards the handler loop so that repeated starTime calls never start a second once-per-second
     * chain.
     */
    private boolean isTiming = false;
    private boolean isStart;
    private boolean mHasOrder = false;

    /**
     * Sets the elapsed seconds from ctime to now, then starts ticking unless it is already
     * running; later calls only resync the count. For example, a ctime 600 seconds ago gives
     * mTimeLong 600 and the label 00:10. An empty time leaves the count unchanged.
     */
    private void starTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            long startTime = DateUtil.stringToLong(time);
            long now = System.currentTimeMillis();
            mTimeLong = (now - startTime) / 1000;
            mTvUseCarTime.setText(timeFormat());
        }
        if (!isTiming) {
            isTiming = true;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);//告诉主线程执行任务
        }
    }

    private long mTimeLong;

    /**
     * Returns hours and minutes padded to two digits and alternates ':' and ' ' on each call, so
     * the once-a-second refresh blinks the separator. For example, 3725 seconds gives hour 1 and
     * minute 2, shown as "01:02" and then "01 02". Hours above 99 print with more digits.
     */
    private String timeFormat() {
        int hour = (int) (mTimeLong / 60 / 60);
        int minute = (int) (mTimeLong / 60 % 60);
        isShow = !isShow;
        if (isShow) {
            return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
        }
        return (hour < 10 ? "0" + hour : hour) + " " + (minute < 10 ? "0" + minute : minute);
    }

    /**
     * Flipped by each timeFormat call to choose the separator.
     */
    private boolean isShow;

    //定义Handler对象
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://接收定时器发送的消息
                    mTimeLong++;
                    mTvUseCarTime.setText(timeFormat());
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);//循环
                    break;
            }
        }
    };

    /**
     * Only STATE_ON acts: it calls clickBleStatus to re-init and scan. The other states are only
     * logged, and a missing EXTRA_STATE reads as 0, which matches no case.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String mAction = arg1.getAction();
            switch (mAction) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = arg1.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtil.e("TAG", "STATE_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            clickBleStatus();
                            LogUtil.e("TAG", "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtil.e("TAG", "STATE_TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtil.e("TAG", "TURNING_ON");
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Builds viewList as [copy of last site, every site, copy of first site] and notifies the
     * adapter; 3 sites make 5 views. With no sites the list stays empty, the pager is hidden and
     * the adapter is not notified.
     */
    private void initList() {
        viewList.clear();
        if (mDatas.isEmpty()) {
            showDialog(false);
        } else {

            LayoutInflater inflater = getLayoutInflater();

            final Map<String, Object> map = mDatas.get(mDatas.size() - 1);
            View view1 = inflater.inflate(R.layout.item_mian_point, null);
            ImageView img = view1.findViewById(R.id.iv_img1);
            TextView title = view1.findViewById(R.id.tv_title);
            TextView distance = view1.findViewById(R.id.tv_distance);
            TextView count = view1.findViewById(R.id.tv_count);

            title.setText(MapUtil.getString(map.get("name")));
            // Distance is rounded half-up to a whole number, with a missing value read as "0";
            // 12.5 shows as 13.
            distance.setText("" + new BigDecimal(MapUtil.getString(map.get("distance"), "0")).setScale(0, BigDecimal.ROUND_HALF_UP));
            count.setText(MapUtil.getString(map.get("count")));
            Glide.with(MainActivity.this).load("https://api.app-server.example" + MapUtil.getString(map.get("img1")))
                    .into(img);

            viewList.add(view1);

            //进行循环加载
            for (Map<String, Object> stringObjectMap : mDatas) {
                final View view = inflater.inflate(R.layout.item_mian_point, null);
                ImageView img2 = view.findViewById(R.id.iv_img1);
                TextView title2 = view.findViewById(R.id.tv_title);
                TextView distance2 = view.findViewById(R.id.tv_distance);
                TextView count2 = view.findViewById(R.id.tv_count);

                title2.setText(MapUtil.getString(stringObjectMap.get("name")));
                distance2.setText("" + new BigDecimal(MapUtil.getString(stringObjectMap.get("distance"), "0")).setScale(0, BigDecimal.ROUND_HALF_UP));
                count2.setText(MapUtil.getString(stringObjectMap.get("count")));
                Glide.with(MainActivity.this).load("https://api.app-server.example" + MapUtil.getString(stringObjectMap.get("img1")))
                        .placeholder(R.drawable.img_load_bg)
                        .error(R.drawable.img_load_bg)
                        .into(img2);
                viewList.add(view);
            }
            //添加第一张图片
            Map<String, Object> map2 = mDatas.get(0);
            View view2 = inflater.inflate(R.layout.item_mian_point, null);
            ImageView img3 = view2.findViewById(R.id.iv_img1);
            TextView title3 = view2.findViewById(R.id.tv_title);
            TextView distance3 = view2.findViewById(R.id.tv_distance);
            TextView count3 = view2.findViewById(R.id.tv_count);

            title3.setText(MapUtil.getString(map2.get("name")));
            distance3.setText("" + new BigDecimal(MapUtil.getString(map2.get("distance"), "0")).setScale(0, BigDecimal.ROUND_HALF_UP));
            count3.setText(MapUtil.getString(map2.get("count")));
            Glide.with(MainActivity.this).load("https://api.app-server.example" + MapUtil.getString(map2.get("img1")))
                    .placeholder(R.drawable.img_load_bg)
                    .error(R.drawable.img_load_bg)
                    .into(img3);
            viewList.add(view2);

            mPointAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bounces a marker into place. It starts 50 pixels above the marker on screen, then every 16
     * ms sets the position to t times the real point plus (1 - t) times the start point. t is the
     * BounceInterpolator value of the elapsed share of 1500 ms, and the loop repeats until t
     * reaches 1.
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
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Bounces the centre pin toward a point 85 dp above it over 600 ms. The custom curve runs 0 at
     * input 0, 0.5 at input 0.5 and 0 again at input 1, so the pin rises about half of 85 dp and
     * falls back to where it started.
     */
    public void startJumpAnimation() {

        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            // Screen y grows downward, so subtracting moves the target up.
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
                        return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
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
     * Shows the location dot with a 2 s update interval and a rotating icon, without making the
     * camera follow the user. It zooms to 18 after one second. isLocate makes the first fix
     * afterwards centre the camera once.
     */
    private void initLocate() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_my_location));
        myLocationStyle.radiusFillColor(0x80E3E9F1);
        myLocationStyle.strokeColor(0x80E3E9F1);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAMap.animateCamera(CameraUpdateFactory.zoomTo(18));
            }
        }, 1000);
        isLocate = true;
    }


    /**
     * The full tip and its collapsed icon swap places here and in clickPost, so only one of them
     * shows at a time.
     */
    @OnClick(R.id.tv_car_tip)
    public void carTip() {
        mTvCarTip.setVisibility(View.GONE);
        mIvPost.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_post)
    public void clickPost() {
        mTvCarTip.setVisibility(View.VISIBLE);
        mIvPost.setVisibility(View.GONE);
    }

    /**
     * Dismisses the location tip that points at this button before panning.
     */
    @OnClick(R.id.iv_location)
    public void location() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        clickLocation();
    }

    /**
     * Spins the icon three turns over 3 s for feedback, then calls getUserstate. That reloads
     * markers only with an open order or before the first data.
     */
    @OnClick(R.id.iv_refresh)
    public void clickRefresh() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvRefresh, "rotation", 0f, 1080f);
        animator.setDuration(3000);
        animator.start();
        getUserstate();
    }

    /**
     * Pans to the last fix and keeps the zoom; does nothing before the first fix.
     */
    private void clickLocation() {
        if (mLocation == null) {
            return;
        }
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                mLocation.getLatitude(), mLocation.getLongitude())));
    }

    /**
     * Fault reporting needs a login; without one, the user is sent to PhoneRegisterActivity.
     */
    @OnClick(R.id.iv_fault)
    public void clickFault() {
        if (UserUtil.isLogin()) {
            MainFaultDialog.newInstance().show(getFragmentManager(), "MainFault");
        } else {
            startActivity(new Intent(this, PhoneRegisterActivity.class));
        }
    }

    /**
     * Opens the user manual URL from the app config in WebActivity.
     */
    @OnClick(R.id.iv_guide)
    public void clickQuide() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webUrl", ConfigUtil.getUserManual());
        startActivity(intent);
    }

    /**
     * Fetches the user state again and opens ScanActivity for a result only when
     * UserUtil.checkJump accepts it. The result returns to onActivityResult with SCAN_RETURN_CODE.
     */
    @OnClick(R.id.btn_into_point)
    public void clickIntoPoint() {
        if (UserUtil.isLogin()) {
            ApiService.userstate(new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    boolean isJump = UserUtil.checkJump((Map<String, Object>) o, false);
                    if (isJump) {
                        startActivityForResult(new Intent(MainActivity.this, ScanActivity.class), SCAN_RETURN_CODE);
                    }
                }
            });
        } else {
            startActivity(new Intent(this, PhoneRegisterActivity.class));
        }
    }

    @OnClick(R.id.iv_user_info)
    public void clickUserinfo() {
        if (UserUtil.isLogin()) {
            mDrawerLayout.openDrawer(mNavigationView);
        } else {
            startActivity(new Intent(this, PhoneRegisterActivity.class));
        }

    }

    /**
     * Both tab handlers set the mode and set the check states so exactly one tab is checked. They
     * then reload around the last query centre and restore the browsing buttons.
     */
    @OnClick(R.id.tv_tab_car)
    public void clickSelectCar(View clickView) {
        mSelectType = 0;
        mCbTabCar.setChecked(true);
        mCbTabPark.setChecked(false);
        if (screenLatLng != null) {
            updateMarker(screenLatLng.longitude, screenLatLng.latitude);
        }
        mIvLocation.setVisibility(View.VISIBLE);
        mIvRefresh.setVisibility(View.VISIBLE);
        mIvFault.setVisibility(View.VISIBLE);
        mBtnIntoPoint.setVisibility(View.VISIBLE);
        mLayoutCarInfo.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_tab_park)
    public void clickSelectPark(View clickView) {
        mSelectType = 1;
        mCbTabCar.setChecked(false);
        mCbTabPark.setChecked(true);
        if (screenLatLng != null) {
            updateMarker(screenLatLng.longitude, screenLatLng.latitude);
        }
        mIvLocation.setVisibility(View.VISIBLE);
        mIvRefresh.setVisibility(View.VISIBLE);
        mIvFault.setVisibility(View.VISIBLE);
        mBtnIntoPoint.setVisibility(View.VISIBLE);
        mLayoutCarInfo.setVisibility(View.GONE);
    }

    /**
     * Called once from onMapLoaded. It records the camera target as the first query centre and
     * then pins the marker to its pixel position. After this, screenLatLng is non-null, so tab and
     * state handlers can query.
     */
    private void addMarkerInScreenCenter() {
        screenLatLng = mAMap.getCameraPosition().target;
        pointLatLng = mAMap.getCameraPosition().target;
        //将经纬度变换为屏幕中的像素点
        Point screenPoint = mAMap.getProjection().toScreenLocation(screenLatLng);
        screenMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPoint.x, screenPoint.y);
        screenMarker.setDraggable(false);
    }

    /**
     * When bleScan reports state 3, the command goes out over Bluetooth and the UI waits for a
     * later 12 or 177 event to update. Otherwise the server gets "11". Success hides the fallback
     * tip and records a start; a failure or error shows tvNetNotShowBleTip.
     */
    @OnClick(R.id.tvCarStart)
    public void clickStart() {
        if (bleScan.getBleState() == 3) {
            BleService.start();
            return;
        }
        ApiService.opratebike("11", new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                mTvNetNotShowBleTip.setVisibility(View.GONE);
                setUibyState(false, true);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                mTvNetNotShowBleTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                mTvNetNotShowBleTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mirror of clickStart: Bluetooth alert at state 3, otherwise "10" through the server, which
     * on success records the stop and sets isLock.
     */
    @OnClick(R.id.tvCarStop)
    public void clickStop() {
        if (bleScan.getBleState() == 3) {
            BleService.alert();
            return;
        }
        ApiService.opratebike("10", new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                mTvNetNotShowBleTip.setVisibility(View.GONE);
                MainActivity.this.setUibyState(false, false);
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                mTvNetNotShowBleTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                mTvNetNotShowBleTip.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Re-inits the adapter, drops any connection and starts a new scan; the Bluetooth STATE_ON
     * broadcast also calls this.
     */
    @OnClick(R.id.tvBleState)
    public void clickBleStatus() {
        bleScan.initBle();
        BleScan.mbleManager.disconnect();
        bleScan.scanLeDevice(true);
    }

    @OnClick(R.id.btn_return_car)
    public void clickReturnCar() {
        Intent intent = new Intent(this, ReturnCarPointActivity.class);
        // The device id comes from the title tag that orderInfo set.
        intent.putExtra("deviceId", MapUtil.getString(mTvAppTitle.getTag()));
        startActivity(intent);
    }

    @OnClick(R.id.tvFindMap)
    public void clickMapCar() {
        Intent intent = new Intent(this, FindCarActivity.class);
        intent.putExtra("lon", mCarLon);
        intent.putExtra("lat", mCarLat);
        startActivity(intent);
    }

    @OnClick(R.id.tvFindSound)
    public void clickSoundCar() {
        // Sends an empty device id and ignores the response.
        ApiService.findbike("", new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    @OnClick(R.id.ivMainUp)
    public void clickUp() {
        String tag = MapUtil.getString(mIvMainUp.getTag());
        if ("up".equals(tag)) {
            mIvMainUp.setTag("down");
            mIvMainUp.setImageResource(R.mipmap.icon_main_down);
            mLayoutCarUse.setVisibility(View.GONE);
        } else {
            mIvMainUp.setTag("up");
            mIvMainUp.setImageResource(R.mipmap.icon_main_up);
            mLayoutCarUse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores isStart and writes its inverse to isLock in the config preferences; orderInfo reads
     * isLock back to restore the state after a restart.
     */
    private void setUibyState(boolean isOpen, boolean isStart) {
        if (isStart) {//启动
            this.isStart = true;
            SharePreUtil.getPreferences("config").putBoolean("isLock", false);
        } else {//关锁
            this.isStart = false;
            SharePreUtil.getPreferences("config").putBoolean("isLock", true);
        }
    }

    /**
     * A map tap lands here; it hides the vehicle card and the site pager and restores the map
     * buttons.
     */
    public void close() {
        mLayoutCarInfo.setVisibility(View.GONE);
        showDialog(false);
    }

    /**
     * Searches a walking route from the last fix to mCurrentMarker. The result arrives
     * asynchronously; errorCode 1000 with at least one path draws the first path, and everything
     * else is handled as no result. isJump is cleared in every branch, so the camera move that
     * follows does not trigger a reload in onCameraChangeFinish.
     */
    public void clickNavigation() {
        if (mLocation == null) {
            return;
        }
        //计算步行规划
        RouteSearch mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                if (errorCode == 1000) {
                    if (mWalkRouteOverlay != null) {
                        mWalkRouteOverlay.removeFromMap();
                    }
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            isJump = false;
                            final WalkPath walkPath = result.getPaths().get(0);
                            mWalkRouteOverlay = new WalkRouteOverlay(MainActivity.this, mAMap, walkPath,
                                    result.getStartPos(), result.getTargetPos());
                            mWalkRouteOverlay.removeFromMap();
                            mWalkRouteOverlay.addToMap();
                            mWalkRouteOverlay.zoomToSpan();
                        } else {
                            T.showToastShort(MainActivity.this, "对不起，没有搜索到相关数据！");
                            isJump = false;
                            // Recentres on the tapped site when no route came back; the cleared
                            // isJump keeps this move from reloading markers.
                            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentMarker.getPosition()));
                        }
                    } else {
                        T.showToastShort(MainActivity.this, "对不起，没有搜索到相关数据！");
                        isJump = false;
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentMarker.getPosition()));
                    }
                } else {
                    T.showToastShort(MainActivity.this, "对不起，没有搜索到相关数据！");
                    isJump = false;
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentMarker.getPosition()));
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }

        });
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude()),
                new LatLonPoint(mCurrentMarker.getPosition().latitude, mCurrentMarker.getPosition().longitude));

        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        mRouteSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Ends the timer loop so no tick runs after the activity is gone.
        mHandler.removeMessages(1);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the Bluetooth scan on return while an order is open, unless bleScan reports
        // state 3 or 100.
        if (mHasOrder && bleScan.getBleState() != 3 && bleScan.getBleState() != 100) {
            BleScan.mbleManager.disconnect();
            bleScan.scanLeDevice(true);
        }
        if (!UserUtil.isLogin()) {
            mDrawerLayout.closeDrawer(mNavigationView);
        }
        getUserstate();
        mMapView.onResume();
        // These flags are set by other screens and consumed once: each is reset to false before
        // its action runs, so it fires on a single resume.
        if (SharePreUtil.getPreferences("config").getBoolean("isUpdate")) {
            SharePreUtil.getPreferences("config").putBoolean("isUpdate", false);
            showDialog(false);
        }
        if (SharePreUtil.getPreferences("config").getBoolean("isShare")) {
            SharePreUtil.getPreferences("config").putBoolean("isShare", false);
            ShareRedDialog.newInstance().show(getFragmentManager(), "shareRed");
        }
        if (SharePreUtil.getPreferences("config").getBoolean("isShareWxSuccess")) {
            SharePreUtil.getPreferences("config").putBoolean("isShareWxSuccess", false);
            GetCouponDialog.newInstance().setShare(true).show(getFragmentManager(), "getCoupon");//去领取
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to mCameraHelper first, whatever the request code.
        mCameraHelper.onActivityResult(requestCode, resultCode, data);
        // Makes the next getUserstate return without a query; see the isResult field.
        isResult = true;
        if (resultCode == RESULT_OK) {
            if (requestCode == SCAN_RETURN_CODE) {
                //扫码回调
                bleScan.initBle();
                getUserstate();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the new intent so later getIntent calls return it instead of the launch intent.
        setIntent(intent);
    }

    /**
     * Static, so the two-press exit window is shared by every instance; a Timer clears it after 2
     * s.
     */
    private static Boolean isExit = false;

    /**
     * Stores the fix and publishes it in ConfigUtil.lat and lng for other screens. It then cuts
     * the city out of the location's toString between "#city=" and "#district". The offset 6 is
     * the length of "#city=", and both markers must be present with #city= first.
     */
    @Override
    public void onMyLocationChange(Location location) {
        mLocation = location;
        ConfigUtil.lat = mLocation.getLatitude();
        ConfigUtil.lng = mLocation.getLongitude();
        String result = location.toString();
        String searchstr = "#city=";
        String searchstr_e = "#district";
        int unixindex = result.indexOf(searchstr);
        int unixindex_e = result.indexOf(searchstr_e);
        mSearchPlace = result.substring(unixindex + 6, unixindex_e);
        // Only the first fix after initLocate centres the camera.
        if (isLocate) {
            isLocate = false;
            clickLocation();
        }
    }

    /**
     * Always returns true, so AMap skips its default marker handling. The centre pin and unknown
     * markers have index -1 and are ignored. While an order is open, a tap only clears the route.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //确定点击的是哪个位置
        int index = mMarkers.indexOf(marker);
        if (index == -1) {
            return true;
        }
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        if (mHasOrder) {
            return true;
        }
        if (mSelectType == 0) {
            final Map<String, Object> map = mDatas.get(index);
            mTvCarId.setText("ID：" + MapUtil.getString(map.get("deviceid")));
            mTvCarPlate.setText("车牌：" + MapUtil.getString(map.get("licenseno")));
            mTvCarMileage.setText(MapUtil.getString(map.get("last_mileage")));
            // Stays 0 when there is no fix yet or the stored coordinates fail to parse; otherwise
            // it is straight-line metres rounded half-up to an int.
            float distance = 0;
            try {
                distance = AMapUtils.calculateLineDistance(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), new LatLng(Double.parseDouble(MapUtil.getString(map.get("lat"))), Double.parseDouble(MapUtil.getString(map.get("lon")))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvCarDistance.setText("" + new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            // Rebound on each tap so the button rings the vehicle just tapped.
            mTvFindCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserUtil.isLogin()) {
                        ApiService.findbike(MapUtil.getString(map.get("deviceid")), new ApiService.PostHttpCallback() {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        });
                    } else {
                        startActivity(new Intent(MainActivity.this, PhoneRegisterActivity.class));
                    }
                }
            });
            mLayoutCarInfo.setVisibility(View.VISIBLE);
        } else {
            Map<String, Object> map = mDatas.get(index);
            // Distance formatting: 850 becomes "850M", and 2400 becomes "2KM" because of integer
            // division.
            String name = MapUtil.getString(map.get("name"), 10);
            String distance = new BigDecimal(map.get("distance").toString()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "";   //距离
            int dis = Integer.parseInt(distance);
            if (dis < 1000) {
                distance += "M";
            } else {
                dis = dis / 1000;
                distance = dis + "KM";
            }
            mSid = MapUtil.getString(map.get("id"));
            mCurrentMarker = marker;
            showDialog(true);
            // Offset by one for the leading copy page in viewList.
            mViewPager.setCurrentItem(index + 1);
            clickNavigation();
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        close();
    }

    private LatLng pointLatLng;
    /**
     * When true, the next camera stop may reload markers; when false, the next stop is skipped and
     * this is set back to true.
     */
    private boolean isJump;
    /**
     * Set by initLocate and cleared by the first location fix that uses it.
     */
    private boolean isLocate;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Reloads only when the camera centre has moved more than 1000 m from the last query centre,
     * which then becomes the new centre. For example, panning 800 m keeps the markers, and 1200 m
     * reloads them.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        pointLatLng = cameraPosition.target;
        if (isJump) {
            float distance = AMapUtils.calculateLineDistance(screenLatLng,
                    cameraPosition.target);
            if (distance > 1000) {
                screenLatLng = cameraPosition.target;//获取地图中心点经纬度
                updateMarker(cameraPosition.target.longitude, cameraPosition.target.latitude);
            }
        } else {
            isJump = true;
        }
    }

    /**
     * screenLatLng is set by addMarkerInScreenCenter here; onCameraChangeFinish needs it for its
     * distance check once isJump is true.
     */
    @Override
    public void onMapLoaded() {
        isJump = true;
        checkPermissions();
        addMarkerInScreenCenter();
        showTip();
    }

    /**
     * Removes the route, every polygon and every marker and clears both data lists, then starts
     * the queries. Vehicle mode sends two independent requests, one for markers labelled with
     * charge and one for the use area. Every other case loads sites with their areas and rebuilds
     * the card pager.
     */
    private void updateMarker(double lng, double lat) {
        isFirstData = false;
        showDialog(false);
        startJumpAnimation();
        if (mWalkRouteOverlay != null) {
            mWalkRouteOverlay.removeFromMap();
        }
        for (Polygon polygon : mUsePolygons) {
            polygon.remove();
        }
        mUsePolygons.clear();
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        for (Polygon polygon : mPolygons) {
            polygon.remove();
        }
        mPolygons.clear();
        mDatas.clear();
        mUseDatas.clear();
        if (!mHasOrder && mSelectType == 0) {//未用车且选中车辆时取附近车辆和使用区域，否则取附近站点
            ApiService.aroundBike(String.valueOf(lng), String.valueOf(lat), new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    mDatas.addAll((List<Map<String, Object>>) o);
                    for (Map<String, Object> map : mDatas) {
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(MapUtil.getDouble(map.get("lat")), MapUtil.getDouble(map.get("lon"))));
                        markerOption.draggable(false);//设置Marker不可拖动
                        // Scaled to a whole percentage; a last_percent of 0.46 becomes the label
                        // 46.
                        int process = (int) Math.round(MapUtil.getDouble(map.get("last_percent"), 2) * 100);
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(marker(String.valueOf(process))));
                        markerOption.setFlat(false);
                        mMarkers.add(mAMap.addMarker(markerOption));
                    }
                }
            });
            ApiService.useArea(String.valueOf(lng), String.valueOf(lat), new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    mUseDatas.addAll((List<List<BigDecimal>>) o);
                    List<LatLng> myLatLng = new ArrayList<>();
                    for (List<BigDecimal> list : mUseDatas) {
                        // Points arrive as [longitude, latitude], so index 1 is the latitude.
                        // Every point in the response forms one polygon.
                        myLatLng.add(new LatLng(list.get(1).doubleValue(), list.get(0).doubleValue()));
                    }
                    Polygon polygon = mAMap.addPolygon(new PolygonOptions().addAll(myLatLng)
                            .strokeWidth(5)
                            .strokeColor(Color.parseColor("#FF000000"))
                            .fillColor(Color.argb(51, 56, 177, 72)));
                    mUsePolygons.add(polygon);
                }
            });
        } else {
            ApiService.aroundSite(String.valueOf(lng), String.valueOf(lat), "", new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Site mode uses the response list itself as mDatas; vehicle mode appends into
                    // the cleared list instead.
                    mDatas = (List<Map<String, Object>>) o;
                    for (Map<String, Object> map : mDatas) {
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(MapUtil.getDouble(map.get("latitude")), MapUtil.getDouble(map.get("longitude"))));
                        markerOption.draggable(false);//设置Marker不可拖动
                        markerOption.icon(mBitmapDescriptor);
                        markerOption.setFlat(false);
                        mMarkers.add(mAMap.addMarker(markerOption));
                        List<LatLng> myLatLng = new ArrayList<>();
                        // Each site's area also comes as [longitude, latitude] pairs.
                        for (List<BigDecimal> list : (List<List>) map.get("area")) {
                            myLatLng.add(new LatLng(list.get(1).doubleValue(), list.get(0).doubleValue()));
                        }
                        Polygon polygon = mAMap.addPolygon(new PolygonOptions().addAll(myLatLng).strokeWidth(5)
                                .strokeColor(Color.parseColor("#FFFF9317"))
                                .fillColor(Color.argb(51, 56, 177, 72)));
                        mPolygons.add(polygon);
                    }
                    // Built after the markers so cards and markers share the same order.
                    initList();

                }
            });

        }
    }

    /**
     * Inflates the marker layout, writes the percentage and renders the view into a new bitmap for
     * each vehicle.
     */
    private Bitmap marker(String percent) {
        View viewMarker = View.inflate(this, R.layout.item_marker, null);
        TextView tvDeviceId = viewMarker.findViewById(R.id.tvDeviceId);
        tvDeviceId.setText(percent);
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(viewMarker);
        return bitmap;
    }

    /**
     * Shows the location tip once per app version: the version name saved under isShowLocationTip
     * blocks repeats. The popup is not focusable, so the map keeps getting touches, and it sits
     * above the location button by its height plus 54 dp. A tap on its text dismisses it.
     */
    private void showTip() {
        if (SharePreUtil.getPreferences("config").getString("isShowLocationTip").equals(AppUtil.getVersionName(this))) {
            return;
        }
        SharePreUtil.getPreferences("config").putString("isShowLocationTip", AppUtil.getVersionName(this));
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_location_tip, null);
        TextView content = contentView.findViewById(R.id.tvContent);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setContentView(contentView);
        mPopupWindow.showAsDropDown(mIvLocation, 0, -mIvLocation.getHeight() - DensityUtils.dp2px(this, 54));
    }

    /**
     * An open drawer is closed first; only with the drawer closed does back count toward exit.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
        } else {
            exitBy2Click();
        }
    }

    /**
     * The first press shows a toast and arms isExit for 2 s; a second press inside that window
     * exits through AppManager.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true;
            // 准备退出
            T.showToastShort(this, "再按一次退出程序");
            // 2秒后重置退出标记
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);

        } else {
            AppManager.getAppManager().AppExit(this);
        }
    }
}
