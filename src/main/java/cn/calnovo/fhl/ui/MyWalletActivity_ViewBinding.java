/*
 * Binds MyWalletActivity's four view fields and its click handlers. For tv_refund and
 * layout_not_deposit, one lookup serves both a field and a handler: the view is found once, cast
 * to the field's type and stored for unbind. Every handler runs through a
 * DebouncingOnClickListener. unbind nulls the activity's fields before detaching listeners.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

/**
 * Links MyWalletActivity's views and five click handlers to the layout, and removes them in
 * unbind().
 */
public class MyWalletActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a repeated call.
   */
  private MyWalletActivity target;

  private View mTvRefundView;

  private View mBtnCommitView;

  private View mTvBackView;

  private View mTvRightView;

  private View mLayoutNotDepositView;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // Searches from the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    target.mTvWallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'mTvWallet'", TextView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses of it.
    view = Utils.findRequiredView(source, R.id.tv_refund, "field 'mTvRefund' and method 'refund'");
    // castView checks that the found view is a TextView before it is assigned to mTvRefund.
    target.mTvRefund = Utils.castView(view, R.id.tv_refund, "field 'mTvRefund'", TextView.class);
    mTvRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refund();
      }
    });
    target.mTvDeposit = Utils.findRequiredViewAsType(source, R.id.tv_deposit, "field 'mTvDeposit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_not_deposit, "field 'mLayoutNotDeposit' and method 'clickCard'");
    target.mLayoutNotDeposit = Utils.castView(view, R.id.layout_not_deposit, "field 'mLayoutNotDeposit'", LinearLayout.class);
    mLayoutNotDepositView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCard();
      }
    });
    // btn_commit has no field in the activity, so only the view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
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
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'clickRight'");
    mTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletActivity target = this.target;
    // Guards against unbinding twice; the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no bound views after unbind.
    target.mTvWallet = null;
    target.mTvRefund = null;
    target.mTvDeposit = null;
    target.mLayoutNotDeposit = null;

    // All five listeners are detached so none of them keeps the activity reachable.
    mTvRefundView.setOnClickListener(null);
    mTvRefundView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mTvRightView.setOnClickListener(null);
    mTvRightView = null;
    mLayoutNotDepositView.setOnClickListener(null);
    mLayoutNotDepositView = null;
  }
}
