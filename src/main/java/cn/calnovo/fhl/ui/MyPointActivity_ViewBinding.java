/*
 * Connects MyPointActivity's four view fields and two click handlers to views found in a layout,
 * and undoes those links in unbind. The constructor finds each required view by id and casts it
 * where a field has a concrete type. It wraps each handler in a DebouncingOnClickListener and
 * keeps the clickable views. unbind clears the activity's fields, then detaches and drops those
 * views.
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
import cn.calnovo.fhl.widget.ArcProgressBar;

public class MyPointActivity_ViewBinding implements Unbinder {
  private MyPointActivity target;

  private View mTvPointDescView;

  private View mTvBackView;

  @UiThread
  public MyPointActivity_ViewBinding(MyPointActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPointActivity_ViewBinding(final MyPointActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvPointer = Utils.findRequiredViewAsType(source, R.id.ivPointer, "field 'mIvPointer'", ImageView.class);
    target.mTvPoint = Utils.findRequiredViewAsType(source, R.id.tvPoint, "field 'mTvPoint'", TextView.class);
    target.mBarPoint = Utils.findRequiredViewAsType(source, R.id.barPoint, "field 'mBarPoint'", ArcProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_point_desc, "method 'clickPointDesc'");
    // Kept so unbind can detach this listener later.
    mTvPointDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPointDesc();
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
    MyPointActivity target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mIvPointer = null;
    target.mTvPoint = null;
    target.mBarPoint = null;

    // Removing the listeners drops the anonymous handlers, each of which holds the activity
    // through the captured target.
    mTvPointDescView.setOnClickListener(null);
    mTvPointDescView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
  }
}
