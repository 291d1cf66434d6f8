/*
 * Connects SafeCenterActivity's five clickable views to its single onClick(View) handler. The
 * activity has no bound fields, so this class only looks up each view, attaches a debounced
 * listener and keeps the view so unbind() can remove that listener. Each listener passes the
 * clicked view along, which lets one handler tell the entries apart by id.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class SafeCenterActivity_ViewBinding implements Unbinder {
  private SafeCenterActivity target;

  /**
   * These five references exist only for unbind(); the activity itself keeps no reference to the
   * views.
   */
  private View mTvBackView;

  private View mTvSafe1View;

  private View mTvSafe2View;

  private View mTvSafe3View;

  private View mTvSafe4View;

  @UiThread
  public SafeCenterActivity_ViewBinding(SafeCenterActivity target) {
    // The decor view is used as root, so every id must already be in the inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeCenterActivity_ViewBinding(final SafeCenterActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the quoted text names the handler in the error message.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    mTvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded so the handler's switch on getId() picks the right page.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_1, "method 'onClick'");
    mTvSafe1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_2, "method 'onClick'");
    mTvSafe2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_3, "method 'onClick'");
    mTvSafe3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_safe_4, "method 'onClick'");
    mTvSafe4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // No activity fields to clear here; only the listeners are detached, releasing their
    // references to the activity.
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mTvSafe1View.setOnClickListener(null);
    mTvSafe1View = null;
    mTvSafe2View.setOnClickListener(null);
    mTvSafe2View = null;
    mTvSafe3View.setOnClickListener(null);
    mTvSafe3View = null;
    mTvSafe4View.setOnClickListener(null);
    mTvSafe4View = null;
  }
}
