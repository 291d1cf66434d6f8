/*
 * Butter Knife binding for ReportActivity. It finds each view in the source view, assigns the
 * activity's fields and attaches debouncing click listeners that call the matching handler
 * methods. unbind clears the fields and listeners once and throws if called again. The two image
 * views are both fields and click targets, so each is looked up once and then cast.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as cleared.
   */
  private ReportActivity target;

  /**
   * The listener-bearing views are kept so unbind can detach them.
   */
  private View mIvDescAddView;

  private View mTvBackView;

  private View mIvDescView;

  private View mBtnCommitView;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.mEtDeviceid = Utils.findRequiredViewAsType(source, R.id.et_deviceid, "field 'mEtDeviceid'", EditText.class);
    target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtFeedback'", EditText.class);
    target.mTvDescCount = Utils.findRequiredViewAsType(source, R.id.tv_desc_count, "field 'mTvDescCount'", TextView.class);
    // A single lookup serves both the field and the click handler; castView checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_desc_add, "field 'mIvFeedbackAdd' and method 'clickAddImg'");
    target.mIvFeedbackAdd = Utils.castView(view, R.id.iv_desc_add, "field 'mIvFeedbackAdd'", ImageView.class);
    mIvDescAddView = view;
    // Debouncing drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_desc, "field 'mIvFeedbackImg' and method 'clickImg'");
    target.mIvFeedbackImg = Utils.castView(view, R.id.iv_desc, "field 'mIvFeedbackImg'", ImageView.class);
    mIvDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImg();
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
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // A repeated unbind fails fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtDeviceid = null;
    target.mEtFeedback = null;
    target.mTvDescCount = null;
    target.mIvFeedbackAdd = null;
    target.mIvFeedbackImg = null;

    // Removing the listeners breaks the link from the views back to target.
    mIvDescAddView.setOnClickListener(null);
    mIvDescAddView = null;
    mIvDescView.setOnClickListener(null);
    mIvDescView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
