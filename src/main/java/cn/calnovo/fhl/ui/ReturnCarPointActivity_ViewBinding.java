/*
 * Connects ReturnCarPointActivity to its layout. The constructor looks up the map, the
 * not-at-point panel, two text views and the again-return-car view, then gives four views
 * debounced listeners that call the activity's handlers. The field order here differs from the
 * sibling binding, but the result is the same. unbind() may run only once. It clears the
 * activity's fields, then detaches the listeners and drops the views it held for that purpose.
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

/**
 * Same wiring as ReturnCarPointActivityBack_ViewBinding. Every id must exist in the layout or
 * binding throws.
 */
public class ReturnCarPointActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null afterwards marks the binding as spent.
   */
  private ReturnCarPointActivity target;

  /**
   * This field and the three after it hold clickable views only so their listeners can be removed
   * in unbind().
   */
  private View mTvAgainReturnCarView;

  private View mIvLocationView;

  private View mTvFeedbackView;

  private View mTvBackView;

  @UiThread
  public ReturnCarPointActivity_ViewBinding(ReturnCarPointActivity target) {
    // Searches from the decor view, so the activity must have called setContentView before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReturnCarPointActivity_ViewBinding(final ReturnCarPointActivity target, View source) {
    this.target = target;

    View view;
    // Throws at once if the id is missing or the view has another type, which surfaces layout
    // mismatches when the screen opens rather than on first use.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mRlCarPointNot = Utils.findRequiredViewAsType(source, R.id.rl_car_point_not, "field 'mRlCarPointNot'", RelativeLayout.class);
    target.mTvReturnNow = Utils.findRequiredViewAsType(source, R.id.tv_return_now, "field 'mTvReturnNow'", TextView.class);
    target.mTvMoveBike = Utils.findRequiredViewAsType(source, R.id.tv_move_bike_money, "field 'mTvMoveBike'", TextView.class);
    // One lookup feeds both the field and the listener; castView checks the type without a second
    // search.
    view = Utils.findRequiredView(source, R.id.tv_again_return_car, "field 'mTvAgainReturnCar' and method 'goReturnCar'");
    target.mTvAgainReturnCar = Utils.castView(view, R.id.tv_again_return_car, "field 'mTvAgainReturnCar'", TextView.class);
    mTvAgainReturnCarView = view;
    // The listener only forwards to the activity method, and the debouncing base class suppresses
    // rapid repeat taps across all bound views.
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
    ReturnCarPointActivity target = this.target;
    // A second call throws instead of silently doing nothing, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops later code from touching views after teardown.
    target.mMapView = null;
    target.mRlCarPointNot = null;
    target.mTvReturnNow = null;
    target.mTvMoveBike = null;
    target.mTvAgainReturnCar = null;

    // Detaching listeners breaks the view-to-activity link that the anonymous listeners create.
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
