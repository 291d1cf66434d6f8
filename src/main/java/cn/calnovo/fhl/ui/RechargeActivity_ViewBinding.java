/*
 * Butter Knife binding for RechargeActivity. The constructor looks up each view by id in the
 * source view, assigns the activity's fields and installs debouncing click listeners that forward
 * to its handler methods. It must run after setContentView, because findRequiredView throws when
 * an id is absent. unbind reverses all of this exactly once.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes a second unbind detectable.
   */
  private RechargeActivity target;

  /**
   * The views that carry click listeners are kept so unbind can detach them.
   */
  private View mLayoutDepositView;

  private View mLayoutWeixinView;

  private View mLayoutAliView;

  private View mBtnCommitView;

  private View mTvCardTipView;

  private View mIvBackView;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Uses the window's decor view as the search root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_service, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvNeedDeposit = Utils.findRequiredViewAsType(source, R.id.tv_need_deposit, "field 'mTvNeedDeposit'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mIvDeposit = Utils.findRequiredViewAsType(source, R.id.iv_deposit, "field 'mIvDeposit'", ImageView.class);
    target.mCbMoneyWx = Utils.findRequiredViewAsType(source, R.id.cb_money_wx, "field 'mCbMoneyWx'", CheckBox.class);
    target.mCbMoneyAli = Utils.findRequiredViewAsType(source, R.id.cb_money_ali, "field 'mCbMoneyAli'", CheckBox.class);
    // DebouncingOnClickListener suppresses repeated clicks delivered in quick succession, so each
    // handler fires once per burst.
    view = Utils.findRequiredView(source, R.id.layout_deposit, "method 'clickDeposit'");
    mLayoutDepositView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeposit();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weixin, "method 'clickWeixinPay'");
    mLayoutWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeixinPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ali, "method 'clickAliPay'");
    mLayoutAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAliPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickCancel'");
    mIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_card_tip, "method 'clickCardTip'");
    mTvCardTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCardTip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views of the old layout.
    target.mRecyclerView = null;
    target.mTvNeedDeposit = null;
    target.mTvAccount = null;
    target.mIvDeposit = null;
    target.mCbMoneyWx = null;
    target.mCbMoneyAli = null;

    // Detaching the listeners removes the views' references to the anonymous classes that hold
    // target.
    mLayoutDepositView.setOnClickListener(null);
    mLayoutDepositView = null;
    mLayoutWeixinView.setOnClickListener(null);
    mLayoutWeixinView = null;
    mLayoutAliView.setOnClickListener(null);
    mLayoutAliView = null;
    mIvBackView.setOnClickListener(null);
    mIvBackView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mTvCardTipView.setOnClickListener(null);
    mTvCardTipView = null;
  }
}
