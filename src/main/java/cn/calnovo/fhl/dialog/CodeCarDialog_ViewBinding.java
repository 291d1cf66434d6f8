/*
 * Binds a CodeCarDialog's four info text views and sends clicks on its tip, cancel and confirm
 * views to tip, cancel and commit. The clicked view is passed on to cancel and commit, which hand
 * it to the dialog's listener. unbind sets the dialog's fields to null and removes each click
 * listener, and it may run only once.
 */
package cn.calnovo.fhl.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class CodeCarDialog_ViewBinding implements Unbinder {
  private CodeCarDialog target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View mTvTipView;

  private View mBtnCancelView;

  private View mBtnCommitView;

  @UiThread
  public CodeCarDialog_ViewBinding(CodeCarDialog target, View source) {
    this.target = target;

    View view;
    target.mTvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'mTvCarName'", TextView.class);
    target.mTvCarId = Utils.findRequiredViewAsType(source, R.id.tv_car_id, "field 'mTvCarId'", TextView.class);
    target.mTvCarPlate = Utils.findRequiredViewAsType(source, R.id.tv_car_plate, "field 'mTvCarPlate'", TextView.class);
    target.mTvMileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mTvMileage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'tip'");
    mTvTipView = view;
    // Each listener is debouncing, dropping taps that arrive while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tip();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    mBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeCarDialog target = this.target;
    // Throws if the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCarName = null;
    target.mTvCarId = null;
    target.mTvCarPlate = null;
    target.mTvMileage = null;

    // Detaching the listeners stops these views from calling into the dialog after unbind.
    mTvTipView.setOnClickListener(null);
    mTvTipView = null;
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
