/*
 * Connects an AccLogFragment to its inflated layout. The swipe layout, recycler view and empty
 * view are found by id and put into the fragment's fields. The empty view also gets a debounced
 * listener that calls initData. unbind clears those fields and the listener, and throws if it is
 * called again.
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

public class AccLogFragment_ViewBinding implements Unbinder {
  private AccLogFragment target;

  /**
   * Kept only so that unbind can remove the click listener it attached.
   */
  private View emptyView;

  @UiThread
  public AccLogFragment_ViewBinding(final AccLogFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler; a missing id throws here, not later.
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyView' and method 'initData'");
    target.mEmptyView = Utils.castView(view, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
    emptyView = view;
    // The debounced listener stops rapid repeated taps from starting overlapping reloads.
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
    AccLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call fails the null check above.
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
