/*
 * Connects ReturnCarPointActivityBack to its layout. The constructor fills five of the activity's
 * view fields and attaches debounced click listeners to four views, which forward to goReturnCar,
 * clickLocation, clickFeedback and clickBack. The binding must be created after the activity's
 * content view is set, because any missing id makes the constructor throw. unbind() undoes both
 * steps exactly once.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

import com.amap.api.maps.MapView;

public class ReturnCarPointActivityBack_ViewBinding implements Unbinder {
  private ReturnCarPointActivityBack target;

  /**
   * Kept only so unbind() can detach its listener; the same view also reaches the activity as
   * mTvAgainReturnCar.
   */
  private View mTvAgainReturnCarView;

  /**
   * The location, feedback and back views have no field in the activity, so these references exist
   * only to clear their listeners later.
   */
  private View mIvLocationView;

  private View mTvFeedbackView;

  private View mTvBackView;

  @UiThread
  public ReturnCarPointActivityBack_ViewBinding(ReturnCarPointActivityBack target) {
    // The window's decor view is the search root, so ids are found anywhere in the activity's view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnCarPointActivityBack_ViewBinding(final ReturnCarPointActivityBack target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the member in that error.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mRlCarPointNot = Utils.findRequiredViewAsType(source, R.id.rl_car_point_not, "field 'mRlCarPointNot'", RelativeLayout.class);
    target.mTvMoveBike = Utils.findRequiredViewAsType(source, R.id.tv_move_bike_money, "field 'mTvMoveBike'", TextView.class);
    target.mTvReturnNow = Utils.findRequiredViewAsType(source, R.id.tv_return_now, "field 'mTvReturnNow'", TextView.class);
    // The view is found once and serves both the field and the click handler, so it is cast to
    // TextView separately.
    view = Utils.findRequiredView(source, R.id.tv_again_return_car, "field 'mTvAgainReturnCar' and method 'goReturnCar'");
    target.mTvAgainReturnCar = Utils.castView(view, R.id.tv_again_return_car, "field 'mTvAgainReturnCar'", TextView.class);
    mTvAgainReturnCarView = view;
    // Debouncing listeners share one enabled flag, so a second tap on any bound view is dropped
    // until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goReturnCar();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'clickLocation'");
    mIvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'clickFeedback'");
    mTvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'clickBack'");
    mTvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnCarPointActivityBack target = this.target;
    // target is cleared first so that a repeated unbind() hits this check instead of working on
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mRlCarPointNot = null;
    target.mTvAgainReturnCar = null;
    target.mTvMoveBike = null;
    target.mTvReturnNow = null;

    // Removing each listener drops the anonymous class's reference to the activity, which would
    // otherwise stay reachable from the view.
    mTvAgainReturnCarView.setOnClickListener(null);
    mTvAgainReturnCarView = null;
    mIvLocationView.setOnClickListener(null);
    mIvLocationView = null;
    mTvFeedbackView.setOnClickListener(null);
    mTvFeedbackView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
  }
}
