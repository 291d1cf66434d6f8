/*
 * Connects MainActivity to its layout and undoes that link on unbind. Both constructors look up
 * each view by id, store it in a field of the activity, and attach a click listener that calls one
 * of the activity's handler methods. Seventeen clickable views are also kept in this object's own
 * fields. Thirteen of them feed an activity field, and four (guide, user info, find map, find
 * sound) only route clicks. unbind nulls the activity's 34 view fields, then removes all 17
 * listeners, and it may run only once per binding.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

import com.amap.api.maps.MapView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null by unbind, and that null is what marks the
   * binding as cleared.
   */
  private MainActivity target;

  /**
   * Each of the View fields below holds a view that got a click listener here, so that unbind can
   * detach it later.
   */
  private View mBtnIntoPointView;

  private View mIvLocationView;

  private View mIvFaultView;

  private View mTvCarTipView;

  private View mIvPostView;

  private View mIvRefreshView;

  private View mTvTabCarView;

  private View mTvTabParkView;

  private View mTvCarStartView;

  private View mTvCarStopView;

  private View mTvBleStateView;

  private View mBtnReturnCarView;

  private View mIvMainUpView;

  private View mIvGuideView;

  private View mIvUserInfoView;

  private View mTvFindMapView;

  private View mTvFindSoundView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's whole window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not the given class. The
    // quoted text only names the field in that error message.
    target.mTvAppTitle = Utils.findRequiredViewAsType(source, R.id.tvAppTitle, "field 'mTvAppTitle'", TextView.class);
    target.mIvAppLogo = Utils.findRequiredViewAsType(source, R.id.ivAppLogo, "field 'mIvAppLogo'", ImageView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'mNavigationView'", RecyclerView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mIvRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'mIvRedDot'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    // Clickable views are found first as plain Views and then cast, so the same reference can
    // serve the activity field, the listener and this object's field.
    view = Utils.findRequiredView(source, R.id.btn_into_point, "field 'mBtnIntoPoint' and method 'clickIntoPoint'");
    // castView fails with a message naming mBtnIntoPoint if the view under btn_into_point is not a
    // LinearLayout.
    target.mBtnIntoPoint = Utils.castView(view, R.id.btn_into_point, "field 'mBtnIntoPoint'", LinearLayout.class);
    mBtnIntoPointView = view;
    // DebouncingOnClickListener ignores a click that comes before the main thread has re-enabled
    // clicks after the last one, so a quick double tap calls clickIntoPoint only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIntoPoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'mIvLocation' and method 'location'");
    target.mIvLocation = Utils.castView(view, R.id.iv_location, "field 'mIvLocation'", ImageView.class);
    mIvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fault, "field 'mIvFault' and method 'clickFault'");
    target.mIvFault = Utils.castView(view, R.id.iv_fault, "field 'mIvFault'", ImageView.class);
    mIvFaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFault();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_car_tip, "field 'mTvCarTip' and method 'carTip'");
    target.mTvCarTip = Utils.castView(view, R.id.tv_car_tip, "field 'mTvCarTip'", TextView.class);
    mTvCarTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_post, "field 'mIvPost' and method 'clickPost'");
    target.mIvPost = Utils.castView(view, R.id.iv_post, "field 'mIvPost'", ImageView.class);
    mIvPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'mIvRefresh' and method 'clickRefresh'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_refresh, "field 'mIvRefresh'", ImageView.class);
    mIvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh();
      }
    });
    target.mLayoutSign = Utils.findRequiredViewAsType(source, R.id.layout_sign, "field 'mLayoutSign'", RelativeLayout.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'mTvSign'", TextView.class);
    target.mBtnSign = Utils.findRequiredViewAsType(source, R.id.btn_sign, "field 'mBtnSign'", TextView.class);
    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mLayoutTab'", RelativeLayout.class);
    // The view under tv_tab_car must be a CheckBox, because castView to CheckBox.class throws
    // otherwise.
    view = Utils.findRequiredView(source, R.id.tv_tab_car, "field 'mCbTabCar' and method 'clickSelectCar'");
    target.mCbTabCar = Utils.castView(view, R.id.tv_tab_car, "field 'mCbTabCar'", CheckBox.class);
    mTvTabCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler and clickSelectPark are the only two given the clicked view. Here p0 is the
        // same CheckBox stored in mCbTabCar.
        target.clickSelectCar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_park, "field 'mCbTabPark' and method 'clickSelectPark'");
    target.mCbTabPark = Utils.castView(view, R.id.tv_tab_park, "field 'mCbTabPark'", CheckBox.class);
    mTvTabParkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectPark(p0);
      }
    });
    target.mLayoutCarInfo = Utils.findRequiredViewAsType(source, R.id.layout_car_info, "field 'mLayoutCarInfo'", RelativeLayout.class);
    target.mTvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'mTvCarId'", TextView.class);
    target.mTvCarPlate = Utils.findRequiredViewAsType(source, R.id.tv_car_plate, "field 'mTvCarPlate'", TextView.class);
    target.mTvCarDistance = Utils.findRequiredViewAsType(source, R.id.tv_car_distance, "field 'mTvCarDistance'", TextView.class);
    target.mTvCarMileage = Utils.findRequiredViewAsType(source, R.id.tv_car_mileage, "field 'mTvCarMileage'", TextView.class);
    target.mTvFindCar = Utils.findRequiredViewAsType(source, R.id.tv_find_car, "field 'mTvFindCar'", TextView.class);
    target.mLayoutCarUse = Utils.findRequiredViewAsType(source, R.id.layoutCarUse, "field 'mLayoutCarUse'", RelativeLayout.class);
    target.mTvUseCarMileage = Utils.findRequiredViewAsType(source, R.id.tvCarMileage, "field 'mTvUseCarMileage'", TextView.class);
    target.mTvUseCarTime = Utils.findRequiredViewAsType(source, R.id.tvCarTime, "field 'mTvUseCarTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCarStart, "field 'mTvCarStart' and method 'clickStart'");
    target.mTvCarStart = Utils.castView(view, R.id.tvCarStart, "field 'mTvCarStart'", TextView.class);
    mTvCarStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCarStop, "field 'mTvCarStop' and method 'clickStop'");
    target.mTvCarStop = Utils.castView(view, R.id.tvCarStop, "field 'mTvCarStop'", TextView.class);
    mTvCarStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBleState, "field 'mTvBleStatus' and method 'clickBleStatus'");
    target.mTvBleStatus = Utils.castView(view, R.id.tvBleState, "field 'mTvBleStatus'", TextView.class);
    mTvBleStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBleStatus();
      }
    });
    target.mTvNetNotShowBleTip = Utils.findRequiredViewAsType(source, R.id.tvNetNotShowBleTip, "field 'mTvNetNotShowBleTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_return_car, "field 'mBtnReturnCar' and method 'clickReturnCar'");
    target.mBtnReturnCar = Utils.castView(view, R.id.btn_return_car, "field 'mBtnReturnCar'", TextView.class);
    mBtnReturnCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReturnCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMainUp, "field 'mIvMainUp' and method 'clickUp'");
    target.mIvMainUp = Utils.castView(view, R.id.ivMainUp, "field 'mIvMainUp'", ImageView.class);
    mIvMainUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUp();
      }
    });
    // iv_guide binds a method only. No activity field receives it, and mIvGuideView exists just so
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_guide, "method 'clickQuide'");
    mIvGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_info, "method 'clickUserinfo'");
    mIvUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserinfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFindMap, "method 'clickMapCar'");
    mTvFindMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMapCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFindSound, "method 'clickSoundCar'");
    mTvFindSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSoundCar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the clearing below still has
    // the activity to work on.
    MainActivity target = this.target;
    // A second call to unbind fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding views after unbind. Views that
    // only route clicks have no activity field, so they get no entry here.
    target.mTvAppTitle = null;
    target.mIvAppLogo = null;
    target.mNavigationView = null;
    target.mDrawerLayout = null;
    target.mMapView = null;
    target.mIvRedDot = null;
    target.mViewPager = null;
    target.mBtnIntoPoint = null;
    target.mIvLocation = null;
    target.mIvFault = null;
    target.mTvCarTip = null;
    target.mIvPost = null;
    target.mIvRefresh = null;
    target.mLayoutSign = null;
    target.mTvSign = null;
    target.mBtnSign = null;
    target.mLayoutTab = null;
    target.mCbTabCar = null;
    target.mCbTabPark = null;
    target.mLayoutCarInfo = null;
    target.mTvCarId = null;
    target.mTvCarPlate = null;
    target.mTvCarDistance = null;
    target.mTvCarMileage = null;
    target.mTvFindCar = null;
    target.mLayoutCarUse = null;
    target.mTvUseCarMileage = null;
    target.mTvUseCarTime = null;
    target.mTvCarStart = null;
    target.mTvCarStop = null;
    target.mTvBleStatus = null;
    target.mTvNetNotShowBleTip = null;
    target.mBtnReturnCar = null;
    target.mIvMainUp = null;

    // Each listener holds the final target from the constructor. Removing the listeners stops
    // later clicks from reaching the activity, and nulling the fields lets the views be freed.
    mBtnIntoPointView.setOnClickListener(null);
    mBtnIntoPointView = null;
    mIvLocationView.setOnClickListener(null);
    mIvLocationView = null;
    mIvFaultView.setOnClickListener(null);
    mIvFaultView = null;
    mTvCarTipView.setOnClickListener(null);
    mTvCarTipView = null;
    mIvPostView.setOnClickListener(null);
    mIvPostView = null;
    mIvRefreshView.setOnClickListener(null);
    mIvRefreshView = null;
    mTvTabCarView.setOnClickListener(null);
    mTvTabCarView = null;
    mTvTabParkView.setOnClickListener(null);
    mTvTabParkView = null;
    mTvCarStartView.setOnClickListener(null);
    mTvCarStartView = null;
    mTvCarStopView.setOnClickListener(null);
    mTvCarStopView = null;
    mTvBleStateView.setOnClickListener(null);
    mTvBleStateView = null;
    mBtnReturnCarView.setOnClickListener(null);
    mBtnReturnCarView = null;
    mIvMainUpView.setOnClickListener(null);
    mIvMainUpView = null;
    mIvGuideView.setOnClickListener(null);
    mIvGuideView = null;
    mIvUserInfoView.setOnClickListener(null);
    mIvUserInfoView = null;
    mTvFindMapView.setOnClickListener(null);
    mTvFindMapView = null;
    mTvFindSoundView.setOnClickListener(null);
    mTvFindSoundView = null;
  }
}
