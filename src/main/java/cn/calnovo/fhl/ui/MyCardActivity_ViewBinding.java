/*
 * Connects MyCardActivity's three view fields and its back and buy-card click handlers to the
 * layout, and later disconnects them. The lookups fail straight away if an id is missing or has
 * the wrong type. Each clickable view is kept in its own field so unbind can detach its listener.
 * unbind clears the activity's fields and every listener, and it throws if called a second time.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class MyCardActivity_ViewBinding implements Unbinder {
  private MyCardActivity target;

  private View mTvBackView;

  private View mBtnBuyCardView;

  @UiThread
  public MyCardActivity_ViewBinding(MyCardActivity target) {
    // Searches for the ids across the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCardActivity_ViewBinding(final MyCardActivity target, View source) {
    this.target = target;

    View view;
    target.mTvCardDate = Utils.findRequiredViewAsType(source, R.id.tv_card_date, "field 'mTvCardDate'", TextView.class);
    target.mIvNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'mIvNoData'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'clickBack'");
    mTvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // btn_buy_card has a handler but no field, so only the view reference is kept here.
    view = Utils.findRequiredView(source, R.id.btn_buy_card, "method 'clickCardShop'");
    mBtnBuyCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCardShop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardActivity target = this.target;
    // The first unbind nulls target, so a second call fails here before touching any views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCardDate = null;
    target.mIvNoData = null;
    target.mRecyclerView = null;

    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mBtnBuyCardView.setOnClickListener(null);
    mBtnBuyCardView = null;
  }
}
