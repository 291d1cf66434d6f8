/*
 * Connects a UseCouponFragment to its inflated view. The swipe layout, recycler view and empty
 * view are found by id and assigned to the fragment's fields. The empty view also gets a debounced
 * listener that calls initData. unbind nulls those fields, removes the listener, and throws if it
 * is called a second time.
 */
package cn.calnovo.fhl.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class UseCouponFragment_ViewBinding implements Unbinder {
  private UseCouponFragment target;

  /**
   * The empty view as a plain View, kept so that unbind can detach the listener set on it.
   */
  private View emptyView;

  @UiThread
  public UseCouponFragment_ViewBinding(final UseCouponFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // A missing id or wrong view type throws during binding, not at first use.
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView' and method 'initData'");
    target.mEmptyView = Utils.castView(view, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
    emptyView = view;
    // Debounced so that a burst of taps on the empty view starts only one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.initData();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UseCouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any repeated unbind hits the check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
