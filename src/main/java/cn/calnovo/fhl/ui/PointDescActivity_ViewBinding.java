/*
 * Binds PointDescActivity to its layout with Butter Knife. The constructor finds the description
 * TextView and sends debounced taps on tv_back to clickBack. unbind clears both links so the
 * activity can be released.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class PointDescActivity_ViewBinding implements Unbinder {
  private PointDescActivity target;

  /**
   * Kept only so unbind can remove the listener from the back view.
   */
  private View mTvBackView;

  @UiThread
  public PointDescActivity_ViewBinding(PointDescActivity target) {
    // Looks up views under the window's decor view, so the activity's content view must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointDescActivity_ViewBinding(final PointDescActivity target, View source) {
    this.target = target;

    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    View view;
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
    PointDescActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDes = null;

    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
  }
}
