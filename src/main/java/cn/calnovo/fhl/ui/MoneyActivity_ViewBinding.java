/*
 * Connects MoneyActivity's four view fields and four click handlers to the activity's layout, and
 * later disconnects them. Each clickable view is kept in its own field only so unbind can detach
 * its listener. Clicks are forwarded to clickWeixinPay, clickAliPay, commit and clickBack. unbind
 * clears the activity's fields and every listener, and it throws if called a second time.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class MoneyActivity_ViewBinding implements Unbinder {
  private MoneyActivity target;

  private View mCbMoneyWxView;

  private View mCbMoneyAliView;

  private View mBtnCommitView;

  private View mTvBackView;

  @UiThread
  public MoneyActivity_ViewBinding(MoneyActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyActivity_ViewBinding(final MoneyActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the mCbMoneyWx field and the clickWeixinPay listener. The view is
    // then cast to CheckBox for the field.
    view = Utils.findRequiredView(source, R.id.cb_money_wx, "field 'mCbMoneyWx' and method 'clickWeixinPay'");
    target.mCbMoneyWx = Utils.castView(view, R.id.cb_money_wx, "field 'mCbMoneyWx'", CheckBox.class);
    mCbMoneyWxView = view;
    // ButterKnife's debouncing listener drops a click that arrives in the same frame as the
    // previous one before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeixinPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_money_ali, "field 'mCbMoneyAli' and method 'clickAliPay'");
    target.mCbMoneyAli = Utils.castView(view, R.id.cb_money_ali, "field 'mCbMoneyAli'", CheckBox.class);
    mCbMoneyAliView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAliPay();
      }
    });
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    // btn_commit has a handler but no field, so only the view reference is kept here.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyActivity target = this.target;
    // The first unbind nulls target, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCbMoneyWx = null;
    target.mCbMoneyAli = null;
    target.mTvMoney = null;

    // Listeners are removed so these views stop referring to the activity through the anonymous
    // listeners.
    mCbMoneyWxView.setOnClickListener(null);
    mCbMoneyWxView = null;
    mCbMoneyAliView.setOnClickListener(null);
    mCbMoneyAliView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
  }
}
