/*
 * Binds PhoneRegisterActivity's two EditText fields, its get-code and commit views, and four click
 * handlers to the layout. tv_get_code and btn_commit each serve as both a field and a click
 * target, so one lookup feeds both a cast and a listener. Each handler is wrapped in a
 * DebouncingOnClickListener. The clickable views are kept so unbind can detach them after clearing
 * the fields.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class PhoneRegisterActivity_ViewBinding implements Unbinder {
  private PhoneRegisterActivity target;

  private View mTvGetCodeView;

  private View mBtnCommitView;

  private View mTvServiceView;

  private View mTvBackView;

  @UiThread
  public PhoneRegisterActivity_ViewBinding(PhoneRegisterActivity target) {
    // Looks views up from the window's decor view, which requires the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneRegisterActivity_ViewBinding(final PhoneRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mEtTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'getCode'");
    // The same found view is cast for the field and then given the click listener, so the field
    // and the handler always refer to one view.
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    mTvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'commit'");
    // mBtnCommit is typed as TextView, so castView accepts any TextView subclass in the layout,
    // such as a Button.
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", TextView.class);
    mBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "method 'clickService'");
    mTvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickService();
      }
    });
    // tv_back is wired to clickCancel here, not to a method named clickBack.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'clickCancel'");
    mTvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneRegisterActivity target = this.target;
    // A repeated unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTel = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mBtnCommit = null;

    mTvGetCodeView.setOnClickListener(null);
    mTvGetCodeView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mTvServiceView.setOnClickListener(null);
    mTvServiceView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
  }
}
