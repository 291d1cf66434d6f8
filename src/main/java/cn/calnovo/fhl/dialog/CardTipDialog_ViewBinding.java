/*
 * Connects the close icon in a CardTipDialog's view to its close method, and disconnects it on
 * unbind.
 */
package cn.calnovo.fhl.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class CardTipDialog_ViewBinding implements Unbinder {
  private CardTipDialog target;

  private View mIvCloseView;

  @UiThread
  public CardTipDialog_ViewBinding(final CardTipDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    mIvCloseView = view;
    // The debouncing listener drops taps that arrive while an earlier one is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardTipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener means the view no longer holds on to the dialog after unbind.
    mIvCloseView.setOnClickListener(null);
    mIvCloseView = null;
  }
}
