/*
 * Puts the sheet's title, cancel and content views from the inflated layout into an
 * ActionSheetDialog, and clears them again on unbind. Each lookup requires a view with that id and
 * type, and otherwise fails with the quoted field name.
 */
package cn.calnovo.fhl.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class ActionSheetDialog_ViewBinding implements Unbinder {
  private ActionSheetDialog target;

  @UiThread
  public ActionSheetDialog_ViewBinding(ActionSheetDialog target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTvTitle'", TextView.class);
    target.mTvCancle = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'mTvCancle'", TextView.class);
    target.mLlayoutContent = Utils.findRequiredViewAsType(source, R.id.lLayout_content, "field 'mLlayoutContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionSheetDialog target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvCancle = null;
    target.mLlayoutContent = null;
  }
}
